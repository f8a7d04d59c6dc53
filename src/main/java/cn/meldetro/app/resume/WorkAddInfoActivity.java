/*
 * Editor for the extra details of one work entry. The incoming WorkAddInfoModel is kept as the
 * baseline, while a clone collects the edits. The text fields are read into the clone on save or
 * back, and the overseas switch writes its flag at once. The two long texts are edited in
 * ContentActivity and copied back in onActivityResult. Saving returns the edited model as
 * "saveInfo" with RESULT_OK, while going back with unsaved differences hands over to NotSaveDialog
 * instead of finishing.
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
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.resume.model.WorkAddInfoModel;
import cn.meldetro.app.resume.util.LimitSizeTextWatcher;
import cn.meldetro.app.resume.util.NumberDecimalFilter;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.module.widget.CommonTopView;

public class WorkAddInfoActivity extends MCBaseActivity implements View.OnClickListener{

    private CommonTopView commonTopView;
    private SlipButton mOverseaSB;
    private EditText mReportToET;
    private EditText mSubordinateNumberET;
    private TextView mLeavingReasonsTV;
    private TextView mMainPerformanceTV;
    /**
     * oldModel is the unedited baseline for checkChange. saveModel receives every edit and is what
     * the save button returns. Both fields are replaced in initData.
     */
    private WorkAddInfoModel oldModel = new WorkAddInfoModel();
    private WorkAddInfoModel saveModel = new WorkAddInfoModel();
    /**
     * Request codes that tell onActivityResult which text came back from ContentActivity: the
     * leaving reason or the main performance.
     */
    public final int RESIGN_REQUEST_CODE = 100;
    public final int PERFORMANCE_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_add_info_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        initTitle();

        mOverseaSB = (SlipButton) findViewById(R.id.work_oversea_box);
        mReportToET = (EditText) findViewById(R.id.work_report_to_et);
        mSubordinateNumberET = (EditText) findViewById(R.id.work_subordinate_number_et);
        mLeavingReasonsTV = (TextView) findViewById(R.id.work_leaving_reasons_tv);
        mLeavingReasonsTV.setOnClickListener(this);
        mMainPerformanceTV = (TextView) findViewById(R.id.work_main_performance_tv);
        mMainPerformanceTV.setOnClickListener(this);
        mReportToET.addTextChangedListener(new LimitSizeTextWatcher(this,mReportToET,25,getString(R.string.resume_work_report_to)));
        mSubordinateNumberET.addTextChangedListener(new NumberDecimalFilter(false,mSubordinateNumberET, 5));
    }

    @Override
    public void initData() {
        oldModel = (WorkAddInfoModel) getIntent().getSerializableExtra("addInfo");
        // saveModel starts as a clone, so an untouched screen compares equal to oldModel in
        // checkChange.
        saveModel = (WorkAddInfoModel) oldModel.clone();

        mReportToET.setText(oldModel.creportboss);
        mSubordinateNumberET.setText(oldModel.reportperson);
        mLeavingReasonsTV.setText(TextUtil.getHasInputSize(oldModel.cleavereason, ResumeLanguageUtil.getInstance().getmWholeLanguage()));
        mMainPerformanceTV.setText(TextUtil.getHasInputSize(oldModel.cscore, ResumeLanguageUtil.getInstance().getmWholeLanguage()));

        // Places each cursor after its prefilled text.
        mReportToET.setSelection(oldModel.creportboss.length());
        mSubordinateNumberET.setSelection(oldModel.reportperson.length());

        setChecked();
        mOverseaSB.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View view, boolean checkState) {
                setStatus(checkState);
            }
        });
    }

    private void setChecked() {
        // Only "0" or an empty value leaves the overseas switch off; any other value turns it on.
        if(oldModel.isoverseas.equals("0") || TextUtils.isEmpty(oldModel.isoverseas)){
            mOverseaSB.setChecked(false);
        }else{
            mOverseaSB.setChecked(true);
        }
    }

    /**
     * The switch writes only to saveModel, so toggling it on and back off restores a starting "0",
     * and checkChange then sees no difference.
     */
    private void setStatus(boolean checkState) {
        if(checkState){
            saveModel.isoverseas = "1";
        }else{
            saveModel.isoverseas = "0";
        }
    }

    @Override
    protected void rightBtnClick() {
        super.rightBtnClick();
        // The text fields are read only here and in onBackPressed, so makeSaveData must run before
        // saveModel is returned.
        makeSaveData();

        Intent intent = new Intent();
        intent.putExtra("saveInfo",saveModel);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void makeSaveData() {
        saveModel.creportboss = mReportToET.getText().toString().trim();
        saveModel.reportperson = mSubordinateNumberET.getText().toString().trim();
    }

    private void initTitle() {
        commonTopView = (CommonTopView) findViewById(R.id.title);
        commonTopView.setTitle(getString(R.string.resume_add_info));

        commonTopView.setGoBackVisible(true);
        commonTopView.setRightTitle(getResources().getString(R.string.resume_save));
    }

    @Override
    protected void goBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // checkChange returns true when nothing differs. In that case the screen simply closes;
        // otherwise NotSaveDialog takes over.
        makeSaveData();
        if(checkChange()){
            finish();
        }else{
            NotSaveDialog.showTipDialog(this);
        }
    }

    /**
     * True only when all five edited fields equal the baseline. A single difference, such as a
     * cleared leaving reason, makes it false.
     */
    private boolean checkChange() {
        return oldModel.creportboss.equals(saveModel.creportboss)
                && oldModel.reportperson.equals(saveModel.reportperson)
                && oldModel.cleavereason.equals(saveModel.cleavereason)
                && oldModel.cscore.equals(saveModel.cscore)
                && oldModel.isoverseas.equals(saveModel.isoverseas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.work_leaving_reasons_tv:
                Bundle bundle = new Bundle();
                bundle.putString("activity","resign");
                // The editor opens with the current edited text rather than the original, so a
                // second edit continues from the first.
                bundle.putString("content",saveModel.cleavereason);
                showActivity(ContentActivity.class,bundle,RESIGN_REQUEST_CODE);
                break;
            case R.id.work_main_performance_tv:
                bundle = new Bundle();
                bundle.putString("activity","performance");
                bundle.putString("content",saveModel.cscore);
                showActivity(ContentActivity.class,bundle,PERFORMANCE_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an intent are skipped. The result code itself is not checked, so any
        // returned intent updates the label and saveModel.
        if(data != null){
            switch (requestCode){
                case RESIGN_REQUEST_CODE:
                    String content = data.getStringExtra("content");
                    mLeavingReasonsTV.setText(TextUtil.getHasInputSize(content,ResumeLanguageUtil.getInstance().getmWholeLanguage()));
                    saveModel.cleavereason = content;
                    break;
                case PERFORMANCE_REQUEST_CODE:
                    content = data.getStringExtra("content");
                    mMainPerformanceTV.setText(TextUtil.getHasInputSize(content,ResumeLanguageUtil.getInstance().getmWholeLanguage()));
                    saveModel.cscore = content;
                    break;
            }
        }
    }
}
