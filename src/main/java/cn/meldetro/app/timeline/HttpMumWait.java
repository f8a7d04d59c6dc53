/*
 * Wraps an HTTP callback with a waiting dialog. show records the request id and opens the dialog,
 * and cancelling the dialog cancels that request. When a reply arrives, beforeHttpBack runs on the
 * calling thread; then, on the UI thread, the dialog is closed and the reply is passed on.
 */
package cn.meldetro.app.timeline;

import android.content.DialogInterface;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;

public class HttpMumWait<T extends RtBase, E> implements DialogInterface.OnCancelListener, SameExecute.HttpBack<T> {
	private MCBaseActivity activity;
	private HttpBackEx<T, E> backEx;
	private SameExecute.HttpBack<T> back;

	/**
	 * Stays -1 until show is called, and the dialog is dismissed only once it has been set.
	 */
	private int httpId = -1;

	public HttpMumWait(MCBaseActivity activity, HttpBackEx<T, E> back) {
		this.activity = activity;
		backEx = back;
	}

	public HttpMumWait(MCBaseActivity activity, SameExecute.HttpBack<T> back) {
		this.activity = activity;
		this.back = back;
	}

	public void show(int httpId, Object title, Object msg) {
		this.httpId = httpId;
		activity.mumShow(title, msg, this);
	}

	public void onHttpBack(final T rt, final int what, final String msg) {
		final E before;
		if (backEx != null) {
			// The value returned here is what backEx.onHttpBack receives in place of the raw
			// reply.
			before = backEx.beforeHttpBack(rt);
		} else {
			before = null;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (httpId > -1) {
					activity.mumDismiss();
				}
				if (back != null) {
					back.onHttpBack(rt, what, msg);
				}
				if (backEx != null) {
					backEx.onHttpBack(before, what, msg);
				}
			}
		});
	}

	public void onCancel(DialogInterface dialog) {
		activity.mcApp.httpUtil.cancelOne(httpId);
	}

	public interface HttpBackEx<T extends RtBase, E> {
		E beforeHttpBack(T rt);

		void onHttpBack(E tag, int what, String msg);
	}
}
