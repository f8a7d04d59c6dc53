/*
 * Drives the password sign-in screen: it fills area code and phone from arguments, shows clear
 * buttons and lights or grays the login button as the fields change, and checks input before
 * passing phone, nation, password and verify code to the presenter. Presenter results come back
 * through UI and become handler messages: message 1 reveals the graphic verify-code row and
 * refreshes it, message 0 only moves focus to the first empty field. The touch and scroll
 * listeners share the mKeyboardOpen and clickInput flags with scroll, pinning the scroll view near
 * the form while the keyboard is open and fading the title with scroll distance.
 */
package cn.meldetro.app.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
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
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.login.presenter.LoginImplement;
import cn.meldetro.app.login.presenter.LoginPresenter;
import cn.meldetro.app.login.presenter.UIPresent;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.simple.CommonWebActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtGrade;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.MobileFormatUtil;
import cn.meldetro.ctrl.view.GraphIdentityView;
import cn.meldetro.framework.utils.SoftKeyboardUtil;

/**
 * 密码登陆fragment
 */

public class PwdFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, UIPresent {
    private LoginActivity activity;
    public NestedScrollView mScrollView;
    /**
     * Set to true by scroll(0), and to false by scroll(1) when no input tap is pending; onTouch
     * reads it to decide whether a drag on the scroll view is blocked, clamped or left alone.
     */
    public boolean mKeyboardOpen = false;
    private LinearLayout mCloseView,mBottomView,mTopView,mVerifyView;
    private ImageView mTitle,mCleanBtn,mPwdClean,mPwdVisible;
    private EditText mPhoneET,mPasswordET,mVerifyET;
    private TextView mAreaCode,mVerifyLogin,mSmsText, mForgetPwd;
    /**
     * Last alpha applied to mTitle, used as the start value of the next fade; ScrollListener
     * resets it to 1 at the scroll top and to 0 past the fade range.
     */
    private float mAlpha = 0;
    private Button mLoginBtn;
    /**
     * Stored as mLoginBtn's tag; onClick reads the tag back, so only a button tagged BUTTON_LIGHT
     * starts a login.
     */
    private final int BUTTON_GRAY = 0;
    private final int BUTTON_LIGHT = 1;
    private String code,phone;
    private CheckBox checkBox;
    private GraphIdentityView IdentityView;
    private LoginPresenter presenter;

