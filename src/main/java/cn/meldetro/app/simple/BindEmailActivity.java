/*
 * Lets the user bind or change the account email by entering an address and a graphic captcha.
 * save submits the captcha through modifyUserInfo, and on success handler calls modify51Email with
 * the address and the returned jobtoken. The callbacks of both requests post Message objects to
 * handler, whose codes pick the next step: 0 starts the second request, 1 resets the captcha, 2
 * finishes, and any other code toasts msg.obj. If the screen opens on a bound address whose
 * emailstatus is not "3", a dialog offers to resend through modify51Email with action
 * "send_again". A successful bind updates the cached user, writes it to preferences and returns
 * the address to the caller in an Intent.
 */
package cn.meldetro.app.simple;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.RtRemindInfo;
import cn.meldetro.ctrl.models.RtModifyUserInfo;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.ButtonBlockUtil;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.GraphIdentityView;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.PatternUtil;
import cn.meldetro.framework.utils.SoftKeyboardUtil;
import cn.meldetro.module.widget.CommonTopView;

/**
 * 绑定邮箱
 */
public class BindEmailActivity extends MCBaseActivity implements View.OnClickListener{

    private CommonTopView mTopView;
    private TextView mTips;
    private EditText mEmail;
    private EditText mVerifyET;
    private ImageView mEmailClear;
    private GraphIdentityView IdentityView;
    /**
     * Address from the "email" extra. It is compared with the not-bound string to choose the title
     * and tips, and verifyEmail formats and resends this value, while save reads the edit text
     * instead.
     */
    private String email;
    /**
     * Status from the "emailstatus" extra. On a bound address, any non-empty value other than "3"
     * opens the resend dialog in initData.
     */
    private String emailstatus;
    private Button mSaveBtn;

