/*
 * Builds the third step of resume creation, a form for one work-experience entry, inside a host
 * CreateResumeActivity. initView binds the views, and initData wires listeners, default picker
 * dates, company autocomplete and a local broadcast receiver. setData fills the form from
 * workModel, and saveWork copies the form into saveModel. canSaveData validates the form and hands
 * saveModel to the activity's presenter, and saveSuccess then snapshots saveModel back into
 * workModel. needSaveData compares the two models to decide whether leaving needs a confirmation
 * dialog. The function choice returns by broadcast, while the industry and description return
 * through onActivityResult.
 */
package cn.meldetro.app.resume.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.companyassociate.CompanyAssociateAdapter;
import cn.meldetro.app.companyassociate.CompanyAssociateTool;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.resume.ChooseFunctionActivity;
import cn.meldetro.app.resume.ChooseIndustryActivity;
import cn.meldetro.app.resume.ContentActivity;
import cn.meldetro.app.resume.CreateResumeActivity;
import cn.meldetro.app.resume.MyResumeActivity;
import cn.meldetro.app.resume.util.LimitSizeTextWatcher;
import cn.meldetro.app.resume.util.SpannableUtil;
import cn.meldetro.app.resume.view.ItemGroup;
import cn.meldetro.ctrl.enums.ResumeLanguageEnum;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeWorkModel;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;
import cn.meldetro.module.widget.timeSeletor.YearMonthSelector;

import java.io.Serializable;
import java.util.Date;

