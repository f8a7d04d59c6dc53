/*
 * Screen for managing one resume's settings. It reads a MyHeadModel from the launching intent,
 * shows the resume name and open status, and binds two switches whose changes go to the presenter.
 * The presenter reports back through the ResumeSettingView callbacks. Creating a resume goes
 * straight through the HTTP API, while rename, delete and switch changes go through the presenter.
 * The caller learns the outcome from the result code: ADD_RESUME, DELETE_RESUME, or RESULT_OK
 * after a rename or a switch change. While this screen is alive, a local broadcast keeps the
 * open-status label in step with OpenSettingActivity.
 */
package cn.meldetro.app.resume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.resume.contract.CreateOrEditContract;
import cn.meldetro.app.resume.model.MyHeadModel;
import cn.meldetro.app.resume.presenter.CreateOrEditPresenter;
import cn.meldetro.app.resume.setting.OpenSettingActivity;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.ResumeNamePopupWindow;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.module.widget.CommonTopView;

public class ResumeSettingActivity extends MCBaseActivity implements View.OnClickListener, CreateOrEditContract.ResumeSettingView {
    private SlipButton mQuickSB;
    private SlipButton mEnSB;
    private TextView mDeleteTV;
    private TextView mAddResumeButton;
    private TextView mNameTV;
    private TextView mOpenStatusTV;
    private CommonTopView commonTopView;
    //自定义的PopupWindow
    private ResumeNamePopupWindow resumeNamePopupWindow;

    /**
     * Replaced in initData by the intent's "info" extra. The default instance only lasts until
     * then, and the field becomes null if the extra is missing.
     */
    private MyHeadModel myHeadModel = new MyHeadModel();
    private CreateOrEditContract.createOrEditResumePresenter presenter;
    private LinearLayout mEnLayout;

    /**
     * Result codes returned to the caller: 11 after the create request succeeds and 12 after a
     * delete. Rename and switch changes return RESULT_OK instead, so the caller can tell the cases
     * apart.
     */
    public static final int ADD_RESUME = 11;
    public static final int DELETE_RESUME = 12;
    private String openValues = "";
    /**
     * Holds the name typed in the rename popup between the presenter call and saveNameSuccess,
     * which copies it into the model and the label.
     */
    private String name = "";
    /**
     * True when the resume count is already 3 or more; in that case the create button only shows
     * the limit dialog.
     */
    private boolean moreThanSum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_setting_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        presenter = new CreateOrEditPresenter(this);
        // The receiver is registered once per activity instance, because initBroadcast skips
        // registration when one already exists.
        initBroadcast();
        initTitle();

        mDeleteTV = (TextView) findViewById(R.id.common_left_bottom_layout);
        mAddResumeButton = (TextView) findViewById(R.id.common_right_bottom_layout);
        mNameTV = (TextView) findViewById(R.id.resume_name_tv);
        mOpenStatusTV = (TextView) findViewById(R.id.open_status_tv);
        mQuickSB = (SlipButton) findViewById(R.id.quick_box);
        mQuickSB.setDialog(false);

        mEnLayout = (LinearLayout) findViewById(R.id.resume_en_layout);
        mEnSB = (SlipButton) findViewById(R.id.en_box);
        mEnSB.setDialog(false);

