/*
 * Fetches card details by cid and keeps the last good reply in a file named by an MD5 of cid plus
 * "carddetails". Unlike the contact-info cache, the network is always tried first, and the file
 * serves only as the fallback.
 */
package cn.meldetro.ctrl.api;

import android.content.Context;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtCardDetails;

import java.io.File;

/**
 * 名片详情
 */
public class RssexApi{

    /**
     * 名片详情
     */
    public static int getCardDetails(final MCApplication app, final ModCard card, final SameExecute.HttpBack<RtCardDetails> back){
        //1、读取缓存文件
        final File file = getCardDetailsFile(app, card.cid);
        RtCardDetails temp = null;
        if (file != null && file.exists()) {
            temp = ChildApi.dncodeFile(file, RtCardDetails.class);
        }
        final RtCardDetails cache = temp;

        //2、网络请求，如果不成功用缓存文件
        return app.httpUtil.requestCardDetails(card.cid, new SameExecute.HttpBack<RtCardDetails>() {
            @Override
            public void onHttpBack(RtCardDetails rt, int state, String msg) {
                // A reply with result 0 replaces the cache file before the caller sees it.
                if (rt != null && rt.result == 0) {
                    ChildApi.encodeFile(file, rt);
                    back.onHttpBack(rt, state, msg);
                } else {
                    // The fallback reports state 0 and an empty message, even when cache is null
                    // because no file existed.
                    back.onHttpBack(cache, 0, "");
                }
            }
        });
    }

    /**
     * 名片详情【保存文件】
     */
    private static File getCardDetailsFile(Context ctx, String cid) {
        // The "carddetails" suffix keeps this key apart from the "rss" keys, which are built the
        // same way.
        String key = MD5.encode(cid + "carddetails");
        return FileApi.getFile(ctx, "carddetails", key);
    }

}
