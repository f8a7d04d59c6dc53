/*
 * Creates or edits one work-history entry of a resume through CreateOrEditPresenter, which calls
 * back into this view through the ModuleView methods. initViews reads the page type. initData then
 * either hides delete for a new entry or asks the presenter for the entry's detail, which
 * getSuccess copies into the fields. saveModel collects the company, position, dates and
 * description; the date selectors check start against end before storing a date. Save sends the
 * model only after checkMustInput passes, and both save and delete end the page with RESULT_OK.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.contract.CreateOrEditContract;
import cn.meldetro.app.resume.presenter.CreateOrEditPresenter;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeWorkModel;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;
import cn.meldetro.module.widget.timeSeletor.YearMonthSelector;

import java.util.Date;

/**
 * 增加（type 101）或编辑（type 102）简历中的一段工作经历；"id"是简历id，"moduledetailid"是这段经历的id。
 * 保存或删除成功后以RESULT_OK返回，服务端的提示放在"message"中。
 */
public class AddWorkActivity extends MCBaseActivity implements View.OnClickListener, CreateOrEditContract.ModuleView {
    private static final int DESCRIBE_REQUEST_CODE = 100;

    private EditText mCompanyET, mPositionET;
    private TextView mStartTimeTV, mEndTimeTV, mDescribeTV, mDeleteTV;
    private YearMonthSelector mStartSelector, mEndSelector;

