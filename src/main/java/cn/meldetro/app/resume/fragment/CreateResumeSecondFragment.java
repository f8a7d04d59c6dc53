/*
 * Drives the second step of resume creation: a form for one education entry with school, degree,
 * admission and graduation month, major and, for some degrees, a full-time switch. Each picker
 * writes its choice straight into educationModel, while the typed school name is copied in only at
 * save or compare time. saveModel holds the snapshot of the last saved entry. The bottom button
 * checks the fields in order and sends educationModel to the host activity's presenter, and
 * saveSuccess stores the returned id and a clone of the model as the new snapshot. needSaveData
 * compares the two models to decide whether leaving needs a confirm dialog, and setData refills
 * the form from the snapshot.
 */
package cn.meldetro.app.resume.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.companyassociate.CompanyAssociateAdapter;
import cn.meldetro.app.companyassociate.CompanyAssociateTool;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.resume.ChooseMajorActivity;
import cn.meldetro.app.resume.CreateResumeActivity;
import cn.meldetro.app.resume.util.ResumeTimeUtil;
import cn.meldetro.app.resume.util.SpannableUtil;
import cn.meldetro.app.resume.view.ItemGroup;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeEducationModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;
import cn.meldetro.module.widget.timeSeletor.YearMonthSelector;

import java.io.Serializable;
import java.util.Date;

/**
 * Serves as its own listener: ItemGroup taps arrive in onItemClick and the bottom button's click
 * arrives in onClick.
 */
public class CreateResumeSecondFragment extends BaseFragment implements ItemGroup.ItemOnClickListener, View.OnClickListener {

