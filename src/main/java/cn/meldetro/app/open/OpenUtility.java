/*
 * Sends the user back to the app that started this one, using the callback carried in the incoming
 * data. Youdao data is handed to YoudaoUtility, and any other callback is opened as an ACTION_VIEW
 * URI.
 */
package cn.meldetro.app.open;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.youdaotakepic.YoudaoUtility;

public class OpenUtility {

    /**
     * Returns true only when the view intent was started. It returns false for null data, a null
     * callback, the Youdao branch, or when no activity can handle the URI.
     */
    public static boolean backToOtherApp(MCBaseActivity activity, OpenInData inData) {
        boolean rt = false;
        if (inData != null && inData.callback != null) {
            if (YoudaoUtility.isYoudaoData(inData)) {
                YoudaoUtility.back2YoudaoApp(activity);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(inData.callback));
                try {
                    activity.startActivity(intent);
                    rt = true;
                } catch (ActivityNotFoundException e) {
                }
            }
        }
        return rt;
    }
}
