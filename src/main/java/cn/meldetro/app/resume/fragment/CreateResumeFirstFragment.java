/*
 * Collects the first page of a new resume (name, residence area, sex, birthday, start-work year,
 * mobile, email and current salary) and sends it through the host activity's presenter. Pickers
 * write back into the views, either through onActivityResult request codes or through selector
 * callbacks. saveBaseInfo copies the views into baseInfoModel before both saving and leaving.
 * saveModel is the baseline that needSaveData compares against to decide whether leaving needs a
 * warning. The email and its verification status arrive asynchronously from an account request and
 * are applied on the UI thread. The fragment must be attached to a CreateResumeActivity, because
 * onAttach casts the context to it.
 */
package cn.meldetro.app.resume.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.resume.ChooseAreaActivity;
import cn.meldetro.app.resume.CreateResumeActivity;
import cn.meldetro.app.resume.MyResumeActivity;
import cn.meldetro.app.resume.util.LimitSizeTextWatcher;
import cn.meldetro.app.resume.util.NumberDecimalFilter;
import cn.meldetro.app.resume.util.ResumeTimeUtil;
import cn.meldetro.app.resume.util.SpannableUtil;
import cn.meldetro.app.resume.view.ItemGroup;
import cn.meldetro.app.resume.view.ResumeEmptyDialog;
import cn.meldetro.app.simple.BindEmailActivity;
import cn.meldetro.app.simple.LoginAccountActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeBaseInfoModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.models.RtAccount;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.timeSeletor.TimeSelector;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;
import cn.meldetro.module.widget.timeSeletor.YearSelector;

import java.io.Serializable;
import java.util.Date;

/**
 * 创建简历的第一页
 */