    /**
     * Packs area code and phone under the keys "code" and "phone", which initData reads back; a
     * null or empty value leaves the matching field as the layout has it.
     */
    public static PwdFragment newInstance(String code, String phone){
        PwdFragment fragment  = new PwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code",code);
        bundle.putString("phone",phone);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getLayoutID() {
        return R.layout.item_pwd_login_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Later code such as initData and onClick uses activity without a null check, so this
        // fragment expects to be attached to a LoginActivity when the view is built.
        if (getActivity() != null){
            activity = (LoginActivity)getActivity();
        }
        mTopView = mLayout.findViewById(R.id.pwd_login_topview);
        mTopView.setOnTouchListener(this);
        mTitle = mLayout.findViewById(R.id.pwd_login_title);
        mPhoneET = mLayout.findViewById(R.id.login_phone_et);
        mPhoneET.addTextChangedListener(new EditListener(mPhoneET));
        mPhoneET.setOnTouchListener(this);
        mPasswordET = mLayout.findViewById(R.id.login_pwd_et);
        mPasswordET.addTextChangedListener(new EditListener(mPasswordET));
        mPasswordET.setOnTouchListener(this);
        mAreaCode = mLayout.findViewById(R.id.pwd_choose_area_code);
        mAreaCode.setOnClickListener(this);
        mCleanBtn = mLayout.findViewById(R.id.pwd_login_clear_btn);
        mCleanBtn.setOnClickListener(this);
        mPwdClean = mLayout.findViewById(R.id.pwd_clear_btn);
        mPwdClean.setOnClickListener(this);
        mVerifyView = mLayout.findViewById(R.id.login_verify_view);
        mCloseView = mLayout.findViewById(R.id.pwd_login_close_view);
        mBottomView = mLayout.findViewById(R.id.pwd_login_bottom_view);
        mScrollView = mLayout.findViewById(R.id.pwd_login_scrollview);
        mLoginBtn = mLayout.findViewById(R.id.account_pwd_login_btn);
        // Starts gray so a tap before anything is typed does nothing; showLogin keeps the tag in
        // step with the fields.
        mLoginBtn.setTag(BUTTON_GRAY);
        mVerifyET = mLayout.findViewById(R.id.verify_code_et);
        mVerifyET.addTextChangedListener(new EditListener(mVerifyET));
        mVerifyET.setOnTouchListener(this);
        // Looked up by the same id as mLoginBtn, so this listener is what routes login-button taps
        // to the account_pwd_login_btn case in onClick.
        mVerifyLogin = mLayout.findViewById(R.id.account_pwd_login_btn);
        mVerifyLogin.setOnClickListener(this);
        mSmsText = mLayout.findViewById(R.id.account_sms_login_text);
        mSmsText.setOnClickListener(this);
        mForgetPwd = mLayout.findViewById(R.id.pwd_login_forget_text);
        mForgetPwd.setOnClickListener(this);
        mPwdVisible = mLayout.findViewById(R.id.login_password_visible);
        mPwdVisible.setOnClickListener(this);
        checkBox = mLayout.findViewById(R.id.pwd_login_checkbox);
        mLayout.findViewById(R.id.pwd_login_protocol_text).setOnClickListener(this);
        mLayout.findViewById(R.id.pwd_login_policy_text).setOnClickListener(this);
        IdentityView = mLayout.findViewById(R.id.item_pwd_identify_verify_view);
        // When the graphic verify view asks for a reset, the typed code is emptied and focus
        // returns to that field.
        IdentityView.setClearETListener(new GraphIdentityView.ClearETListener() {
            @Override
            public void clearET() {
                mVerifyET.setText("");
                mVerifyET.setFocusable(true);
                mVerifyET.requestFocus();
            }
        });
        initData();
    }

    /**
     * Must run after initView has bound the views, since every branch below writes to them.
     */
    private void initData(){

        if (getArguments() != null){
            code = getArguments().getString("code");
            phone = getArguments().getString("phone");
        }else {
            code = "";
            phone = "";
        }
        if (!TextUtils.isEmpty(code)){
            String areaText = "+" + code;
            mAreaCode.setText(areaText);
        }
        if (!TextUtils.isEmpty(phone)){
            this.mPhoneET.setText(phone);
        }
        // A non-empty stored user nation becomes the activity's nationName, which onClick later
        // sends with the login.
        if (!TextUtils.isEmpty(XmlHolder.getUser().nation)){
            activity.nationName = XmlHolder.getUser().nation;
        }
        // Puts the cursor after the trimmed phone text, so a prefilled number can be edited from
        // its end.
        this.mPhoneET.setSelection(mPhoneET.getText().toString().trim().length());
        mScrollView.setOnTouchListener(this);
        mScrollView.setOnScrollChangeListener(new ScrollListener());
        mScrollView.setSmoothScrollingEnabled(true);
        mTopView.setOnTouchListener(this);

        // The presenter is built before requestVerify because that call goes through it.
        presenter = new LoginImplement(activity,this);
        //请求是否需要验证码
        requestVerify();
    }

    /**
     * Unlike initData, an empty phone here clears the phone field; an empty code leaves the
     * current area text as it is.
     */
    public void setData(String code,String phone){
        if (!TextUtils.isEmpty(code)){
            String areaText = "+" + code;
            mAreaCode.setText(areaText);
        }
        if (!TextUtils.isEmpty(phone)){
            this.mPhoneET.setText(phone);
            this.mPhoneET.setSelection(mPhoneET.getText().toString().trim().length());
        }else {
            this.mPhoneET.setText("");
        }
    }

    /**
     * Lights the button only when every visible required field has non-whitespace text: phone and
     * password, plus the verify code once mVerifyView is visible. Example: phone "13800000000",
     * password "a", verify row visible, verify " " gives the gray background and BUTTON_GRAY.
     */
    public void showLogin(){
        if (mVerifyView.getVisibility() == View.VISIBLE){
            if (mPhoneET.getText().toString().trim().length() > 0 && mPasswordET.getText().toString().trim().length() > 0 && mVerifyET.getText().toString().trim().length() > 0){
                mLoginBtn.setBackgroundResource(R.drawable.common_button_blue_bg);
                mLoginBtn.setTag(BUTTON_LIGHT);
            }else {
                mLoginBtn.setBackgroundResource(R.drawable.common_button_enable_blue_bg);
                mLoginBtn.setTag(BUTTON_GRAY);
            }

        }else {
            if (mPhoneET.getText().toString().trim().length() > 0 && mPasswordET.getText().toString().trim().length() > 0){
                mLoginBtn.setBackgroundResource(R.drawable.common_button_blue_bg);
                mLoginBtn.setTag(BUTTON_LIGHT);
            }else {
                mLoginBtn.setBackgroundResource(R.drawable.common_button_enable_blue_bg);
                mLoginBtn.setTag(BUTTON_GRAY);
            }
        }
    }

    public void setChooseAreaCode(String code, String name){
        // The area text is "+" followed by the code, so "86" shows as "+86"; onClick strips the
        // "+" again before use.
        String areaText = "+" + code;
        mAreaCode.setText(areaText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pwd_login_clear_btn:
                mPhoneET.setText("");
                mPhoneET.setFocusable(true);
                mPhoneET.requestFocus();
                break;
            case R.id.pwd_clear_btn:
                mPasswordET.setText("");
                mPasswordET.setFocusable(true);
                mPasswordET.requestFocus();
                break;
            case R.id.pwd_choose_area_code:
                ChooseAreaCodeActivity.gotoChooseAreaCodeActivity(activity, 101);
                break;
            case R.id.account_pwd_login_btn:
                // The tag is always an Integer here because initView sets it and showLogin only
                // replaces it with another int.
                int type = (int) mLoginBtn.getTag();
                if (type == BUTTON_LIGHT){
                    SoftKeyboardUtil.hidenInputMethod(activity);
                    if (UsefulApi.isNetAvailable(activity)) {
                        // Checks run in the order network, phone format against the area code,
                        // non-empty password, agreement box; the network, password and agreement
                        // failures each show a toast here, and the first failure stops the login.
                        String code = mAreaCode.getText().toString().trim().replace("+", "");
                        String pwd = mPhoneET.getText().toString().trim();
                        if (MobileFormatUtil.isValidPhone(code,pwd,activity)){
                            if (!TextUtils.isEmpty(mPasswordET.getText().toString().trim())){
                                if (checkBox.isChecked()){
                                    String nation = activity.nationName;
                                    // A nation of "CN" is sent as an empty string and any other
                                    // value is passed unchanged; the verify text is sent even
                                    // while its row is hidden.
                                    if ("CN".equals(activity.nationName)){
                                        nation = "";
                                    }
                                    presenter.doLogin(mPhoneET.getText().toString().trim(),nation,"",mPasswordET.getText().toString().trim(),mVerifyET.getText().toString().trim());
                                } else {
                                    activity.showShortToast(R.string.read_to_agree_text);
                                }
                            }else {
                                activity.showShortToast(R.string.activity_login_password);
                            }
                        }
                    } else {
                        activity.showShortToast(activity.getResources().getString(R.string.no_network));
                    }

                }
                break;
            case R.id.account_sms_login_text:
                // Switching to SMS login hands the current area code and phone to fragment 0 so
                // the user does not retype them.
                String code = mAreaCode.getText().toString().trim().replace("+", "");
                String phone = mPhoneET.getText().toString().trim();
                activity.showFragment(0, code, phone);
                break;
            case R.id.pwd_login_forget_text:
                Intent intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("LoadPage",CommonWebActivity.RESET_PWD_H5);
                activity.startActivity(intent);
                break;
            case R.id.pwd_login_protocol_text:
                Intent i=new Intent(activity, ActivityWebView.class);
                i.putExtra("LoadMode", ActivityWebView.PROTOCOL_MODE);
                startActivity(i);
                break;
            case R.id.pwd_login_policy_text:
                Intent pi=new Intent(activity, ActivityWebView.class);
                pi.putExtra("LoadMode", ActivityWebView.POLICY_MODE);
                startActivity(pi);
                break;
            case R.id.login_password_visible:
                // The icon's string tag records whether the password is shown; this expects the
                // layout to give the icon an initial tag, as getTag() is dereferenced directly.
                if(mPwdVisible.getTag().equals("bukeshi_icon")){
                    mPwdVisible.setImageResource(R.drawable.keshi_icon);
                    mPwdVisible.setTag("keshi_icon");
                    mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    mPwdVisible.setImageResource(R.drawable.bukeshi_icon);
                    mPwdVisible.setTag("bukeshi_icon");
                    mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                mPasswordET.setSelection(mPasswordET.getText().toString().trim().length());
                break;
        }
    }

    /**
     * Runs after layout through post so view positions are measured. Type 0 marks the keyboard
     * open and scrolls the form up; type 1 scrolls back to the top, except that a close signal
     * within one second of tapping an input only clears clickInput and keeps the form raised.
     */
    public void scroll(final int type){
        this.mScrollView.post(new Runnable() {
            @Override
            public void run() {
                int scrollHeight;
                switch (type){
                    case 0:
                        if (!mKeyboardOpen) {
                            mKeyboardOpen = true;
                            // Scrolls so the bottom view sits where the close view ends; for
                            // example a bottom top of 900 and a close bottom of 300 scroll to 600.
                            scrollHeight = mBottomView.getTop() - mCloseView.getBottom();
                            mScrollView.scrollTo(0,scrollHeight);
                        }
                        break;
                    case 1:
                        if (mKeyboardOpen) {
                            if (clickInput){
                                clickInput = false;
                            }else {
                                mKeyboardOpen = false;
                                mScrollView.fullScroll(View.FOCUS_UP);
                            }
                        }
                        break;
                }
            }
        });
    }
    /**
     * Returning true consumes the move: any drag while the keyboard is closed, and a drag past
     * mBottomView's top while it is open, which is snapped back there. All other events return
     * false so normal handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.pwd_login_topview:
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    if (mKeyboardOpen){
                        SoftKeyboardUtil.hidenInputMethod(activity);
                    }
                }
                break;
            case R.id.pwd_login_scrollview:
                if (event.getAction() == MotionEvent.ACTION_MOVE){
                    int scrollY = v.getScrollY();
                    int height = mBottomView.getTop();
                    if (mKeyboardOpen && scrollY > height){
                        scrollTop(height);
                        return true;
                    }else if(!mKeyboardOpen){
                        return true;
                    }
                }
                break;
            case R.id.login_phone_et:
            case R.id.login_pwd_et:
            case R.id.verify_code_et:
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    clickInputText();
                }
                break;
        }
        return false;
    }

    /**
     * Posted so the jump happens after the current scroll or touch pass has finished.
     */
    private void scrollTop(final int height){
        this.mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0,height);
            }
        });
    }

    /**
     * A zero-length animation with fill-after sets the title's alpha at once and holds it; mAlpha
     * keeps that value as the next starting point.
     */
    private void startAnim(float fromAlpha, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        mTitle.startAnimation(animation);
        mAlpha = alpha;
    }
    private boolean clickInput;
    /**
     * Flags a tap on an input for one second so scroll(1) does not drop the form in that window;
     * each tap posts its own reset, so an earlier reset can clear the flag set by a later tap.
     */
    private void clickInputText(){
        clickInput = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickInput = false;
            }
        }, 1000);
    }

    /**
     * Fades the title across the range from 0 to the gap between the close view and the bottom
     * view, and snaps back any scroll beyond the bottom view's top.
     */
    private class ScrollListener implements NestedScrollView.OnScrollChangeListener{

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            int height = mBottomView.getTop() - mCloseView.getBottom();
            if(oldScrollY == 0 || scrollY == 0){
                mAlpha = 1;
            }
            if (scrollY <= height){
                // With a range of 600 and scrollY 150 the title alpha is 450 / 600 = 0.75; at
                // scrollY 600 it reaches 0.
                startAnim(mAlpha,(float) (height-scrollY) / (float) height);
            }else {
                mAlpha = 0;
            }
            int away = mBottomView.getTop();
            if (scrollY > away){
                scrollTop(away);
            }
        }
    }

    //请求是否需要验证码
    private void requestVerify(){
        // Skipped when detached or offline, in which case the verify row keeps its layout
        // visibility.
        if (activity != null && UsefulApi.isNetAvailable(activity))
        presenter.getUserGrade();
    }

    /**
     * One instance per field; the phone and password watchers toggle their clear buttons, and
     * every field's change re-runs showLogin.
     */
    private class EditListener implements TextWatcher{
        private EditText view;
        public EditListener(EditText view){
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view == mPhoneET){
                if (s.length() > 0){
                    mCleanBtn.setVisibility(View.VISIBLE);
                }else {
                    mCleanBtn.setVisibility(View.GONE);
                }
            }else if (view == mPasswordET){
                if (s.length() > 0){
                    mPwdClean.setVisibility(View.VISIBLE);
                }else {
                    mPwdClean.setVisibility(View.GONE);
                }
            }


        }

        @Override
        public void afterTextChanged(Editable s) {
            showLogin();
        }
    }
    /**
     * Message 0 only focuses the first empty field among phone, password and verify code. Message
     * 1 optionally toasts its text, then shows the verify row, asks for a new graphic code, clears
     * the typed code and applies the same focus rule.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (TextUtils.isEmpty(mPhoneET.getText().toString().trim())){
                        mPhoneET.requestFocus();
                    }else if (TextUtils.isEmpty(mPasswordET.getText().toString().trim())){
                        mPasswordET.requestFocus();
                    }else {
                        mVerifyET.requestFocus();
                    }
                    break;
                case 1:
                    if (msg.obj != null){
                        String str = msg.obj.toString();
                        activity.showShortToast(str);
                    }
                    //需要验证码
                    mVerifyView.setVisibility(View.VISIBLE);
                    IdentityView.getIdentify();
                    mVerifyET.setText("");

                    if (TextUtils.isEmpty(mPhoneET.getText().toString().trim())){
                        mPhoneET.requestFocus();
                    }else if (TextUtils.isEmpty(mPasswordET.getText().toString().trim())){
                        mPasswordET.requestFocus();
                    }else {
                        mVerifyET.requestFocus();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void UI(String action, RtBase response) {
        Message message = new Message();
        if (action.equals("getverifygrade")){
            if (response instanceof RtGrade) {
                if (((RtGrade) response).verifygrade == 1) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }else if (action.equals("getlogin")){
            message.obj = response.errinfo;
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }
}
