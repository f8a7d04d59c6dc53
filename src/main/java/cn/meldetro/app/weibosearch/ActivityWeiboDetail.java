/*
 * Shows a Weibo user's mobile page in a JavaScript-enabled WebView, starting from a login URL that
 * carries the user id from the WID extra. Each page load shows a progress dialog that is reused
 * and then dismissed when the page finishes. When a user page finishes, an injected script adds a
 * style rule that hides the page header. The options menu reloads the last URL the view navigated
 * to and, when a CID extra is present, unpairs the Weibo account through WeiboSearchUtility and
 * closes the screen. initData depends on webview_wv, which is looked up in initViews.
 */
package cn.meldetro.app.weibosearch;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.menuhelper.MenuAdapter;
import cn.meldetro.module.menuhelper.MenuItemInterface;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityWeiboDetail extends MCBaseActivity implements DefineFace
{
	public static final String CID = "CID";
	public static final String WID = "WID";

	/**
	 * The wid is appended straight onto this string, so it ends up at the end of the encoded
	 * back-URL parameter.
	 */
	private static final String WEIBO_URL = "https://m.weibo.cn/login?backURL=http%3A%2F%2Fm.weibo.cn%2Fu%2F";

	private WebView webview_wv;
	private long wid;
	private String cid;
	/**
	 * The last URL the WebView navigated to. The refresh menu item reloads it.
	 */
	private String m_url;
	private ProgressDialog progressDialog;
	private MenuAdapter menuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_detail);
	}

	@Override
	public void initViews()
	{
		webview_wv = (WebView) findViewById(R.id.weibo_detail_webview_wv);
	}

	@Override
	public void initData()
	{
		ArrayList<MenuItemInterface> list = new ArrayList<MenuItemInterface>();
		list.add(new MenuRefresh());
		list.add(new MenuUnpair());
		menuAdapter = new MenuAdapter(list);

		webview_wv.getSettings().setJavaScriptEnabled(true);
		webview_wv.requestFocusFromTouch();
		webview_wv.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning false lets the WebView load the URL itself. Recording it keeps refresh
				// on the page now shown rather than the first one.
				m_url = url;
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				showProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				dismissProgressDialog();

				// Only user pages get the header-hiding script. The login page and other pages
				// stay untouched.
				if (url.startsWith("http://m.weibo.cn/u/"))
				{
					view.loadUrl(getJs());
				}
			}
		});

		wid = getIntent().getLongExtra(WID, 0);
		cid = getIntent().getStringExtra(CID);

		// A missing WID defaults to 0, so nothing loads and m_url stays null until the WebView
		// navigates.
		if (wid>0)
		{
			m_url = WEIBO_URL + wid;
			webview_wv.loadUrl(m_url);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menuAdapter.onCreateOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		menuAdapter.onMenuOpened(menu);
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		menuAdapter.onMenuItemSelected(item);
		return super.onMenuItemSelected(featureId, item);
	}

	private void showProgressDialog()
	{
		// The dialog is created on the first page start and shown again for every later load, so
		// repeated loads do not stack dialogs.
		if (null == progressDialog)
		{
			progressDialog = showProgressDialog(null, R.string.please_wait, true, true, null);
		}
		else
		{
			progressDialog.show();
		}
	}

	private void dismissProgressDialog()
	{
		if (null != progressDialog)
		{
			progressDialog.dismiss();
		}
	}

	/** 生成隐藏页面顶部栏的脚本 */
	private String getJs()
	{
		// The CSS is wrapped in single quotes so %s drops it into createTextNode as a JavaScript
		// string literal. The script then appends a style element to the body.
		String hideHeaderCss = "'#J-header{display:none}'";
		return String
				.format(
						"javascript:var styleNode = document.createElement('style');var styleText = document.createTextNode(%s);styleNode.type = 'text/css';styleNode.appendChild(styleText);document.getElementsByTagName('body')[0].appendChild(styleNode);",
						hideHeaderCss);
	}

	private class MenuRefresh implements MenuItemInterface
	{
		@Override public int getIcon()	{return 0;}
		@Override public int getName()	{return R.string.refresh;}
		@Override public boolean isShow()	{return true;}

		@Override
		public void onSelected()
		{
			webview_wv.loadUrl(m_url);
		}
	}

	private class MenuUnpair implements MenuItemInterface
	{
		@Override public int getIcon()	{return 0;}
		@Override public int getName()	{return R.string.unpair_weibo;}
		/**
		 * Unpairing is offered only when a non-empty cid came with the intent.
		 */
		@Override public boolean isShow()	{return !FormatUtil.isEmpty(cid);}

		@Override
		public void onSelected()
		{
			GAUtil.sendEvent(mcApp, 353, null, null, null);
			// finish is handed to userUnpaired as a Runnable, so closing the screen is left to
			// that helper.
			WeiboSearchUtility.userUnpaired(ActivityWeiboDetail.this, cid, wid, new Runnable()
			{
				@Override
				public void run()
				{
					finish();
				}
			});
		}
	}
}
