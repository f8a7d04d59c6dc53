package cn.meldetro.ctrl.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Web view whose optional progressBar shows the page load progress through MCWebChromeClient.
 */
public class MCWebView extends WebView {

    /**
     * Stays null until a caller assigns it; this class never sets it.
     */
    public ProgressBar progressBar;

    /**
     * The only constructor is the two-argument form that layout inflation calls.
     */
    public MCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
