/*
 * Adds a new certificate entry to a resume or edits an existing one. The "type" extra picks the
 * mode: in edit mode the presenter fetches the record, and getSuccess fills the form and keeps an
 * unchanged copy (oldModel) beside a working copy (saveModel). The name chooser activity and the
 * year-month selector write their picks straight into saveModel, while the score field is copied
 * in only by makeSaveModel. Save, delete and load results come back through the ModuleView
 * callbacks. Each of those callbacks either updates the screen, shows a toast, or sets RESULT_OK
 * and closes.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.contract.CreateOrEditContract;
import cn.meldetro.app.resume.model.AddEditFace;
import cn.meldetro.app.resume.presenter.CreateOrEditPresenter;
import cn.meldetro.app.resume.util.LimitSizeTextWatcher;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCardentialModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;
import cn.meldetro.module.widget.timeSeletor.YearMonthSelector;

import java.io.Serializable;
import java.util.Date;

/**
 * 添加编辑证书界面
 */
public class AddCredActivity extends MCBaseActivity implements AddEditFace, View.OnClickListener, CreateOrEditContract.ModuleView {
    /**
     * 101 means add mode and is also the default when the "type" extra is missing; any other value
     * opens the screen in edit mode.
     */
    private int pageType = 101;
    private EditText mResultET;
    private TextView mNameTV, mTimeTV, mBottomLeft, mBottomRight;
    /**
     * Passed to the chooser as the current selection. It is filled either from the chooser's
     * result or from the loaded record's name and code.
     */
    private ResumeOneDict mChooseCred = new ResumeOneDict();//用户选择的证书内容
    public final int CRED_REQUEST_CODE = 100;
    private CommonTopView commonTopView;
    private LinearLayout mDelect;
    private EmptyView emptyView;
    private View contentView;
    private CreateOrEditContract.createOrEditResumePresenter presenter;
    /**
     * Baseline that checkChange compares against. It is replaced by a clone of the loaded record
     * in edit mode.
     */
    private ResumeCardentialModel oldModel = new ResumeCardentialModel();//从接口获取的数据
    /**
     * Working copy sent to saveCertificate. The date and certificate fields are written as they
     * are picked, and the score is written by makeSaveModel.
     */
    private ResumeCardentialModel saveModel = new ResumeCardentialModel();//保存时需要的model
    private String resumeId = "";
    private String moduleId = "";
    private YearMonthSelector yearMonthSelector;
    /**
     * Month the year-month selector opens on. It starts as YearMonthUtil's default and is replaced
     * by the loaded record's date in edit mode.
     */
    private Date selectBirthData = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.add_cred_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        // Read before initTitle, because the title text depends on the mode.
        pageType = getIntent().getIntExtra("type", 101);
        selectBirthData = YearMonthUtil.getCurrentYearOneMonth();
        initTitle();
        presenter = new CreateOrEditPresenter(this);
        mNameTV = findViewById(R.id.cred_name_tv);
        mDelect = findViewById(R.id.delete_button);
        mResultET = findViewById(R.id.cred_result_et);
        mTimeTV = findViewById(R.id.cred_time_tv);
        emptyView = findViewById(R.id.empty);
        contentView = findViewById(R.id.content_view);
        mBottomRight = findViewById(R.id.common_right_bottom_layout);
        mBottomLeft = findViewById(R.id.common_left_bottom_layout);
        mBottomLeft.setOnClickListener(this);
        mBottomRight.setOnClickListener(this);
        // The watcher receives this EditText, the number 10 and the result label.
        mResultET.addTextChangedListener(new LimitSizeTextWatcher(this, mResultET, 10, getResources().getString(R.string.resume_cred_result)));
        mTimeTV.setOnClickListener(this);
        mNameTV.setOnClickListener(this);
        mBottomLeft.setText(getResources().getString(R.string.resume_delete));
        mBottomRight.setText(getResources().getString(R.string.resume_save));
    }

    /**
     * 初始化Title
     */
    private void initTitle() {
        // Add mode shows the add-certificate title; every other pageType shows the edit title.
        String titleText = pageType == 101 ? getString(R.string.resume_add_cred) : getString(R.string.resume_edit_cred);
        commonTopView = findViewById(androidx.media.R.id.title);
        commonTopView.setTitle(titleText);
        commonTopView.setGoBackVisible(true);
    }

    @Override
    protected void goBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The score is copied into saveModel only here, so it must run before checkChange or typed
        // score changes would go unnoticed.
        makeSaveModel();
        // checkChange returns true when nothing differs, so an untouched form closes at once and
        // an edited one shows NotSaveDialog instead.
        if (checkChange()) {
            finish();
        } else {
            NotSaveDialog.showTipDialog(this);
        }
    }

    @Override
    public void initData() {
        resumeId = getIntent().getStringExtra("id");
        moduleId = getIntent().getStringExtra("moduledetailid");
        // Add mode hides the delete bottom button. Edit mode hides the delete layout until
        // getSuccess shows it, and starts the record fetch.
        if (pageType == 101) {
            mBottomLeft.setVisibility(View.GONE);
        } else {
            mDelect.setVisibility(View.GONE);
            getEditInfo();
        }
    }

    private void getEditInfo() {
        // Swaps the form out for the loading view. getSuccess reverses this, and getFail replaces
        // it with a retry view.
        loading(true);
        presenter.getCertificateDetail(this, resumeId, moduleId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
    }

    public void loading(boolean state) {
        if (state) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setLoadingView();
            contentView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查内容是否改变
     */
    private boolean checkChange() {
        // Only getdate, score and certlist are compared; certname and certlist_str are not. equals
        // is called on oldModel's fields, so those must be non-null.
        return oldModel.getdate.equals(saveModel.getdate) && oldModel.score.equals(saveModel.score) && oldModel.certlist.equals(saveModel.certlist);
    }

    /**
     * 制作保存整理Model
     */
    private void makeSaveModel() {
        saveModel.score = mResultET.getText().toString().trim();
    }

    /**
     * 检查必填内容是否填写
     */
    private boolean checkMustInput() {
        // Checks the displayed texts rather than saveModel. The name is checked first, so at most
        // one toast appears and the first missing field wins.
        if (TextUtils.isEmpty(mNameTV.getText().toString().trim())) {
            showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_cred_name)));
            return false;
        } else if (TextUtils.isEmpty(mTimeTV.getText().toString().trim())) {
            showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_get_cred_time)));
            return false;
        }
        return true;
    }

    /**
     * 初始化获取证书时间选择器
     */
    private YearMonthSelector initBirthDaySelector() {
        // Built once on the first time-label click and reused after that.
        YearMonthSelector yearMonthSelector = new YearMonthSelector(this, new Date());
        yearMonthSelector.setSelectTieme(new YearMonthSelector.SelectTime() {
            @Override
            public void select(String date) {
                // The picked string goes into saveModel and the label as-is. selectBirthData is
                // not updated here, so reopening starts from the initial or loaded month.
                saveModel.getdate = date;
                mTimeTV.setText(date);
            }
        });
        return yearMonthSelector;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left_bottom_layout://删除
                // Asks for confirmation first. Only the positive button sends the delete for type
                // "certification", and the outcome arrives in deleteSuccess or deleteFail.
                showDialog("", "确定删除当前证书？", "取消", "确定", new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        presenter.deleteResumeContent(AddCredActivity.this, resumeId, "certification", moduleId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.common_right_bottom_layout://保存
                if (checkMustInput()) {
                    // Runs after validation so the trimmed score is in saveModel before it is
                    // sent. The outcome arrives in saveSuccess or saveFail.
                    makeSaveModel();
                    presenter.saveCertificate(this, resumeId, saveModel, ResumeLanguageUtil.getInstance().getLanguageStatusString());
                }
                break;
            case R.id.cred_name_tv:
                // Opens the single-choice list for the "cert" dictionary with the current choice
                // preselected. The result returns to onActivityResult under CRED_REQUEST_CODE.
                Bundle bundle = new Bundle();
                bundle.putString("dict_type", "cert");
                bundle.putSerializable("choose_item", mChooseCred);
                showActivity(ChooseSingleActivity.class, bundle, CRED_REQUEST_CODE);
                break;
            case R.id.cred_time_tv:
                if (null == yearMonthSelector) {
                    yearMonthSelector = initBirthDaySelector();
                }
                yearMonthSelector.setTitleContent(getResources().getString(R.string.resume_get_cred_time));
                yearMonthSelector.showDate(selectBirthData);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Any result with an Intent is accepted, and a chooser that
        // returns no Intent is ignored.
        if (requestCode == CRED_REQUEST_CODE && data != null) {
            Serializable intentData = data.getSerializableExtra("choose_item");
            if (intentData != null) {
                ResumeOneDict item = (ResumeOneDict) intentData;
                String showStr = ResumeLanguageUtil.getInstance().getDictValue(item);
                mNameTV.setText(showStr);
                // certname is cleared so the dictionary code and label become the saved name;
                // getSuccess prefers certname whenever it is non-empty.
                saveModel.certlist = item.code;
                saveModel.certlist_str = showStr;
                saveModel.certname = "";
                mChooseCred = (ResumeOneDict) item.clone();
            }
        }
    }

    public void setLoadingFail() {
        // Retry repeats the whole edit-mode fetch, including the loading view.
        emptyView.setLoadingFailed(new EmptyView.Refresh() {
            @Override
            public void doRefresh() {
                getEditInfo();
            }
        });
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void saveSuccess(Object o) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void getDictSuccess(Object type) {

    }

    @Override
    public void saveFail(String message) {
        showShortToast(message);
    }

    @Override
    public void getSuccess(Object o) {
        if (o instanceof ResumeCardentialModel) {
            ResumeCardentialModel certificateModel = (ResumeCardentialModel) o;
            // Separate clones serve as the baseline and the working copy, so edits to saveModel
            // are measured against an untouched oldModel.
            oldModel = (ResumeCardentialModel) certificateModel.clone();
            saveModel = (ResumeCardentialModel) certificateModel.clone();
            oldModel.certid = moduleId;
            saveModel.certid = moduleId;
            mTimeTV.setText(oldModel.getdate);
            // The stored date is parsed with the "yyyy/MM" pattern. If parsing yields null, the
            // selector falls back to the current date.
            selectBirthData = DateUtils.parse(oldModel.getdate, "yyyy/MM");
            if (selectBirthData == null) {
                selectBirthData = new Date();
            }
            // A non-empty custom certname is shown in preference to the dictionary label
            // certlist_str. The code always comes from certlist.
            if (!TextUtils.isEmpty(oldModel.certname)) {
                mNameTV.setText(oldModel.certname);
                mChooseCred.value = oldModel.certname;
            } else {
                mNameTV.setText(oldModel.certlist_str);
                mChooseCred.value = oldModel.certlist_str;
            }
            mChooseCred.code = oldModel.certlist;
            mResultET.setText(oldModel.score);
        }
        // Runs even when o is not a ResumeCardentialModel, so the form is revealed either way.
        mDelect.setVisibility(View.VISIBLE);
        loading(false);
    }

    @Override
    public void getFail(String message) {
        setLoadingFail();
    }

    @Override
    public void deleteFail(String message) {
        showShortToast(message);
    }

    @Override
    public void deleteSuccess() {
        showShortToast(getString(R.string.delete_success));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (CreateOrEditContract.createOrEditResumePresenter) presenter;
    }
}