        mDeleteTV.setText(getResources().getString(R.string.delete));
        mAddResumeButton.setText(getResources().getString(R.string.create_resume));
    }

    /**
     * Mirrors the server flags. A quick-posting value of "1" checks its switch and reveals the
     * English row, whose switch follows enresumeswitch. Any other value unchecks quick posting and
     * hides the English row, leaving the English switch as it was.
     */
    private void setChecked() {
        if(myHeadModel.resumeListHeadModel.isqpost.equals("1")) {
            mQuickSB.setChecked(true);
            mEnSB.setChecked(myHeadModel.resumeListHeadModel.enresumeswitch.equals("1"));
            mEnLayout.setVisibility(View.VISIBLE);
        }else{
            mQuickSB.setChecked(false);
            mEnLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Without the "info" extra the method returns before attaching any listeners, so the
        // labels, buttons and switches do nothing.
        myHeadModel = (MyHeadModel) getIntent().getSerializableExtra("info");
        if(myHeadModel == null){
            return;
        }
        setChecked();

        mNameTV.setText(myHeadModel.resumeListHeadModel.rsmname);
        mOpenStatusTV.setText(myHeadModel.resumeListHeadModel.openstatusName);

        // Example: a resumeSize of 3 sets moreThanSum, so tapping create shows the limit dialog
        // instead of calling the API; a resumeSize of 2 allows the request.
        if(myHeadModel.resumeSize >= 3){
            moreThanSum = true;
        }else{
            moreThanSum = false;
        }

        mAddResumeButton.setOnClickListener(this);
        mDeleteTV.setOnClickListener(this);
        mNameTV.setOnClickListener(this);
        mOpenStatusTV.setOnClickListener(this);

        mQuickSB.setNetWork(true);
        mEnSB.setNetWork(true);
        // Each toggle sends its new state as "1" or "0" under a field key. The switch has already
        // flipped at this point, and sendStatus flips it back if the request fails.
        mQuickSB.SetOnChangedListener((view, checkState) -> {
            String status = "0";
            if (checkState) {
                status = "1";
            }
            presenter.editSendResumeStatus(ResumeSettingActivity.this, myHeadModel.resumeListHeadModel.resumeid, "qpost", status);
        });
        mEnSB.SetOnChangedListener((view, checkState) -> {
            String status = "0";
            if (checkState) {
                status = "1";
            }
            presenter.editSendResumeStatus(ResumeSettingActivity.this, myHeadModel.resumeListHeadModel.resumeid, "enresumeswitch", status);

        });
    }

    private void initTitle() {
        commonTopView = (CommonTopView) findViewById(R.id.title);
        commonTopView.setTitle("设置简历");

        commonTopView.setGoBackVisible(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_left_bottom_layout:
                doDelete();
                break;
            case R.id.common_right_bottom_layout:
                if(moreThanSum){
                    showDialog("", "最多创建3份简历", "好", new CommonAlertDialog.OnSingleButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                // Success requires a status of "1" with non-null data, and it closes the screen
                // with ADD_RESUME. A different status or missing data shows the server message,
                // and a null result is ignored.
                mcApp.httpApi.settingNewResume(new BaseSubscriber<HttpResult<ResumeListHeadModel>>(this, "保存中", false) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(HttpResult<ResumeListHeadModel> resumeListModHeadHttpResult) {
                        super.onNext(resumeListModHeadHttpResult);
                        if(resumeListModHeadHttpResult != null){
                            if(resumeListModHeadHttpResult.getStatus().equals("1")){
                                if(resumeListModHeadHttpResult.getData() != null){
                                    saveSuccess(resumeListModHeadHttpResult.getData());
                                }else{
                                    saveFail(resumeListModHeadHttpResult.getMsg());
                                }
                            }else{
                                saveFail(resumeListModHeadHttpResult.getMsg());
                            }
                        }

                    }
                }, myHeadModel.resumeListHeadModel.resumeid, ResumeLanguageUtil.getInstance().getLanguageStatusString());

                break;
            case R.id.open_status_tv:
                // The open status is edited on another screen. The new value comes back through
                // the update_open_setting_status broadcast rather than through an activity result.
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STATUS",myHeadModel.resumeListHeadModel.openstatus);
                bundle.putString( "BUNDLE_RESUME_ID", myHeadModel.resumeListHeadModel.resumeid);
                showActivity(OpenSettingActivity.class,bundle);
                break;
            case R.id.resume_name_tv:
                // A new popup is built on every tap, seeded with the current name. The field keeps
                // the latest popup so that saveNameSuccess can dismiss it.
                resumeNamePopupWindow = new ResumeNamePopupWindow(this,myHeadModel.resumeListHeadModel.rsmname);
                resumeNamePopupWindow.setSureClick(new ResumeNamePopupWindow.SureClick() {
                    @Override
                    public void sureOnClick(String nameString) {
                        name = nameString;
                        presenter.saveResumeName(ResumeSettingActivity.this,myHeadModel.resumeListHeadModel.resumeid,nameString);
                    }
                });
                break;
        }
    }

    /**
     * Deletion needs at least two resumes; with one or fewer, only an informational dialog
     * appears. Otherwise a confirm dialog names the resume, and its positive button asks the
     * presenter to delete it, which ends in deleteSuccess or deleteFail.
     */
    private void doDelete() {
        if (myHeadModel.resumeSize <= 1) {
            showDialog("", "只有一份简历时无法删除", "确定", new CommonAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog) {

                }
            });
        } else {
            showDialog("", "确定删除当前简历：" + mNameTV.getText().toString().trim(), "取消", "确定", new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog dialog) {
                    presenter.deleteResume(ResumeSettingActivity.this, myHeadModel.resumeListHeadModel.resumeid);
                }

                @Override
                public void onNegative(CommonAlertDialog dialog) {
                    dialog.dismiss();
                }
            });
        }

    }

    @Override
    public void setPresenter(CreateOrEditContract.createOrEditResumePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void deleteFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void deleteSuccess() {
        showShortToast("简历删除成功");
        setResult(DELETE_RESUME);
        finish();
    }

    @Override
    public void saveSuccess(ResumeListHeadModel resumeListHeadModel) {
        setResult(ADD_RESUME);
        finish();
    }

    @Override
    public void saveFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void saveNameSuccess() {
        // The in-memory model is updated as well, so the next popup opens with the new name.
        myHeadModel.resumeListHeadModel.rsmname = name;
        mNameTV.setText(name);
        if(resumeNamePopupWindow != null){
            resumeNamePopupWindow.dismiss();
        }
        // RESULT_OK is set without finishing, so the user can keep editing and the caller still
        // learns that something changed.
        setResult(RESULT_OK);
    }

    @Override
    public void sendStatus(String sign, String values, boolean success, String msg) {
        if(success){
            if(sign.equals("qpost")){
                if(values.equals("0")){
                    mEnLayout.setVisibility(View.GONE);
                }else {
                    mEnLayout.setVisibility(View.VISIBLE);
                    mEnSB.setChecked(false);
                }
            }
            showShortToast("设置成功");
            setResult(RESULT_OK);
        }else{
            if(sign.equals("qpost")){
                mQuickSB.setChecked(!values.equals("1"));
            }else{
                mEnSB.setChecked(!values.equals("1"));
            }
            if(!TextUtils.isEmpty(msg)){
                showShortToast(msg);
            }
        }
    }

    @Override
    public void saveNameFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBroadcast. The field is cleared so that a later
        // registration would create a fresh receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        receiver = null;
    }

    private RefreshViewReceiver receiver;

    private void initBroadcast() {
        if (receiver == null) {
            receiver = new RefreshViewReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("update_open_setting_status");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
    }

    /**
     * Copies the new open-status code into the model, so a later tap passes it to
     * OpenSettingActivity, and shows the new status name.
     */
    private class RefreshViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action is ignored before equals is called on its action.
            if (null == intent.getAction()) {
                return;
            }
            if (intent.getAction().equals("update_open_setting_status")) {
                myHeadModel.resumeListHeadModel.openstatus = intent.getStringExtra("open_status");
                mOpenStatusTV.setText(intent.getStringExtra("open_status_name"));
            }
        }
    }
}
