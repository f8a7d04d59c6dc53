/*
 * Lets the user submit email verification of their profile. initData snapshots the cached profile
 * into modOldPersonal, registers a local receiver for "auth_close_page" and fills the views
 * through showMyInfo, so the views from initViews must already exist. The submit button must pass
 * a network check, verifyET and dataHasChange before http() sends the request, while the labour
 * and edit links lead to other pages. When EditMyCenterActivity returns, onActivityResult reloads
 * the profile and, if it changed, uses the close broadcast plus the isEditChange flag to close the
 * result page but keep this one.
 */
package cn.meldetro.app.simple.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.utils.PatternUtil;
import cn.meldetro.module.widget.CommonTopView;

public class AuthenticationActivity extends MCBaseActivity implements DefineFace,View.OnClickListener
        ,AuthFace{

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    private CommonTopView commonTopView;
    private TextView mAuthButton;//立即认证
    private EditText mEmailET;//email
    private TextView mApplyLabourTV;//申请有效劳动合同
    DisplayMetrics dm;
    private TextView mAuthInfoTV;//信息
    private TextView mAuthEditTV;//编辑
    /**
     * Profile being submitted; showMyInfo reloads it from the InfoUtil cache, and http()
     * overwrites its email at send time.
     */
    private ModPersonal modPersonal;
    /**
     * Request code checked in onActivityResult; only this code with RESULT_OK reloads the profile.
     */
    private static final int GO_EDIT_MY_CENTER = 111;
    private boolean stopBack = false;
    private final int AUTH = 11;
    private final int LABOR = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_layout);
        keyboardHide(findViewById(android.R.id.content));
    }

    @Override
    public void initData() {
        // Snapshot taken before showMyInfo loads modPersonal; dataChange and onActivityResult
        // compare against it.
        modOldPersonal = InfoUtil.getMyInfo(mcApp);
        registerNotice();
        showMyInfo();
    }

    @Override
    public void initViews() {
        showCompanyDeleteBtn();
        mAuthButton = (TextView) findViewById(R.id.auth_button);
        mApplyLabourTV = (TextView) findViewById(R.id.apply_labour_tv);
        mAuthInfoTV = (TextView) findViewById(R.id.auth_info_tv);
        mAuthEditTV = (TextView) findViewById(R.id.auth_edit_tv);
        mEmailET = (EditText) findViewById(R.id.auth_email_right);
        commonTopView = (CommonTopView) findViewById(R.id.top_view);
        commonTopView.setTitle("认证");
        commonTopView.setGoBackVisible(true);
        mApplyLabourTV.setOnClickListener(this);
        mAuthEditTV.setOnClickListener(this);

        mAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UsefulApi.checkNetworkState(AuthenticationActivity.this)) return;
                // verifyET(11) checks name, company, duty and the email format; dataHasChange then
                // blocks resubmitting unchanged data unless the status is not-authenticated,
                // expired or not-passed.
                if (verifyET(11) && dataHasChange()) {
                    http();
                }
            }
        });

        TextUtil.filterChinese(mEmailET);

        mEmailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only while the trimmed email is non-empty, so blank input
                // counts as empty.
                showAuthButton(editable.toString().trim().length());
                // setText inside doCheckLength re-enters this callback with the shortened text.
                if (editable.length() > 0) {
                    doCheckLength(mEmailET, 50);

                }
            }
        });
    }



    /**
     * Cuts the field to maxSize, as measured by TextUtil.getTextSize, using TextUtil.subString of
     * the trimmed text, and moves the cursor to the end; text at or under the limit is left alone.
     * The email field uses a limit of 50.
     */
    private void doCheckLength(EditText et, int maxSize){
        int size = TextUtil.getTextSize(et.getText().toString().trim());
        if (size > maxSize) {
            String str = TextUtil.subString(et.getText().toString().trim(), maxSize);
            et.setText(str);
            et.setSelection(str.length());
        }
    }

    /**
     * Drawable and enabled state change together: length 0 disables the button and any positive
     * length enables it.
     */
    private void showAuthButton(int length) {
        if (length == 0) {
            mAuthButton.setBackground(getResources().getDrawable(R.drawable.auth_button_no_input));
            mAuthButton.setEnabled(false);
        } else {
            mAuthButton.setBackground(getResources().getDrawable(R.drawable.auth_button_input));
            mAuthButton.setEnabled(true);
        }
    }

    private void showCompanyDeleteBtn(){
        dm = getResources().getDisplayMetrics();
    }

    /**
     * The trimmed email field is copied into modPersonal.email first, so the typed address rather
     * than the cached one is sent with type "1".
     */
    private void http() {
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        modPersonal.email = mEmailET.getText().toString().trim();
        mcApp.httpUtil.authenticating(modPersonal, null, "1", new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(final RtBase rtBase, int code, String errinfo) {
                // Handling touches dialogs, toasts and the progress view, so it is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingProgress();
                        if (rtBase != null) {
                            if (rtBase.result == 0) {
                                Spanned text = Html.fromHtml("已发送验证邮件<br>请在<font color=#2d7eff>24小时内</font>查收并完成验证");
                                stopBack = true;
                                // Only OK continues: it broadcasts the close notice, opens the
                                // result page and finishes this page.
                                showDialog(null, text, R.string.common_text_ok, new CommonAlertDialog.OnSingleButtonClickListener(){

                                    @Override
                                    public void onClick(CommonAlertDialog dialog) {
                                        // Since isEditChange is false here, this page's own
                                        // receiver finishes it along with any open result page.
                                        closePageBroad();
                                        showActivity(AuthenticationResultActivity.class);
                                        finish();
                                    }
                                }).setClick(false);
                            } else if(rtBase.errcode.equals("102")){
                                // errcode "102" shows auth_more and OK closes this page; "103"
                                // shows the server's errinfo and leaves the page open; "100" shows
                                // a fixed toast; any other code toasts errinfo.
                                showDialog(null, R.string.auth_more, R.string.common_text_ok, new CommonAlertDialog.OnSingleButtonClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog) {
                                        finish();
                                    }
                                });
                            } else if (rtBase.errcode.equals("103")) {
                                showDialog(null, rtBase.errinfo, R.string.common_text_ok, new CommonAlertDialog.OnSingleButtonClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog) {

                                    }
                                });
                            } else if (rtBase.errcode.equals("100")) {
                                showShortToast(R.string.only_company_email);
                            }else {
                                showShortToast(rtBase.errinfo);
                            }
                        } else
                            showShortToast(R.string.something_wrong);
                    }
                });
            }
        });
    }

    private void closePageBroad() {
        sendLocalBroadcast(this, "auth_close_page");
    }

    /**
     * Called at startup and after a successful edit to refresh modPersonal, the email field, the
     * submit button and the info line.
     */
    private void showMyInfo() {
        modPersonal = InfoUtil.getMyInfo(mcApp);
        // The fields are joined with three spaces, so info.trim() is empty only when name, company
        // and duty are all blank; for example, three empty fields give six spaces, which trim to
        // nothing and select the prompt branch.
        String info = modPersonal.name + "   " + modPersonal.coname + "   " + modPersonal.duty;
        if (!TextUtils.isEmpty(modPersonal.email)) {
            mEmailET.setText(modPersonal.email);
            mEmailET.setSelection(mEmailET.getText().toString().trim().length());
        }
        // Recomputed here because the watcher does not fire when no cached email was set into the
        // field.
        showAuthButton(mEmailET.getText().toString().trim().length());
        // Without info, the line becomes a clickable underlined prompt and the edit link is
        // hidden; with info, the text is bold, the edit link shows and the line itself stops
        // reacting to clicks.
        if (TextUtils.isEmpty(info.trim())) {
            mAuthInfoTV.setText(Html.fromHtml("<u>" + "填写认证信息" + "</u>"));
            mAuthInfoTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mAuthEditTV.setVisibility(View.GONE);
            mAuthInfoTV.setOnClickListener(this);
        }
        else {
            mAuthInfoTV.setText(info);
            mAuthInfoTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mAuthEditTV.setVisibility(View.VISIBLE);
            mAuthInfoTV.setOnClickListener(null);
        }
    }

    /**
     * Stops at the first gap, checking all three empty first, then name, company and duty. Type 11
     * reports a gap with a dialog leading to the editor and also checks the email format; any
     * other type uses a toast. For example, name set, company empty and type 22 give the company
     * toast and return false.
     */
    private boolean verifyET(int type) {
        if (TextUtils.isEmpty(modPersonal.name) && TextUtils.isEmpty(modPersonal.coname) && TextUtils.isEmpty(modPersonal.duty)) {
            if (type == 11)
                showEditDialog("请先完善认证信息：姓名，公司，职务");
            else
                showShortToast("认证信息未填写");
            return false;
        }
        if (TextUtils.isEmpty(modPersonal.name)) {
            if (type == 11)
                showEditDialog("请先完善认证信息：姓名");
            else
                showShortToast("认证信息姓名未填写");
            return false;
        }
        if (TextUtils.isEmpty(modPersonal.coname)) {
            if (type == 11)
                showEditDialog("请先完善认证信息：公司");
            else
                showShortToast("认证信息公司未填写");
            return false;
        }
        if (TextUtils.isEmpty(modPersonal.duty)) {
            if (type == 11)
                showEditDialog("请先完善认证信息：职务");
            else
                showShortToast("认证信息职务未填写");
            return false;
        }
        if (!PatternUtil.isEmail(mEmailET.getText().toString().trim()) && type == 11) {
            showShortToast(R.string.email_error);
            return false;
        }
        return true;
    }

    /**
     * Statuses not-authenticated, expired and not-passed may always resubmit; otherwise some field
     * must differ from the snapshot, or again_commit is shown. For example, status AUTH_ING with
     * nothing changed returns false.
     */
    private boolean dataHasChange(){
        if (modPersonal.certstatus.equals(NOT_AUTH) || modPersonal.certstatus.equals(AUTH_OUT_TIME) || modPersonal.certstatus.equals(AUTH_NOT_PASS)){
            return true;
        }else if (dataChange()){
            return true;
        }else {
            showDialog(null, R.string.again_commit, R.string.common_text_ok, new CommonAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog) {

                }
            });
            return false;
        }
    }

    private ModPersonal modOldPersonal;

    /**
     * Compares the trimmed email field rather than modPersonal.email, because http() only copies
     * the field at send time.
     */
    private boolean dataChange() {
        if (!modPersonal.name.equals(modOldPersonal.name)) {
            return true;
        } else if (!modPersonal.coname.equals(modOldPersonal.coname)) {
            return true;
        } else if (!modPersonal.duty.equals(modOldPersonal.duty)) {
            return true;
        } else return !mEmailET.getText().toString().trim().equals(modOldPersonal.email);
    }

    /**
     * OK opens the editor with GO_EDIT_MY_CENTER so its result comes back through
     * onActivityResult; cancel does nothing.
     */
    private void showEditDialog(String text) {
        showDialog(null, text, R.string.cancel, R.string.common_text_ok, new CommonAlertDialog.OnDoubleButtonClickListener() {
            @Override
            public void onPositive(CommonAlertDialog dialog) {
                showActivity(EditMyCenterActivity.class, GO_EDIT_MY_CENTER);
            }

            @Override
            public void onNegative(CommonAlertDialog dialog) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Uses verifyET(22): name, company and duty are required but the email format is not, and
        // gaps are reported as toasts.
        if (id == R.id.apply_labour_tv) {
            if (verifyET(22))
                showActivity(LabourAuthActivity.class);
        } else if (id == R.id.auth_edit_tv || id == R.id.auth_info_tv) {
            showActivity(EditMyCenterActivity.class, GO_EDIT_MY_CENTER);
        }
    }

    /**
     * One-shot flag that lets this page ignore its own close broadcast after an edit changed the
     * profile.
     */
    private boolean isEditChange = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GO_EDIT_MY_CENTER && resultCode == RESULT_OK) {
            showMyInfo();
            // A changed name, company or email marks the edit and broadcasts the close notice,
            // which finishes the result page while this page's receiver only clears the flag.
            if (!(modPersonal.name.equals(modOldPersonal.name) && modPersonal.coname.equals(modOldPersonal.coname) && modPersonal.email.equals(modOldPersonal.email))) {
                isEditChange = true;
                closePageBroad();
            }
        }
    }

    public void registerNotice(){
        mReceiver = new NoticeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("auth_close_page");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    private NoticeReceiver mReceiver;
    private class NoticeReceiver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("auth_close_page")) {
                // Consumes the flag instead of finishing, so exactly one broadcast is skipped
                // after an edit.
                if (isEditChange) isEditChange = false;
                else finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a finished page.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        mReceiver = null;
        super.onDestroy();
    }
}
