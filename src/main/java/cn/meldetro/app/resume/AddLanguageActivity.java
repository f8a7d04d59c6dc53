/*
 * Adds a language or skill entry to a resume or edits an existing one: a name picked from a
 * dictionary list plus a proficiency level picked from a wheel popup. The proficiency options come
 * from a dictionary fetch through the presenter. If the popup is opened before that data has
 * arrived, needShowPop is set, and getDictSuccess opens the popup once the data lands. Both
 * pickers write straight into saveModel, which checkChange compares with oldModel when the user
 * backs out. Save, delete and load results return through the ModuleView callbacks.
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
import cn.meldetro.app.resume.util.DictUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.app.resume.view.ResumeWheelPopWindow;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeSkillModel;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

import java.io.Serializable;

/**
 * 技能编辑，添加界面
 */
public class AddLanguageActivity extends MCBaseActivity implements AddEditFace, View.OnClickListener, CreateOrEditContract.ModuleView {
    /**
     * 101 means add mode and is also the default; any other "type" value means edit mode.
     */
    private int pageType = 101;
    private TextView mAbilityTV;
    private EditText mResultET;
    private TextView mNameTV;
    private TextView mBottomLeft, mBottomRight;
    public final int SKILL_REQUEST_CODE = 100;
    /**
     * Current name selection handed to the chooser. It is set from the chooser's result or from
     * the loaded record.
     */
    private ResumeOneDict mChooseSkill = new ResumeOneDict();
    private CommonTopView commonTopView;
    private LinearLayout mDelect;
    private EmptyView emptyView;
    private View contentView;
    private CreateOrEditContract.createOrEditResumePresenter presenter;
    /**
     * Proficiency wheel. It is created in initViews and fed dictionary data in getDictSuccess.
     */
    private ResumeWheelPopWindow resumeWheelPopWindow;
    private ResumeSkillModel oldModel = new ResumeSkillModel();//从接口获取的数据
    private ResumeSkillModel saveModel = new ResumeSkillModel();//保存时需要的model
    private String resumeId = "";
    private String moduleId = "";
    /**
     * Set when the popup was requested but had no data to show. getDict then shows a loading
     * progress, and getDictSuccess opens the popup.
     */
    private boolean needShowPop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.add_language_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        // Read before initTitle, which picks the add or edit title from it.
        pageType = getIntent().getIntExtra("type", 101);
        initTitle();
        presenter = new CreateOrEditPresenter(this);
        mDelect = findViewById(R.id.delete_button);
        mNameTV = findViewById(R.id.language_name_tv);
        mAbilityTV = findViewById(R.id.language_ability_tv);
        emptyView = findViewById(R.id.empty);
        contentView = findViewById(R.id.content_view);
        mNameTV.setOnClickListener(this);
        mAbilityTV.setOnClickListener(this);
        mBottomRight = findViewById(R.id.common_right_bottom_layout);
        mBottomLeft = findViewById(R.id.common_left_bottom_layout);
        mBottomLeft.setOnClickListener(this);
        mBottomRight.setOnClickListener(this);
        mBottomLeft.setText(getResources().getString(R.string.resume_delete));
        mBottomRight.setText(getResources().getString(R.string.resume_save));
        resumeWheelPopWindow = new ResumeWheelPopWindow(this);
        resumeWheelPopWindow.setOnSureClickListener(new ResumeWheelPopWindow.SureClickListener() {
            @Override
            public void onSureClick(String posValue, ResumeOneDict oneDict) {
                mAbilityTV.setText(ResumeLanguageUtil.getInstance().getDictValue(oneDict));
                saveModel.ability_str = ResumeLanguageUtil.getInstance().getDictValue(oneDict);
                saveModel.ability = oneDict.code;
            }
        });
    }

    @Override
    public void initData() {
        resumeId = getIntent().getStringExtra("id");
        moduleId = getIntent().getStringExtra("moduledetailid");
        // Both modes load the proficiency dictionary. Edit mode also fetches the record and keeps
        // the delete layout hidden until getSuccess shows it.
        if (pageType == 101) {
            getAddInfo();
            mBottomLeft.setVisibility(View.GONE);
        } else {
            mDelect.setVisibility(View.GONE);
            getEditInfo();
        }
    }

    /**
     * 初始化Title
     */
    private void initTitle() {
        String titleText = pageType == 101 ? getString(R.string.resume_add_language) : getString(R.string.resume_edit_language);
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
        // No model sync is needed here because both pickers write into saveModel directly. Returns
        // at once only when checkChange reports no difference.
        if (checkChange()) {
            finish();
        } else {
            NotSaveDialog.showTipDialog(this);
        }
    }

    private void getAddInfo() {
        getDict();
    }

    private void getEditInfo() {
        loading(true);
        // The record fetch and the dictionary fetch are started together. Their callbacks,
        // getSuccess and getDictSuccess, may arrive in either order.
        presenter.getSpecialSkillDetail(this, resumeId, moduleId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
        getDict();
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
     * 检查必填内容是否填写
     */
    private boolean checkMustInput() {
        // Validates the displayed texts, name before proficiency, so only the first missing field
        // is reported.
        if (TextUtils.isEmpty(mNameTV.getText().toString().trim())) {
            showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_skill_language)));
            return false;
        } else if (TextUtils.isEmpty(mAbilityTV.getText().toString().trim())) {
            showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_proficiency)));
            return false;
        }
        return true;
    }

    /**
     * 检查内容是否改变
     */
    private boolean checkChange() {
        // Compares only the proficiency code and the dictionary name code; skillsname and the
        // labels are ignored. equals is called on oldModel's fields, so they must be non-null.
        return oldModel.ability.equals(saveModel.ability) && oldModel.ittype.equals(saveModel.ittype);
    }

    private void showPop(String resume_type, String value) {
        // resumeShowWindow returning false means the popup could not be shown. The dictionary is
        // then fetched again, with needShowPop set so it opens on arrival.
        if (resumeWheelPopWindow.resumeShowWindow(resume_type, value)) {
            needShowPop = false;
        } else {
            needShowPop = true;
            getDict();
        }
    }

    private void getDict() {
        // The progress indicator appears only for a fetch the user is waiting on, not for the
        // background fetch from initData.
        if (needShowPop) {
            showLoadingProgress(getString(R.string.loading), false);
        }
        // Requests the dictionary named "ability" under the code "04".
        presenter.getDictInfo(this, "04", DictUtil.makeDictString("ability"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_name_tv:
                //获取技能名称
                Bundle bundle = new Bundle();
                // Opens the "abilitylanguage" dictionary chooser with the current pick
                // preselected. The result returns under SKILL_REQUEST_CODE.
                bundle.putString("dict_type", "abilitylanguage");
                bundle.putSerializable("choose_item", mChooseSkill);
                showActivity(ChooseSingleActivity.class, bundle, SKILL_REQUEST_CODE);
                break;
            case R.id.language_ability_tv:
                // The current label is passed so the wheel can start at the shown level.
                showPop("ability", mAbilityTV.getText().toString().trim());
                break;
            case R.id.common_left_bottom_layout://删除
                // Deletes with type "skill" only after confirmation. The outcome arrives in
                // deleteSuccess or deleteFail.
                showDialog("", "确定删除当前技能/语言？", "取消", "确定", new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        presenter.deleteResumeContent(AddLanguageActivity.this, resumeId, "skill", moduleId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.common_right_bottom_layout://保存
                if (checkMustInput()) {
                    // saveModel already holds every field, because both pickers write into it
                    // directly, so it is sent as-is after validation.
                    presenter.saveSpecialSkill(this, resumeId, saveModel, ResumeLanguageUtil.getInstance().getLanguageStatusString());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a result is used whenever it carries an Intent with an item.
        if (requestCode == SKILL_REQUEST_CODE && data != null) {
            Serializable intentData = data.getSerializableExtra("choose_item");
            if (intentData != null) {
                ResumeOneDict item = (ResumeOneDict) intentData;
                String showStr = ResumeLanguageUtil.getInstance().getDictValue(item);
                mNameTV.setText(showStr);
                saveModel.ittype_str = showStr;
                saveModel.ittype = item.code;
                // skillsname is cleared so the dictionary choice takes over; getSuccess shows
                // skillsname in preference when it is non-empty.
                saveModel.skillsname = "";
                mChooseSkill.code = item.code;
                mChooseSkill.value = showStr;
            }
        }
    }

    @Override
    public void saveSuccess(Object o) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void saveFail(String message) {
        showShortToast(message);
    }

    @Override
    public void getSuccess(Object o) {
        if (o instanceof ResumeSkillModel) {
            ResumeSkillModel skillModel = (ResumeSkillModel) o;
            // Two clones give an unchanged baseline and an editable working copy.
            oldModel = (ResumeSkillModel) skillModel.clone();
            saveModel = (ResumeSkillModel) skillModel.clone();
            oldModel.itskillid = moduleId;
            saveModel.itskillid = moduleId;
            // A custom skillsname is shown instead of the dictionary label, but the preselection
            // code always comes from ittype.
            if (!TextUtils.isEmpty(oldModel.skillsname)) {
                mNameTV.setText(oldModel.skillsname);
                mChooseSkill.value = oldModel.skillsname;
            } else {
                mNameTV.setText(oldModel.ittype_str);
                mChooseSkill.value = oldModel.ittype_str;
            }
            mChooseSkill.code = oldModel.ittype;
            mAbilityTV.setText(oldModel.ability_str);

        }
        // Runs even when o has another type, so the delete layout and the form are shown either
        // way.
        mDelect.setVisibility(View.VISIBLE);
        loading(false);
    }

    @Override
    public void getFail(String message) {
        setLoadingFail();
    }

    @Override
    public void getDictSuccess(Object type) {
        // The data is stored even when no popup is pending, so a later showPop can open without
        // another fetch.
        if (null != resumeWheelPopWindow) {
            resumeWheelPopWindow.setData((RtDict) type);
            if (needShowPop) {
                resumeWheelPopWindow.resumeShowWindow("ability", mAbilityTV.getText().toString().trim());
            }
        }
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

    public void setLoadingFail() {
        // Retry repeats the edit-mode fetch, which requests both the record and the dictionary
        // again.
        emptyView.setLoadingFailed(new EmptyView.Refresh() {
            @Override
            public void doRefresh() {
                getEditInfo();
            }
        });
        contentView.setVisibility(View.GONE);
    }
}
