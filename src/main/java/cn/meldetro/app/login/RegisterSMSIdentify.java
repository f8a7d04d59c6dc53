/*
 * Drives the send-SMS-code button on the account binding screen. onClick checks the network, the
 * phone number with its area code and a non-empty image captcha, then queryUser asks the server
 * for bind info. Only an account that has a uid but no accountid, and whose type is not "2",
 * continues through sendHandler to sendVerify, which requests the SMS code. The reply goes through
 * sendMessage to the base handler: doSuccess starts a countdown on the button, and doFailed
 * refreshes the image captcha and reports the error. initView must run before any click, because
 * it copies the widgets from the activity's SmsBindView.
 */
package cn.meldetro.app.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.view.SmsBindView;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtPassword;
import cn.meldetro.ctrl.models.RtQuery;
import cn.meldetro.ctrl.util.MobileFormatUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.IdentifyView;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSMSIdentify extends RegisterBase {
    /**
     * Countdown start value; with a 1200 ms period the label shows 35 down to 0, which is 36 ticks
     * spread over about 42 seconds.
     */
    private static final int TIMECOUNT = 35;
    /**
     * Created once in the constructor and reused; each countdown only replaces the TimerTask.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int timerCount;
    private String phoneNum, imageCode, code;
    private TextView chooseAreaCode;
    private EditText mRegisterPhoneET, mRegisterSMSET, mIdentifyET;
    private IdentifyView mIdentifyIV;

    private TextView mSendCaptchaTV;
    private SmsBindView mSmsView;
    
    public RegisterSMSIdentify(MCBaseActivity activity) {
        this.activity = activity;
        mTimer = new Timer();
    }

    /**
     * Only a BindAccountActivity with a non-null mSmsView supplies the widgets; otherwise every
     * widget field stays null.
     */
    public void initView() {
        if (activity instanceof BindAccountActivity) {
            mSmsView = ((BindAccountActivity) activity).mSmsView;
            if (mSmsView != null) {
                mRegisterPhoneET = mSmsView.mRegisterPhoneET;
                mIdentifyET = mSmsView.mIdentifyET;
                chooseAreaCode = mSmsView.chooseAreaCode;
                mSendCaptchaTV = mSmsView.mSendCaptchaTV;
                mRegisterSMSET = mSmsView.mRegisterSMSET;
                mIdentifyIV = mSmsView.mIdentifyIV;
            }
        }

    }

    /**
     * Moves sendVerify, which shows a dialog, out of the HTTP callback and onto this Handler's
     * thread.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendVerify();
        }
    };

    /**
     * 通过查询接口判断用户存于否
     */
    private void queryUser() {
        phoneNum = mRegisterPhoneET.getText().toString().trim();
        imageCode = mIdentifyET.getText().toString().trim();
        // The area code label carries a plus sign, so "+86" becomes "86" for the request.
        code = chooseAreaCode.getText().toString().trim().replace("+", "");
        if (!UsefulApi.isNetAvailable(activity)) {
            activity.showShortToast(R.string.no_network);
            return;
        }
        // Inside this callback, code is the int parameter, which hides the area code field.
        activity.mcApp.httpUtil.queryUserInfo("getbindinfo", phoneNum, code, new SameExecute.HttpBack<RtQuery>() {
            @Override
            public void onHttpBack(RtQuery object, int code, String errorInfo) {
                Message msg = new Message();
                Bundle data = new Bundle();
                if (null != object) {
                    if (object.result == HTTP_SUCCESS) {
                        String uid = object.bindinfo.uid;
                        String accountid = object.bindinfo.accountid;
                        // Cases are checked in order: type "2" is reported as a missing account, a
                        // uid with an accountid as already bound, a uid without an accountid goes
                        // on to the SMS request, and anything else as missing.
                        if (object.bindinfo.type.equals("2")){
                            msg.what = HTTP_FAILED;
                            data.putString("info",
                            		activity.getString(R.string.account_not_exist_text));
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }else if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accountid)) {
                            msg.what = HTTP_FAILED;
                            data.putString("info",
                            		activity.getString(R.string.account_bind_51job_text));
                            msg.setData(data);
                            handler.sendMessage(msg);
                        } else if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(accountid)) {
                            msg.obj = object;
                            sendHandler.sendMessage(msg);
                        } else {
                            msg.what = HTTP_FAILED;
                            data.putString("info",
                            		activity.getString(R.string.account_not_exist_text));
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }
                    } else {
                        // These failure messages carry no "code" key, so doFailed receives "" and
                        // takes the toast branch, never the "103" dialog.
                        msg.what = HTTP_FAILED;
                        data.putString("info", errorInfo);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                } else {
                    // A null reply means no parsed response and is reported with the server
                    // connection error text.
                    msg.what = HTTP_FAILED;
                	data.putString("info", activity.getString(R.string.server_connect_error));
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * 开启定时器
     */
    public void startCountDown() {
        // Resets the counter before scheduling, so each successful send counts down from 35 again.
        timerCount = TIMECOUNT;
        restartCountDown();
    }

    /**
     * 重新开始倒计时
     */
    private void restartCountDown() {
        // Cancelling first keeps a single task ticking; cancelTimer also re-enables the button,
        // which the first tick disables again at once.
        cancelTimer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's background thread, so it only posts STARTTIMER
                // and leaves the view changes to the handler.
                handler.sendMessage(handler.obtainMessage(STARTTIMER));
            }
        };
        mTimer.schedule(mTimerTask, 0, 1200);
    }

    /**
     * 取消定时器
     */
    void cancelTimer() {
    	// Re-reads the button from the activity's SmsBindView before using it.
    	if (activity instanceof BindAccountActivity) {
            mSmsView = ((BindAccountActivity) activity).mSmsView;
            mSendCaptchaTV = mSmsView.mSendCaptchaTV;
        }
        mSendCaptchaTV.setEnabled(true);
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 验证码按钮定时器重置
     */
    public void resetTimer() {
        cancelTimer();
        mSendCaptchaTV.setText(R.string.get_verify_sms);

    }

    @Override
    protected void doSuccess() {
        if (null != mProgressDialog)
            mProgressDialog.dismiss();
        // A sent code starts the countdown, clears any old SMS entry and puts the keyboard on the
        // SMS field.
        startCountDown();
        mRegisterSMSET.setText("");
        Api.displaySoftKeyboard(mRegisterSMSET);
    }

    @Override
    protected void doFailed(String code, String info) {
        Api.displaySoftKeyboard(mIdentifyET);
        if (null != mProgressDialog)
            mProgressDialog.dismiss();
        // 更新识别码
        mIdentifyIV.getIdentify("1");
        // 更新识别码输入框
        mIdentifyET.setText("");
        // Server code "103" opens a dialog whose positive button starts a mail composer to the
        // service mailbox; every other failure is shown as a toast.
        if (code.equals("103")) {
            activity.showDialog("", info, activity.getString(R.string.cancel),
            		activity.getString(R.string.send_email_text),
                    new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            sendEmail("service@mail.example");
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else {
            // An empty info falls back to a fixed failure text.
            info = TextUtils.isEmpty(info) ? "通讯失败！" : info;
            Api.showMessageToast(activity, info, false);
        }
    }
    
    @Override
    protected void doStartCountDown(){
    	mSendCaptchaTV.setEnabled(false);
		// Post-decrement shows the value before lowering it: a count of 0 is displayed, then
		// becomes -1, so the timer stops and the label is reset.
		String text = "重发" + "(" + (timerCount--) + "S" + ")";
		mSendCaptchaTV.setText(text);
		if (timerCount < 0) {
			cancelTimer();
			mSendCaptchaTV.setText(R.string.get_verify_sms);
		}
    }

    /**
     * 发送验证码
     */
    private void sendVerify() {
        // 弹出提示框
        showProgressDialog(activity, "正在发送验证短信");
        // The request is sent only when mcApp exists and the screen is a BindAccountActivity;
        // sendMessage converts the reply.
        if (activity.mcApp != null) {
            if (activity instanceof BindAccountActivity){
                activity.mcApp.httpUtil.requestVerifyCode(1, phoneNum,
                    imageCode, code, new SameExecute.HttpBack<RtPassword>() {
                        @Override
                        public void onHttpBack(RtPassword object, int code, String errorInfo) {
                            sendMessage(object);
                        }
                    });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This local id hides the request id field of the base class.
        int id = v.getId();
        if (id == R.id.register_resend_captcha_btn) {
            // 网络判断
            if (!UsefulApi.isNetAvailable(activity)) {
                activity.showShortToast(R.string.no_network);
                return;
            }
            // 手机号码以及验证码判断
            String trim = mRegisterPhoneET.getText().toString().trim();
            String areaCode = chooseAreaCode.getText().toString().trim().replace("+", "");
            // For an invalid number, the cursor moves to the end of the phone field, which takes
            // focus, and no request is made.
            if (!MobileFormatUtil.isValidPhone(areaCode,trim, activity)) {
                mRegisterPhoneET.setSelection(trim.length());
                mRegisterPhoneET.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(mIdentifyET.getText().toString().trim())) {
                Api.showMessageToast(activity, "请填写正确的图形验证码！", false);
                return;
            }
            // 无异常情况下，向服务器发送请求，查看该用户是否存在
            queryUser();
        }
    }

    public boolean isValidPhoneNum(String phoneNum) {
        // Always validates against area code 86, regardless of the selected area.
        return MobileFormatUtil.isValidPhone("86", phoneNum, activity);
    }

    private void sendEmail(String eAddress) {
        // startActivity throws when no app handles mailto, and the catch reports this as a toast
        // asking the user to set up a mailbox.
        try {
            Uri uri = Uri.parse("mailto:" + eAddress);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            activity.startActivity(it);
        } catch (Exception e) {
            activity.showShortToast(R.string.please_set_your_mailbox);
        }

    }

}