public class CreateResumeThirdFragment extends BaseFragment implements ItemGroup.ItemOnClickListener,
        View.OnClickListener {

    private TextView mStepView;
    private NestedScrollView scrollView;
    private ItemGroup companyItem;
    private ItemGroup workBeginTimeItem;
    private ItemGroup workEndTimeItem;
    private ItemGroup functionItem;
    private ItemGroup positionItem;
    private ItemGroup workDescriptionItem;
    private ItemGroup industryItem;
    private ItemGroup departmentItem;
    private TextView thirdBT;
    private TextView mSkipBt;

    private String selectBeginData;
    private String selectEndData;
    /**
     * Holds the form's current values as built by saveWork; this is what gets sent to the
     * presenter.
     */
    public ResumeWorkModel saveModel = new ResumeWorkModel();
    /**
     * Holds the last loaded or saved entry, which setData displays and needSaveData compares
     * saveModel against.
     */
    public ResumeWorkModel workModel = new ResumeWorkModel();
    /**
     * Holds the selected function as a value/code pair; the value is shown and both are copied
     * into the model by saveWork.
     */
    private ResumeOneDict mChooseFunction = new ResumeOneDict();

    private ResumeOneDict mChooseIndustry = new ResumeOneDict();

    private CreateResumeActivity mActivity;

    private YearMonthSelector chooseBeginTS;
    private YearMonthSelector chooseEndTS;
    private DisplayMetrics dm;

    private CompanyAssociateAdapter companyAssociateAdapter;
    private CompanyAssociateTool associateTool;

    /**
     * Holds the full description text, while workDescriptionItem shows only the result of
     * TextUtil.getHasInputSize on it.
     */
    private String description = "";

    private FunctionReceiver mReceiver;

    /**
     * Casts the host context, so this fragment may only be attached to a CreateResumeActivity; any
     * other host throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (CreateResumeActivity) context;
    }

    /**
     * Stores pageType as an int argument; passing a null Integer throws NullPointerException when
     * it is unboxed for putInt.
     */
    public static CreateResumeThirdFragment newInstance(Integer pageType) {
        CreateResumeThirdFragment fragment = new CreateResumeThirdFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(Bundle bundle) {

        scrollView = mLayout.findViewById(R.id.create_resume_scroll_view);
        mStepView = mLayout.findViewById(R.id.other_step_title);
        companyItem = mLayout.findViewById(R.id.id_company);
        workBeginTimeItem = mLayout.findViewById(R.id.id_begin_time);
        workEndTimeItem = mLayout.findViewById(R.id.id_end_time);
        functionItem = mLayout.findViewById(R.id.id_function);
        positionItem = mLayout.findViewById(R.id.id_position);
        workDescriptionItem = mLayout.findViewById(R.id.id_work_description);
        industryItem = mLayout.findViewById(R.id.id_industry);
        departmentItem = mLayout.findViewById(R.id.id_department);
        // The primary action button is looked up by androidx.fragment.R.id.bottom, and onClick
        // matches the same id to start validation.
        thirdBT = mLayout.findViewById(androidx.fragment.R.id.bottom);
        mSkipBt = mLayout.findViewById(R.id.detail_bottom);
        initData();
    }

    /**
     * Needs mActivity from onAttach and the views from initView, so it must run after both.
     */
    private void initData() {
        updateTitle(mActivity.hasJobApply);
        // The begin picker opens at the date from getCurrentYearOneMonth formatted as yyyy/MM, and
        // the end picker opens at the getSoFar value.
        selectBeginData = DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), "yyyy/MM");
        selectEndData = YearMonthUtil.getSoFar();
        workBeginTimeItem.setItemOnClickListener(this);
        workEndTimeItem.setItemOnClickListener(this);
        functionItem.setItemOnClickListener(this);
        // Position and department each get a LimitSizeTextWatcher with a limit argument of 25 and
        // a field label.
        positionItem.contentEdt.addTextChangedListener(new LimitSizeTextWatcher(mActivity, positionItem.contentEdt, 25, "职位"));
        workDescriptionItem.setItemOnClickListener(this);
        industryItem.setItemOnClickListener(this);
        departmentItem.contentEdt.addTextChangedListener(new LimitSizeTextWatcher(mActivity, departmentItem.contentEdt, 25, "部门"));
        thirdBT.setOnClickListener(this);
        mSkipBt.setOnClickListener(this);
        setCompanyContent();
        mReceiver = new FunctionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("edit_function");
        // Registers for "edit_function" broadcasts; onDestroy unregisters the same receiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Only shows the skip button when the activity reports no job experience yet. The stored end
     * time "" is shown as the getSoFar text, so an open-ended job reappears as "so far". The
     * description is kept in full in the description field, while the item shows only its
     * TextUtil.getHasInputSize rendering.
     */
    public void setData() {
        if (!mActivity.hasJobExperience) {
            mSkipBt.setText("暂不填写");
            mSkipBt.setVisibility(View.VISIBLE);
        } else {
            mSkipBt.setVisibility(View.GONE);
        }
        companyItem.setAutoCompleteTextView(workModel.ccompname);
        workBeginTimeItem.setText(workModel.timefrom);
        // Calls equals on _timeto, so the model must hold a non-null _timeto here.
        if (workModel._timeto.equals("")) {
            workEndTimeItem.setText(YearMonthUtil.getSoFar());
        } else {
            workEndTimeItem.setText(workModel._timeto);
        }
        functionItem.setText(workModel.workfunc_str);
        positionItem.setEdtText(workModel.cposition);
        industryItem.setText(workModel.workindustry_str);
        departmentItem.setEdtText(workModel.cdepartment);
        if (!TextUtils.isEmpty(workModel.cworkdescribe)) {
            description = workModel.cworkdescribe;
            workDescriptionItem.setText(TextUtil.getHasInputSize(workModel.cworkdescribe, ResumeLanguageEnum.Ch));
        }
        // Syncs the picker selections with the model so that a save without re-picking keeps the
        // loaded function and industry codes.
        mChooseFunction.value = workModel.workfunc_str;
        mChooseFunction.code = workModel.workfunc;
        mChooseIndustry.value = workModel.workindustry_str;
        mChooseIndustry.code = workModel.workindustry;
        // A zero delay still queues the scroll on the view's message queue, so it runs after the
        // texts set above are handled rather than immediately.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 0);
    }

    /**
     * Creates the adapter and association tool only once, but sizes the dropdown to the full
     * screen width on every call. It also adds a new text watcher on every call.
     */
    public void setCompanyContent() {
        dm = getResources().getDisplayMetrics();
        if (companyAssociateAdapter == null) {
            companyAssociateAdapter = new CompanyAssociateAdapter(mActivity.mcApp, R.layout.note_association_listitem);
        }
        if (associateTool == null) {
            associateTool = new CompanyAssociateTool(mActivity);
        }
        // The dropdown spans the full screen width and has a transparent background.
        companyItem.autoCompleteTextView.setDropDownWidth(dm.widthPixels);
        companyItem.autoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        companyItem.autoCompleteTextView.setAdapter(companyAssociateAdapter);
        companyItem.autoCompleteTextView.addTextChangedListener(new CommonTextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            String text = "";

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                text = charSequence.toString().trim();
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // On every edit, scrolls the page down by 100dp (converted with dip2px) and asks
                // the tool to reload suggestions for the trimmed text.
                if (associateTool != null) {
                    scrollView.scrollTo(0, AppUtil.dip2px(mActivity.mcApp, 100.0F));
                    associateTool.refreshData(1, text, companyAssociateAdapter);
                }
                // When TextUtil.getTextSize exceeds 50, the text is cut with TextUtil.subString to
                // 50 and the caret is moved to its end. Setting the text makes this watcher run
                // again on the shortened value.
                if (TextUtil.getTextSize(editable.toString()) > 50) {
                    text = TextUtil.subString(companyItem.getAutoTextView(), 50);
                    companyItem.setAutoCompleteTextView(text);
                    companyItem.autoCompleteTextView.setSelection(text.length());
                    mActivity.showShortToast("公司限25个中文字");
                }
            }
        });
    }

    /**
     * Does nothing before attach, when mActivity is still null. The step string is formatted with
     * "3" and the "3" is coloured blue. When hasJobApply is true the button reads "finish",
     * otherwise "next".
     */
    public void updateTitle(boolean hasJobApply) {
        if (mActivity != null) {
            if (hasJobApply) {
                mStepView.setText(SpannableUtil.getSpannable(mActivity,
                        String.format(mActivity.getResources().getString(R.string.create_resume_step_three), "3"), "3", R.color.blue_01a9f0));
                thirdBT.setText(R.string.common_text_finish);
            } else {
                thirdBT.setText(R.string.next);
                mStepView.setText(SpannableUtil.getSpannable(mActivity,
                        String.format(mActivity.getResources().getString(R.string.create_resume_step), "3"), "3", R.color.blue_01a9f0));
            }
            mStepView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks company, begin time, end time, function, position and description in that order; the
     * first empty one shows a toast and stops the save. Industry and department are not checked.
     */
    private void canSaveData() {
        MCBaseActivity.hideSoftKeyboard(mActivity);
        if (TextUtils.isEmpty(companyItem.getAutoTextView())) {
            mActivity.showShortToast("公司未填写");
        } else if (TextUtils.isEmpty(workBeginTimeItem.getText())) {
            mActivity.showShortToast("开始时间未填写");
        } else if (TextUtils.isEmpty(workEndTimeItem.getText())) {
            mActivity.showShortToast("结束时间未填写");
        } else if (TextUtils.isEmpty(functionItem.getText())) {
            mActivity.showShortToast("职能未填写");
        } else if (TextUtils.isEmpty(positionItem.getEdtText())) {
            mActivity.showShortToast("职位未填写");
        } else if (TextUtils.isEmpty(workDescriptionItem.getText())) {
            mActivity.showShortToast("工作描述未填写");
        } else {
            // saveWork must run first so saveModel holds the current form before it is passed to
            // saveWorkExperience.
            saveWork();
            mActivity.mPresenter.saveWorkExperience("01", mActivity, mActivity.resumeid, saveModel, "");
        }
    }

    /**
     * Rebuilds saveModel from the form, then compares eight fields with workModel. If all are
     * equal, it switches straight to type 1; otherwise it asks before discarding. It compares
     * timeto, the value with "so far" stored as "", rather than the displayed _timeto.
     */
    public void needSaveData() {
        saveWork();
        if (saveModel.ccompname.equals(workModel.ccompname) &&
                saveModel.timefrom.equals(workModel.timefrom) &&
                saveModel.timeto.equals(workModel.timeto) &&
                saveModel.workfunc_str.equals(workModel.workfunc_str) &&
                saveModel.cposition.equals(workModel.cposition) &&
                saveModel.cworkdescribe.equals(workModel.cworkdescribe) &&
                saveModel.workindustry_str.equals(workModel.workindustry_str) &&
                saveModel.cdepartment.equals(workModel.cdepartment)) {
            mActivity.setCurrentType(1);
        } else {
            showDialog(getResources().getString(R.string.resume_save_tip));
        }
    }

    /**
     * Called after a successful save: records the returned id, then stores a clone as workModel so
     * that needSaveData sees no changes until the form is edited again.
     */
    public void saveSuccess(String workid) {
        saveModel.workid = workid;
        workModel = (ResumeWorkModel) saveModel.clone();
    }

    private void saveWork() {
        saveModel.ccompname = companyItem.getAutoTextView();
        saveModel.timefrom = workBeginTimeItem.getText();
        // _timeto keeps the displayed end text while timeto holds the value sent. For example, an
        // end item showing the getSoFar text gives _timeto equal to that text and timeto equal to
        // "".
        saveModel._timeto = workEndTimeItem.getText();
        // An end time of "so far" is sent as an empty value
        if (workEndTimeItem.getText().equals(YearMonthUtil.getSoFar())) {
            saveModel.timeto = "";
        } else {
            saveModel.timeto = workEndTimeItem.getText();
        }
        saveModel.workfunc_str = mChooseFunction.value;
        saveModel.workfunc = mChooseFunction.code;
        saveModel.cposition = positionItem.getEdtText();
        saveModel.cworkdescribe = description;
        saveModel.workindustry_str = mChooseIndustry.value;
        saveModel.workindustry = mChooseIndustry.code;
        saveModel.cdepartment = departmentItem.getEdtText();
    }

    /**
     * Each time selector is created on first use and then reused, and opens at the last accepted
     * date.
     */
    @Override
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.id_begin_time: {
                if (chooseBeginTS == null) {
                    chooseBeginTS = initTimeSelector("START");
                }
                chooseBeginTS.setTitleContent("开始时间");
                chooseBeginTS.showDate(selectBeginData);
                break;
            }
            case R.id.id_end_time:
                if (chooseEndTS == null) {
                    chooseEndTS = initTimeSelector("END");
                }
                chooseEndTS.setTitleContent("结束时间");
                chooseEndTS.showDate(selectEndData);
                break;
            case R.id.id_function:
                Bundle bundle = new Bundle();
                bundle.putInt("choose_type", 1);
                bundle.putSerializable("choose_item", mChooseFunction);
                bundle.putString("dict_type", "funtype");
                // from_page carries this class's simple name; FunctionReceiver only accepts
                // results whose from_page matches it.
                bundle.putString("from_page", getClass().getSimpleName());
                // Request code 1002 is not handled in onActivityResult; the chosen function comes
                // back through the "edit_function" broadcast instead.
                mActivity.showActivity(ChooseFunctionActivity.class, bundle, 1002);
                break;
            case R.id.id_industry:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("choose_item", mChooseIndustry);
                bundle1.putInt("choose_type", 1);
                bundle1.putString("dict_type", "indtype");
                // Request code 1003 is handled in onActivityResult, which reads the chosen
                // industry.
                mActivity.showActivity(ChooseIndustryActivity.class, bundle1, 1003);
                break;
            case R.id.id_work_description:
                Bundle bundle2 = new Bundle();
                bundle2.putString("activity", "job_describe");
                bundle2.putString("content", description);
                // Request code 1008 returns the edited text under "content", handled in
                // onActivityResult.
                mActivity.showActivity(ContentActivity.class, bundle2, 1008);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == androidx.fragment.R.id.bottom) {
            canSaveData();
        } else if (id == R.id.detail_bottom) {
            // The skip button either opens MyResumeActivity and closes this flow when hasJobApply
            // is true, or clears the form and moves to step type 3.
            if (mActivity.hasJobApply) {
                mActivity.showActivity(MyResumeActivity.class);
                mActivity.finish();
            } else {
                clearData();
                mActivity.setCurrentType(3);
            }
        }
    }

    /**
     * The "END" selector also offers a "so far" choice. A picked date is accepted only if it keeps
     * begin before end, checked against the other item's current text. The remembered
     * selectBeginData or selectEndData changes only on acceptance, so a rejected pick leaves both
     * the item and the picker's start date unchanged.
     */
    private YearMonthSelector initTimeSelector(final String type) {
        YearMonthSelector tmpSelector = new YearMonthSelector(mActivity, new Date());
        if (type.equals("END")) {
            tmpSelector.setNeedSoFar(true);
        }
        tmpSelector.setSelectTieme(new YearMonthSelector.SelectTime() {

            @Override
            public void select(String date) {
                if (type.equals("START")) {
                    if (YearMonthUtil.compareStartWithEnd(date, workEndTimeItem.getText().trim())) {
                        selectBeginData = date;
                        workBeginTimeItem.setText(date);
                    } else {
                        mActivity.showShortToast("开始时间应早于结束时间");
                    }
                } else {
                    if (YearMonthUtil.compareEndWithStart(workBeginTimeItem.getText().trim(), date)) {
                        selectEndData = date;
                        workEndTimeItem.setText(date);
                    } else {
                        mActivity.showShortToast("结束时间应晚于开始时间");
                    }
                }
            }
        });
        return tmpSelector;
    }

    @Override
    public int getLayoutID() {
        return R.layout.adapter_create_resume_third_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    /**
     * Delegates to BaseFragment, which inflates the layout given by getLayoutID.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1003 (industry) and 1008 (description) are handled; other codes fall through. A
        // null intent or a null extra leaves the current industry selection untouched.
        switch (requestCode) {
            case 1003: {
                if (data != null) {
                    Serializable serializableExtra = data.getSerializableExtra("choose_item");
                    if (serializableExtra != null) {
                        mChooseIndustry = (ResumeOneDict) serializableExtra;
                        industryItem.setText(mChooseIndustry.value);
                    }
                }
                break;
            }
            case 1008: {
                if (data != null) {
                    String editText = data.getStringExtra("content");
                    // Stores the full returned text, while the item shows only its
                    // TextUtil.getHasInputSize rendering.
                    description = editText;
                    workDescriptionItem.setText(TextUtil.getHasInputSize(editText, ResumeLanguageEnum.Ch));
                }
                break;
            }
        }
    }


    /**
     * Skips the dialog if the activity is finishing, and acts only for the resume_save_tip
     * message.
     */
    public void showDialog(String msgTxt) {
        if (mActivity.isFinishing()) {
            return;
        }
        if (msgTxt.equals(getResources().getString(R.string.resume_save_tip))) {
            mActivity.showDialog(null,
                    msgTxt,
                    R.string.leave_text,
                    R.string.continue_edit,
                    new CommonAlertDialog.OnDoubleButtonClickListener() {

                        // Dismissing keeps the form as it is, so the user stays on this step.
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        // Discards the edits and switches to type 1, the same target as the
                        // no-change path in needSaveData.
                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            clearData();
                            mActivity.setCurrentType(1);
                        }
                    });
        }
    }

    /**
     * Empties every field and selection and restores the picker start dates to the same defaults
     * initData sets. saveModel and workModel are left as they are.
     */
    private void clearData() {
        companyItem.setAutoCompleteTextView("");
        workBeginTimeItem.setText("");
        workEndTimeItem.setText("");
        functionItem.setText("");
        workDescriptionItem.setText("");
        industryItem.setText("");
        mChooseFunction.value = "";
        mChooseFunction.code = "";
        mChooseIndustry.value = "";
        mChooseIndustry.code = "";
        positionItem.setEdtText("");
        description = "";
        departmentItem.setEdtText("");
        selectBeginData = DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), "yyyy/MM");
        selectEndData = YearMonthUtil.getSoFar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
    }

    /**
     * Ignores intents with another action or another from_page, and ignores a missing choose_item.
     * A matching result replaces mChooseFunction and shows its value.
     */
    private class FunctionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("edit_function".equals(action)) {
                String pageType = intent.getStringExtra("from_page");
                if (CreateResumeThirdFragment.this.getClass().getSimpleName().equals(pageType)) {
                    Serializable serializableExtra = intent.getSerializableExtra("choose_item");
                    if (serializableExtra != null) {
                        mChooseFunction = (ResumeOneDict) serializableExtra;
                        functionItem.setText(mChooseFunction.value);
                    }
                }
            }
        }
    }
}