    /**
     * Passed to setResult as the result code, both after a resend and when the success dialog is
     * confirmed.
     */
    private final int EMAIL_REQUEST_CODE = 100;
    private final String ZERO = "0";
    private final String OPEN = "1";
    private final String CLOSE = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; the views are looked up in initViews.
        setContentView(R.layout.activity_bind_email_layout);
    }

    @Override
    public void initViews() {
        mTopView = (CommonTopView) findViewById(R.id.bind_email_title);
        mTips = (TextView) findViewById(R.id.bottom_tip);
        //接收传过来的参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //已绑定的邮箱
            email = bundle.getString("email");
            emailstatus = bundle.getString("emailstatus");
            bundle.getSerializable("remindinfo");
        }

        //调getremind接口
        getPositionRemind();

        // An empty value or the not-bound placeholder string means no address is bound yet, so the
        // bind wording is used; any other value selects the edit wording.
        if (TextUtils.isEmpty(email) || email.equals(getString(R.string.account_setting_no_bind_text))) {
            mTopView.setTitle(R.string.bind_email_text);
            mTips.setText(R.string.bind_email_bottom_tip);
        }else {
            mTopView.setTitle(R.string.edit_email_text);
            mTips.setText(R.string.edit_email_bottom_tip);
        }
        mTopView.setGoBackVisible(true);
        mEmail = (EditText) findViewById(R.id.bind_email_text);
        // The watcher shows the clear icon while the field holds text and hides it when the field
        // is empty.
        mEmail.addTextChangedListener(new TextListener());
        mSaveBtn = findViewById(R.id.bind_email_save_btn);
        mSaveBtn.setOnClickListener(this);
        mVerifyET = (EditText) findViewById(R.id.bind_email_verify_text);
        mEmailClear = (ImageView) findViewById(R.id.bind_email_clear_email_btn);
        mEmailClear.setOnClickListener(this);
        IdentityView = (GraphIdentityView) findViewById(R.id.bind_email_identity_view);
        // The identity view calls ClearListener to empty and refocus the captcha field.
        IdentityView.setClearETListener(new ClearListener());
    }

    @Override
    public void initData() {
        // Loads the first captcha image; handler code 1 calls this again so the user enters a
        // fresh code after a rejection.
        IdentityView.getIdentify();
        TextUtil.filterChinese(mEmail);

        //邮箱已绑定但未验证
        if (!TextUtils.isEmpty(email) && !email.equals(getString(R.string.account_setting_no_bind_text))
                && !TextUtils.isEmpty(emailstatus) && !emailstatus.equals("3")){
            // An empty status also skips this dialog; only a non-empty status other than "3"
            // reaches it.
            verifyEmail("send_again");
        }
    }

    /**
     * 获取职位提醒信息
     */
    private void getPositionRemind(){
        // Without a network the remind request is skipped without a message, unlike save, which
        // shows a toast.
        if (!UsefulApi.isNetAvailable(BindEmailActivity.this)){
            return;
        }
        // The request is sent with the cached user's managerid and jobtoken; onError is empty, so
        // a failure leaves the screen unchanged.
        mcApp.httpApi.getRemind(new BaseSubscriber<HttpResult<RtRemindInfo>>(BindEmailActivity.this,false,false) {
            @Override
            public void onNext(HttpResult<RtRemindInfo> rt) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rt == null || rt.getData() == null) {
                            return;
                        }
                        RtRemindInfo remindInfo = rt.getData();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }
        }, XmlHolder.getUser().managerid, XmlHolder.getUser().jobtoken);
    }

    @Override
    public void onClick(View v) {
        ButtonBlockUtil.blockTimes(v, 1000);
        switch (v.getId()) {
            case R.id.bind_email_save_btn:

                save();

                break;
            case R.id.bind_email_clear_email_btn:

                // Emptying the field makes TextListener hide this clear icon, and focus returns so
                // a new address can be typed.
                mEmail.setText("");
                mEmail.setFocusable(true);
                mEmail.requestFocus();

                break;
        }
    }

    /**
     * 判断+绑定邮箱
     */
    private void save() {
        // Checks run in order: network, empty address, address format, empty captcha. The first
        // failure shows its toast and returns before the loading dialog opens, so no dialog is
        // left showing.
        if (!UsefulApi.isNetAvailable(this)) {
            showShortToast(R.string.no_network);
            return;
        }

        //邮箱为空
        if (TextUtils.isEmpty(mEmail.getText().toString().trim())) {
            showShortToast(R.string.empty_email);
            return;
        }

        //邮箱格式错误
        if (!PatternUtil.isEmail(mEmail.getText().toString().trim())) {
            showShortToast(R.string.email_error);
            return;
        }

        //验证码为空
        if (TextUtils.isEmpty(mVerifyET.getText().toString().trim())) {
            showShortToast(R.string.empty_verify);
            return;
        }

        // The dialog stays open across both requests; only handler codes 1, 2 and the default
        // branch close it.
        showLoadingProgressDialog("处理中");

        // Only the captcha and a fixed host string are filled in. The address is not sent here; it
        // travels in the bundle to the second request together with the returned jobtoken.
        mcApp.httpUtil.modifyUserInfo("modifyuserinfo", "", "", "", "", "", "mai.51job.com",
                mVerifyET.getText().toString().trim(), new SameExecute.HttpBack<RtModifyUserInfo>() {

                    @Override
                    public void onHttpBack(RtModifyUserInfo info, int rtCode, String rtInfo) {
                        Message message = new Message();
                        // A null info is treated as a network failure (code 10). Result 0 means
                        // success, and any other result forwards errinfo as code 1.
                        if (info != null) {
                            if (info.result == 0) {
                                message.what = 0;
                                Bundle bundle = new Bundle();
                                bundle.putString("email", mEmail.getText().toString().trim());
                                bundle.putString("jobtoken", info.jobtoken);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }else {
                                message.what = 1;
                                message.obj = info.errinfo;
                                handler.sendMessage(message);
                            }
                        }else {
                            message.what = 10;
                            message.obj = getString(R.string.no_network);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * The handler is created when the activity is constructed on the main thread, so the
     * no-argument constructor binds it to the main looper. handleMessage therefore runs there,
     * which lets the network callbacks update views.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            String email;
            String jobtoken;
            String action;
            switch (msg.what) {
                // Code 0 chains into modify51Email with action "save" and keeps the loading dialog
                // open.
                case 0:
                    bundle = msg.getData();
                    email = bundle.getString("email");
                    jobtoken = bundle.getString("jobtoken");
                    action = "save";
                    modify51Email(email, jobtoken, action);
                    break;
                // After a rejected update, the typed code is cleared and a new captcha image is
                // loaded.
                case 1:
                    closeLoadingProgress();
                    showMessage(msg);
                    mVerifyET.setText("");
                    IdentityView.getIdentify();
                    break;
                case 2:
                    closeLoadingProgress();
                    bundle = msg.getData();
                    email = bundle.getString("email");
                    action = bundle.getString("action");
                    // Only "save" shows the confirmation dialog, which sets the result and closes
                    // the screen. A resend sets the result but keeps the screen open.
                    if ("save".equals(action)) {
                        tipDialog(email);
                    }else {
                        showShortToast(R.string.send_success);
                        Intent intent = new Intent();
                        intent.putExtra("email", email);
                        setResult(EMAIL_REQUEST_CODE, intent);
                    }
                    break;
                // Code 10 lands here. showMessage toasts msg.obj, which holds either the server
                // message or the no-network string.
                default:
                    closeLoadingProgress();
                    showMessage(msg);
                    break;
            }
        }
    };

    /**
     * 修改51邮箱
     */
    private void modify51Email(final String email, final String jobtoken, final String action){

        // Both onNext and onError post exactly one handler message, so the loading dialog opened
        // by save is closed on either outcome.
        mcApp.httpApi.modify51Email(new BaseSubscriber<HttpResult>(this, false, false) {
            @Override
            public void onNext(HttpResult httpResult) {
                Message message = new Message();
                if (httpResult != null) {
                    // A non-null data field counts as success. The cached user gets the new
                    // address and jobtoken and is written to preferences before the handler
                    // reacts.
                    if (httpResult.getData() != null) {
                        XmlHolder.getUser().email = email;
                        XmlHolder.getUser().jobtoken = jobtoken;
                        PreferencesManager.putEx(mcApp, XmlHolder.getUser());

                        Bundle bundle = new Bundle();
                        // This bundle value is the email parameter, so a resend started from
                        // initData carries the bound email shown in the dialog.
                        bundle.putString("email", email);
                        bundle.putString("action", action);
                        message.what = 2;
                        message.setData(bundle);
                    }else {
                        // Otherwise the server's msg is toasted through the default handler
                        // branch.
                        message.what = 10;
                        message.obj = httpResult.getMsg();
                    }
                }else {
                    message.what = 10;
                    message.obj = getString(R.string.no_network);
                }
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable e) {
                Message message = new Message();
                message.what = 10;
                message.obj = getString(R.string.no_network);
                handler.sendMessage(message);
            }
        }, jobtoken, email);
    }

    private void showMessage(Message msg){
        // A null or empty obj produces no toast, so code 1 with a missing errinfo ends without a
        // message.
        if (msg.obj != null){
            String text = msg.obj.toString();
            if(!TextUtils.isEmpty(text)){
                showShortToast(text);
            }
        }
    }

    /**
     * 弹出保存成功的tip
     * @param email
     */
    private void tipDialog(final String email){
        // The dialog text is filled with the newly bound address through String.format.
        String text = String.format(getString(R.string.edit_email_dialog_text), email);
        CommonAlertDialog dialog = showDialog(null, text, R.string.ok,
                new CommonAlertDialog.OnSingleButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog) {
                        // Confirming returns the address under "email" and closes the screen.
                        Intent intent = new Intent();
                        intent.putExtra("email", email);
                        setResult(EMAIL_REQUEST_CODE, intent);
                        finish();
                    }
                });
        dialog.setClick(false);
    }

    /**
     * 验证邮箱地址弹出框
     * @param action
     */
    private void verifyEmail(final String action){
        // The text is formatted with the email field, not the edit text, so it names the address
        // passed in.
        String text = String.format(getString(R.string.email_not_verify_tip_text), email);
        EmailVerifyDialog dialog = new EmailVerifyDialog(BindEmailActivity.this,
                text, new EmailVerifyDialog.OnButtonClickListener() {
            @Override
            public void onPositive(EmailVerifyDialog dialog) {
                // A resend uses the jobtoken cached on the user instead of one from
                // modifyUserInfo. No loading dialog is opened here, although the handler still
                // calls closeLoadingProgress on the reply.
                modify51Email(email, XmlHolder.getUser().jobtoken, action);
            }

            @Override
            public void onNegative(EmailVerifyDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void goBackButtonClick() {
        // The keyboard is hidden before finishing. No result is set here, so a result set earlier
        // by a resend is kept.
        SoftKeyboardUtil.hidenInputMethod(this);
        finish();
    }

    private class ClearListener implements GraphIdentityView.ClearETListener{
        @Override
        public void clearET() {
            mVerifyET.setText("");
            mVerifyET.setFocusable(true);
            mVerifyET.requestFocus();
        }
    }

    private class TextListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is visible exactly while the field holds at least one character.
            if (s.length() > 0){
                mEmailClear.setVisibility(View.VISIBLE);
            }else {
                mEmailClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through goBackButtonClick so the keyboard is hidden too; returning true
        // stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected ViewModel initViewModel() {
        // The screen uses no ViewModel and returns null to the base class.
        return null;
    }
}
