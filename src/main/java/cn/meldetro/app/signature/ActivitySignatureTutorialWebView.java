/*
 * Shows one web page in a WebView, taking the URL and screen title from the intent extras url and
 * title. JavaScript and zoom are off, while DOM storage, the database and the app cache are on and
 * share one webcache folder under the app's files directory. The progress bar is hidden when the
 * page finishes, on any load error, or when an SSL error cancels loading.
 */
package cn.meldetro.app.signature;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.module.widget.CommonTopView;

public class ActivitySignatureTutorialWebView extends MCBaseActivity {
    private WebView webView;
    private CommonTopView commonTopView;
    private ProgressBar progressBar;
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    private void initTopView() {
        commonTopView = (CommonTopView) findViewById(R.id.activity_webView_title);
        commonTopView.setTitle("");
        commonTopView.setGoBackVisible(true);
        commonTopView.setRightImageButtonVisible(false);
        //进度条
        progressBar = (ProgressBar) findViewById(R.id.activity_web_progressbar);
    }

    @Override
    protected void rightImgBtnClick() {
        // 重新加载
        webView.reload();
    }

    @Override
    public void initViews() {
        String startUrl = getIntent().getStringExtra("url");
        // A null or empty URL ends the activity with finish().
        if (null == startUrl || "".equals(startUrl)) {
            finish();
        }
        initTopView();
        String title = getIntent().getStringExtra("title");
        commonTopView.setTitle(title);
        //web初始化
        webView = (WebView) findViewById(R.id.web_agree_content_wv);
        settings = webView.getSettings();

        //设置参数
        settings.setJavaScriptEnabled(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultFontSize(60);

        //开启缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // The database and the app cache both use this one folder.
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);
        webView.loadUrl(startUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Called for errors on any resource of the page, not only the main document, and
                // each one hides the progress bar.
                super.onReceivedError(view, request, error);
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书错误时停止加载
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
