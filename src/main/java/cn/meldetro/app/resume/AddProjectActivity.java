/*
 * Screen for adding (type 101) or editing (type 102) one project entry of a resume: project name,
 * company, start and end month, project description and duty description. initViews builds the
 * views and the presenter, and initData, which uses those views, reads the intent extras and asks
 * the presenter for the project detail. getSuccess fills oldModel and saveModel as two separate
 * clones and hands the company list to a wheel popup. Edits to time, company and descriptions go
 * straight into saveModel, but the name is copied in only by makeSaveModel before saving or
 * leaving. Back compares saveModel with oldModel; save and delete go through the presenter and
 * finish with RESULT_OK on success.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.contract.CreateOrEditContract;
import cn.meldetro.app.resume.model.AddEditFace;
import cn.meldetro.app.resume.presenter.CreateOrEditPresenter;
import cn.meldetro.app.resume.util.LimitSizeTextWatcher;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.app.resume.view.OneWheelPopWindow;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeProjectModel;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeProject;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;
import cn.meldetro.module.widget.timeSeletor.YearMonthSelector;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddProjectActivity extends MCBaseActivity implements AddEditFace, View.OnClickListener, CreateOrEditContract.ModuleView {

    private CommonTopView commonTopView;
    private TextView mBottomLeft, mBottomRight;       //底部按钮
    private TextView mStartTimeTV, mEndTimeTV;          //时间
    private TextView mDescribeTV; //项目描述
    private TextView mFunctionTV; //职责描述
    private TextView mCompanyTV;
    private EditText mNameET;
    private LinearLayout mDeleteButton;    //删除按钮
    private EmptyView emptyView;
    private NestedScrollView mScrollView;


    private YearMonthSelector chooseBeginTS;
    private YearMonthSelector chooseEndTS;
    private OneWheelPopWindow wheelPopWindow;

    /**
     * Read from the "type" extra; it decides the title, which of the two delete controls is shown,
     * and whether loading and failure views appear.
     */
    private int pageType = 101;     //101是增加，102是编辑
    /**
     * oldModel is the baseline and saveModel the edited copy; getSuccess replaces both with
     * separate clones, so edits to saveModel never touch the baseline that checkChange compares
     * against.
     */
    private ResumeProjectModel oldModel = new ResumeProjectModel();       //修改前
    private ResumeProjectModel saveModel = new ResumeProjectModel();      //修改后

    /**
     * These codes route onActivityResult to the project description field or to the duty
     * description field.
     */
    public final int PROJECT_REQUEST_CODE = 100;  //项目描述的requestcode
    public final int DUTY_REQUEST_CODE = 101;     //职责描述的requestcode

    private String resumeId = "";
    private String moduleId = "";
    /**
     * While true, getSuccess leaves both models and all fields alone, so a refetch made only for
     * the company list does not discard edits; any success or failure resets it to false.
     */
    private boolean needShowPop = false;//是否显示公司名称pop，当公司列表没有数据的时候，需要在数据获取成功之后调用pop

    private List<String> companyStrings = new ArrayList<>();      //公司名称列表

    /**
     * These hold where each selector opens, not what is saved; for "so far" the end selector holds
     * the so-far text while saveModel.endtime holds "".
     */
    private String selectBeginData;    //保存开始时间
    private String selectEndData;    //保存结束时间

    private CreateOrEditContract.createOrEditResumePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.add_project_experience_layout);
    }

    @Override
    public void initViews() {
        presenter = new CreateOrEditPresenter(this);
        // Read here as well as in initData because initTitle needs it before initData runs.
        pageType = getIntent().getIntExtra("type", 101);
        initTitle();

        mDescribeTV = (TextView) findViewById(R.id.edit_describe_tv);
        mFunctionTV = (TextView) findViewById(R.id.edit_function_tv);
        mCompanyTV = (TextView) findViewById(R.id.edit_company_tv);
        mNameET = (EditText) findViewById(R.id.edit_project_name_et);
        mStartTimeTV = (TextView) findViewById(R.id.edit_start_time_tv);
        mEndTimeTV = (TextView) findViewById(R.id.edit_end_time_tv);
        mDeleteButton = (LinearLayout) findViewById(R.id.delete_project_button);
        emptyView = (EmptyView) findViewById(R.id.empty);
        mScrollView = (NestedScrollView) findViewById(R.id.edit_center_scroll);

        mDescribeTV.setOnClickListener(this);
        mFunctionTV.setOnClickListener(this);
        mStartTimeTV.setOnClickListener(this);
        mEndTimeTV.setOnClickListener(this);
        mCompanyTV.setOnClickListener(this);

        mBottomRight = findViewById(R.id.common_right_bottom_layout);
        mBottomLeft = findViewById(R.id.common_left_bottom_layout);
        mBottomRight.setOnClickListener(this);
        mBottomLeft.setOnClickListener(this);
        mBottomLeft.setText(getResources().getString(R.string.resume_delete));
        mBottomRight.setText(getResources().getString(R.string.resume_save));

        // Limits the project name to 25 characters; the watcher also gets the field's label
        // string.
        mNameET.addTextChangedListener(new LimitSizeTextWatcher(this, mNameET, 25, getResources().getString(R.string.resume_project_name)));
        wheelPopWindow = new OneWheelPopWindow(this);
        // Confirming a company writes both the label and saveModel.ccompname, so checkChange sees
        // the change without makeSaveModel.
        wheelPopWindow.setOnSureClickListener(new OneWheelPopWindow.SureClickListener() {
            @Override
            public void onSureClick(String ccompname) {
                mCompanyTV.setText(ccompname);
                saveModel.ccompname = ccompname;
            }
        });
    }

    private void initTitle() {
        String titleText = pageType == 101 ? getString(R.string.resume_add_project_experience) : getString(R.string.resume_edit_project_experience);
        commonTopView = (CommonTopView) findViewById(R.id.title);
        commonTopView.setTitle(titleText);
        commonTopView.setGoBackVisible(true);
    }

    @Override
    protected void goBackButtonClick() {
        onBackPressed();
    }

    /**
     * The name is copied into saveModel first because typing does not update the model; with no
     * changes the screen closes, otherwise NotSaveDialog is shown.
     */
    @Override
    public void onBackPressed() {
        makeSaveModel();
        if (checkChange()) {
            finish();
        } else {
            NotSaveDialog.showTipDialog(this);
        }
    }

    @Override
    public void initData() {
        pageType = getIntent().getIntExtra("type", 101);
        resumeId = getIntent().getStringExtra("id");
        moduleId = getIntent().getStringExtra("moduledetailid");
        // The start selector defaults to YearMonthUtil.getCurrentYearOneMonth formatted as
        // "yyyy/MM", and the end selector to the so-far text.
        selectBeginData = DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), "yyyy/MM");
        selectEndData = YearMonthUtil.getSoFar();

        // Add mode hides the bottom delete button and shows the form at once, yet still requests
        // the detail so the company list and any content arrive; a failure here changes nothing
        // visible because setLoadingFail acts only in edit mode.
        if (pageType == 101) {
            mBottomLeft.setVisibility(View.GONE);
            loading(false);
            presenter.getProjectDetail(this, resumeId, moduleId, ResumeLanguageUtil.getInstance().getLanguageStatusString());

        } else {
            // Edit mode hides the top delete button until a successful load, and getEditInfo shows
            // the loading view meanwhile.
            mDeleteButton.setVisibility(View.GONE);
            getEditInfo();
        }

        // Runs before the detail arrives, so the end label comes from the initial empty model;
        // getSuccess repeats it with the loaded one.
        setEndTime();
    }


    /**
     * 获取编辑页的详情
     */
    private void getEditInfo() {
        loading(true);
        presenter.getProjectDetail(this, resumeId, moduleId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
    }


    /**
     * true shows the EmptyView loading state and hides the form; false hides the EmptyView and
     * shows the form.
     */
    public void loading(boolean isLoading) {
        if (isLoading) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setLoadingView();
            mScrollView.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化时间选择器
     */
    private YearMonthSelector initTimeSelector(final String type) {
        // type is "START" or "END", and only the END selector offers the so-far choice. A pick is
        // checked against the other label's current text; a rejected pick only shows a toast and
        // leaves labels, selectors and saveModel unchanged.
        YearMonthSelector selector = new YearMonthSelector(this, new Date());
        if (type.equals("END")) {
            selector.setNeedSoFar(true);
        }

        selector.setSelectTieme(new YearMonthSelector.SelectTime() {
            @Override
            public void select(String starttime) {

                //如果选择的是开始时间
                if (type.equals("START")) {
                    if (YearMonthUtil.compareStartWithEnd(starttime, mEndTimeTV.getText().toString().trim())) {
                        selectBeginData = starttime;
                        saveModel.starttime = starttime;
                        mStartTimeTV.setText(starttime);
                    } else {
                        showShortToast(getResources().getString(R.string.resume_start_early_end));
                    }

                } else {
                    //如果选择的是结束时间
                    if (YearMonthUtil.compareEndWithStart(mStartTimeTV.getText().toString().trim(), starttime)) {
                        selectEndData = starttime;
                        // Choosing so-far stores "" in saveModel.endtime while the label shows the
                        // so-far text; setEndTime maps an empty endtime back to so-far, so the
                        // round trip stays consistent.
                        if (starttime.equals(YearMonthUtil.getSoFar())) {
                            saveModel.endtime = "";
                        } else {
                            saveModel.endtime = starttime;
                        }
                        mEndTimeTV.setText(starttime);
                    } else {
                        showShortToast(getResources().getString(R.string.resume_end_late_start));
                    }
                }
            }
        });
        return selector;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_start_time_tv://开始时间
                // Each selector is created once and reused; showDate opens it at the last accepted
                // value.
                if (chooseBeginTS == null) {
                    chooseBeginTS = initTimeSelector("START");
                }
                chooseBeginTS.setTitleContent(getResources().getString(R.string.resume_work_start_time));
                chooseBeginTS.showDate(selectBeginData);
                break;
            case R.id.edit_company_tv://公司名称
                // With no company data yet, the flag is set and the detail requested again;
                // getSuccess then opens the wheel once the list arrives.
                if (wheelPopWindow.hasData()) {
                    wheelPopWindow.resumeShowWindow(saveModel.ccompname);
                } else {
                    needShowPop = true;
                    presenter.getProjectDetail(this, resumeId, moduleId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
                }
                break;
            case R.id.edit_end_time_tv://结束时间
                if (chooseEndTS == null) {
                    chooseEndTS = initTimeSelector("END");
                }
                chooseEndTS.setTitleContent(getResources().getString(R.string.resume_work_end_time));
                chooseEndTS.showDate(selectEndData);
                break;
            case R.id.edit_describe_tv://项目描述
                // ContentActivity gets the current raw text under "content"; the edited text comes
                // back through onActivityResult with PROJECT_REQUEST_CODE.
                Bundle b = new Bundle();
                b.putString("activity", "project_description");
                b.putString("content", saveModel.cdescribe);
                showActivity(ContentActivity.class, b, PROJECT_REQUEST_CODE);
                break;
            case R.id.edit_function_tv://职责描述
                Bundle b2 = new Bundle();
                b2.putString("activity", "duty_description");
                b2.putString("content", saveModel.cfunction);
                showActivity(ContentActivity.class, b2, DUTY_REQUEST_CODE);
                break;

            case R.id.common_right_bottom_layout://保存按钮
                // Validation runs on the visible labels, then the name is synced and saveModel
                // sent; the outcome arrives in saveSuccess or saveFail.
                if (checkMustInput()) {
                    makeSaveModel();
                    presenter.saveProjectExperience(this, resumeId, saveModel, ResumeLanguageUtil.getInstance().getLanguageStatusString());
                }
                break;

            case R.id.common_left_bottom_layout://删除当前模块
                // Confirming asks the presenter to delete this module's "project" content by
                // moduleId; the outcome arrives in deleteSuccess or deleteFail.
                showDialog("", "确定删除当前项目？", "取消", "确定", new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dern) {
                        presenter.deleteResumeContent(AddProjectActivity.this, resumeId, "project", moduleId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dern) {
                        dern.dismiss();
                    }
                });
                break;

        }
    }


    @Override
    public void getSuccess(Object object) {
        // Only RtResumeProject results are handled. Content fills the form only when present and
        // when the call was not made just to fetch companies.
        if (object instanceof RtResumeProject) {
            RtResumeProject projectModel = (RtResumeProject) object;
            ResumeProjectModel oneProjectModel = projectModel.content;
            if (oneProjectModel != null && !needShowPop) {
                oldModel = (ResumeProjectModel) oneProjectModel.clone();
                saveModel = (ResumeProjectModel) oneProjectModel.clone();

                oldModel.projectid = moduleId;    //设置projectid，保存的时候使用
                saveModel.projectid = moduleId;

                mStartTimeTV.setText(oldModel.starttime);

                //选择时间控件上从哪开始
                if (TextUtils.isEmpty(oldModel.starttime)) {
                    selectBeginData = DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), "yyyy/MM");

                } else {
                    selectBeginData = oldModel.starttime;
                }

                setEndTime();        //设置各个控件的内容
                mNameET.setText(oldModel.cprojectname);
                // The labels show TextUtil.getHasInputSize output rather than the raw text, which
                // stays only in the models.
                mDescribeTV.setText(TextUtil.getHasInputSize(oldModel.cdescribe, ResumeLanguageUtil.getInstance().getmWholeLanguage()));
                mFunctionTV.setText(TextUtil.getHasInputSize(oldModel.cfunction, ResumeLanguageUtil.getInstance().getmWholeLanguage()));
                mCompanyTV.setText(oldModel.ccompname);
            }

            // The company list is stored whenever it is present, even on a refetch; if the user
            // asked for the wheel, it opens at the company currently in saveModel.
            if (projectModel.companyList != null) {
                companyStrings = projectModel.companyList;
                wheelPopWindow.setDict(companyStrings);
                if (needShowPop) {
                    wheelPopWindow.resumeShowWindow(saveModel.ccompname);
                }
            }
        }

        // In edit mode the top delete button appears only after a successful load; every success
        // clears the flag and shows the form.
        if (pageType == 102) {
            mDeleteButton.setVisibility(View.VISIBLE);
        }
        needShowPop = false;
        loading(false);
    }


    //设置结束时间
    private void setEndTime() {
        // An empty or null endtime shows the so-far text; otherwise the loaded month sets both the
        // label and where the end selector opens.
        if (oldModel == null) return;
        if (TextUtils.isEmpty(oldModel.endtime)) {
            mEndTimeTV.setText(YearMonthUtil.getSoFar());
            selectEndData = YearMonthUtil.getSoFar();
        } else {
            mEndTimeTV.setText(oldModel.endtime);
            selectEndData = oldModel.endtime;
        }
    }


    //制作要保存的数据
    private void makeSaveModel() {
        // Only the name is read from a widget here; every other field is written into saveModel as
        // soon as it changes.
        saveModel.cprojectname = mNameET.getText().toString().trim();       //项目名称
    }


    //保存时候，验证必填项
    private boolean checkMustInput() {
        // Checks start, end, name and project description in that order, and stops at the first
        // empty one with a toast. The description check reads the label text, which holds
        // getHasInputSize output. Company and duty description are optional.
        if (TextUtils.isEmpty(mStartTimeTV.getText().toString().trim())) {
            showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_work_start_time)));
            return false;
        }
        if (TextUtils.isEmpty(mEndTimeTV.getText().toString().trim())) {
            showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_work_end_time)));
            return false;
        }
        if (TextUtils.isEmpty(mNameET.getText().toString().trim())) {
            showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_project_name)));
            return false;
        }

        if (TextUtils.isEmpty(mDescribeTV.getText().toString().trim())) {
            showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_project_describe)));
            return false;
        }
        return true;
    }


    //判断是否有改变
    private boolean checkChange() {
        // true means unchanged: all six compared fields are equal. The comparison calls equals on
        // oldModel's fields, so they must be non-null.
        return oldModel.starttime.equals(saveModel.starttime) && oldModel.endtime.equals(saveModel.endtime)
                && oldModel.cprojectname.equals(saveModel.cprojectname) && oldModel.cdescribe.equals(saveModel.cdescribe)
                && oldModel.cfunction.equals(saveModel.cfunction) && oldModel.ccompname.equals(saveModel.ccompname);
    }


    @Override
    public void getFail(String info) {
        needShowPop = false;
        setLoadingFail();
    }

    @Override
    public void saveFail(String info) {
        showShortToast(info);
    }

    @Override
    public void deleteFail(String err) {
        showShortToast(err);
    }

    /**
     * Finishes with RESULT_OK and no extras, whereas saveSuccess may attach a message.
     */
    @Override
    public void deleteSuccess() {
        showShortToast(getString(R.string.delete_success));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void saveSuccess(Object object) {
        Intent putData = new Intent();
        if (object instanceof ResumeListHeadModel) {
            ResumeListHeadModel model = (ResumeListHeadModel) object;
            if (model != null && !TextUtils.isEmpty(model.warningmessage)) {
                putData.putExtra("message", model.warningmessage);
            }
        }
        setResult(RESULT_OK, putData);
        finish();
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (CreateOrEditContract.createOrEditResumePresenter) presenter;
    }

    /**
     * 通知页面加载出现失败情况
     */
    public void setLoadingFail() {
        // In edit mode the failure view's retry calls getEditInfo, which shows loading again and
        // repeats the request.
        if (pageType == 102) {
            emptyView.setLoadingFailed(new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    getEditInfo();
                }
            });
            mScrollView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent leaves both description fields and saveModel unchanged.
        if (data == null) return;
        String returnContent;
        switch (requestCode) {
            case PROJECT_REQUEST_CODE:
                returnContent = data.getStringExtra("content");
                mDescribeTV.setText(TextUtil.getHasInputSize(returnContent, ResumeLanguageUtil.getInstance().getmWholeLanguage()));
                saveModel.cdescribe = returnContent;
                break;
            case DUTY_REQUEST_CODE:
                returnContent = data.getStringExtra("content");
                mFunctionTV.setText(TextUtil.getHasInputSize(returnContent, ResumeLanguageUtil.getInstance().getmWholeLanguage()));
                saveModel.cfunction = returnContent;
                break;
            default:
                break;
        }

    }

    @Override
    public void getDictSuccess(Object object) {

    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
