/*
 * Shows one of four fixed web pages in a WebView, chosen by mode, with a reload button in the top
 * bar. initViews binds the views, then initData picks the title and address from the "LoadMode"
 * intent extra, configures the settings and schedules the load. The progress bar is hidden when
 * the page finishes or fails. Leaving by either back path clears all cookies and web storage
 * before finishing, and onDestroy drops any load still pending.
 */
package cn.meldetro.app.activity;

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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.module.widget.CommonTopView;

public class ActivityWebView extends MCBaseActivity {
    /**
     * Mode values passed as the "LoadMode" extra are SERVICE 0, PROTOCOL 1, POLICY 2 and LOGOUT 3.
     * Each is derived from the one before, so reordering them changes the numbers callers send.
     */
    public static int SERVICE_MODE = 0;
    public static int PROTOCOL_MODE = SERVICE_MODE + 1;
    public static int POLICY_MODE = PROTOCOL_MODE+1;
    public static int LOGOUT_MODE = POLICY_MODE+1;
    private WebView webView;
    private String loadurl;
    /**
     * Created on the thread that builds the activity; it carries the delayed page load so
     * onDestroy can cancel it.
     */
    private Handler handler=new Handler();
    private String titleStr;//标题

    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void rightImgBtnClick() {
        // Re-requests the current page; this is bound to the right image button that initTopView
        // enables.
        webView.reload();
    }

    @Override
    public void initViews() {
        // Must run before initData, which uses both views without a null check.
        webView=findViewById(R.id.web_agree_content_wv);
        progressBar = findViewById(R.id.activity_web_progressbar);

    }

    @Override
    public void initData() {

        progressBar.setVisibility(View.VISIBLE);
        // A missing extra falls back to PROTOCOL_MODE. POLICY_MODE and any unknown value, for
        // example 7, fall into the final else branch.
        int loadMode = getIntent().getIntExtra("LoadMode",PROTOCOL_MODE);
        if(loadMode == SERVICE_MODE){
            titleStr = getString(R.string.service_items);
            loadurl = "https://login.jobsite.example/service.php?display=h5";
        }else if(loadMode == PROTOCOL_MODE){
            titleStr = getString(R.string.privacy_protocol);
            loadurl = "https://mai.jobsite.example/privacy/service6.0.html?v=20200708";
        }else if(loadMode == LOGOUT_MODE){
            titleStr = getString(R.string.setting_logout_account);
            loadurl = "https://login.jobsite.example/closeaccount.php?display=h5";
        }
        else{
            titleStr = getString(R.string.privacy_policy);
            loadurl = "https://mai.jobsite.example/privacy/privacy6.1.html";
        }
        // Called after the branch above so the title is already set.
        initTopView();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Insecure sub-resources on a secure page are blocked.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultFontSize(60);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setDomStorageEnabled(true);//允许DomStorage
        settings.setDatabaseEnabled(true);
        // The database and app cache share one folder under internal files storage.
        String dir = getFilesDir().getAbsolutePath() + "/webcache";
        settings.setDatabasePath(dir);//设置数据库缓存路径

        settings.setAppCachePath(dir);
        settings.setAppCacheEnabled(true);//设置App使用cache

        if (!TextUtils.isEmpty(loadurl)) {
            // Delayed by 300 ms. Because the runnable runs only after this method returns, the
            // WebViewClient set below is already installed when loadUrl is called.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(loadurl);
                }
            }, 300);
        }

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner shown at the start of initData. Both error callbacks below do
                // the same, so it does not stay visible after a failed load.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
               // Any certificate error cancels the load instead of proceeding.
               handler.cancel();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView follow links itself instead of handing them to
                // another app.
                return false;
            }
        });
    }

    /**
     * The title comes from titleStr, so this must run after the mode is chosen.
     */
    public void initTopView(){
        CommonTopView topView=findViewById(R.id.activity_webView_title);
        topView.setTitle(titleStr);
        topView.setGoBackVisible(true);
        topView.setRightImageResource(R.drawable.reload_button);
        topView.setRightImageButtonClick(true);
    }
    @Override
    protected void goBackButtonClick() {
        // Routes the top-bar back arrow through the same cleanup as the hardware key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen instead of stepping back through page history; cookies and
        // web storage are wiped first.
        removeCache();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key here so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void removeCache(){
        // Older platforms need createInstance before CookieSyncManager.getInstance in the else
        // branch. Newer ones persist the removal with flush.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        }else{
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        // Also removes local and session storage saved by pages, for all origins.
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        // A null token removes every pending callback, including the delayed load if the screen
        // closes within 300 ms.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
