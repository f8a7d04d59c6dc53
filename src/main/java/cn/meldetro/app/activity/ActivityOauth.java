/*
 * Runs a web OAuth flow in a WebView. It loads the url extra with JavaScript enabled and, for
 * every resource loaded, hands the resource URL, the current page URL and the intent's card to
 * YoudaoApi.onWebView, finishing once that returns true.
 */
package cn.meldetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.youdao.YoudaoApi;
import cn.meldetro.module.logutil.LogUtil;

public class ActivityOauth extends MCBaseActivity
{
	private WebView oauth_wv;
	private ModCard card = null;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getIntentData();
		setContentView(R.layout.activity_oauth);
	}
	
	@Override
	public void initViews()
	{
		oauth_wv = (WebView) findViewById(R.id.oauth_wv);
	}
	
	@Override
	public void initData()
	{
		oauth_wv.getSettings().setJavaScriptEnabled(true);
		oauth_wv.requestFocusFromTouch();
		
		oauth_wv.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onLoadResource(WebView view, final String url)
			{
				String urlStr = view.getUrl();
				
				if(YoudaoApi.onWebView(mcApp, card, url, urlStr))
				{
					// the URLs carry the OAuth tokens, so they are not logged
					LogUtil.print("youdao", "发送信息");
					LogUtil.print("youdao", "接收信息");
					finish();
				}
			}
		});
		
		// With no url extra the WebView stays blank.
		if(url != null)
			oauth_wv.loadUrl(url);
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the WebView's resources before the activity itself is destroyed.
		oauth_wv.destroy();
		super.onDestroy();
	}
	private void getIntentData()
	{
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		card = (ModCard) intent.getSerializableExtra("card");
	}
}
