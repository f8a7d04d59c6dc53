/*
 * SMS-code login screen with a phone field, an image captcha field and an SMS code field. Sending
 * the code is handled by RegisterSMSIdentify, which is also the send button's click listener, and
 * the login itself goes to LoginTool.smsLogin. The phone field is pre-filled from the stored user,
 * and the trimmed number is written back before each login attempt. A local broadcast receiver for
 * "register.notice" is registered in initData and unregistered in onDestroy, which also cancels
 * the SMS timer. Text watchers move the soft keyboard as fields fill up.
 */
package cn.meldetro.app.login;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.common.LoginTool;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.ctrl.view.IdentifyView;
import cn.meldetro.module.widget.CommonTopView;

/**
 * 快速登陆
 */

public class SMSLoginActivity extends MCBaseActivity implements View.OnClickListener{

    private CommonTopView mTopView;

    private IdentifyView mIdentifyIV;
    public EditText mIdentifyET;
    private Button mLoginBtn;
    public EditText mRegisterPhoneET;
    public EditText mRegisterSMSET;
    public RegisterSMSIdentify mSMSIdentify;

    public TextView mSendCaptchaTV;
    private LoginTool loginTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
    }

    @Override
    public void initViews() {

        mTopView = (CommonTopView) findViewById(R.id.activity_register_top_view);
        mTopView.setTitle(R.string.sms_login_text);
        mTopView.setGoBackVisible(true);
        mIdentifyIV = (IdentifyView) findViewById(R.id.login_identify_view);
        mRegisterPhoneET = (EditText) findViewById(R.id.register_account_et);
        mRegisterSMSET = (EditText) findViewById(R.id.register_sms_et);
        mIdentifyET = (EditText) findViewById(R.id.login_identify_et);
        mSendCaptchaTV = (TextView) findViewById(R.id.register_resend_captcha_btn);
        mLoginBtn = (Button) findViewById(R.id.sms_login_btn);
        mLoginBtn.setOnClickListener(this);
        // Built with this activity, then used as the send-captcha button's click listener.
        mSMSIdentify = new RegisterSMSIdentify(this);
        mSendCaptchaTV.setOnClickListener(mSMSIdentify);// 发送验证码按钮监听，

        // 点击清楚验证码编辑框的内容
        mIdentifyIV.setClearETListener(new IdentifyView.ClearETListener(){

            @Override
            public void clearET() {
                mIdentifyET.setText("");
                // After clearing, focus goes back to the captcha field so the user can retype it.
                mIdentifyET.setFocusable(true);
                mIdentifyET.requestFocus();
            }
        });

        // 手机框输入事件,当输入11位手机号后弹出验证码输入框的软键盘
        mRegisterPhoneET.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires only at exactly 11 characters, so typing past 11 does not trigger it
                // again; the keyboard moves to the captcha field.
                if(s.toString().length() == 11){
                    Api.displaySoftKeyboard(mIdentifyET);
                }

            }
        });

        // 短信验证码输入框输入事件，输入3位后隐藏软件盘
        mRegisterSMSET.addTextChangedListener(new CommonTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The keyboard hides only when the SMS code reaches exactly 3 characters.
                if(s.toString().length() == 3){
                    Api.hideSoftInputFromWindow(SMSLoginActivity.this);
                }
            }
        });

    }

    @Override
    protected void goBackButtonClick() {
        // Routed through onBackPressed so the keyboard is hidden before leaving.
        onBackPressed();

    }

    @Override
    public void initData() {
        // Loads the captcha image with type "1".
        getIdentify();
        // Pre-fills the phone field from the stored user, which onClick updates on each login
        // attempt.
        mRegisterPhoneET.setText(XmlHolder.getUser().user_account_show);
        loginTool = new LoginTool(this);
        loginTool.isRegister = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("register.notice");
        // finishReceiver is created by its field initializer before onCreate, so it exists here;
        // onDestroy must unregister it.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    public void getIdentify(){
        mIdentifyIV.getIdentify("1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms_login_btn:

                // Only a number accepted by isValidPhoneNum goes on; an empty SMS code shows a
                // toast and stops. The captcha text is sent as typed and may be empty.
                if (mSMSIdentify.isValidPhoneNum(mRegisterPhoneET.getText().toString().trim())) {
                    if (TextUtils.isEmpty(mRegisterSMSET.getText().toString().trim())) {
                        Toast.makeText(this, R.string.input_sms_code, Toast.LENGTH_SHORT).show();
                    } else {
                        // Stored before the login call so the next visit pre-fills this number.
                        XmlHolder.getUser().user_account_show = mRegisterPhoneET.getText().toString().trim();
                        loginTool.smsLogin(mRegisterSMSET.getText().toString().trim(), mIdentifyET.getText().toString().trim());
                    }
                }

                break;

        }
    }

    public void setSMSCode(){
        // Clears the SMS field and reopens the keyboard on it for a fresh code.
        mRegisterSMSET.setText("");
        Api.displaySoftKeyboard(mRegisterSMSET);
    }

    private FinishReceiver finishReceiver = new FinishReceiver(this);

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                finishReceiver);
        super.onDestroy();
        // The null check covers a destroy that happens before initViews has created the helper;
        // cancelling stops the resend countdown after the screen is gone.
        if(mSMSIdentify != null){
            mSMSIdentify.cancelTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard first so it does not linger over the previous screen.
        Api.hideSoftInputFromWindow(this);
        super.onBackPressed();
    }
}
