/*
 * Shows the page given in the intent's "url" extra inside a WebView, with a top bar, a progress
 * bar and an empty-state layout. initViews loads only http or https addresses; anything else,
 * including a missing extra, shows the offline empty view instead. For a valid address it
 * configures the WebView settings and installs an MCWebViewClient. That client gets the same
 * WebView, empty view and progress bar, and shows or hides the empty layout through its ShowFail
 * callback. A WebChromeClient drives the progress bar and keeps the pending file-chooser callback.
 */
package cn.meldetro.app.zxing;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.webview.MCWebViewClient;
import cn.meldetro.module.widget.CommonTopView;

/**
 * 网页包裹
 */
public class ActivityWebView extends MCBaseActivity {


    private static final int FILECHOOSER_RESULTCODE = 1;
    private WebView mWebView;
    private EmptyView emptyView;
    private MCWebViewClient viewClient;
    private View mEmptylayout;
    /**
     * The one pending file-chooser callback, replaced each time the page opens a new chooser.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private String url = "";
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initViews() {
        mWebView = (WebView) findViewById(R.id.web_agree_content_wv);
        emptyView = (EmptyView) findViewById(R.id.my_resume_ev);
        progressBar = (ProgressBar) findViewById(R.id.activity_web_progressbar);
        mEmptylayout = findViewById(R.id.empty_view_layout);
        initTopView();
        url = getIntent().getStringExtra("url");
        // The WebView settings and clients are set only on the valid-URL branch; the error branch
        // only swaps in the empty view.
        if (!isWebUrl(url)) {
            progressBar.setVisibility(View.GONE);
            mEmptylayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(mWebView, null, R.string.web_fail_loading, R.drawable.offline_icon, null, false);
        } else {
            mWebView.loadUrl(url);
            initWebSettings();
            viewClient = new MCWebViewClient(this, mWebView, emptyView, progressBar);
            mWebView.setWebViewClient(viewClient);
            setWebChrome();
            viewClient.setFail(new MCWebViewClient.ShowFail() {
                @Override
                public void showEmptyLayout(boolean isFail) {
                    mEmptylayout.setVisibility(isFail ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    private static boolean isWebUrl(String target) {
        if (target == null) {
            return false;
        }
        String scheme = Uri.parse(target.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void initTopView() {
        CommonTopView commonTopView = (CommonTopView) findViewById(R.id.activity_webView_title);
        commonTopView.setGoBackVisible(true);
    }

    private void setWebChrome() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier chooser request that is still pending is answered with null, ending
                // it as cancelled, before the new callback is stored.
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }

                mUploadCallbackAboveL = filePathCallback;

                // Returning true tells the WebView that the app handles the chooser and will
                // answer filePathCallback.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is passed to the progress bar directly.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void initWebSettings() {
        WebSettings webSettings = mWebView.getSettings();
        mWebView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // A wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);//关键点
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings
                .supportMultipleWindows();  //多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(mWebView.getContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        // From KITKAT onward images load automatically; on older versions automatic image loading
        // is turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setNeedInitialFocus(true);

        webSettings.setDefaultTextEncodingName("UTF-8");
    }

    @Override
    public void initData() {
    }

    @Override
    protected ViewModel initViewModel() {
        // The activity uses no view model, so null is returned.
        return null;
    }


    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