public class CreateResumeFirstFragment extends BaseFragment implements ItemGroup.ItemOnClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private TextView     mStepView;
    private TextView     mAttentionView;
    private TextView     m51Job;
    /**
     * Created on first use and shared by the clickable span and the TextView click listener, so
     * both open the same dialog instance.
     */
    private ResumeEmptyDialog dialog;

    private ItemGroup addressItem;
    private ItemGroup birthdayDateItem;
    private ItemGroup beginWorkTimeItem;
    private ItemGroup mobileItem;
    private ItemGroup mailItem;
    private ItemGroup nameItem;
    private RadioGroup mSexRG;
    private TextView   mFirstBT;
    private ItemGroup salaryItem;    //当前薪酬

    private NestedScrollView scrollView;

    /**
     * 0 when the boy button is checked and 1 for the girl button; it starts at 0 and is stored as
     * a String by saveBaseInfo.
     */
    private int          sex = 0;

    //选择个人地址
    public ResumeOneDict mChoosePlace    = new ResumeOneDict();

    /**
     * Changed only by the birthday selector; the under-16 check in canSaveData reads it, and it is
     * the initial position when the birthday picker opens.
     */
    private Date selectBirthData;
    /**
     * Four-digit year string shown as the initial choice of the work-year selector; it is replaced
     * whenever a year is picked.
     */
    private String selectWorkData;

    /**
     * Filled by saveBaseInfo and by the email handling, then passed to the presenter and compared
     * against saveModel.
     */
    public ResumeBaseInfoModel baseInfoModel = new ResumeBaseInfoModel();
    //保存时查看该字段是否不同，不同则提示用户保存
    public ResumeBaseInfoModel saveModel = new ResumeBaseInfoModel();

    /**
     * Both selectors are built on first use in onItemClick and reused afterwards, so a later open
     * keeps its configuration.
     */
    private TimeSelector chooseBirthdayTS;
    private YearSelector chooseWorkTS;

    /**
     * Set in onAttach; updateTitle checks it for null because it can be called before attachment.
     */
    private CreateResumeActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a CreateResumeActivity.
        mActivity = ((CreateResumeActivity) context);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        scrollView= mLayout.findViewById(R.id.create_resume_scroll_view);
        mStepView = mLayout.findViewById(R.id.step_number);
        mAttentionView = mLayout.findViewById(R.id.step_attention);
        m51Job = (TextView) mLayout.findViewById(R.id.find_51job_resume_TV);

        nameItem = (ItemGroup) mLayout.findViewById(R.id.id_name);
        addressItem = (ItemGroup) mLayout.findViewById(R.id.id_address);
        birthdayDateItem = (ItemGroup) mLayout.findViewById(R.id.id_birthday);
        beginWorkTimeItem = (ItemGroup) mLayout.findViewById(R.id.id_first_work_date);
        mobileItem = (ItemGroup) mLayout.findViewById(R.id.id_mobile);
        mailItem = (ItemGroup) mLayout.findViewById(R.id.id_mail);
        salaryItem = (ItemGroup) mLayout.findViewById(R.id.id_income_current);

        mSexRG = (RadioGroup) mLayout.findViewById(R.id.radioGroup_sex_id);
        mSexRG.setOnCheckedChangeListener(this);

        // The bottom button is found by androidx.fragment.R.id.bottom, and onClick compares
        // against the same id to trigger validation.
        mFirstBT = mLayout.findViewById(androidx.fragment.R.id.bottom);
        mFirstBT.setText(R.string.next);
        // Must run last, after every view field above has been looked up, since initData uses all
        // of them.
        initData();
    }

    private void initData() {
        //新建简历
        updateTitle(mActivity.hasJobApply);
        // The "*" characters inside the attention text are coloured through SpannableUtil, marking
        // required fields.
        mAttentionView.setText(SpannableUtil.getSpannable(mActivity,
                this.getResources().getString(R.string.create_resume_attention),
                "*", R.color.swipe_menu_bt_delete));

        String textFind51Job = this.mActivity.getResources().getString(R.string.create_resume_find_51job);
        SpannableString spannableString = new SpannableString(textFind51Job);
        // The resource text must contain keyString; otherwise indexOf returns -1, which gives
        // setSpan a negative start that it rejects.
        String keyString = "如何找回>";
        int keyStart = textFind51Job.indexOf(keyString);
        int keyEnd = keyStart + keyString.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (dialog == null) {
                    dialog = new ResumeEmptyDialog(mActivity);
                }
                // Skips showing the dialog once the activity is finishing, since a dialog cannot
                // be shown on a window that is going away.
                if (mActivity.isFinishing()) return;
                dialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_fa9115));
            }
        }, keyStart, keyEnd, 0);

        m51Job.setText(spannableString);
        // LinkMovementMethod is what delivers touches to the ClickableSpan; without it the span
        // would only be coloured and not respond.
        m51Job.setMovementMethod(LinkMovementMethod.getInstance());
        // Clicks anywhere on the TextView open the same dialog as the span.
        m51Job.setOnClickListener(view -> {
            if (dialog == null) {
                dialog = new ResumeEmptyDialog(mActivity);
            }
            if (mActivity.isFinishing()) return;
            dialog.show();
        });

        // The deprecated Date constructor counts years from 1900 and months from zero, so this is
        // 1 January 1990.
        selectBirthData = new Date(90, 0, 1);

        selectWorkData = DateUtils.format(new Date(), "yyyy");

        // The phone is shown as "+<code> <number>"; saveModel takes the same string so an
        // untouched phone does not count as an edit.
        mobileItem.setText("+" + XmlHolder.getUser().jobmobcode + " " + XmlHolder.getUser().jobmobile);
        saveModel.mobilephone = mobileItem.getText();

        salaryItem.contentEdt.addTextChangedListener(new NumberDecimalFilter(true, salaryItem.contentEdt, 3));

        nameItem.contentEdt.addTextChangedListener(new LimitSizeTextWatcher(mActivity, nameItem.contentEdt, 10, "姓名"));

        // Passing true also stores the fetched email in saveModel, so an email loaded from the
        // account is not seen as an unsaved change.
        setEmail(true);

        addressItem.setItemOnClickListener(this);
        birthdayDateItem.setItemOnClickListener(this);
        beginWorkTimeItem.setItemOnClickListener(this);
        mobileItem.setItemOnClickListener(this);
        mailItem.setItemOnClickListener(this);
        mFirstBT.setOnClickListener(this);
        // A zero delay still posts to the message queue, so the scroll to the top happens after
        // the current layout pass has placed the content.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,0);
            }
        },0);
    }

    /**
     * Calls the "getuserinfo" account request and applies the reply on the UI thread. A null
     * reply, a non-zero result or an empty email leaves everything unchanged. needSave is true
     * only for the initial load; after an email change it is false, so saveModel keeps the old
     * email and the edit is detected. A status other than "3" appends the not-verified text with a
     * second style; for example, an email of length 5 is styled over 0 to 5 and the suffix from 5
     * to the end.
     */
    private void setEmail(final boolean needSave) {
        mActivity.mcApp.httpUtil.requestAccount("getuserinfo", new SameExecute.HttpBack<RtAccount>() {
            @Override
            public void onHttpBack(final RtAccount rt, int code, String msg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rt != null && rt.result == 0) {
                            if (TextUtils.isEmpty(rt.email)) {
                                return;
                            }
                            if (needSave) {
                                saveModel.email = rt.email;
                            }
                            mailItem.setText(rt.email);
                            baseInfoModel.email = rt.email;

                            // With an empty status the email is still applied, but email_status
                            // keeps its previous value.
                            if (TextUtils.isEmpty(rt.emailstatus)) {
                                return;
                            }
                            baseInfoModel.email_status = rt.emailstatus;
                            if (!rt.emailstatus.equals("3")) {
                                String text = baseInfoModel.email + mActivity.getResources().getString(R.string.no_verify_text);
                                SpannableString span = new SpannableString(text);
                                span.setSpan(new TextAppearanceSpan(mActivity, R.style.email_text_style), 0, baseInfoModel.email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span.setSpan(new TextAppearanceSpan(mActivity, R.style.email_no_verify_text_style), baseInfoModel.email.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mailItem.setText(span, TextView.BufferType.SPANNABLE);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Hides the keyboard, then checks name, area code, birthday, work year and mobile in that
     * order. It stops at the first empty one with a toast, so only one message is shown per tap.
     * Salary and email are not required. Only if the age check also passes are the views copied
     * into baseInfoModel and handed to the presenter with "01" and the resume id.
     */
    private void canSaveData() {
        MCBaseActivity.hideSoftKeyboard(mActivity);
        //必填项校验
        if (TextUtils.isEmpty(nameItem.getEdtText())) {
            mActivity.showShortToast("姓名未填写");
            return;
        }
        if (TextUtils.isEmpty(mChoosePlace.code)) {
            mActivity.showShortToast("居住地未填写");
            return;
        }
        if (TextUtils.isEmpty(birthdayDateItem.getText())) {
            mActivity.showShortToast("出生日期未填写");
            return;
        }
        if (TextUtils.isEmpty(beginWorkTimeItem.getText())) {
            mActivity.showShortToast("开始工作年份未填写");
            return;
        }
        if (TextUtils.isEmpty(mobileItem.getText())) {
            mActivity.showShortToast("手机号码未填写");
            return;
        }
        if (ResumeTimeUtil.isChildUnder16(selectBirthData)) {
            mActivity.showShortToast("年龄不能小于16岁");
            return;
        }
        saveBaseInfo();
        mActivity.mPresenter.saveBaseInformation("01", mActivity, mActivity.resumeid, baseInfoModel);
    }

    /**
     * Chooses the three-step or the plain step string by hasJobapply, formats it with "1" and
     * colours that "1" blue.
     */
    public void updateTitle(boolean hasJobapply) {
        if (mActivity == null)
            return;
        if (hasJobapply) {
            mStepView.setText(SpannableUtil.getSpannable(mActivity, String.format(mActivity.getResources().getString(R.string.create_resume_step_three), "1"), "1", R.color.blue_01a9f0));
        } else {
            mStepView.setText(SpannableUtil.getSpannable(mActivity, String.format(mActivity.getResources().getString(R.string.create_resume_step), "1"), "1", R.color.blue_01a9f0));
        }
        mStepView.setVisibility(View.VISIBLE);
    }

    //离开前检查数据是否有改动，有改动则提示用户
    public void needSaveData() {
        saveBaseInfo();
        boolean needSave = !baseInfoModel.cname.equals(saveModel.cname) || !baseInfoModel.area.equals(saveModel.area) || !baseInfoModel.sex.equals(saveModel.sex) || !baseInfoModel.birthday.equals(saveModel.birthday) || !baseInfoModel.workyear.equals(saveModel.workyear) || !baseInfoModel.mobilephone.equals(saveModel.mobilephone) || !baseInfoModel.email.equals(saveModel.email) || !baseInfoModel.salary.equals(saveModel.salary);
        if (!needSave) {
            if (XmlHolder.getUser().has_resume == 1) {
                mActivity.showActivity(MyResumeActivity.class);
            }
            mActivity.finish();
        } else {
            showDialog(this.getResources().getString(R.string.resume_save_tip));
        }
    }

    //整理数据
    private void saveBaseInfo() {
        baseInfoModel.cname = nameItem.getEdtText();
        baseInfoModel.sex = String.valueOf(sex);
        baseInfoModel.area = mChoosePlace.code;
        baseInfoModel.birthday = birthdayDateItem.getText();
        // The no-work text shown by the year selector is stored as "0", which saveSuccess reads as
        // having no job experience.
        if (beginWorkTimeItem.getText().equals(YearMonthUtil.getNoWorkString())) {
            baseInfoModel.workyear = "0";
        } else {
            baseInfoModel.workyear = beginWorkTimeItem.getText();
        }
        baseInfoModel.mobilephone = mobileItem.getText();
        baseInfoModel.salary = salaryItem.getEdtText();
    }

    /**
     * The clone becomes the new baseline for needSaveData, so fields just saved no longer trigger
     * the leave warning.
     */
    public void saveSuccess() {
        //整理数据
        saveModel = (ResumeBaseInfoModel) baseInfoModel.clone();

        mActivity.hasJobExperience = !saveModel.workyear.equals("0");
    }

    @Override
    public void onItemClick(View view) {
        // The request codes 1000, 1004 and 1005 used here are the ones onActivityResult handles.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.id_address: {   //详细地址
                bundle.putInt("choose_type", 1);
                bundle.putString("dict_type", "area");
                // The current selection is passed so the chooser can show it; the result returns
                // under the same "choose_item" key.
                bundle.putSerializable("choose_item", mChoosePlace);
                mActivity.showActivity(ChooseAreaActivity.class, bundle, 1000);
                break;
            }
            case R.id.id_birthday: {    //选择出生日期
                if (chooseBirthdayTS == null) {
                    // The birthday range runs from 1 January 1946 to now, and mode 0 selects
                    // year-month-day.
                    chooseBirthdayTS = initTimeSelector(new Date(46, 0, 1), 0);
                }
                chooseBirthdayTS.setTitle(getResources().getString(R.string.resume_birthday));
                chooseBirthdayTS.show(selectBirthData);
                break;
            }
            case R.id.id_first_work_date: {    //选择开始工作日期
                if (chooseWorkTS == null) {
                    chooseWorkTS = initWorkDaySelector();
                }
                chooseWorkTS.setTitle(getResources().getString(R.string.resume_start_work));
                chooseWorkTS.showDate(selectWorkData);
                break;
            }
            case R.id.id_mobile: {  //切换手机
                mActivity.showActivity(LoginAccountActivity.class, 1004);
                break;
            }
            case R.id.id_mail: {    //修改邮箱
                // The current email and its status are passed so the binding screen starts from
                // them.
                bundle.putString("email", baseInfoModel.email);
                bundle.putString("emailstatus", baseInfoModel.email_status);
                mActivity.showActivity(BindEmailActivity.class, bundle, 1005);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == androidx.fragment.R.id.bottom) {
            canSaveData();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons leave sex unchanged.
        switch (checkedId) {
            case R.id.jt_right_boy:
                sex = 0;
                break;
            case R.id.jt_right_girl:
                sex = 1;
                break;
        }
    }

    /**
     * resultCode is not checked, so a cancelled chooser that returns data is still applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000: {   //地址
                if (data == null) {
                    return;
                }
                Serializable serializable = data.getSerializableExtra("choose_item");
                if (serializable != null) {
                    mChoosePlace = ((ResumeOneDict) serializable);
                    addressItem.setText(mChoosePlace.value);
                }
                break;
            }
            case 1004: {    //修改手机
                // Rebuilt from the stored user rather than from data, so this runs even when no
                // Intent is returned; saveModel keeps the old phone, so a changed phone counts as
                // an edit.
                mobileItem.setText("+" + XmlHolder.getUser().jobmobcode + " " + XmlHolder.getUser().jobmobile);
                break;
            }
            case 1005: {    //修改邮箱
                if (data == null) {
                    return;
                }
                String email = data.getStringExtra("email");
                if (!TextUtils.isEmpty(email)) {
                    mailItem.setText(email);
                    baseInfoModel.email = email;
                    // Refetches with needSave false to update the verification status styling
                    // while keeping saveModel's old email.
                    setEmail(false); //获取状态
                }
                break;
            }
        }
    }

    /**
     * The picked year string goes to both selectWorkData and the item text; saveBaseInfo later
     * reads the text.
     */
    private YearSelector initWorkDaySelector() {
        Date date = new Date();
        YearSelector yearSelector = new YearSelector(mActivity, date);
        yearSelector.setSelectTieme(new YearSelector.SelectTime() {
            @Override
            public void select(String date) {
                selectWorkData = date;
                beginWorkTimeItem.setText(date);
            }
        });
        return yearSelector;
    }

    /**
     * The selectable range is from date up to the current moment. The ResultHandler is empty, and
     * selections arrive through setSelectTieme instead. Mode 0 means year-month-day and any other
     * value means year-month. The callback always writes the birthday item, formatted as
     * yyyy/MM/dd (for example 1990/01/01).
     */
    private TimeSelector initTimeSelector(Date date, int mode) {
        TimeSelector timeSelector = new TimeSelector(mActivity, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {

            }
        }, date, new Date());
        if (mode == 0) {
            timeSelector.setMode(TimeSelector.MODE.YMD);
        } else {
            timeSelector.setMode(TimeSelector.MODE.YM);
        }
        timeSelector.setSelectTieme(new TimeSelector.SelectTime() {
            @Override
            public void select(Date date) {
                selectBirthData = date;
                String data = DateUtils.format(date, "yyyy/MM/dd");
                birthdayDateItem.setText(data);
            }
        });
        return timeSelector;
    }

    /**
     * Acts only when tip equals the save tip text. onPositive just dismisses the dialog so editing
     * continues, while onNegative finishes the activity without saving.
     */
    public void showDialog(String tip) {
        if (mActivity.isFinishing()) return;
        if (tip.equals(this.getResources().getString(R.string.resume_save_tip))) {
            mActivity.showDialog(null, tip,
                    R.string.leave_text, R.string.continue_edit, new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog commonAlertDialog) {
                            commonAlertDialog.dismiss();
                        }

                        @Override
                        public void onNegative(CommonAlertDialog commonAlertDialog) {
                            mActivity.finish();
                        }

                    });
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.adapter_create_resume_first_layout;
    }
}
