/*
 * Returns a card's details, putting a file cache in front of the server. A cached file that holds
 * data and whose stored time is less than 24*3600 behind the network time is handed back at once
 * and -1 is returned; otherwise the request's return value comes back and the answer arrives in
 * the callback.
 */
package cn.meldetro.ctrl.api;

import android.content.Context;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtCardDetails;

import java.io.File;

public class CardDetailApi {
    public static int getCardDetails(final MCApplication mcApp, ModCard modCard,
                                     final HttpUtil.HttpBack<RtCardDetails> back) {
        final File file = getCardDetailsFile(mcApp, modCard.cid);
        RtCardDetails data = null;
        if (file != null && file.exists()){
            data = ChildApi.dncodeFile(file,RtCardDetails.class);
        }
        final RtCardDetails details = data;
        long lastTime = mcApp.netTime.getNetTime();
        // An empty data array counts as a miss, so it always triggers a fresh request.
        if (details!=null && details.data.length>0
                && (lastTime-details.time < 24*3600)) {
            back.onHttpBack(details);
            return -1;
        }
        return mcApp.httpUtil.requestCardDetails(modCard.cid, new SameExecute.HttpBack<RtCardDetails>() {
            @Override
            public void onHttpBack(RtCardDetails rt, int code, String info) {
                // Only a result of 0 overwrites the cache; any failure passes back the old cached
                // value, which is null when there was no file.
                if (rt != null && rt.result == 0) {
                    ChildApi.encodeFile(file, rt);
                    back.onHttpBack(rt);
                }
                else {
                    back.onHttpBack(details);
                }
            }
        });//请求服务器
    }

    /**
     * The file name is an MD5 of the cid plus a fixed suffix, so each card maps to one file in the
     * "carddetails" area.
     */
    private static File getCardDetailsFile(Context context, String cid) {
        return FileApi.getFile(context, "carddetails", MD5.encode(cid + "carddetails"));
    }
}
