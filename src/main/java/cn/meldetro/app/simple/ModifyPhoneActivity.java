/*
 * Runs the screen for changing the account's bound phone number, gated by an image captcha and an
 * SMS code. The verify button first checks the number with checkMobile. If the server reports it
 * as already existing, a confirmation dialog appears before the SMS code is requested; otherwise
 * the code is requested at once. Every HTTP callback only builds a Message and posts it to the
 * shared handler, whose switch does all UI work. On a successful change, the cached user is
 * updated and saved, a local "modify_job_phone" broadcast goes out, and the activity finishes with
 * result code 1 and the new phone.
 */
package cn.meldetro.app.simple;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.ChooseAreaCodeActivity;
import cn.meldetro.app.login.view.SmsCodeView;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtModifyUserInfo;
import cn.meldetro.ctrl.models.RtVerifyJobAccount;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.MobileFormatUtil;
import cn.meldetro.ctrl.util.NimSendNotice;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.GraphIdentityView;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

public class ModifyPhoneActivity extends MCBaseActivity implements View.OnClickListener {

    /**
     * Request code for ChooseAreaCodeActivity; onActivityResult only applies a result that carries
     * this code.
     */
    public static final int PHONE_AREA_CODE = 100;

    private GraphIdentityView IdentityView;

    private TextView mAreaCode, mModifyBtn, mVerifyBtn;
    private EditText mPhone, mVerifyET, mSmsET;
    private ImageView mPhoneClean, mSmsClean;
    private SmsCodeView mSmsView;
    /**
     * Country name chosen with the area code, set to "CN" in initData. checkMobile and
     * modifyUserInfo receive it unchanged, but getVerify sends an empty string in its place when
     * it equals "CN".
     */
    private String nationName;

