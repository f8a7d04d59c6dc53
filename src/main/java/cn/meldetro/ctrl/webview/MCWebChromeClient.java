/*
 * Mirrors page-loading progress onto the progress bar held by an MCWebView. The bar is hidden at
 * 100 percent, and for every lower value it is shown and updated. Title and JavaScript dialog
 * callbacks keep the default WebChromeClient behaviour.
 */
package cn.meldetro.ctrl.webview;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MCWebChromeClient extends WebChromeClient {

    /**
     * Only its progressBar field is read; when that bar is null, progress handling is skipped.
     */
    private MCWebView mchWebView;


    public MCWebChromeClient(MCWebView mchWebView){
        this.mchWebView = mchWebView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(mchWebView.progressBar != null){
            // Example: 40 shows a GONE bar and sets it to 40, and a later 100 hides it without
            // setting progress.
            if(newProgress == 100){
                mchWebView.progressBar.setVisibility(View.GONE);
            }else{
                // Only GONE is turned back to VISIBLE; an INVISIBLE bar stays hidden while its
                // progress still updates.
                if(mchWebView.progressBar.getVisibility() == View.GONE){
                    mchWebView.progressBar.setVisibility(View.VISIBLE);
                }
                mchWebView.progressBar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }
}
