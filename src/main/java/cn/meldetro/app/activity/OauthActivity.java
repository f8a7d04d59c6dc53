/*
 * Loads the page given in the url extra into a JavaScript-enabled WebView and watches each
 * resource it loads. The requested resource URL, the current page URL and the card from the card
 * extra go to YoudaoApi.onWebView, and a true result closes the activity.
 */
package cn.meldetro.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.util.Log;
import cn.meldetro.ctrl.youdao.YoudaoApi;

public class OauthActivity extends BaseActivity
{
    WebView webView1;
    String url = "";
    ModCard card = null;
    boolean bl = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        card = (ModCard) intent.getSerializableExtra("card");

        webView1 = (WebView) findViewById(R.id.webView1);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.requestFocusFromTouch();
        webView1.setWebViewClient(new WebViewClient()
        {
            // view.getUrl() is the page URL, while url here is the resource being loaded and
            // shadows the field of the same name.
            @Override public void onLoadResource(WebView view, String url) {
                String pageUrl = view.getUrl();
                if (YoudaoApi.onWebView(mcApp, card, url, pageUrl)) {
                    Log.d("youdao", "发送信息:" + url);
                    Log.d("youdao", "接收信息:" + pageUrl);
                    finish();
                }
            }
        });

        // A missing url extra leaves the view blank.
        if (url != null) {
            webView1.loadUrl(url);
        }
    }

    @Override protected void onDestroy()
    {
        webView1.destroy();
        super.onDestroy();
    }


}
