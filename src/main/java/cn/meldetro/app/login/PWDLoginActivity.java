/*
 * Password login screen. It reads the account, password and, when shown, a verification code, and
 * hands them to LoginTool.onLogin after a network check and input validation. onCreate copies
 * meeting-related launch extras into static ClearTopUtility fields. The code row starts hidden:
 * setIdentifyV shows it and remembers the account, and changing the account to a different value
 * hides and clears the row again. initBroadcast registers two receivers once, a global one that
 * finishes on "close" and a local one for "register.notice", and onDestroy removes them.
 */
package cn.meldetro.app.login;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.activity.ActivityResendPwd;
import cn.meldetro.app.common.LoginTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.ctrl.view.IdentifyView;
import cn.meldetro.module.widget.CommonTopView;

public class PWDLoginActivity extends MCBaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    private EditText account_et;
    private EditText password_et;
    private Button login_btn;
    private IdentifyView mIdentifyIV;
    private EditText identify_et;
    private LoginTool loginTool;
    private CommonTopView mTopView;
    public View mIdentifyLayout;
    private TextView mSmsLogin;
    private TextView mForgetPsd;
    private CloseMyself mReceiver;
    private FinishReceiver finishReceiver = new FinishReceiver(this);
    private String oldAccount; //显示验证码时的账号，用来判断账号是否改变而清空验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_login);
        // These are static fields, so they outlive this activity and are overwritten on each
        // launch. Missing extras become false or null.
        ClearTopUtility.meeting = getIntent().getBooleanExtra("meeting", false);
        ClearTopUtility.meetingFromPage = getIntent().getStringExtra("from");
        ClearTopUtility.meetid = getIntent().getStringExtra("meetid");
        ClearTopUtility.createid = getIntent().getStringExtra("createid");
    }

    @Override
    public void initViews() {
        account_et = (EditText) findViewById(R.id.login_account_et);
        password_et = (EditText) findViewById(R.id.login_password_et);
        mIdentifyIV = (IdentifyView) findViewById(R.id.login_identify_view);
        identify_et = (EditText) findViewById(R.id.login_identify_et);
        mIdentifyLayout = findViewById(R.id.login_identify_layout);
        mIdentifyLayout.setVisibility(View.GONE);
        mIdentifyIV.setClearETListener(new IdentifyView.ClearETListener() {
            @Override
            public void clearET() {
                identify_et.setText("");
                identify_et.setFocusable(true);
                identify_et.requestFocus();
            }
        });

        account_et.addTextChangedListener(new CommonTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The code row is cleared and hidden only when a code was shown for a remembered
                // account and the trimmed text now differs from it, for example when the user
                // types over the account after a code appeared.
                if (!TextUtils.isEmpty(oldAccount) && mIdentifyLayout.getVisibility() == View.VISIBLE
                        && !oldAccount.equals(s.toString().trim())) {
                    identify_et.setText("");
                    mIdentifyLayout.setVisibility(View.GONE);
                }

                // Focus jumps to the password when the untrimmed text reaches exactly 11
                // characters.
                if (s.toString().length() == 11) {
                    password_et.setFocusable(true);
                    password_et.requestFocus();
                }
            }
        });

        login_btn = (Button) findViewById(R.id.login_login_btn);
        mSmsLogin = (TextView) findViewById(R.id.sms_login_btn);
        mSmsLogin.setOnClickListener(this);
        mForgetPsd = (TextView) findViewById(R.id.forget_psd_btn);
        mForgetPsd.setOnClickListener(this);
        initTopView();
    }

    public void initTopView() {
        mTopView = (CommonTopView) findViewById(R.id.activity_login_top);
        mTopView.setTitle(R.string.psd_login_text);
        mTopView.setGoBackVisible(true);
        mTopView.setGoBackClick(true);
    }

    /**
     * The top bar's right button opens the same password-reset screen as the forget-password link.
     */
    @Override
    protected void rightBtnClick() {
        showActivity(ActivityResendPwd.class);
    }

    @Override
    public void initData() {
        // The account field is pre-filled with the stored user's display account.
        account_et.setText(XmlHolder.getUser().user_account_show);
        login_btn.setOnClickListener(this);
        loginTool = new LoginTool(this);
        initBroadcast();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login_btn:
                login();
                break;
            case R.id.forget_psd_btn:
                showActivity(ActivityResendPwd.class);
                break;
            case R.id.sms_login_btn:
                showActivity(SMSLoginActivity.class);
                break;
        }
    }

    /**
     * Dialog callback used when this activity is passed as a dialog listener. The positive button
     * retries the login, the neutral button opens wireless settings, and other buttons do nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                login();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    /**
     * When the network check fails, nothing is sent from here. Otherwise the trimmed fields go to
     * LoginTool, with the code empty whenever the row was never filled.
     */
    private void login() {
        if (UsefulApi.checkNetworkState(this)) {
            if (checkInputData()) {
                loginTool.onLogin(account_et.getText().toString().trim(),
                        password_et.getText().toString().trim(),
                        identify_et.getText().toString().trim());
            }

        }
    }

    /**
     * Records the trimmed account at the moment the code row appears, so the account watcher can
     * detect a later change, and moves focus to the code field.
     */
    public void setIdentifyV() {
        oldAccount = account_et.getText().toString().trim();
        mIdentifyLayout.setVisibility(View.VISIBLE);
        identify_et.setFocusable(true);
        identify_et.requestFocus();
    }

    /**
     * The image is reloaded only while the row is visible, using getIdentify("2"). The typed code
     * is cleared so that an answer to the old image is not submitted.
     */
    public void refreshIdentify() {
        if (mIdentifyLayout.getVisibility() == View.VISIBLE) {
            mIdentifyIV.getIdentify("2");
            identify_et.setText("");
        }
    }

    /**
     * Checks run in the order account, password, code, and only the first failure shows a prompt.
     * The code is required only while its row is visible.
     */
    private boolean checkInputData() {
        boolean ret = true;
        if (TextUtils.isEmpty(account_et.getText().toString().trim())) {
            ret = false;
            showDialog("提示", "请输入账号", null, null, "好的", null, null, null, null);
        } else if (TextUtils.isEmpty(password_et.getText().toString().trim())) {
            ret = false;
            showDialog("提示", "请输入密码", null, null, "好的", null, null, null, null);
        } else if (mIdentifyLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(identify_et.getText().toString().trim())) {
                ret = false;
                showDialog("提示", "请输入验证码", null, null, "好的", null, null, null, null);
            }
        }
        return ret;
    }

    /**
     * With a null message the dialog explains that login needs a network connection; any non-null
     * message shows the dialog without body text. This activity is passed as its button listener.
     */
    private void showAlertDialog(String failMsg) {
        if (failMsg == null) {
            showDialog("检查网络", "登录需要联网。请打开Wi-Fi或移动数据。", null, null, "重试", "设置网络", null, this, null);
        } else {
            showDialog("检查网络", null, null, null, "重试", "设置网络", null, this, null);
        }
    }

    public void initBroadcast() {
        if (mReceiver == null) { //避免重复加载广播，所以进行一下判断
            mReceiver = new CloseMyself();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("close");
            // "close" goes through the global registerReceiver, while "register.notice" goes
            // through the local broadcast manager; onDestroy removes each with the matching call.
            registerReceiver(mReceiver, intentFilter);
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction("register.notice");
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter1);
        }
    }

    @Override
    protected void onDestroy() {
        // The global receiver is unregistered only if initBroadcast created it; the local receiver
        // is unregistered unconditionally.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        LocalBroadcastManager.getInstance(PWDLoginActivity.this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    public class CloseMyself extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("close")) {
                finish();
            }
        }
    }
}
