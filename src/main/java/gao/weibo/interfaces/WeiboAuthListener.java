/*
 * Receives an authorization result; UseSso calls onComplete with the returned extras, onCancel on
 * denial or no result, onWeiboException on other errors and onSsoFail when no client activity
 * resolves.
 */
package gao.weibo.interfaces;

import android.app.Activity;
import android.os.Bundle;

import gao.weibo.exception.WeiboDialogError;
import gao.weibo.exception.WeiboException;

/**
 * 微博授权结果的回调
 */
public interface WeiboAuthListener {
	public void onComplete(Bundle values);

	public void onWeiboException(WeiboException e);

	public void onError(WeiboDialogError e);

	public void onCancel();

	public void onSsoFail(Activity activity);
}
