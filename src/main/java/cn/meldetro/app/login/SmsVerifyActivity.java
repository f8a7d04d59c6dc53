/*
 * Screen where the user types the SMS code sent to a phone number in order to log in. initData
 * reads the phone, area code and nation extras, shows the formatted number and creates a
 * LoginImplement presenter that reports back through UI with a head string naming the call. A
 * finished code entry triggers doLogin, and tapping the label resends the code only while it shows
 * the retry text. UI results reach handleMessage through a CommonHandler, which toasts the text
 * and clears the entered code; onDestroy stops the timer and drops pending messages.
 */
package cn.meldetro.app.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.presenter.LoginImplement;
import cn.meldetro.app.login.presenter.LoginPresenter;
import cn.meldetro.app.login.presenter.UIPresent;
import cn.meldetro.app.login.view.SmsCodeView;
import cn.meldetro.app.main.batchcards.util.CommonHandler;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.util.AndroidBug5497Workaround;
import cn.meldetro.ctrl.view.VerifyCodeView;

import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;

public class SmsVerifyActivity extends MCBaseActivity implements View.OnClickListener, CommonHandler.MessageHandler,
        VerifyCodeView.OnCodeFinishListener, UIPresent {
    private ImageView mGoBack;
    public VerifyCodeView mVeriCodeView;
    private TextView mPhone, mSmsCode;
    private String phone, code, nation;
    private SmsCodeView mSmsView;
    private LoginPresenter presenter;
    private CommonHandler handler;
    public boolean mOpen = false;
    private ScrollView mScrollView;

    public String nationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify_layout);
        AndroidBug5497Workaround.assistActivity(this,true);
    }

    @Override
    public void initViews() {
        mGoBack = findViewById(R.id.go_back_btn);
        mGoBack.setImageResource(R.drawable.jiantou_white);
        mGoBack.setOnClickListener(this);
        mVeriCodeView = findViewById(R.id.sms_verify_code);
        mVeriCodeView.setOnCodeFinishListener(this);
        mSmsCode = findViewById(R.id.get_sms_verify_tv);
        mSmsCode.setOnClickListener(this);
        mPhone = findViewById(R.id.sms_verify_phone);
        mScrollView = findViewById(R.id.sms_verify_scrollview);
        mSmsView = new SmsCodeView(this, mSmsCode);
        mSmsView.init();
    }

    /**
     * Uses mPhone, so initViews has to run before this method.
     */
    @Override
    public void initData() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        String mobile = "";
        // Only an 11-digit number with area code 86 is grouped: "12345678901" becomes "123 4567
        // 8901".
        if ("86".equals(code) && phone.length() == 11) {
            mobile = addSpace(phone);
        } else {
            mobile = phone;
        }
        String show = "+" + code + " " + mobile;
        mPhone.setText(show);
        nationName = getIntent().getStringExtra("nation");
        // nation is sent to the server with "CN" replaced by an empty string, while nationName
        // keeps the raw extra.
        nation = getIntent().getStringExtra("nation");
        if ("CN".equals(nation))
            nation = "";
        presenter = new LoginImplement(this, this);
        handler = new CommonHandler(this);
        keyboardHide(findViewById(android.R.id.content));
        SoftKeyboardStateUtil softKeyboardStateUtil = new SoftKeyboardStateUtil(findViewById(R.id.sms_verify_view));
        softKeyboardStateUtil.addSoftKeyboardStateListener(new KeyListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.go_back_btn:
            finish();
            break;
        case R.id.get_sms_verify_tv:
            // Taps count only while the label equals the retry text; with any other text, such as
            // a running countdown, the tap is ignored.
            if (getString(R.string.retry_verify_sms).equals(mSmsCode.getText().toString())) {
                requestSmsCode();
            }
            break;
        }
    }

    @Override
    public void onComplete(String content) {
        // An empty code is ignored.
        if (!TextUtils.isEmpty(content))
            login(content);
    }

    //请求短信验证码
    private void requestSmsCode() {
        if (UsefulApi.isNetAvailable(this)) {
            presenter.getSmsCode("regetphonecode", phone, nation, "", "");
        } else
            showShortToast(getResources().getString(R.string.no_network));
    }

    //登录
    private void login(String code) {
        if (UsefulApi.isNetAvailable(this)) {
            presenter.doLogin(phone, nation, code, "", "");
        } else
            showShortToast(getResources().getString(R.string.no_network));
    }

    //添加空格
    private String addSpace(String content) {
        StringBuffer buf = new StringBuffer(content);
        // The second insert index counts the space already added: index 8 of "123 45678901" falls
        // after "4567".
        buf.insert(3, " ");
        buf.insert(8, " ");
        return buf.toString();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages without obj show nothing.
        if (msg.obj != null) {
            showShortToast(msg.obj.toString());
            mVeriCodeView.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMessage();
        MCBaseActivity.hideSoftKeyboard(this);
    }

    @Override
    public void UI(String head, RtBase rtBase) {
        //短信验证码使用regetphonecode接口
        Message msg = new Message();
        if ("regetphonecode".equals(head)) {
            // Result 0 toasts the sent notice and restarts the SmsCodeView countdown; otherwise
            // the server error text is shown.
            if (rtBase.result == 0) {
                msg.obj = getString(R.string.sms_verify_code_send);
                handler.sendMessage(msg);
                mSmsView.restart();
            } else {
                msg.obj = rtBase.errinfo;
                handler.sendMessage(msg);
            }
        } else if ("getlogin".equals(head)) {
            // For the login head only errinfo is posted; a null errinfo leaves handleMessage
            // silent.
            msg.obj = rtBase.errinfo;
            handler.sendMessage(msg);
        }
    }

    //清空定时器
    public void clearMessage() {
        if (mSmsView != null)
            mSmsView.cancelTimer();
        if (handler != null) {
            handler.removeMessages(0);
            // Passing null removes every pending message and callback of the handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class KeyListener implements SoftKeyboardStateUtil.SoftKeyboardStateListener {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            // Posting defers the focus change to the view's message queue, after the current event
            // is handled.
            mVeriCodeView.post(new Runnable() {
                @Override
                public void run() {
                    mVeriCodeView.setFocus();
                    mOpen = true;
                }
            });
        }

        @Override
        public void onSoftKeyboardClosed() {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    // When the keyboard closes, the scroll view returns to the top and the code
                    // view keeps focus; mOpen tracks whether the keyboard is open.
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    mVeriCodeView.setFocus();
                    mOpen = false;
                }
            });
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }
}
