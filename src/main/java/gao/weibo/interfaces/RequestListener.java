/*
 * Receives the outcome of one request from WeiboAPI: the body on HTTP 200, a WeiboException for
 * any other status, or the IOException.
 */
package gao.weibo.interfaces;

import java.io.IOException;

import gao.weibo.exception.WeiboException;

/**
 * 微博接口请求的回调，在请求线程上调用
 */
public interface RequestListener {
	public void onComplete(String response);

	public void onIOException(IOException e);

	public void onError(WeiboException e);
}