    private CreateOrEditPresenter presenter;
    /**
     * The data to be saved. getSuccess replaces it with the loaded entry, so later edits go into
     * the server's object.
     */
    private ResumeWorkModel saveModel = new ResumeWorkModel();
    /**
     * 101 means a new entry; any other value is treated as an edit.
     */
    private int pageType = 101;
    private String resumeId = "";
    private String moduleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets is in place when the layout is inflated.
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.activity_add_work);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        presenter = new CreateOrEditPresenter(this);
        // Read here rather than in initData because the title below depends on it; initData reads
        // the same field afterwards.
        pageType = getIntent().getIntExtra("type", 101);
        CommonTopView topView = (CommonTopView) findViewById(R.id.add_work_title);
        topView.setTitle(pageType == 101 ? R.string.resume_add_work : R.string.resume_edit_work);
        topView.setGoBackVisible(true);
        mCompanyET = (EditText) findViewById(R.id.add_work_company_et);
        mPositionET = (EditText) findViewById(R.id.add_work_position_et);
        mStartTimeTV = (TextView) findViewById(R.id.add_work_start_time_tv);
        mEndTimeTV = (TextView) findViewById(R.id.add_work_end_time_tv);
        mDescribeTV = (TextView) findViewById(R.id.add_work_describe_tv);
        mDeleteTV = (TextView) findViewById(R.id.add_work_delete_tv);
        mStartTimeTV.setOnClickListener(this);
        mEndTimeTV.setOnClickListener(this);
        mDescribeTV.setOnClickListener(this);
        mDeleteTV.setOnClickListener(this);
        findViewById(R.id.add_work_save_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
        resumeId = getIntent().getStringExtra("id");
        moduleId = getIntent().getStringExtra("moduledetailid");
        // The end field shows the "so far" text by default, which stands for an empty timeto in
        // saveModel.
        mEndTimeTV.setText(YearMonthUtil.getSoFar());
        if (pageType == 101) {
            mDeleteTV.setVisibility(View.GONE);
        } else {
            // Only edits load the existing entry; the reply arrives in getSuccess or getFail.
            presenter.getWorkDetail(this, resumeId, moduleId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_work_start_time_tv:
                // Each selector is built on first tap and then reused, so whether it picks the
                // start or the end is fixed when it is created.
                if (mStartSelector == null) mStartSelector = initTimeSelector(false);
                mStartSelector.setTitleContent(getString(R.string.resume_work_start_time));
                // With no start chosen yet, the picker opens on a default month from
                // YearMonthUtil; otherwise it opens on the stored start.
                mStartSelector.showDate(TextUtils.isEmpty(saveModel.timefrom) ? DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), YearMonthUtil.FORMAT) : saveModel.timefrom);
                break;
            case R.id.add_work_end_time_tv:
                if (mEndSelector == null) mEndSelector = initTimeSelector(true);
                mEndSelector.setTitleContent(getString(R.string.resume_work_end_time));
                // The end picker opens on whatever the end field shows, which may be the "so far"
                // text.
                mEndSelector.showDate(mEndTimeTV.getText().toString());
                break;
            case R.id.add_work_describe_tv:
                Bundle bundle = new Bundle();
                bundle.putString("activity", "job_describe");
                // The description is edited on another page, and the new text returns through
                // onActivityResult under DESCRIBE_REQUEST_CODE.
                bundle.putString("content", saveModel.cworkdescribe);
                showActivity(ContentActivity.class, bundle, DESCRIBE_REQUEST_CODE);
                break;
            case R.id.add_work_save_tv:
                // The two text fields are copied into saveModel only at save time; the dates and
                // description are already there.
                saveModel.ccompname = mCompanyET.getText().toString().trim();
                saveModel.cposition = mPositionET.getText().toString().trim();
                if (checkMustInput()) {
                    // This activity is passed as the view that receives saveSuccess or saveFail.
                    presenter.saveWorkExperience("02", this, resumeId, saveModel, ResumeLanguageUtil.getInstance().getLanguageStatusString());
                }
                break;
            case R.id.add_work_delete_tv:
                showDialog(null, getString(R.string.resume_delete_work_tip), getString(R.string.cancel), getString(R.string.ok), new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        // The delete is sent only after the user confirms; the negative button
                        // just closes the dialog.
                        presenter.deleteResumeContent(AddWorkActivity.this, resumeId, "work", moduleId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    private YearMonthSelector initTimeSelector(final boolean isEnd) {
        YearMonthSelector selector = new YearMonthSelector(this, new Date());
        // Only the end selector offers the "so far" choice.
        selector.setNeedSoFar(isEnd);
        selector.setSelectTieme(time -> {
            if (isEnd) {
                // An end date is accepted only if compareEndWithStart passes against the start
                // field's text. Otherwise the field keeps its old value and a toast is shown.
                if (YearMonthUtil.compareEndWithStart(mStartTimeTV.getText().toString().trim(), time)) {
                    // Choosing "so far" is stored as an empty timeto, so the display text is never
                    // saved as a date.
                    saveModel.timeto = time.equals(YearMonthUtil.getSoFar()) ? "" : time;
                    mEndTimeTV.setText(time);
                } else {
                    showShortToast(getString(R.string.resume_end_late_start));
                }
            } else if (YearMonthUtil.compareStartWithEnd(time, mEndTimeTV.getText().toString().trim())) {
                saveModel.timefrom = time;
                mStartTimeTV.setText(time);
            } else {
                showShortToast(getString(R.string.resume_start_early_end));
            }
        });
        return selector;
    }

    private boolean checkMustInput() {
        // Fields are checked in the order company, position, start date, and the toast names only
        // the first one missing. The end date is never required, since empty means so far.
        String missing = null;
        if (TextUtils.isEmpty(saveModel.ccompname)) missing = getString(R.string.resume_work_company);
        else if (TextUtils.isEmpty(saveModel.cposition)) missing = getString(R.string.resume_work_position);
        else if (TextUtils.isEmpty(saveModel.timefrom)) missing = getString(R.string.resume_work_start_time);
        if (missing != null) {
            showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(missing));
            return false;
        }
        return true;
    }

    @Override
    public void getSuccess(Object object) {
        // Other reply types are ignored, and the fields stay as they are.
        if (object instanceof ResumeWorkModel) {
            saveModel = (ResumeWorkModel) object;
            mCompanyET.setText(saveModel.ccompname);
            mPositionET.setText(saveModel.cposition);
            mStartTimeTV.setText(saveModel.timefrom);
            // An empty timeto is shown as "so far", matching how the end selector stores it.
            mEndTimeTV.setText(TextUtils.isEmpty(saveModel.timeto) ? YearMonthUtil.getSoFar() : saveModel.timeto);
            mDescribeTV.setText(saveModel.cworkdescribe);
        }
    }

    @Override
    public void getFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void saveSuccess(Object object) {
        Intent data = new Intent();
        // The server's warning goes back to the caller under "message" only when it is non-empty;
        // RESULT_OK is set either way.
        if (object instanceof ResumeListHeadModel && !TextUtils.isEmpty(((ResumeListHeadModel) object).warningmessage)) {
            data.putExtra("message", ((ResumeListHeadModel) object).warningmessage);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void saveFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void deleteSuccess() {
        showShortToast(getString(R.string.delete_success));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void deleteFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void getDictSuccess(Object object) {
    }

    @Override
    public void setPresenter(Object presenter) {
        // Replaces the presenter built in initViews.
        this.presenter = (CreateOrEditPresenter) presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply that carries data replaces the description, even with an empty "content"; a
        // reply with no data leaves it unchanged.
        if (requestCode == DESCRIBE_REQUEST_CODE && data != null) {
            saveModel.cworkdescribe = data.getStringExtra("content");
            mDescribeTV.setText(saveModel.cworkdescribe);
        }
    }
}
