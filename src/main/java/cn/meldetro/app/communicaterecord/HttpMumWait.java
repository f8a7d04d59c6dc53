/*
 * Wraps an HTTP callback with the activity's progress dialog. show records the request id and
 * opens a dialog whose cancel cancels that request. onHttpBack closes the dialog and forwards the
 * reply on the UI thread. With an HttpBackEx, beforeHttpBack runs first on the delivering thread,
 * and its result is what the UI-thread callback receives.
 */
package cn.meldetro.app.communicaterecord;

import android.content.DialogInterface;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;

public class HttpMumWait<T extends RtBase, E> implements DialogInterface.OnCancelListener,  SameExecute.HttpBack<T>
{
	private MCBaseActivity activity;
	private SameExecute.HttpBack<T> back;
	private HttpBackEx<T, E> backEx;
	/**
	 * -1 means show was never called, so onHttpBack leaves the dialog alone.
	 */
	private int httpId = -1;
	
	public interface HttpBackEx<T extends RtBase, E>
	{
		E beforeHttpBack(final T rt);
		void onHttpBack(E obj, int code, String info); 
	}

	public HttpMumWait(MCBaseActivity activity, HttpBackEx<T, E> backEx)
	{
		this.activity = activity;
		this.backEx = backEx;
	}
	
	public HttpMumWait(MCBaseActivity activity, SameExecute.HttpBack<T> back)
	{
		this.activity = activity;
		this.back = back;
	}
	
	/**
	 * 显示进度
	 * @param httpId
	 */
	public void show(int httpId, Object title, Object message)
	{
		this.httpId = httpId;
		activity.mumShow(title, message, this);
	}
	
	public void onCancel(DialogInterface dialog)
	{
		// Cancels by the id given to show; if show never ran, -1 is passed.
		activity.mcApp.httpUtil.cancelOne(httpId);
	}
	
	@Override
	public void onHttpBack(final T rt, final int code, final String info) 
	{
		final E obj = (backEx!=null)? backEx.beforeHttpBack(rt) : null;
		activity.runOnUiThread(new Runnable(){
			public void run() { 
				if (httpId>-1) activity.mumDismiss();
				if (back!=null) back.onHttpBack(rt, code, info);
				if (backEx!=null) backEx.onHttpBack(obj, code, info);
			}
		});
	}
	
}
