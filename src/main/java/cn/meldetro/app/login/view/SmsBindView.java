/*
 * Drives the phone-plus-SMS-code bind screen of a BindAccountActivity by finding its views,
 * attaching listeners and sending the bind request. The constructor wires every view at once, and
 * initData must be called afterwards to load the image captcha and initialise the SMS-code helper.
 * When the bind button is pressed, the view hides the keyboard, validates the area code and phone,
 * and requires a non-empty SMS code and an available network. It then calls
 * httpUtil.smsBindAccount, and the callback turns the RtUser reply into a Message on the
 * activity's handler. The password-login label copies phone and area code onto the activity and
 * calls exchangeUI(1).
 */
package cn.meldetro.app.login.view;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.login.BindAccountActivity;
import cn.meldetro.app.login.ChooseAreaCodeActivity;
import cn.meldetro.app.login.RegisterSMSIdentify;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtUser;
import cn.meldetro.ctrl.util.MobileFormatUtil;
import cn.meldetro.ctrl.util.ToastUtil;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.ctrl.view.IdentifyView;
import cn.meldetro.framework.utils.SoftKeyboardUtil;

public class SmsBindView implements View.OnClickListener {

    public EditText mRegisterPhoneET;
    public ImageView clearBtn;
    public TextView chooseAreaCode;
    private TextView mPwdLogin;

    public EditText mRegisterSMSET;
    public EditText mIdentifyET;
    public TextView mSendCaptchaTV;
    private Button mLoginBtn;

    public IdentifyView mIdentifyIV;

    /**
     * Created with the activity and used directly as the click listener of the resend-captcha
     * text, so taps on that text never reach onClick here.
     */
    public RegisterSMSIdentify mSMSIdentify;
    private BindAccountActivity activity;

    /**
     * Views are looked up through the activity at construction time, so its content view must
     * already hold these ids; a missing id leaves findViewById returning null and the first
     * setOnClickListener call throws.
     */
    public SmsBindView(BindAccountActivity activity) {
        this.activity = activity;
        initViews();
    }

    public void initViews() {
        mIdentifyIV = (IdentifyView) activity.findViewById(R.id.login_identify_view);

        mRegisterPhoneET = (EditText) activity.findViewById(R.id.register_account_et);

        clearBtn = (ImageView) activity.findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(this);

        chooseAreaCode = (TextView) activity.findViewById(R.id.sms_choose_area_code);
        chooseAreaCode.setOnClickListener(this);

        mRegisterSMSET = (EditText) activity.findViewById(R.id.register_sms_et);
        mIdentifyET = (EditText) activity.findViewById(R.id.login_identify_et);

        mSendCaptchaTV = (TextView) activity.findViewById(R.id.register_resend_captcha_btn);
        mLoginBtn = (Button) activity.findViewById(R.id.sms_login_btn);
        mLoginBtn.setOnClickListener(this);

        mSMSIdentify = new RegisterSMSIdentify(activity);
        mSendCaptchaTV.setOnClickListener(mSMSIdentify);

        mPwdLogin = (TextView) activity.findViewById(R.id.pwd_login_btn);
        mPwdLogin.setOnClickListener(this);

        // Called back by the IdentifyView: empties the image-captcha input and moves focus into it
        // so the user can type the new code straight away.
        mIdentifyIV.setClearETListener(new IdentifyView.ClearETListener() {
            @Override
            public void clearET() {
                mIdentifyET.setText("");
                mIdentifyET.setFocusable(true);
                mIdentifyET.requestFocus();
            }
        });

        mRegisterPhoneET.addTextChangedListener(new CommonTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On the contact-change screen the clear button stays hidden whatever is typed.
                // Elsewhere it shows only for non-blank text: "  " keeps it hidden, while " 1"
                // shows it.
                if ("ChangeContactInfoActivity".equals(activity.activityName)) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    if (mRegisterPhoneET.getText().toString().trim().length() > 0) {
                        clearBtn.setVisibility(View.VISIBLE);
                    } else {
                        clearBtn.setVisibility(View.GONE);
                    }
                }
            }
        });

        mRegisterSMSET.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the length is exactly 3, so a paste that jumps from 0 to 4
                // characters never hides the keyboard.
                if (s.toString().length() == 3) {
                    //输入长度为3时自动收起键盘
                    Api.hideSoftInputFromWindow(activity);
                }
            }
        });
    }

    /**
     * The image captcha is requested before the SMS helper's own initView runs.
     */
    public void initData() {
        getIdentify();
        mSMSIdentify.initView();
    }

    public void getIdentify() {
        //获取图片验证码
        mIdentifyIV.getIdentify("1");
    }

    public void setAccount(String phone) {
        mRegisterPhoneET.setText(phone);
    }


    /**
     * The label keeps the leading "+"; every read in onClick strips all "+" characters, so "+86"
     * is sent as "86".
     */
    public void setChooseAreaCode(String code) {
        chooseAreaCode.setText("+" + code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms_choose_area_code:
                ChooseAreaCodeActivity.gotoChooseAreaCodeActivity(activity, 1002);
                break;
            case R.id.clear_btn:
                mRegisterPhoneET.setText("");
                break;
            case R.id.sms_login_btn:
                SoftKeyboardUtil.hidenInputMethod(activity);
                // The area code is read back from the label rather than stored separately, e.g.
                // "+852" becomes "852".
                final String code = chooseAreaCode.getText().toString().trim().replace("+", "");
                final String phone = mRegisterPhoneET.getText().toString().trim();
                final String smscode = mRegisterSMSET.getText().toString().trim();
                // When isValidPhone returns false this branch does nothing more, and no request is
                // sent.
                if (MobileFormatUtil.isValidPhone(code, phone, activity)) {
                    if (TextUtils.isEmpty(smscode)) {
                        ToastUtil.showToast(
                                Toast.makeText(activity, R.string.input_sms_code, Toast.LENGTH_SHORT),
                                activity);
                    } else {
                        if (UsefulApi.isNetAvailable(activity)) {
                            // The reply is sent to the activity's handler. An RtUser with result 0
                            // is sent as what=2 with the object itself. A non-zero result is sent
                            // as what=0 with errinfo. A null reply (no user object) is also sent
                            // as what=0, with the server-connect-error string.
                            activity.mcApp.httpUtil.smsBindAccount("smsbind", phone, code, smscode, new SameExecute.HttpBack<RtUser>() {
                                @Override
                                public void onHttpBack(RtUser back, int postion, String action) {
                                    Message msg = new Message();
                                    if (back != null) {
                                        if (back.result == 0) {
                                            msg.what = 2;
                                            msg.obj = back;
                                        } else {
                                            msg.what = 0;
                                            msg.obj = back.errinfo;
                                        }
                                    } else {
                                        msg.what = 0;
                                        msg.obj = activity.getString(R.string.server_connect_error);
                                    }
                                    activity.handler.sendMessage(msg);
                                }
                            });
                        } else {
                            activity.showShortToast(R.string.no_network);
                        }
                    }
                }
                break;
            case R.id.pwd_login_btn:
                // Phone and stripped area code are stored on the activity fields before
                // exchangeUI(1) switches the screen.
                activity.phone = mRegisterPhoneET.getText().toString().trim();
                activity.code = chooseAreaCode.getText().toString().trim().replace("+", "");
                activity.exchangeUI(1);
                break;
        }
    }

    /**
     * Clears the SMS-code field and opens the soft keyboard on it.
     */
    public void setSMSCode() {
        mRegisterSMSET.setText("");
        Api.displaySoftKeyboard(mRegisterSMSET);
    }

}
