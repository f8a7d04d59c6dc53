/*
 * Web dialog for the authorization page that watches for navigation to redirectUrl. Reaching that
 * address stops loading and closes the view and the dialogs. The address parameters then become
 * one listener call: onComplete, onCancel or onWeiboException. Page load failures elsewhere go to
 * onError, and a back-press cancel also reaches onCancel.
 */
package gao.weibo.framework;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import gao.weibo.exception.WeiboDialogError;
import gao.weibo.exception.WeiboException;
import gao.weibo.interfaces.WeiboAuthListener;

/**
 * 微博oauth2.0授权对话框：打开授权页，跳到回调页时把其参数交给listener
 */
public class WeiboDialog extends WebDialog {
	private WeiboAuthListener listener;
	private String redirectUrl;

	public WeiboDialog(Context context, String url, WeiboAuthListener listener, String redirectUrl) {
		super(context, url);
		this.listener = listener;
		this.redirectUrl = redirectUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 返回键关闭对话框即为取消授权；授权完成时用的是dismiss，不会走到这里
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
	}

	@Override
	protected void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (url.startsWith(redirectUrl)) {
			view.stopLoading();
			closeWebView();
			dismissAll();
			handleRedirectUrl(url);
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Failures on the redirect address are ignored, since that load is stopped on purpose and
		// handled in onPageStarted.
		if (!failingUrl.startsWith(redirectUrl)) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			listener.onError(new WeiboDialogError(description, errorCode, failingUrl));
		}
	}

	private void handleRedirectUrl(String url) {
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		// response_type=token 时参数在#之后，出错时在?之后
		for (String part : new String[] { uri.getEncodedQuery(), uri.getEncodedFragment() }) {
			if (part != null) {
				// Prefixing ? lets Uri parse each part as a query. Fragment keys come second and
				// overwrite equal query keys; #a=1&b=2 gives a=1 and b=2.
				Uri one = Uri.parse("?" + part);
				for (String key : one.getQueryParameterNames()) {
					values.putString(key, one.getQueryParameter(key));
				}
			}
		}
		String error = values.getString("error");
		if (error == null) {
			listener.onComplete(values);
		} else if ("access_denied".equals(error)) {
			listener.onCancel();
		} else {
			// A missing error_code shows up as the text null in the message.
			listener.onWeiboException(new WeiboException(error + " " + values.getString("error_code")));
		}
	}
}
