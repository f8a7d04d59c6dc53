/*
 * Fetches contact info for a card, keyed by the card's cokeys or, if that is empty, its coname.
 * The result is cached in a file named by an MD5 of the key. A fresh, non-empty cache answers
 * through back at once and returns -1. Otherwise requestRss runs and its return value is passed
 * on.
 */
package cn.meldetro.ctrl.api;

import android.content.Context;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtRss;

import java.io.File;

/**
 * 自己缓存的联系信息(从马克通下载)
 */
public class RssUtilApi {

    /**
     * 马克通提供的联系人信息
     */
    public static int getRss(final MCApplication app, final ModCard card, final SameExecute.HttpBack<RtRss> back) {
        final String keyword = sub_keyword(card);
        //没有关键字，不请求数据
        if (keyword.length() == 0) {
            // No request is made. The callback runs synchronously with state 9.
            back.onHttpBack(null, 9, "参数错误");
            return -1;
        }

        //1、读取缓存文件
        final File file = sub_rssfile(app, keyword);
        RtRss rss = null;
        if (file != null && file.exists()) {
            rss = ChildApi.dncodeFile(file, RtRss.class);

            //2、有意义，且缓存时间不过期，则直接返回
            long systime = app.netTime.getNetTime();
            // Fresh means the cache's rss array is non-empty and systime minus rss.time is below
            // 86400, in the units of netTime.
            if (rss != null && rss.rss.length > 0 && (systime - rss.time) < 86400L) {
                back.onHttpBack(rss, 0, "");
                return -1;
            }
        }

        //3、重新调用接口，并写入缓存文件
        final RtRss temp = rss;
        return app.httpUtil.requestRss(keyword, new SameExecute.HttpBack<RtRss>() {
            @Override
            public void onHttpBack(RtRss rt, int state, String msg) {
                // Only a reply with result 0 overwrites the cache file.
                if (rt != null && rt.result == 0) {
                    ChildApi.encodeFile(file, rt);
                    back.onHttpBack(rt, state, msg);
                } else {//4、本地备用
                    // On failure, any cache read earlier, even an expired one, is passed with
                    // state 0. It is null when no cache file existed.
                    back.onHttpBack(temp, 0, "");
                }
            }
        });
    }

    /**
     * 马克通提供的联系人信息【关键字】
     */
    private static String sub_keyword(ModCard card) {
        // card.cokeys is read without a null check, so it must be non-null.
        String key = card.cokeys;
        if (key.length() == 0) {
            key = card.coname;
        }
        return key;
    }

    /**
     * 马克通提供的联系人信息【保存文件】
     */
    private static File sub_rssfile(Context ctx, String keyword) {
        String key = MD5.encode(keyword + "rss");
        return FileApi.getFile(ctx, "rss", key);
    }

}
