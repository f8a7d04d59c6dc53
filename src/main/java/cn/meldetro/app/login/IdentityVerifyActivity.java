/*
 * Asks the user to type the code from a GraphIdentityView before an SMS code is requested for a
 * phone number passed in the intent. The verify button hands the typed text to a LoginImplement
 * presenter, which reports back through UI with the request type and the response. On success the
 * screen opens SmsVerifyActivity with the same phone data and closes. On failure handler clears
 * the input, calls getIdentify again and shows the error. Listeners keep the clear button and
 * button background in step with the input, and scroll back to the top when the keyboard closes.
 */
package cn.meldetro.app.login;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.presenter.LoginImplement;
import cn.meldetro.app.login.presenter.LoginPresenter;
import cn.meldetro.app.login.presenter.UIPresent;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.util.AndroidBug5497Workaround;
import cn.meldetro.ctrl.view.GraphIdentityView;

import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;

public class IdentityVerifyActivity extends MCBaseActivity implements View.OnClickListener, UIPresent {

    private ImageView mGoBack;

    private Button mVerifyBtn;
    private EditText mVerifyET;
    private ImageView mCleanBtn;
    private ScrollView mScrollView;

    private GraphIdentityView IdentityView;
    private LoginPresenter presenter;
    /**
     * phone, nation and phoneNation come from the intent extras "phone", "nation" and "code" and
     * are forwarded unchanged. name is the nation value sent with the request.
     */
    private String phone;
    private String nation;
    private String name;
    private String phoneNation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verify_layout);

        AndroidBug5497Workaround.assistActivity(this,true);
    }

    @Override
    public void initViews() {

        mGoBack = findViewById(R.id.go_back_btn);
        mGoBack.setImageResource(R.drawable.jiantou_white);
        mGoBack.setOnClickListener(this);
        mVerifyBtn = findViewById(R.id.identity_verify_btn);
        mVerifyBtn.setOnClickListener(this);
        mVerifyET = findViewById(R.id.verify_code_et);
        mVerifyET.addTextChangedListener(new TextListener());
        mCleanBtn = findViewById(R.id.account_clean_btn);
        mCleanBtn.setOnClickListener(this);

        IdentityView = findViewById(R.id.identify_verify_view);
        mScrollView = findViewById(R.id.identify_scrollview);

        // When the identify view calls clearET, the input is emptied and given focus so a new code
        // can be typed.
        IdentityView.setClearETListener(new GraphIdentityView.ClearETListener() {
            @Override
            public void clearET() {

                mVerifyET.setText("");
                mVerifyET.setFocusable(true);
                mVerifyET.requestFocus();
            }
        });
    }

    @Override
    public void initData() {


        // getIdentify is called here and again after each failed request.
        IdentityView.getIdentify();
        phone = getIntent().getStringExtra("phone");
        nation = getIntent().getStringExtra("nation");
        phoneNation = getIntent().getStringExtra("code");
        // "CN" is sent as an empty string; any other value is sent as received, so "US" stays
        // "US".
        name = nation;
        if ("CN".equals(name)) {//传给服务器，中国不用传
            name = "";
        }

        keyboardHide(findViewById(android.R.id.content));
        // The keyboard listener is attached to identify_view_layout; only its closed event does
        // anything.
        SoftKeyboardStateUtil softKeyboardStateHelper = new SoftKeyboardStateUtil(findViewById(R.id.identify_view_layout));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new KeyListener());
        presenter = new LoginImplement(this,this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.go_back_btn:
                finish();
                break;
            case R.id.identity_verify_btn:
                // The request needs network and a non-empty trimmed code. The trimmed text is sent
                // with "getphonecode", the phone, name and an empty fourth argument.
                if (UsefulApi.isNetAvailable(IdentityVerifyActivity.this)) {
                    if (!TextUtils.isEmpty(mVerifyET.getText().toString().trim())) {
                        presenter.getSmsCode("getphonecode", phone, name, "", mVerifyET.getText().toString().trim());
                    } else {
                        showShortToast(getResources().getString(R.string.activity_login_identify));
                    }

                } else {
                    showShortToast(getResources().getString(R.string.no_network));
                }
                break;
            case R.id.account_clean_btn: //清空输入的验证码
                mVerifyET.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Only the "getphonecode" type is handled. A zero result shows the sent notice and starts
     * SmsVerifyActivity with phone, code, nation and this intent's authenticator response. It then
     * finishes this screen so the user does not come back to it. A non-zero result posts errinfo
     * with what set to 1.
     */
    @Override
    public void UI(String type, RtBase response) {

        if ("getphonecode".equals(type)) {
            Message msg = new Message();
            int result = response.result.intValue();
            if (result == 0) {


                msg.obj = getString(R.string.sms_verify_code_send);
                handler.sendMessage(msg);

                Bundle bundle = new Bundle();
                bundle.putString("phone",phone);
                bundle.putString("code",phoneNation);
                bundle.putString("nation",nation);
                bundle.putParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
                showActivity(SmsVerifyActivity.class,bundle);
                finish();
            } else {

                msg.what = 1;
                msg.obj = response.errinfo;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * what 1 marks a failed request: the input is cleared and getIdentify is called before the
     * toast. Any message whose obj has non-empty text is shown as a toast, including the success
     * notice.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                mVerifyET.setText("");
                IdentityView.getIdentify();
            }

            if (msg.obj != null) {
                String content = msg.obj.toString();
                if(!TextUtils.isEmpty(content)){
                    showShortToast(content);
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the soft keyboard as the screen goes away.
        hideSoftKeyboard(this);
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    private class TextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * A non-empty input shows the clear button with the common_button_blue_bg background. An
         * empty input hides the button and uses common_button_enable_blue_bg.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            if (charSequence.toString().length() > 0) {
                mCleanBtn.setVisibility(View.VISIBLE);
                mVerifyBtn.setBackgroundResource(R.drawable.common_button_blue_bg);
            } else {
                mCleanBtn.setVisibility(View.GONE);
                mVerifyBtn.setBackgroundResource(R.drawable.common_button_enable_blue_bg);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private class KeyListener implements SoftKeyboardStateUtil.SoftKeyboardStateListener {
        @Override
        public void onSoftKeyboardOpened(final int keyboardHeightInPx) {

        }

        @Override
        public void onSoftKeyboardClosed() {

            // The scroll is posted to the view's queue rather than run inside the callback.
            // fullScroll with FOCUS_UP then moves the content back to the top.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }
}
