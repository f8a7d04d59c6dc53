/*
 * Adds a default error response to ApiBack: after the base class logs the failure and reports a
 * null result, each IO or API error also shows a fixed toast through WeiboUtil.SafeToast.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.app.MCApplication;

import gao.weibo.exception.WeiboException;

import java.io.IOException;

//提供了缺省的错误处理
public abstract class ApiBackEx<T> extends ApiBack<T> {
	private MCApplication mcApp;

	public ApiBackEx(MCApplication mcApp, Class<T> cls) {
		super(cls);
		this.mcApp = mcApp;
	}

	@Override
	public void onIOException(IOException e) {
		super.onIOException(e);
		WeiboUtil.SafeToast(mcApp, "绑定失败，请重试！");
	}

	@Override
	public void onError(WeiboException e) {
		super.onError(e);
		WeiboUtil.SafeToast(mcApp, "绑定失败，请重试！");
	}
}