    /**
     * Message codes exchanged between the HTTP callbacks and handleMessage; each callback picks
     * exactly one of them. MODIFY_PASSWORD carries the success of modify().
     */
    private final int IMGCODE_ERROR = 1, GET_VERIFY = 2, SHOW_DIALOG = 3, MODIFY_PASSWORD = 4, SUCCESS_TIPS = 5, ERROR_TIPS = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_layout);
    }

    @Override
    public void initViews() {
        mAreaCode = findViewById(R.id.sms_choose_area_code);
        mAreaCode.setOnClickListener(this);
        mPhone = findViewById(R.id.register_account_et);
        // Only the phone and SMS fields get a TextListener, so only their clear buttons follow the
        // text; the image-code field has no clear button of its own.
        mPhone.addTextChangedListener(new TextListener(mPhone));
        mVerifyET = findViewById(R.id.verify_code_et);
        mSmsET = findViewById(R.id.register_sms_et);
        mSmsET.addTextChangedListener(new TextListener(mSmsET));
        mVerifyBtn = findViewById(R.id.modify_phone_verify_btn);
        mVerifyBtn.setOnClickListener(this);
        mVerifyBtn.setOnClickListener(this);
        mModifyBtn = findViewById(R.id.sms_login_btn);
        mModifyBtn.setOnClickListener(this);
        mPhoneClean = findViewById(R.id.clear_btn);
        mPhoneClean.setOnClickListener(this);
        mSmsClean = findViewById(R.id.sms_clear_btn);
        mSmsClean.setOnClickListener(this);
        IdentityView = findViewById(R.id.identify_verify_view);
        // When GraphIdentityView asks for it, the typed image code is emptied and focus moves back
        // to the image-code field.
        IdentityView.setClearETListener(new GraphIdentityView.ClearETListener() {

            @Override
            public void clearET() {
                mVerifyET.setText("");
                mVerifyET.setFocusable(true);
                mVerifyET.requestFocus();
            }
        });
        // SmsCodeView is bound to the verify button; getVerify calls restart() on it only after
        // the server accepts the SMS request.
        mSmsView = new SmsCodeView(this, mVerifyBtn);
    }

    /**
     * Starts with the "CN" nation and loads the first captcha image, so an image code can be typed
     * before the verify button is pressed.
     */
    @Override
    public void initData() {
        nationName = "CN";
        IdentityView.getIdentify();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn: {
                mPhone.setText("");
                mPhone.setFocusable(true);
                mPhone.requestFocus();
            } break;
            case R.id.sms_clear_btn: {
                mSmsET.setText("");
                mSmsET.setFocusable(true);
                mSmsET.requestFocus();
            } break;
            // Local checks run in this order: empty phone, empty image code, no network, invalid
            // phone for the area code. Only when all pass is a request sent; each earlier failure
            // shows a toast and stops.
            case R.id.modify_phone_verify_btn: {
                String account = mPhone.getText().toString().trim();
                String imgcode = mVerifyET.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showShortToast(R.string.input_phone);
                } else if (TextUtils.isEmpty(imgcode)) {
                    showShortToast(R.string.activity_login_identify);
                } else {
                    if (UsefulApi.isNetAvailable(this)) {
                        // The area code is shown with a leading plus and stripped here, e.g. "+86"
                        // becomes "86" before it reaches isValidPhone.
                        String mcode = mAreaCode.getText().toString().trim().replace("+","");
                        if (MobileFormatUtil.isValidPhone(mcode, account, this)) {
                            // A zero result with exist == 1 leads to SHOW_DIALOG, so the user must
                            // confirm before the code is sent. A zero result with any other exist
                            // value goes straight to GET_VERIFY. A non-zero result shows the
                            // server's errinfo, and a null response shows the connection-error
                            // string.
                            mcApp.httpUtil.checkMobile("checkmobile", account, nationName, new SameExecute.HttpBack<RtVerifyJobAccount>() {
                                @Override
                                public void onHttpBack(RtVerifyJobAccount rt, int status, String errMsg) {
                                    Message msg = new Message();
                                    if (rt != null) {
                                        if (rt.result.intValue() == 0) {
                                            if (rt.exist == 1) {
                                                msg.what=SHOW_DIALOG;
                                            } else {
                                                msg.what=GET_VERIFY;
                                            }
                                        } else {
                                            msg.what=ERROR_TIPS;
                                            msg.obj=rt.errinfo;
                                        }
                                    } else {
                                        msg.what=ERROR_TIPS;
                                        msg.obj=getString(R.string.server_connect_error);
                                    }
                                    // The handler was created by the no-argument Handler
                                    // constructor while the activity was being built, so
                                    // handleMessage runs on that thread's looper, whichever thread
                                    // delivers this callback.
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    } else {
                        showShortToast(R.string.no_network);
                    }
                }
            } break;
            case R.id.sms_choose_area_code: {
                ChooseAreaCodeActivity.gotoChooseAreaCodeActivity(this, PHONE_AREA_CODE);
            } break;
            case R.id.sms_login_btn: {
                modify();
            } break;
            default:break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerify(){
        // Reads the phone and image code at call time, so it uses whatever the fields hold when
        // the handler or the dialog triggers it.
        String phone = mPhone.getText().toString().trim();
        String imgcode = mVerifyET.getText().toString().trim();
        String nationname=nationName;
        // For "CN" the nation parameter is sent as an empty string; any other chosen country name
        // is passed through unchanged.
        if ("CN".equals(nationName)) nationname="";

        mcApp.httpUtil.getSmsCode("getphonecode", phone, nationname, imgcode, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(RtBase rt, int status, String errMsg) {
                Message msg = new Message();
                if (rt != null) {
                    if (rt.result.intValue() == 0) {
                        msg.what=SUCCESS_TIPS;
                        msg.obj=getString(R.string.sms_verify_code_send);
                        // Starts the SMS countdown on the verify button only once the server has
                        // accepted the request.
                        mSmsView.restart();
                    } else {
                        // Every non-zero result is routed to IMGCODE_ERROR. The handler then shows
                        // errinfo, clears the image code and loads a fresh captcha, so the next
                        // attempt always uses a new image.
                        msg.what=IMGCODE_ERROR;
                        msg.obj=rt.errinfo;
                    }
                } else {
                    msg.what=ERROR_TIPS;
                    msg.obj=getString(R.string.server_connect_error);
                }
                handler.sendMessage(msg);

            }

        });
    }

    /**
     * 修改用户信息
     */
    private void modify(){
        // Needs a non-empty phone and SMS code. The image code is not checked here because the SMS
        // code already depends on it.
        if (TextUtils.isEmpty(mPhone.getText().toString().trim()))  {
            showShortToast(R.string.input_phone);
        } else if (TextUtils.isEmpty(mSmsET.getText().toString().trim())){
            showShortToast(R.string.activity_login_sms_identify);
        } else {

            // Sends the unmodified nationName, the trimmed phone and the SMS code, with the four
            // trailing fields left as empty strings.
            mcApp.httpUtil.modifyUserInfo("modifyuserinfo", nationName, mPhone.getText().toString().trim(), mSmsET.getText().toString().trim(), "","","","", new SameExecute.HttpBack<RtModifyUserInfo>() {
                @Override
                public void onHttpBack(RtModifyUserInfo rt, int status, String errMsg) {
                    Message msg = new Message();
                    if (rt != null) {
                        if (rt.result.intValue() == 0) {
                            String account = mPhone.getText().toString().trim();
                            String mcode = mAreaCode.getText().toString().trim().replace("+","");
                            // On success the cached user takes the server's new accountid and
                            // jobtoken plus the phone and stripped area code read from the fields.
                            // PreferencesManager.putEx then persists it, so later screens read the
                            // new number from XmlHolder.
                            XmlHolder.getUser().accountid = rt.accountid;
                            XmlHolder.getUser().jobtoken = rt.jobtoken;
                            XmlHolder.getUser().jobmobile = account;
                            XmlHolder.getUser().jobmobcode = mcode;
                            PreferencesManager.putEx(mcApp, XmlHolder.getUser());

                            msg.what = MODIFY_PASSWORD;
                            msg.obj = getString(R.string.modify_finish_text);
                        } else {
                            msg.what=ERROR_TIPS;
                            msg.obj=rt.errinfo;
                        }
                    } else {
                        msg.what=ERROR_TIPS;
                        msg.obj=getString(R.string.server_connect_error);
                    }
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Central dispatcher for every request outcome. Both tip codes only toast. IMGCODE_ERROR also
     * resets the captcha, and GET_VERIFY and SHOW_DIALOG continue the verify flow.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_TIPS: {
                    showToast(msg);
                } break;
                case ERROR_TIPS: {
                    showToast(msg);
                } break;
                case IMGCODE_ERROR:{
                    showToast(msg);
                    mVerifyET.setText("");
                    IdentityView.getIdentify();
                } break;
                // Runs only when obj is set, which modify() always does on success: toast,
                // NimSendNotice, local broadcast, then result code 1 with the saved phone under
                // "phone", and finish.
                case MODIFY_PASSWORD:{
                    if (msg.obj != null) {
                        String msgStr = msg.obj.toString();
                        showShortToast(msgStr);
                        NimSendNotice.getInstance(mcApp).sendNotice();

                        Intent phoneIntent = new Intent();
                        // NewMessageNoticeActivity registers a receiver for this action and copies
                        // the saved jobmobile into its remind info.
                        phoneIntent.setAction("modify_job_phone");
                        LocalBroadcastManager.getInstance(ModifyPhoneActivity.this).sendBroadcast(phoneIntent);

                        Intent intent = new Intent();
                        intent.putExtra("phone", XmlHolder.getUser().jobmobile);
                        setResult(1, intent);
                        finish();
                    }
                } break;
                case GET_VERIFY: {
                    getVerify();
                } break;
                case SHOW_DIALOG: {
                    // Confirming calls getVerify, which sends the SMS code for a number the server
                    // reported as existing; cancelling only dismisses, so no code is sent.
                    showDialog("", R.string.account_modify_phone_register_text, R.string.cancel, R.string.ok, new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            getVerify();
                        }
                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } break;
                default:break;
            }
        }
    };

    /**
     * No ViewModel is used; all state lives in this activity's fields and the cached user.
     */
    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    /**
     * The result code is ignored. Any non-null result carrying PHONE_AREA_CODE applies the "code"
     * and "name" extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
        if (data != null) {
            if (requestCode == PHONE_AREA_CODE)
                this.setChooseAreaCode(data.getStringExtra("code"), data.getStringExtra("name"));
        }
    }

    /**
     * Prefixes the code with a plus for display, e.g. "852" is shown as "+852", and replaces
     * nationName with the given country, which the three requests then use.
     */
    public void setChooseAreaCode(final String code,String country) {
        String codeTemp="+" + code;
        mAreaCode.setText(codeTemp);
        nationName=country;
    }

    /**
     * Shared watcher that tells its field apart by reference: it shows the matching clear button
     * when the text is non-empty and hides it (GONE) when empty.
     */
    private class TextListener implements TextWatcher {


        private EditText editText;

        public TextListener(final EditText editText) {
            this.editText = editText;
        }


        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            if(editText == mPhone){
                if(mPhone.getText().toString().length() > 0){
                    mPhoneClean.setVisibility(View.VISIBLE);
                }else{
                    mPhoneClean.setVisibility(View.GONE);
                }
            } else if(editText == mSmsET) {
                if(mSmsET.getText().toString().length() > 0){
                    mSmsClean.setVisibility(View.VISIBLE);
                }else{
                    mSmsClean.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Messages with a null obj produce no toast.
     */
    private void showToast(Message msg) {
        if (msg.obj != null) showShortToast(msg.obj.toString());
    }
}
