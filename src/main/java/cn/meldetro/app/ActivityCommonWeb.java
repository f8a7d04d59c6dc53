/*
 * Displays a web page from the URL extra in a WebView, with a wait dialog until loading finishes
 * and a title chosen by the titleType extra. Links stay inside the WebView. If a right-button
 * label is passed, the button opens an email chooser whose message is built from a string resource
 * and the company name and card id extras. A refresh menu item reloads the same URL and shows a
 * new wait dialog.
 */
package cn.meldetro.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.widget.CommonTopView;

/**
 * 通用网页展示界面
 */
public class ActivityCommonWeb extends MCBaseActivity {

    /**
     * These are the intent extra keys this screen reads, so callers must use the same strings.
     */
    public static final String URL = "URL";
    public static final String TITLETYPE = "titleType";
    public static final String RIGHT_BTN = "rightBtn";
    public static final String COMPANYNAME = "companyname";
    public static final String CID = "cid";
    /*	网页展示数据的类别  */
    public static final int TITLE = 0;
	/*	公司	*/
    public static final int COMPANY = 1;
    private WebView webWV;
    private String url;
    private ProgressDialog progressDialog;
    private String rightBtnText;
    private Button titleBtn;
    private CommonTopView mCommonTopView;
    private TextView titleTV;
    /*	设置邮箱	 */
    private String mailto = "mailto:report@mail.example";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_ll);
    }

    @Override
    public void initViews() {
        webWV = (WebView) findViewById(R.id.common_webview);
        titleTV = (TextView) findViewById(R.id.top_white_title);
        titleBtn = (Button) findViewById(R.id.top_white_right_btn);
    }

    @Override
    public void initData() {
        //得到当前应该展示的类别
        Intent intent = getIntent();
        // The default is TITLE, which shows the page's own title. COMPANY shows a fixed label, and
        // any other value leaves the title unchanged.
        final int titleType = intent.getIntExtra(TITLETYPE, TITLE);
        //打开一个等待框
        progressDialog = showProgressDialog(null, R.string.please_wait, true, true, null);
        WebSettings webSettings = webWV.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //如果访问的页面中有Javascript，则WebView必须设置支持Javascript

        webWV.requestFocusFromTouch();
        webWV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Runs on every progress step, so the title follows the page as it loads.
                switch (titleType) {
                    case TITLE:
                        titleTV.setText(view.getTitle());
                        break;
                    case COMPANY:
                        titleTV.setText(R.string.company_detail);
                        break;
                    default:
                        break;
                }
                // The progressDialog field is read at each call, so after a refresh replaces it,
                // the new dialog is the one dismissed at 100 percent.
                if (newProgress == 100) {
                    progressDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webWV.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // WebView instead of passing it to a browser.
                view.loadUrl(url);
                return true;
            }
        });
        url = getIntent().getStringExtra(URL);
        // With no URL extra nothing loads, so progress never reaches 100 and this code never
        // dismisses the wait dialog.
        if (null != url) {

            webWV.loadUrl(url);
        }
        rightBtnText = getIntent().getStringExtra(RIGHT_BTN);
        // The right button is shown only when a label extra is present.
        if (null != rightBtnText) {
            titleBtn.setVisibility(View.VISIBLE);
            titleBtn.setText(rightBtnText);
            titleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(mailto);
                    String text = getResources().getString(R.string.more_company_info);
                    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                    String companyname = getIntent().getStringExtra(ActivityCommonWeb.COMPANYNAME);
                    // Replaces the two bracketed placeholders in the resource text with the
                    // COMPANYNAME and CID extras. Both extras must be present, because
                    // String.replace throws NullPointerException on a null replacement.
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, text.replace("[公司名]", companyname).replace("[名片ID]", getIntent().getStringExtra(CID)));//设置内容
                    LogUtil.print("GA", text.replace("[公司名]", companyname));
                    //创建邮件发送界面
                    startActivity(Intent.createChooser(intent, "Send to...."));
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_refresh_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Refresh does nothing without a URL; otherwise a new wait dialog is assigned to the field
        // and the page reloads. The superclass is called in both cases.
        if ((item.getItemId() == R.id.common_refresh) && (null != url)) {
            progressDialog = showProgressDialog(null, R.string.please_wait, true, true, null);
            webWV.loadUrl(url);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
