/*
 * Downloads advert pictures passed in a start intent, scales and centre-crops each to the real
 * screen size, and stores it as a JPEG whose name is the MD5 of the picture address plus the
 * advert link. onStartCommand reads the old file names and the advert list, then downImage starts
 * a Glide load for each picture not yet on disk. It then saves the new list into the coopen
 * preferences and deletes old files that are not in the new list. Each Glide callback first writes
 * the shared scale and offset fields and then crops using them.
 */
package cn.meldetro.ctrl.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.httpnew.model.elite.Advert;
import cn.meldetro.ctrl.imageLoader.GlideApp;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.util.UsefulUtility;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoopenService extends Service{

    private Context context;
    private MCApplication mcApp;
    private WindowManager manager;
    private DisplayMetrics metrics;

    /**
     * Real display size, including the system bar areas. This is the size every saved picture is
     * cropped to.
     */
    private int screenWidth;
    private int screenHeight;

    private ArrayList<Advert> adverts;

    /** 旧图片的本地文件名，即 MD5(Advert.pic + Advert.url) */
    private ArrayList<String> oldPics;

    /**
     * Results of scaleWidth()/scaleHeight() for the bitmap being handled. They are read right
     * afterwards by the crop in onResourceReady.
     */
    private int scaleWidth;
    private int scaleHeight;
    private int offset_x;//一般上下为0，左右在0或其他值间波动
    private int offset_y;//一般左右为0，上下在0或其他值间波动

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service works only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this.getApplicationContext();
        mcApp = (MCApplication) this.getApplication();

        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        // getRealMetrics reports the full physical size, so the saved picture can cover the whole
        // screen rather than only the area left by the bars.
        manager.getDefaultDisplay().getRealMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            Serializable serializable1 = intent.getSerializableExtra("adverts");
            Serializable serializable2 = intent.getSerializableExtra("oldPics");
            // oldPics is set before downImage runs so the deletion pass can see it. If the extra
            // is absent, the field keeps its earlier value, which is null on a first start.
            if(serializable2 != null) {
                oldPics = (ArrayList<String>) serializable2;
            }

            // Without an adverts extra, nothing is downloaded, saved or deleted.
            if(serializable1 != null) {
                adverts = (ArrayList<Advert>)serializable1;
                downImage();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Joins the adverts in order with commas. picName gets the raw pic+url of each advert (not the
     * MD5 file name) and H5 gets the url only. For example, (a.jpg, x) and (b.jpg, y) give
     * "a.jpgx,b.jpgy" and "x,y". An empty list gives two empty strings.
     */
    private void saveToXml(ArrayList<Advert> adverts) {
        StringBuilder sb = new StringBuilder();
        StringBuilder picEd = new StringBuilder();

        for(int i = 0; i < adverts.size(); i++) {
            String pic = adverts.get(i).pic;
            String url = adverts.get(i).url;
            if(i < adverts.size() - 1) {
                sb.append(pic + url + ",");
                picEd.append(url + ",");
            } else {
                sb.append(pic + url);
                picEd.append(url);
            }
        }
        XmlHolder.getCoopen().picName = sb.toString();
        XmlHolder.getCoopen().H5 = picEd.toString();
        XmlHolder.getCoopen().index = 0;//重新开始一轮

        PreferencesManager.putEx(mcApp, XmlHolder.getCoopen());
    }

    private void downImage() {
        List<String> newPics = new ArrayList<>();
        for(Advert advert : adverts) {
            String url = advert.pic;
            // The name uses the link as well as the picture, so the same picture with two links
            // gets two files. It has the same form as the names in oldPics, which lets them be
            // compared directly.
            String pic = MD5.encode(url + advert.url);
            File file = FileApi.getFile(context, "coopen", pic);
            boolean isExist = file.exists();
            // Existing files are reused. The load is asynchronous, so the file only appears once
            // Target.onResourceReady has run.
            if(!isExist) {
                GlideApp.with(context)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .load(url)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .into(new Target(pic));
            }
            // Cached and newly requested names are both added, so neither is deleted below.
            newPics.add(pic);
        }

        // The preferences are written right away, before any pending download has finished.
        saveToXml(adverts);

        if(oldPics != null && oldPics.size() > 0) {
            for(String oldPic : oldPics) {
                int i = newPics.indexOf(oldPic);
                // Only old names missing from the new list are deleted, so pictures that are still
                // in use survive a refresh.
                if(i == -1) {
                    File del = FileApi.getFile(context, "coopen", oldPic);
                    FileApi.delFilePath(del);
                }

            }
        }
    }

    /**
     * Sets the width to the screen width, scales the height by the same ratio and centres it
     * vertically. Example on a 1080x1920 screen: a 540x1200 bitmap with ratio 2.0 becomes
     * 1080x2400 with offset_y = 240.
     */
    private void scaleWidth(int height, double ratio) {
        scaleWidth = screenWidth;
        scaleHeight = (int)(height * ratio);
        offset_y = Math.abs(scaleHeight - screenHeight) / 2;
    }

    /**
     * Mirror of scaleWidth. On a 1080x1920 screen, a 900x960 bitmap with ratio 2.0 becomes
     * 1800x1920 with offset_x = 360.
     */
    private void scaleHeight(int width, double ratio) {
        scaleWidth = (int)(width * ratio);
        scaleHeight = screenHeight;
        offset_x = Math.abs(scaleWidth - screenWidth) / 2;
    }

    private void saveToLocal(Bitmap bmp, String pic) {
        // A null bitmap or an empty name writes nothing.
        if(bmp == null || TextUtils.isEmpty(pic)) return;

        File file = FileApi.getFile(context, "coopen", pic);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
            // Quality 100 JPEG. The bitmap is recycled after writing, so the caller must not use
            // it again.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            bmp.recycle();
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide target tied to one output file name, which is fixed when the load is started.
     */
    private class Target extends SimpleTarget<Bitmap> {
        private String picName;

        public Target( String picName) {
            this.picName = picName;
        }

        @Override
        public synchronized void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            int bmpWidth = resource.getWidth();
            int bmpHeight = resource.getHeight();

            // Reset both offsets because each scale method sets only one of them. Otherwise a
            // value from a previous bitmap would shift this crop.
            offset_x = 0;
            offset_y = 0;

            // Screen-to-bitmap ratios per axis. A value below 1 means the bitmap is larger than
            // the screen on that axis.
            double Dis_width = (double) screenWidth / bmpWidth;
            double Dis_height = (double) screenHeight / bmpHeight;

            double wd = Math.abs(1 - Dis_width);
            double hd = Math.abs(1 - Dis_height);

            // Both axes shrink: the ratio nearer 1 is chosen. Example on 1080x1920 with a
            // 2160x2400 bitmap: 0.5 vs 0.8, so the height is fitted, giving 1728x1920 and offset_x
            // = 324.
            if (Dis_width <= 1 && Dis_height <= 1) {

                //同时小于1，说明图片太大，可以缩小的。拉伸后取绝对距离更小的那个值
                if (wd < hd) {//拉伸宽
                    scaleWidth(bmpHeight, Dis_width);
                } else {//拉伸高
                    scaleHeight(bmpWidth, Dis_height);
                }
            } else if (Dis_width >= 1 && Dis_height < 1) {//有一个大于1

                scaleWidth(bmpHeight, Dis_width);
            } else if (Dis_width < 1 && Dis_height >= 1) {

                scaleHeight(bmpWidth, Dis_height);
            } else {//同时大于1，都需要拉伸--取较大的值

                // Both axes grow: the larger ratio is used so that neither side ends up short of
                // the screen.
                if(Dis_width > Dis_height) {
                    scaleWidth(bmpHeight, Dis_width);
                }else {
                    scaleHeight(bmpWidth, Dis_height);
                }
            }

            ///生成的bmpCroped才是要保存的最终图片
            Bitmap scaled = UsefulUtility.rotateBitmapByDegree(resource, 0, scaleWidth, scaleHeight);
            // Cuts the centred screen-sized window out of the scaled bitmap. For example,
            // 1080x2400 with offset_y 240 gives 1080x1920.
            Bitmap bmpCroped = Bitmap.createBitmap(scaled, offset_x, offset_y, scaleWidth - offset_x * 2, scaleHeight - offset_y * 2);

            // saveToLocal recycles bmpCroped. The intermediate scaled bitmap is recycled
            // separately here.
            saveToLocal(bmpCroped, picName);
            scaled.recycle();
            System.gc();
        }
    }
}
