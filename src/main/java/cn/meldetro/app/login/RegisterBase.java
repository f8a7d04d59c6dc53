/*
 * Base for SMS registration helpers: HTTP results are packed into Messages and replayed on a
 * Handler, so the subclass callbacks doSuccess, doFailed and doStartCountDown run on that
 * Handler's thread. sendMessage turns an RtBase into a message whose what is the server result.
 * When the progress dialog is cancelled, it cancels the request whose id is stored in the id
 * field.
 */
package cn.meldetro.app.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.models.RtBase;

public abstract class RegisterBase implements View.OnClickListener {
    protected static final int HTTP_SUCCESS = 0;
    protected static final int HTTP_FAILED = 1;
    protected static final int STARTTIMER = 40;

    protected static final int PHONENUM = 1;
    protected static final int CAPTCHA = 2;
    protected static final int PASSWORD = 3;


    /**
     * Request id passed to HttpUtil.cancelOne when the progress dialog is cancelled; it starts at
     * -1.
     */
    protected int id = -1;
    // 进度对话框
    protected ProgressDialog mProgressDialog;
    protected MCBaseActivity activity;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the object.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String code, info;
            Bundle bundle = msg.getData();
            // Bundle.getString with a default returns "" for a missing or null entry, so doFailed
            // never receives a null code or info.
            code = bundle.getString("code", "");
            info = bundle.getString("info", "");
            switch (msg.what) {
                case HTTP_SUCCESS:
                    doSuccess();
                    break;
                case STARTTIMER:
                	doStartCountDown();
                	break;
                case HTTP_FAILED:
                default:
                    doFailed(code, info);
                    break;
            }
        }
    };

    protected void sendMessage(RtBase base) {
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        if (null != base) {
            // The server result becomes msg.what: 0 reaches doSuccess, 40 would reach
            // doStartCountDown, and any other value falls through to doFailed via the default
            // branch.
            msg.what = base.result;
            data.putString("code", base.errcode);
            data.putString("info", base.errinfo);
        } else {
            msg.what = HTTP_FAILED;
        }
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 显示进度条
     *
     * @param context 进度条所在的Activity
     * @param message 消息文本
     */
    protected void showProgressDialog(Context context, String message) {
        mProgressDialog = ProgressDialog.show(context, null, message, true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Because the dialog is cancelable, pressing back triggers this listener and cancels the
        // pending request.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpUtil httpUtil = new HttpUtil(activity.mcApp);
                httpUtil.cancelOne(id);
            }
        });
    }

    abstract protected void doSuccess();

    abstract protected void doFailed(String code, String info);
    
    protected void doStartCountDown(){
    }
}
