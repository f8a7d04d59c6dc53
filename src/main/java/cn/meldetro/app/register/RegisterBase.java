/*
 * Base for the step click handlers. A request callback passes its RtBase to sendMessage, which
 * posts a message to the shared Handler. handleMessage then calls doSuccess, doFailed or
 * doStartCountDown on the thread that built the object. Subclasses set activity in their
 * constructor, and id keeps the last request id so that cancelling the progress dialog can cancel
 * that request.
 */
package cn.meldetro.app.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.module.logutil.LogUtil;

public abstract class RegisterBase implements View.OnClickListener {
	protected ProgressDialog mProgressDialog;
	protected ActivityRegister activity;
	/**
	 * Stays −1 until a subclass stores the id returned by requestRegister.
	 */
	protected int id = -1;
	
	protected final static int PHONENUM = 1;
	protected final static int CAPTCHA = 2;
	protected final static int PASSWORD = 3;
	protected final static int END = 4;
	
	protected final static int HTTP_SUCCESS = 0;
	protected final static int HTTP_FAILED = 1;
	protected final static int STARTTIMER = 40;
	/**
	 * Routes by message code: 0 succeeds, 40 is a countdown tick, and any other code is a failure.
	 * A failure with a null obj calls nothing.
	 */
	protected Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			LogUtil.print("result", msg.what+"");
			switch (msg.what) {
			case HTTP_SUCCESS:
				doSuccess();
				break;
			case STARTTIMER:
				doStartCountDown();
				break;
			default:
				String info = msg.obj != null ? msg.obj.toString() : null;
				if(info != null){
					doFailed(info);
				}
				break;
			}
		}
	};

	// 发送消息
	protected void sendMessage(RtBase rt) {
		Message msg = handler.obtainMessage();
		if (rt != null) {
			// The server's result code becomes the message code unchanged, so any result other
			// than 0 or 40 takes the failure path with errinfo as its text.
			msg.what = rt.result;
			LogUtil.print("result", msg.what+"");
			msg.obj = rt.errinfo;
			handler.sendMessage(msg);
		} else {
			// A null response still reaches doFailed, with a fixed "communication failed" message.
			msg.what = HTTP_FAILED;
			msg.obj = "通讯失败！";
			handler.sendMessage(msg);
		}
	}
	
	// 显示进度条
	protected void showProgressDialog(Context context, String content) {
		// The dialog is indeterminate and cancelable. Subclasses dismiss it in doSuccess and
		// doFailed.
		mProgressDialog = ProgressDialog.show(context, null, content, true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 弹出框消失的时候取消注册
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Clearing isShowNext stops a response that still arrives from moving the wizard
				// on. The request is then cancelled by its stored id.
				activity.setIsShowNext(false);
				HttpUtil httpUtil = new HttpUtil(activity.mcApp);
				httpUtil.cancelOne(id);
			}
		});
	}

	/**
	 * A no-op by default; RegisterCaptcha overrides it to update the resend button.
	 */
	protected void doStartCountDown() {}

	// 请求成功处理
	protected abstract void doSuccess();
	// 请求失败处理
	protected abstract void doFailed(String info);
}
