/*
 * Receives the page actions that MCWebViewClient recognises from special URLs. jumpLogin does
 * nothing, while jumpFinish closes the hosting activity with RESULT_OK.
 */
package cn.meldetro.ctrl.webview;

import android.app.Activity;
import android.content.Context;

import cn.meldetro.app.MCBaseActivity;

public class MCJavascriptInterface {

    private Context mContext;

    public MCJavascriptInterface(Context context) {
        this.mContext = context;
    }


    public void jumpLogin() {
    }

    public void jumpFinish() {
        // Only an MCBaseActivity context is closed; any other context makes this call do nothing.
        if(mContext instanceof MCBaseActivity){
            //将resultCode告诉Activity：Activity将在onActivityResult中处理该resultCode
            ((MCBaseActivity) mContext).setResult(Activity.RESULT_OK);
            ((MCBaseActivity) mContext).finish();
        }
    }

}
