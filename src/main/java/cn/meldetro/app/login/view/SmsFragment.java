/*
 * Provides the SMS-login entry fragment inside LoginActivity, where the user enters an area code
 * and phone number before an SMS code is requested. Typing a number lights the send button, which
 * is marked only by a view tag. A tap then checks the phone format, the agreement checkbox and the
 * network before asking the presenter for the user's verify grade. The presenter answers through
 * UI(). For "getverifygrade" it requests an SMS code or opens IdentityVerifyActivity. For
 * "getphonecode" it opens SmsVerifyActivity or posts the error text to the activity's handler.
 * scroll, called from outside, records whether the keyboard is open, and onTouch uses that to
 * block or allow scrolling.
 */
package cn.meldetro.app.login.view;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.ActivityWebView;
import cn.meldetro.app.login.ChooseAreaCodeActivity;
import cn.meldetro.app.login.IdentityVerifyActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.login.SmsVerifyActivity;
import cn.meldetro.app.login.presenter.LoginImplement;
import cn.meldetro.app.login.presenter.LoginPresenter;
import cn.meldetro.app.login.presenter.UIPresent;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtGrade;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.MobileFormatUtil;
import cn.meldetro.framework.utils.SoftKeyboardUtil;

public class SmsFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener, UIPresent {
    private NestedScrollView mScrollView;
    private LinearLayout mTopView;
    private Button mSmsVerifyBtn;
    private EditText mPhoneET;
    private ImageView mCleanBtn;
    private TextView mAreaCode;
    private TextView mPwdLogin;
    private CheckBox checkBox;

    private LoginActivity activity;

    /**
     * Changed only by scroll; onTouch reads it to decide whether touches on the scroll view are
     * consumed.
     */
    private boolean mKeyboardOpen = false;

    /**
     * Values stored as the send button's tag. The tag, not the enabled state, decides whether a
     * tap does anything.
     */
    private final int BUTTON_GRAY = 0;
    private final int BUTTON_LIGHT = 1;

    private LoginPresenter presenter;
    private String phone;
    private String code;


    /**
     * The area code and phone travel in the arguments Bundle and are read back in initData, so
     * they survive the fragment being recreated.
     */
    public static SmsFragment newInstance(String code, String phone) {
        SmsFragment fragment = new SmsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.item_sms_login_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (getActivity() != null) {
            // The cast requires the host to be a LoginActivity; any other host throws
            // ClassCastException.
            activity = (LoginActivity) getActivity();
        }
        mScrollView = (NestedScrollView) mLayout.findViewById(R.id.sms_login_scrollview);
        mScrollView.setOnTouchListener(this);
        mTopView = (LinearLayout) mLayout.findViewById(R.id.sms_login_topview);
        mTopView.setOnTouchListener(this);
        mSmsVerifyBtn = (Button) mLayout.findViewById(R.id.login_sms_verify_btn);
        mSmsVerifyBtn.setOnClickListener(this);
        // Starts gray so taps are ignored until the watcher sees non-blank text. The setText in
        // initData runs that watcher, so a prefilled phone lights the button at once.
        mSmsVerifyBtn.setTag(BUTTON_GRAY);
        mPhoneET = (EditText) mLayout.findViewById(R.id.login_account_et);
        mPhoneET.addTextChangedListener(new TextListener());
        mCleanBtn = (ImageView) mLayout.findViewById(R.id.account_clean_btn);
        mCleanBtn.setOnClickListener(this);
        mAreaCode = (TextView) mLayout.findViewById(R.id.login_phone_area_code);
        mAreaCode.setOnClickListener(this);
        mPwdLogin = (TextView) mLayout.findViewById(R.id.account_pwd_login_text);
        mPwdLogin.setOnClickListener(this);
        checkBox = (CheckBox) mLayout.findViewById(R.id.sms_login_checkbox);
        mLayout.findViewById(R.id.sms_login_protocol_text).setOnClickListener(this);
        mLayout.findViewById(R.id.sms_login_policy_text).setOnClickListener(this);

        // Runs last because it writes into the views found above.
        initData();
    }

    private void initData() {
        if (getArguments() != null) {
            code = getArguments().getString("code");
            phone = getArguments().getString("phone");
        } else {
            code = "";
            phone = "";
        }
        if (!TextUtils.isEmpty(code)) {
            mAreaCode.setText("+" + code);
        }
        if (!TextUtils.isEmpty(phone)) {
            mPhoneET.setText(phone);
        }
        // The stored user's nation replaces activity.nationName only when it is non-empty. That
        // value is later sent with the SMS request and passed on to the next activities.
        if (!TextUtils.isEmpty(XmlHolder.getUser().nation)) {
            activity.nationName = XmlHolder.getUser().nation;
        }
        // The cursor goes to the trimmed length. For "138 " it lands at 3, and for "  138" it
        // lands inside the text at index 3, not at the end.
        mPhoneET.setSelection(mPhoneET.getText().toString().trim().length());
        // Passing this as the UIPresent makes every presenter result arrive in UI().
        presenter = new LoginImplement(activity, this);
    }

