/*
 * Shows the phone account already held for the user and lets them confirm a bind, switch to
 * another account or leave. initViews wires the buttons to onClick, and initData fills the account
 * label from the user held by XmlHolder. The confirm path (bind) and the leave path (goBackClick,
 * then exitBind) each send one request. On a zero result each hands the response to saveUser,
 * which stores the login data and starts the login; any other outcome is posted to handler as
 * text. The back key is routed to the same leave dialog as the back arrow.
 */
package cn.meldetro.app.login;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.util.LoginUtil;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.RtUser;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DirectBindActivity extends MCBaseActivity implements View.OnClickListener{

    private TextView bindMail;

    private TextView mAccount;
    private Button mSureBtn;
    private Button bindOtherAccount;

    private ImageView mGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_bind_account_layout);

    }

    @Override
    public void initViews() {

        mGoBack = findViewById(R.id.go_back_btn);
        mGoBack.setOnClickListener(this);
        mAccount = findViewById(R.id.bind_meldetro_account_text);
        mSureBtn = findViewById(R.id.bind_meldetro_account_ok_btn);
        mSureBtn.setOnClickListener(this);
        bindOtherAccount = findViewById(R.id.bind_meldetro_account_switch_btn);
        bindOtherAccount.setOnClickListener(this);
        bindMail = findViewById(R.id.bind_51job_mail);
    }

    @Override
    public void initData() {

        // jobmobcode holds the area code and jobmobile the number. For example "86" and
        // "13812345678" become "+86 138 1234 5678", while "44" and "7700900123" stay unspaced as
        // "+44 7700900123".
        String name = XmlHolder.getUser().jobmobcode;
        String code = XmlHolder.getUser().jobmobile;

        // Grouping applies only to area code 86 with exactly 11 digits; any other length or code
        // is shown as stored.
        if ("86".equals(name) && code.length() == 11) {
            code = addSpace(code);
        }
        code =  "+"+name+" "+code;
        mAccount.setText(code);
        setMail();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bind_meldetro_account_ok_btn: //确定绑定
                bind();
                break;

            case R.id.bind_meldetro_account_switch_btn: //使用其他录名片账号

                // The authenticator response from this activity's intent is passed along
                // unchanged, together with this screen's simple class name under "activity".
                Bundle bundle = new Bundle();
                bundle.putString("activity", getClass().getSimpleName());
                bundle.putParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
                showActivity(BindAccountActivity.class, bundle);
                break;

            case R.id.go_back_btn://退出绑定
                goBackClick();
                break;
        }
    }

    /**
     * Sends the "autobind" request only when the network is available; otherwise only a toast is
     * shown. A zero result goes to saveUser. A non-zero result posts errinfo, and a null response
     * posts the server-not-responding text, each as msg.obj through handler.
     */
    private void bind(){


        if (UsefulApi.isNetAvailable(this)) {

            mcApp.httpUtil.bindAccount("autobind", new SameExecute.HttpBack<RtUser>(){
                @Override
                public void onHttpBack(RtUser response, int tag, String error) {

                    Message msg = new Message();
                    if (response != null) {

                        int result = response.result.intValue();
                        if (result == 0) {
                            saveUser(response);
                        } else {
                            msg.obj = response.errinfo;
                            handler.sendMessage(msg);
                        }
                    } else {
                        msg.obj = getString(R.string.server_not_response);
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            showShortToast(getResources().getString(R.string.no_network));
        }
    }

    /**
     * Follows the same flow as bind but sends "getnologin" through directUse, and is reached only
     * from the leave dialog. A zero result also ends in saveUser and the login request.
     */
    private void exitBind(){


        if (UsefulApi.isNetAvailable(this)) {

            mcApp.httpUtil.directUse("getnologin", new SameExecute.HttpBack<RtUser>(){
                @Override
                public void onHttpBack(RtUser response, int tag, String error) {

                    Message msg = new Message();
                    if (response != null) {

                        int result = response.result.intValue();
                        if (result == 0) {
                            saveUser(response);
                        } else {
                            msg.obj = response.errinfo;
                            handler.sendMessage(msg);
                        }
                    } else {
                        msg.obj = getString(R.string.server_not_response);
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            showShortToast(getResources().getString(R.string.no_network));
        }
    }

    /**
     * The positive button only dismisses the dialog, so the screen stays. The negative button runs
     * exitBind. Both the back arrow and the back key come here.
     */
    private void goBackClick(){

        showDialog(null, R.string.exit_bing_tips_text, R.string.exit_bing_text,
                R.string.continue_bing_text,
                new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {


                        exitBind();

                    }
                });
    }



    /**
     * Copies bind status, uid, token, type, share status, share time and the response time (as
     * tokenTime) into the user held by XmlHolder. That user is persisted with PreferencesManager
     * before the profile is saved and before requestLogin is called.
     */
    private void saveUser(RtUser response) {

        XmlHolder.getUser().canbind = response.login.canbind;
        XmlHolder.getUser().user_id = response.login.uid;
        XmlHolder.getUser().user_token = response.login.token;

        XmlHolder.getUser().type = response.login.type;

        XmlHolder.getUser().sharestatus = response.share.sharestatus;
        XmlHolder.getUser().sharetime = response.share.sharetime;


        XmlHolder.getUser().tokenTime = response.time;
        PreferencesManager.putEx(mcApp, XmlHolder.getUser());

        ModPersonal user = response.user;


        InfoUtil.saveInfo(mcApp, user);
        LoginUtil.getInstance(this).requestLogin();
    }

    /**
     * Inserts spaces after the third and seventh digits. The second index is 8 because the first
     * insert has already shifted the text. For example "13812345678" becomes "138 12345678" and
     * then "138 1234 5678".
     */
    private String addSpace(String phone) {
        StringBuffer sb = new StringBuffer(phone);
        sb.insert(3, " ");
        sb.insert(8, " ");
        return sb.toString();
    }

    /**
     * Renders the activity_bind_51job_mail text into bindMail with the activity_51job_mail part
     * styled. The span is keyed in spanMap by the same string that is added to strings.
     */
    public void setMail(){

        ArrayList<String> strings = new ArrayList<>();
        Map<String, ClickableSpan> spanMap = new HashMap<>();

        strings.add(getString(R.string.activity_51job_mail));

        // The span colours its text with color_2d7eff and drops the underline. Its onClick is
        // empty, so tapping the styled part does nothing.
        ClickableSpan mClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_2d7eff));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View view) {

            }
        };

        spanMap.put(getString(R.string.activity_51job_mail), mClickSpan);
        TextUtil.spannableString(bindMail, getString(R.string.activity_bind_51job_mail), spanMap, strings);
    }



    /**
     * Returning true consumes the back key, so the activity is not closed directly and the leave
     * dialog decides instead. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            goBackClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * This screen uses no view model.
     */
    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
