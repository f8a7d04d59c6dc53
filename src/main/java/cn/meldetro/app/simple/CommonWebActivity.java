/*
 * Shows one web page in a WebView, chosen by the integer extra "LoadPage". initData maps that
 * value to a title and URL: fixed service pages, the user's resume URL, a bundled permission page
 * named by the "title" extra, or a URL from the caller. It then configures the WebView and loads
 * the page. When no title was set, the title each page reports is stored by URL and shown shortly
 * after that page finishes loading. Any back action clears cookies and web storage and closes the
 * screen rather than stepping back through web history.
 */
package cn.meldetro.app.simple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.activity.ActivityWebView;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import java.util.HashMap;
import java.util.Map;

public class CommonWebActivity extends MCBaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Values compared against the "LoadPage" extra in initData.
     */
    public static int SERVICE_PAGE = 0x00;
    public static int LOGOUT_PAGE = 0x01;
    public static int PERSONAL_INFO_H5 = 0x02;
    public static int RESET_PWD_H5 = 0x03;
    public static int PERMSSION_DET_H5 = 0X04;
    public static int MAIN_ADVERT = 0x05;
    public static int COOPEN_ADVERT = 0x06;
    public static int FIND_HUNTER = 0x07;
    public static final String URL = "URL";

    private String url;
    private String mTitle;
    private TextView mTitleTV;
    private ImageView mGoBack;
    private RelativeLayout mTopView;
    /**
     * Page titles keyed by the URL last seen in onPageStarted; used only when no fixed title was
     * set.
     */
    private Map<String, String> titles = new HashMap<>();

    private String mCurrentUrl;

    /**
     * Carries the delayed title update; its pending work is dropped in onDestroy.
     */
    private Handler handler = new Handler() {
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_ll);
    }

    @Override
    public void initViews() {
        mTopView = findViewById(R.id.common_web_title);
        mGoBack = findViewById(R.id.top_white_back);
        mTitleTV = findViewById(R.id.top_white_title);

        mWebView = findViewById(R.id.common_webview);
        mProgressBar = findViewById(R.id.common_web_progressbar);

        mGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        // With no extra the value is 0, so the service page loads.
        int loadWay = intent.getIntExtra("LoadPage", 0);
        if (loadWay == SERVICE_PAGE) {
            mTitle = getString(R.string.service_items);
            url = "https://login.jobsite.example/service.php?display=h5";
        } else if (loadWay == LOGOUT_PAGE) {
            mTitle = getString(R.string.setting_logout_account);
            url = "https://login.jobsite.example/closeaccount.php?display=h5";
        } else if (loadWay == PERSONAL_INFO_H5) {
            mTitle = getString(R.string.my_resume);
            url = XmlHolder.getUser().myresumeurl;
        } else if (loadWay == RESET_PWD_H5) {
            mTitle = getString(R.string.reset_password);
            url = "https://login.jobsite.example/forgetpwd.php?display=h5";
        } else if (loadWay == PERMSSION_DET_H5) {
            mTitle = getIntent().getStringExtra("title");
            // The asset file name comes from the title extra, e.g. title "camera" loads
            // permission/camera.html from the app's assets.
            url = String.format("file:///android_asset/permission/%s.html", mTitle);
        } else if (loadWay == MAIN_ADVERT || loadWay == COOPEN_ADVERT) {
            url = getIntent().getStringExtra("url");
        } else if (loadWay == FIND_HUNTER) {
            mTitle = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            mTopView.setBackground(getDrawable(R.color.white));
        }

        // Keeps the layout's default heading when no title was chosen.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTV.setText(mTitle);
        }

        // Settings and clients are applied before loading so the first page uses them.
        initProperty();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void initProperty() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 允许使用js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // Pages loaded over HTTPS won't load HTTP sub-resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //是否使用WebView内置的缩放组件
        webSettings.setBuiltInZoomControls(false);
        // 提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //禁用横向滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        //纵向滚动条覆盖在内容上
        mWebView.setVerticalScrollbarOverlay(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(false);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //设置webView存储
        webSettings.setDatabaseEnabled(true);
        String dir = this.getFilesDir().getAbsolutePath() + "/webview";
        webSettings.setDatabasePath(dir);
        webSettings.setAppCachePath(dir);
        webSettings.setAppCacheEnabled(false);
        //清空缓存
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.requestFocus();

        // Same settings object as above, so these cache paths replace the ones set just before.
        WebSettings ws = mWebView.getSettings();
        ws.setDatabaseEnabled(true);
        String cacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath() + "/webcache";
        ws.setAppCachePath(cacheDir);
        ws.setDatabasePath(cacheDir);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Stores the reported title under the URL from the latest onPageStarted; a null or
            // empty title is stored as "".
            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, webTitle);
                if (TextUtils.isEmpty(webTitle)) {
                    webTitle = "";
                }
                titles.put(mCurrentUrl, webTitle);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("openPrivacyClause")) {
                    //自定义跳转逻辑
                    Intent intent = new Intent(CommonWebActivity.this, ActivityWebView.class);
                    intent.putExtra("LoadMode", ActivityWebView.POLICY_MODE);
                    startActivity(intent);
                } else {
                    //正常跳转，交回webView执行
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // Records the URL that onReceivedTitle will file its title under.
                mCurrentUrl = url;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // Lets images load once the page has finished.
                mWebView.getSettings().setBlockNetworkImage(false);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                mWebView.setVisibility(View.VISIBLE);
                // The title is applied 300 ms later, giving onReceivedTitle time to run; if the
                // finished URL differs from the started one, no stored title is found and the
                // heading stays as it is.
                if (TextUtils.isEmpty(mTitle)){
                    if (titles.containsKey(url)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String title = titles.get(url);
                                if (!TextUtils.isEmpty(title)) {
                                    mTitleTV.setText(title);
                                }
                            }
                        }, 300);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            // Any certificate error cancels the load, so such pages are not shown; the progress
            // bar is hidden either way.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

        });

    }

    @Override
    protected void goBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        removeCache();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key to onBackPressed so it clears web data too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes session and persistent cookies and deletes all WebStorage data; the two branches
     * differ only in how cookie changes are written out.
     */
    private void removeCache() {
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops all pending callbacks, including a title update still waiting, so it
        // can't touch the views after the screen is gone.
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
