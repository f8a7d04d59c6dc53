/*
 * Chooses a cached splash picture to show and asks the server whether the cached set needs
 * refreshing. load runs getLocal, which lists the "coopen" cache directory into pics and, if every
 * configured picture is there, fills xmlCache and can hand one bitmap to the callback. The
 * server's advert list is then checked against pics and xmlCache. When the cache looks stale, the
 * adverts and old file names go to CoopenService.
 */
package cn.meldetro.app.coopen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.elite.Advert;
import cn.meldetro.ctrl.httpnew.model.elite.RtAdvert;
import cn.meldetro.ctrl.modelsxml.XmlCoopen;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.service.CoopenService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CoopenImplement implements CoopenPresent {
    private MCBaseActivity context;
    private CoopenCallBack present;
    /**
     * One hour in seconds; a lone picture shown more recently than this is skipped.
     */
    private final int offset_time = 60 * 60;
    private ArrayList<String> pics = new ArrayList<>();
    /**
     * Stays empty unless getLocal found every configured picture on disk.
     */
    private List<String> xmlCache = new ArrayList<>();

    public CoopenImplement(MCBaseActivity context) {
        this.context = context;
    }

    public CoopenImplement(MCBaseActivity context, CoopenCallBack present) {
        this.context = context;
        this.present = present;
    }

    @Override
    public void load() {
        // getLocal goes first because the response handler reads the pics and xmlCache it fills.
        getLocal();
        requestHttp();
    }

    // Shows the cached splash picture at the stored index, if every configured picture is on disk
    private void getLocal() {
        pics = FileApi.getFileByPath(context, "coopen");
        if (pics.size() <= 0) {
            return;
        }
        XmlCoopen xmlCoopen = XmlHolder.getCoopen();
        String pic = xmlCoopen.picName;
        String h5Link = xmlCoopen.H5;
        String[] picArr, h5PicArr;
        if (TextUtils.isEmpty(pic)) {
            return;
        }
        // Splits only when both strings hold commas; otherwise each whole string is one entry.
        if (pic.contains(",") && h5Link.contains(",")) {
            picArr = pic.split(",");
            h5PicArr = h5Link.split(",");
        } else {
            picArr = new String[]{pic};
            h5PicArr = new String[]{h5Link};
        }
        // Cached files are named by the MD5 of the picture name, and one missing file means
        // nothing is shown.
        for (String s : picArr) {
            String reName = MD5.encode(s);
            if (pics.indexOf(reName) == -1) {
                return;
            }
        }

        int length = picArr.length;
        xmlCache = Arrays.asList(picArr);
        // Example: showtime 1000 and now 2000 gives 1000 < 3600, so nothing is shown.
        if (length == 1 && xmlCoopen.showtime != 0) {
            long cur = new Date().getTime() / 1000;
            if (cur - xmlCoopen.showtime < offset_time) {
                return;
            }
        }
        if (length <= 0) {
            return;
        }
        if (xmlCoopen.index >= length) {
            return;
        }
        String tempPic = picArr[xmlCoopen.index];
        String tempH5 = h5PicArr[xmlCoopen.index];
        File file = FileApi.getFile(context, "coopen", MD5.encode(tempPic));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            present.refreshCoopen(bitmap, tempH5, length);
        }
    }

    public void requestHttp() {
        if (!UsefulApi.isNetAvailable(context)) {
            return;
        }
        context.mcApp.httpApi.getCoopenAdvert(new BaseSubscriber<HttpResult<RtAdvert>>(context, false, false) {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(HttpResult<RtAdvert> advertHttpResult) {
                // Only a status of "1" with data counts; errors and other responses leave the
                // cache as is.
                if (advertHttpResult == null || !advertHttpResult.getStatus().equals("1") || advertHttpResult.getData() == null) {
                    return;
                }
                ArrayList<Advert> adLists = advertHttpResult.getData().list;
                // No cached files, no complete local config, or a different count means the whole
                // list is sent.
                if (pics.size() == 0 || xmlCache.size() == 0 || adLists.size() != pics.size()) {
                    startService(adLists);
                    return;
                }
                if (hasImage(adLists)) {
                    startService(adLists);
                }
            }
        });
    }

    /**
     * Returns true on the first advert whose MD5 of pic plus url is not among the cached names;
     * for example, three adverts with one unmatched hash returns true and the service starts.
     */
    private boolean hasImage(List<Advert> xmlCache) {
        for (Advert advert : xmlCache) {
            String md5Value = advert.pic + advert.url;
            String reName = MD5.encode(md5Value);
            if (pics.indexOf(reName) == -1) {
                return true;
            }
        }
        return false;
    }

    private void startService(ArrayList<Advert> list) {
        Intent intent = new Intent(context, CoopenService.class);
        intent.putExtra("adverts", list);
        intent.putExtra("oldPics", pics);
        context.startService(intent);
    }
}