    /**
     * An empty code keeps the current area-code label, but an empty phone clears the field, which
     * through the watcher hides the clear button and grays the send button.
     */
    public void setData(String code, String phone) {
        if (!TextUtils.isEmpty(code)) {
            mAreaCode.setText("+" + code);
        }
        if (!TextUtils.isEmpty(phone)) {
            mPhoneET.setText(phone);
            mPhoneET.setSelection(mPhoneET.getText().toString().trim().length());
        } else {
            mPhoneET.setText("");
        }
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发送短信
            case R.id.login_sms_verify_btn:
                // The tag is always one of the two int constants set in this class, so the
                // unboxing cast holds.
                if ((int) mSmsVerifyBtn.getTag() == BUTTON_LIGHT) {
                    //验证手机号码格式
                    String code = mAreaCode.getText().toString().trim().replace("+", "");
                    String phone = mPhoneET.getText().toString().trim();
                    if (MobileFormatUtil.isValidPhone(code, phone, activity)) {
                        if (checkBox.isChecked()) {
                            //验证网络
                            if (UsefulApi.isNetAvailable(activity)) {
                                // Only the grade is fetched here; the SMS-code request is made
                                // later in UI() once the grade is known.
                                presenter.getUserGrade();
                            } else {
                                activity.showShortToast(activity.getResources().getString(R.string.no_network));
                            }
                        } else {
                            activity.showShortToast(R.string.read_to_agree_text);
                        }
                    }
                }
                break;
            case R.id.sms_login_policy_text:
                Intent intent = new Intent(this.activity,ActivityWebView.class);
                intent.putExtra("LoadMode", ActivityWebView.POLICY_MODE);
                startActivity(intent);
                break;
            case R.id.sms_login_protocol_text:
                Intent protocolIntent = new Intent(this.activity,ActivityWebView.class);
                protocolIntent.putExtra("LoadMode", ActivityWebView.PROTOCOL_MODE);
                startActivity(protocolIntent);
                break;
            case R.id.account_clean_btn:
                mPhoneET.setText("");
                break;
            case R.id.account_pwd_login_text:
                String areaCode = mAreaCode.getText().toString().trim().replace("+", "");
                String phoneNumber = mPhoneET.getText().toString().trim();
                // Switches the host to fragment index 1, passing on the current area code and
                // phone.
                activity.showFragment(1, areaCode, phoneNumber);
                break;
            case R.id.login_phone_area_code:
                // Opens area-code selection with request code 100; the result comes back through
                // the host activity.
                ChooseAreaCodeActivity.gotoChooseAreaCodeActivity(activity, 100);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            // 键盘输入
            case R.id.sms_login_scrollview:
                if (!mKeyboardOpen) {
                    return true;
                }
                break;
            // 收起键盘
            case R.id.sms_login_topview:
                if (mKeyboardOpen) {
                    SoftKeyboardUtil.hidenInputMethod(activity);
                }
                break;
        }
        return false;
    }

    @Override
    public void UI(String actionName, RtBase rtBase) {
        // Code and phone are read again from the views when the reply arrives, so any edit made
        // while the request was pending is what gets used.
        String code = mAreaCode.getText().toString().trim().replace("+", "");
        String phone = mPhoneET.getText().toString().trim();
        if ("getverifygrade".equals(actionName)) {
            if (rtBase instanceof RtGrade) {
                // A grade of 0 requests the SMS code at once, with an empty last argument. Any
                // other grade sends the user to identity verification first. A reply that is not
                // an RtGrade is ignored.
                if (((RtGrade) rtBase).verifygrade == 0) {
                    presenter.getSmsCode("getphonecode", phone, activity.nationName, code, "");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("code", code);
                    bundle.putString("nation", activity.nationName);
                    // The account-authenticator response from the intent that launched the host is
                    // passed on unchanged in the Bundle, alongside phone, code and nation.
                    bundle.putParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, activity.getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
                    activity.showActivity(IdentityVerifyActivity.class, bundle);
                }
            }
        } else if ("getphonecode".equals(actionName)) {
            // Result 0 moves on to SMS verification. Any other result sends errinfo in a Message
            // whose what is left at its default 0.
            if (rtBase.result == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("code", code);
                bundle.putString("nation", activity.nationName);
                bundle.putParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, activity.getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
                activity.showActivity(SmsVerifyActivity.class, bundle);
            } else {
                Message msg = new Message();
                msg.obj = rtBase.errinfo;
                activity.handler.sendMessage(msg);
            }
        }
    }

    private class TextListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button shows for any character, spaces included, but the send button
            // lights only for non-blank text: " " shows the clear button and keeps the send button
            // gray.
            if (s.toString().length() > 0) {
                mCleanBtn.setVisibility(View.VISIBLE);
            } else {
                mCleanBtn.setVisibility(View.GONE);
            }
            if (s.toString().trim().length() > 0) {
                mSmsVerifyBtn.setBackgroundResource(R.drawable.common_button_blue_bg);
                mSmsVerifyBtn.setTag(BUTTON_LIGHT);
            } else {
                mSmsVerifyBtn.setBackgroundResource(R.drawable.common_button_enable_blue_bg);
                mSmsVerifyBtn.setTag(BUTTON_GRAY);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Only the area code is shown, prefixed with "+"; the country name is not used here.
     */
    public void setChooseAreaCode(String areaCode, String countryName) {
        mAreaCode.setText("+" + areaCode);
    }

    /**
     * The work is posted to the scroll view's queue so it runs after pending layout passes. Type 0
     * marks the keyboard open and scrolls to the bottom, type 1 marks it closed and scrolls to the
     * top, and any other value changes nothing.
     */
    public void scroll(final int type) {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        mKeyboardOpen = true;
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                        break;
                    case 1:
                        mKeyboardOpen = false;
                        mScrollView.fullScroll(View.FOCUS_UP);
                        break;
                }
            }
        });
    }
}