    private TextView mStepView;
    private ItemGroup educationItem;
    private ItemGroup schoolItem;
    private ItemGroup beginTimeItem;
    private ItemGroup endTimeItem;
    private ItemGroup professionItem;
    private TextView mSecondBT;
    /**
     * Working copy of the entry, updated as the user picks values; this is the model that
     * saveEducation sends.
     */
    private ResumeEducationModel educationModel = new ResumeEducationModel();
    /**
     * Snapshot of the last saved entry, replaced in saveSuccess; needSaveData compares against it
     * and setData restores the form from it.
     */
    protected ResumeEducationModel saveModel = new ResumeEducationModel();
    /**
     * yyyy/MM month that each time selector opens on; it changes only when a pick passes the order
     * check.
     */
    private String selectBeginData;
    private String selectEndData;
    private YearMonthSelector chooseBeginTS;
    private YearMonthSelector chooseEndTS;
    private CompanyAssociateTool associateTool;
    private CompanyAssociateAdapter schoolAssociateAdapter;
    private NestedScrollView scrollView;
    /**
     * Current major, passed to ChooseMajorActivity as its preselection and replaced by that
     * activity's result.
     */
    private ResumeOneDict mChoosePro = new ResumeOneDict();
    private ResumeOneDict mChooseDegree = new ResumeOneDict();
    private LinearLayout fullTimeLayout;
    private SlipButton fullTimeSB;
    private DisplayMetrics dm;
    private CreateResumeActivity mActivity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CreateResumeActivity, or this cast throws ClassCastException; almost
        // every method below relies on mActivity.
        mActivity = (CreateResumeActivity) context;
    }

    public static CreateResumeSecondFragment newInstance(Integer pageType) {
        CreateResumeSecondFragment fragment = new CreateResumeSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        scrollView = mLayout.findViewById(R.id.create_resume_scroll_view);
        mStepView = mLayout.findViewById(R.id.other_step_title);
        educationItem = mLayout.findViewById(R.id.id_education);
        schoolItem = mLayout.findViewById(R.id.id_school);
        beginTimeItem = mLayout.findViewById(R.id.id_admission_time);
        endTimeItem = mLayout.findViewById(R.id.id_graduation_time);
        professionItem = mLayout.findViewById(R.id.id_profession);
        mSecondBT = mLayout.findViewById(R.id.bottom);
        mSecondBT.setText(R.string.next);
        fullTimeSB = mLayout.findViewById(R.id.full_time_check_box);
        fullTimeLayout = mLayout.findViewById(R.id.item_full_time_layout);
        // initData must run after the lookups above because it registers listeners on these views.
        initData();
    }

    private void initData() {
        updateTitle(mActivity.hasJobApply);
        // Default selector months before anything is chosen: admission from
        // YearMonthUtil.getCurrentYearOneMonth, graduation from today, both as yyyy/MM.
        selectBeginData = DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), "yyyy/MM");
        selectEndData = DateUtils.format(new Date(), "yyyy/MM");
        // The school item gets no click listener because it is typed into; setSchoolContent wires
        // it up.
        educationItem.setItemOnClickListener(this);
        beginTimeItem.setItemOnClickListener(this);
        endTimeItem.setItemOnClickListener(this);
        professionItem.setItemOnClickListener(this);
        mSecondBT.setOnClickListener(this);
        setSchoolContent();
    }

    /**
     * Applies a chosen degree: shows its label, keeps it as the current choice and writes its code
     * and label into educationModel; true makes the full-time switch start checked when this
     * degree shows it.
     */
    public void setEducationItem(ResumeOneDict one) {
        educationItem.setText(one.value);
        mChooseDegree = one;
        educationModel.degree = one.code;
        educationModel.degree_str = mChooseDegree.value;
        setFullTimeVisible(one.code, true);
    }

    public void setSchoolContent() {
        dm = getResources().getDisplayMetrics();
        // The adapter and tool are created only once, so calling this again keeps the same
        // suggestion source.
        if (schoolAssociateAdapter == null)
            schoolAssociateAdapter = new CompanyAssociateAdapter(mActivity.mcApp, R.layout.note_association_listitem);
        if (associateTool == null)
            associateTool = new CompanyAssociateTool(mActivity);
        // The suggestion dropdown spans the full screen width over a transparent background.
        schoolItem.autoCompleteTextView.setDropDownWidth(dm.widthPixels);
        schoolItem.autoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        schoolItem.autoCompleteTextView.setAdapter(schoolAssociateAdapter);
        schoolItem.autoCompleteTextView.addTextChangedListener(new CommonTextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            String text = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is kept for the suggestion query made in afterTextChanged.
                text = s.toString().trim();
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (associateTool != null) {
                    // On every edit the form scrolls to a 150dp offset and associateTool refreshes
                    // the adapter's suggestions for the trimmed text.
                    scrollView.scrollTo(0, AppUtil.dip2px(mActivity.mcApp, 150));
                    associateTool.refreshData(2, text, schoolAssociateAdapter);
                }
                // Length is measured by TextUtil.getTextSize; above 50 the field is cut back with
                // TextUtil.subString, the cursor is put at the end and a toast is shown.
                int len = TextUtil.getTextSize(s.toString());
                if (len > 50) {
                    text = TextUtil.subString(schoolItem.getAutoTextView(), 50);
                    schoolItem.setAutoCompleteTextView(text);
                    schoolItem.autoCompleteTextView.setSelection(text.length());
                    mActivity.showShortToast("学校限25个中文字");
                }

            }
        });
    }

    public void updateTitle(boolean hasJobApply) {
        if (null != mActivity) {
            // Step number "2" is put into one of two format strings, chosen by hasJobApply, and
            // then coloured blue by SpannableUtil; the null check skips this before the fragment
            // is attached.
            if (hasJobApply)
                mStepView.setText(SpannableUtil.getSpannable(mActivity,
                        String.format(mActivity.getResources().getString(R.string.create_resume_step_three), "2"), "2", R.color.blue_01a9f0));
            else
                mStepView.setText(SpannableUtil.getSpannable(mActivity,
                        String.format(mActivity.getResources().getString(R.string.create_resume_step), "2"), "2", R.color.blue_01a9f0));
            mStepView.setVisibility(View.VISIBLE);
        }
    }

    private void canSaveData() {
        MCBaseActivity.hideSoftKeyboard(mActivity);
        // Checks run in the order school, degree, admission, graduation, major; only the first
        // empty field is reported and nothing is saved until all five are filled.
        if (TextUtils.isEmpty(schoolItem.getAutoTextView())) {
            mActivity.showShortToast("学校未填写");
        } else if (TextUtils.isEmpty(educationItem.getText())) {
            mActivity.showShortToast("学历未填写");
        } else if (TextUtils.isEmpty(beginTimeItem.getText())) {
            mActivity.showShortToast("入学时间未填写");
        } else if (TextUtils.isEmpty(endTimeItem.getText())) {
            mActivity.showShortToast("毕业时间未填写");
        } else if (TextUtils.isEmpty(professionItem.getText())) {
            mActivity.showShortToast("专业未填写");
        } else {
            makeSaveMode();
            saveEducation();
        }
    }

    public void needSaveData() {
        // The typed school name is copied first so the comparison sees the current text. If all
        // six compared fields equal the snapshot, it moves straight on with setCurrentType(0); any
        // difference opens the save-tip dialog. Only the degree and major labels are compared, not
        // their codes or eduid.
        makeSaveMode();
        if (saveModel.cschoolname.equals(educationModel.cschoolname) && saveModel.degree_str.equals(educationModel.degree_str)
                && saveModel.timefrom.equals(educationModel.timefrom) && saveModel.timeto.equals(educationModel.timeto)
                && saveModel.major_str.equals(educationModel.major_str) && saveModel.isfulltime.equals(educationModel.isfulltime)) {
            mActivity.setCurrentType(0);
        } else {
            showDialog(getResources().getString(R.string.resume_save_tip));
        }
    }


    public void saveSuccess(String newID) {
        // Stores the given id on the working model, then keeps a clone of it as the snapshot that
        // needSaveData compares against.
        educationModel.eduid = newID;
        saveModel = (ResumeEducationModel) educationModel.clone();
    }

    private void saveEducation() {
        // Sends the working model with the activity's resumeid through the activity's presenter;
        // no result is handled here.
        mActivity.mPresenter.saveEducationExperience("01", mActivity, mActivity.resumeid, educationModel, "");

    }

    public void setData() {
        // Views are filled from the snapshot, then major, degree and both months are copied into
        // educationModel; the school name is read from the view later by makeSaveMode, and
        // isfulltime is set by setFullTimeVisible below.
        schoolItem.setAutoCompleteTextView(saveModel.cschoolname);
        beginTimeItem.setText(saveModel.timefrom);
        endTimeItem.setText(saveModel.timeto);
        professionItem.setText(saveModel.major_str);
        educationItem.setText(saveModel.degree_str);
        educationModel.major_str = saveModel.major_str;
        educationModel.major = saveModel.major;
        educationModel.degree_str = saveModel.degree_str;
        educationModel.degree = saveModel.degree;
        educationModel.timefrom = saveModel.timefrom;
        educationModel.timeto = saveModel.timeto;
        // An empty saved month falls back to the same defaults as initData, so each selector still
        // opens on a month.
        if (TextUtils.isEmpty(saveModel.timefrom)) {
            selectBeginData = DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), "yyyy/MM");
        } else {
            selectBeginData = saveModel.timefrom;
        }
        if (TextUtils.isEmpty(saveModel.timeto)) {
            selectEndData = DateUtils.format(new Date(), "yyyy/MM");
        } else {
            selectEndData = saveModel.timeto;
        }
        // The switch starts checked only when the saved isfulltime is "1".
        setFullTimeVisible(saveModel.degree, saveModel.isfulltime.equals("1"));
        // Posting, even with no delay, runs the scroll after the current UI work, so the form ends
        // at the top once the updates above are done.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 0);
    }

    private void setFullTimeVisible(String degreeStr, boolean isFullTime) {
        // Degree codes "1", "2", "3" and an empty code hide the switch; any other code shows it.
        // Example: "4" shows it, sets it from isFullTime and writes "1" or "0" to
        // educationModel.isfulltime; "2" hides it and copies isfulltime from saveModel.
        if (!degreeStr.equals("1") && !degreeStr.equals("2") && !degreeStr.equals("3") && !TextUtils.isEmpty(degreeStr)) {
            fullTimeLayout.setVisibility(View.VISIBLE);
            fullTimeSB.setChecked(isFullTime);
            educationModel.isfulltime = checkFullTimeStatus();
        } else {
            educationModel.isfulltime = saveModel.isfulltime;
            fullTimeLayout.setVisibility(View.GONE);
        }
        // On each toggle the switch takes the new state and educationModel.isfulltime is updated
        // to match.
        fullTimeSB.SetOnChangedListener((view, checkState) -> {
            fullTimeSB.setChecked(checkState);
            educationModel.isfulltime = checkFullTimeStatus();
        });
    }

    /**
     * Maps the switch to the "1"/"0" strings that the model's isfulltime field holds.
     */
    private String checkFullTimeStatus() {
        if (fullTimeSB.isChecked()) {
            return "1";
        } else {
            return "0";
        }
    }

    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.id_education:
                // The degree choice goes through the activity's popup, given the current label;
                // setEducationItem is what applies a chosen degree to this form.
                mActivity.showPop("degree", educationItem.getText());
                break;
            case R.id.id_admission_time:
                // Each selector is built on first tap and reused, and every opening starts at the
                // last accepted month.
                if (null == chooseBeginTS) {
                    chooseBeginTS = initTimeSelector("START");
                }
                chooseBeginTS.setTitleContent(getResources().getString(R.string.resume_school_start));
                chooseBeginTS.showDate(selectBeginData);
                break;
            case R.id.id_graduation_time:
                if (null == chooseEndTS) {
                    chooseEndTS = initTimeSelector("END");
                }
                chooseEndTS.setTitleContent(getResources().getString(R.string.resume_school_end));
                chooseEndTS.showDate(selectEndData);
                break;
            case R.id.id_profession:
                // Request code 1001 must match the case handled in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("dict_type", "major");
                bundle.putSerializable("choose_item", mChoosePro);
                mActivity.showActivity(ChooseMajorActivity.class, bundle, 1001);
                break;
        }
    }

    private YearMonthSelector initTimeSelector(final String type) {
        // START selectors are given the current date and END selectors the value from
        // ResumeTimeUtil.getDelayYearDate(10) as their date.
        Date currentDate = null;
        if (type.equals("START")) {
            currentDate = new Date();
        } else {
            currentDate = ResumeTimeUtil.getDelayYearDate(10);
        }
        final YearMonthSelector chooseTS = new YearMonthSelector(mActivity, currentDate);
        chooseTS.setSelectTieme((selectTime) -> {
            // A pick is kept only if it passes the order check against the other field's current
            // text; otherwise a toast is shown and the item, the model and the selector's month
            // stay unchanged. Example: an admission month accepted by compareStartWithEnd updates
            // selectBeginData, the admission item and educationModel.timefrom.
            if (type.equals("START")) {
                if (YearMonthUtil.compareStartWithEnd(selectTime, endTimeItem.getText().trim())) {
                    selectBeginData = selectTime;
                    beginTimeItem.setText(selectTime);
                    // The model reads the value back from the item, so both hold the same text.
                    educationModel.timefrom = beginTimeItem.getText();
                } else {
                    mActivity.showShortToast("入学时间应早于毕业时间");
                }
            } else {
                if (YearMonthUtil.compareEndWithStart(beginTimeItem.getText().trim(), selectTime)) {
                    selectEndData = selectTime;
                    endTimeItem.setText(selectTime);
                    educationModel.timeto = endTimeItem.getText();
                } else {
                    mActivity.showShortToast("毕业时间应晚于入学时间");
                }
            }
        });
        return chooseTS;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the bottom button is handled; it starts the check-and-save path.
            case R.id.bottom:
                canSaveData();
                break;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.adapter_create_resume_second_layout;
    }


    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001 is handled and the result code is not checked, so any returned intent
        // carrying a choose_item extra sets the major label and code in the model and the view.
        switch (requestCode) {
            case 1001:
                if (data !=null){
                    Serializable obj = data.getSerializableExtra("choose_item");
                    if (obj != null) {
                        mChoosePro = (ResumeOneDict) obj;
                        educationModel.major_str = mChoosePro.value;
                        educationModel.major = mChoosePro.code;
                        professionItem.setText(educationModel.major_str);

                    }
                }
                break;
            default:
                break;
        }
    }

    public void showDialog(String type) {
        // Does nothing once the host is finishing, and only the save-tip text opens a dialog; any
        // other string is ignored.
        if (mActivity.isFinishing()) return;
        if (type.equals(getResources().getString(R.string.resume_save_tip))) {
            mActivity.showDialog(null, type, R.string.leave_text, R.string.continue_edit, new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog commonAlertDialog) {
                    commonAlertDialog.dismiss();
                }

                @Override
                public void onNegative(CommonAlertDialog commonAlertDialog) {
                    // The negative button clears the form and then calls setCurrentType(0), while
                    // the positive one only closes the dialog and keeps the edits.
                    clearData();
                    mActivity.setCurrentType(0);
                }
            });
        }
    }

    /**
     * Only the school name needs copying: the other fields reach educationModel as they are
     * picked, but the school is free text read from the view here.
     */
    private void makeSaveMode() {
        educationModel.cschoolname = schoolItem.getAutoTextView();
    }

    /**
     * Resets the views, the selectors' starting months to the initData defaults, and the major
     * preselection passed to ChooseMajorActivity.
     */
    private void clearData() {
        educationItem.setText("");
        schoolItem.setAutoCompleteTextView("");
        beginTimeItem.setText("");
        endTimeItem.setText("");
        professionItem.setText("");
        selectBeginData = DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), "yyyy/MM");
        selectEndData = DateUtils.format(new Date(), "yyyy/MM");
        mChoosePro.value = "";
        mChoosePro.code = "";
    }
}
