/*
 * Edits the basic profile section of one resume, whose id comes in with the launching intent. Data
 * loaded through the presenter fills the form and is kept in two models: oldModel holds what was
 * loaded and saveModel collects every edit. Pickers write into saveModel as choices are made: a
 * dictionary wheel popup, date and year selectors, and child screens for area, nationality, email
 * and salary. The typed names are copied in only just before saving or leaving. Saving goes
 * through the Chinese or English presenter call depending on the resume language, and leaving
 * compares the two models to decide whether to warn about unsaved changes.
 */
package cn.meldetro.app.resume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.contract.CreateOrEditContract;
import cn.meldetro.app.resume.model.SalaryDetailModel;
import cn.meldetro.app.resume.presenter.CreateOrEditPresenter;
import cn.meldetro.app.resume.util.DictUtil;
import cn.meldetro.app.resume.util.LimitSizeTextWatcher;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.util.ResumeTimeUtil;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.app.resume.view.ResumeWheelPopWindow;
import cn.meldetro.app.simple.BindEmailActivity;
import cn.meldetro.app.simple.LoginAccountActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeBaseInfoModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeBaseInfo;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.RtAccount;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.util.Base64ImageUtil;
import cn.meldetro.module.view.PhotoBottomDialog;
import cn.meldetro.module.widget.BitmapUtil;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.timeSeletor.TimeSelector;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;
import cn.meldetro.module.widget.timeSeletor.YearSelector;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the presenter's view: it receives load, dictionary, save and upload callbacks, and also
 * handles clicks, the sex radio group and permission results.
 */
public class EditResumeInfoActivity extends MCBaseActivity implements View.OnClickListener, CreateOrEditContract.BaseInfoResumeView, RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {
    private CircleImageView mHeadIV;
    private ImageView mCameraIcon;
    private EmptyView emptyView;
    private NestedScrollView mScrollView;
    private RadioButton boy, girl;
    private TextView mEditBrithdayTV;
    private TextView mPhoneTV, mEmailTV;
    private TextView mVerifyEmail;
    private TextView mPlace;
    private TextView mMaritalTV;
    private TextView mPoliticsTV;
    private TextView mNationality;
    private TextView mStartWorkTV;
    private TextView mYearSalaryTV;
    private EditText mNameET;
    private EditText mFirstNameET, mLastNameET;
    /**
     * Filled from the "resumeId" intent extra in initData and passed to every presenter call that
     * loads, saves or uploads.
     */
    private String resumeId = "";
    /**
     * Current area choice, sent to ChooseAreaActivity as "choose_item" so the list can start from
     * it, and refreshed from that screen's result.
     */
    private ResumeOneDict mChoosePlace = new ResumeOneDict();
    /**
     * Same role as mChoosePlace, for the nationality (hukou) picker.
     */
    private ResumeOneDict mChooseHukou = new ResumeOneDict();
    /**
     * Snapshot of the loaded data that checkChange compares against; in this class it is only
     * assigned in getSuccess.
     */
    private ResumeBaseInfoModel oldModel = new ResumeBaseInfoModel();
    private RtResumeBaseInfo rtResumeBaseInfo = new RtResumeBaseInfo();
    /**
     * Used both as the starting position of the birthday selector and as the input to the under-16
     * check in checkMustInput.
     */
    private Date selectBirthData;//选择的出生日期
    /**
     * Holds display text, either a year or the no-work string from YearMonthUtil, not the value
     * that is saved; saveModel.workyear holds that.
     */
    private String selectWorkData;//选择的开始工作日期
    /**
     * Working copy sent to the presenter on save; pickers and makeSaveModel write their results
     * here.
     */
    private ResumeBaseInfoModel saveModel = new ResumeBaseInfoModel();
    /**
     * Birthdays are both parsed and formatted with this pattern, so a stored value looks like
     * 1990/01/01 and must be read back the same way.
     */
    private final String saveformat = "yyyy/MM/dd";
    private ResumeWheelPopWindow resumeWheelPopWindow;
    /**
     * needShowPop, nowDictType and nowSelectDictString remember a popup request that could not be
     * shown yet, so getDictSuccess can open it once dictionary data arrives.
     */
    private boolean needShowPop = false;
    private String nowDictType = "";
    private String nowSelectDictString = "";
    private PhotoBottomDialog photoBottomDialog;
    /**
     * The photo picker result is matched against the literal 4 before the switch on these codes,
     * so none of them may be 4.
     */
    private final int EMAIL_REQUEST_CODE = 102;
    private final int PLACE_REQUEST_CODE = 100;
    private final int NATIONALITY_REQUEST_CODE = 101;
    private final int SALARY_DETAIL_REQUEST_CODE = 103;
    private TimeSelector chooseBirthdayTS;//选择年月日的显示
    private YearSelector chooseWorkDayTS;//选择年份的显示
    private CommonTopView commonTopView;
    private RadioGroup mSexRG;
    private Receiver receiver;
    private CreateOrEditContract.createOrEditResumePresenter presenter;
    private String mLogoPath;
    private View mChNameLayout, mEnNameLayout;
    /**
     * Passed to permissionUtil.getRequestCode to find the request code that onPermissionsDenied
     * compares against for the camera.
     */
    private int[] cameraCode = new int[]{7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language setup runs before setContentView, so the layout is inflated after it.
        super.onCreate(savedInstanceState);
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.edit_resume_info_layout);

    }


    @Override
    public void initViews() {
        // The presenter is created here rather than in onCreate, and initData's getInfo call
        // depends on it already existing.
        this.presenter = new CreateOrEditPresenter(this);
        // The deprecated Date constructor adds 1900 to the year and counts months from zero, so
        // (90, 0, 1) is the first of January of year 1990. It is only the default until loaded
        // data replaces it.
        this.selectBirthData = new Date(90, 0, 1);
        // Defaults to the current year as four digits, which is the format YearSelector.showDate
        // receives.
        this.selectWorkData = DateUtils.format(new Date(), "yyyy");
        this.initTitle();
        this.mHeadIV = (CircleImageView) findViewById(R.id.edit_head_iv);
        this.mCameraIcon = (ImageView) findViewById(R.id.edit_head_camera);//右下角相机
        this.emptyView = (EmptyView) findViewById(R.id.empty);
        this.mScrollView = (NestedScrollView) findViewById(R.id.edit_center_scroll);
        this.mEditBrithdayTV = (TextView) findViewById(R.id.edit_birthday_tv);
        this.mPlace = (TextView) findViewById(R.id.edit_place_tv);
        this.mMaritalTV = (TextView) findViewById(R.id.marital_status_tv);
        this.mPoliticsTV = (TextView) findViewById(R.id.politics_status_tv);
        this.mYearSalaryTV = (TextView) findViewById(R.id.edit_now_salary_et);
        this.mNameET = (EditText) findViewById(R.id.edit_name_et);
        this.mFirstNameET = (EditText) findViewById(R.id.edit_first_name_et);
        this.mLastNameET = (EditText) findViewById(R.id.edit_last_name_et);
        this.mStartWorkTV = (TextView) findViewById(R.id.edit_start_work_tv);
        this.mPhoneTV = (TextView) findViewById(R.id.edit_center_phone_et);
        this.mEmailTV = (TextView) findViewById(R.id.edit_center_email_et);
        this.mSexRG = (RadioGroup) findViewById(R.id.radioGroup_sex_id);
        this.mVerifyEmail = (TextView) findViewById(R.id.email_verify_text);
        this.mChNameLayout = findViewById(R.id.ch_name_layout);
        this.mEnNameLayout = findViewById(R.id.en_name_layout);
        this.mSexRG.setOnCheckedChangeListener(this);
        // Each name field gets its own watcher with a limit of 10 and the field's label, which the
        // watcher is handed for its messages.
        this.mNameET.addTextChangedListener(new LimitSizeTextWatcher(this, mNameET, 10, getString(R.string.resume_name)));
        this.mFirstNameET.addTextChangedListener(new LimitSizeTextWatcher(this, mFirstNameET, 10, getString(R.string.resume_first_name)));
        this.mLastNameET.addTextChangedListener(new LimitSizeTextWatcher(this, mLastNameET, 10, getString(R.string.resume_last_name)));
        this.mNationality = (TextView) findViewById(R.id.nationality_tv);
        this.photoBottomDialog = new PhotoBottomDialog(this, 400);
        this.mHeadIV.setOnClickListener(this);
        this.mYearSalaryTV.setOnClickListener(this);
        this.mStartWorkTV.setOnClickListener(this);
        this.mCameraIcon.setOnClickListener(this);
        this.mMaritalTV.setOnClickListener(this);
        this.mPoliticsTV.setOnClickListener(this);
        this.mEditBrithdayTV.setOnClickListener(this);
        this.mPlace.setOnClickListener(this);
        this.mNationality.setOnClickListener(this);
        this.mPhoneTV.setOnClickListener(this);
        this.mEmailTV.setOnClickListener(this);
        this.mVerifyEmail.setOnClickListener(this);
        // The receiver is registered before any data loads, so a phone change broadcast at any
        // later point refreshes the phone label.
        this.initBroadcastCardDetail();
        // Chinese shows a single full-name field and other languages show first and last name.
        // makeSaveModel, checkMustInput and getSuccess branch on the same test, so the hidden
        // fields are never read.
        if (ResumeLanguageUtil.getInstance().isChinese()) {
            this.mChNameLayout.setVisibility(View.VISIBLE);
            this.mEnNameLayout.setVisibility(View.GONE);
        } else {
            this.mChNameLayout.setVisibility(View.GONE);
            this.mEnNameLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Used both for the first load and as the retry action of the failure view. It shows the
     * loading state, then requests the base information and the dictionary data separately.
     */
    private void getInfo() {
        this.loading(true);
        this.presenter.getBaseInformation(this, resumeId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
        this.getDict();
    }

    /**
     * The save button starts hidden and becomes visible only when loading(false) runs after
     * content arrives, so the form cannot be saved before it has data.
     */
    private void initTitle() {
        this.commonTopView = findViewById(R.id.title);
        this.commonTopView.setTitle(getString(R.string.resume_edit_base_info));
        this.commonTopView.setGoBackVisible(true);
        this.commonTopView.setRightTitle(getResources().getString(R.string.resume_save));
        this.commonTopView.setRightButtonVisible(false);
    }

    /**
     * Validation runs first and stops at the first missing field. After it, the typed names are
     * copied into saveModel and the model is sent by the call for the current language. Success
     * lands in saveSuccess and failure in saveFail.
     */
    @Override
    protected void rightBtnClick() {
        super.rightBtnClick();
        if (this.checkMustInput()) {
            this.makeSaveModel();
            if (ResumeLanguageUtil.getInstance().isChinese()) {
                this.presenter.saveBaseInformation("02", this, this.resumeId, this.saveModel);
            } else {
                this.presenter.saveBaseInformationEnglish("02", this, this.resumeId, this.saveModel);
            }
        }

    }

    /**
     * The wheel popup is created before getInfo, so getDictSuccess, which skips a null popup,
     * always finds it when the dictionary reply arrives.
     */
    @Override
    public void initData() {
        this.resumeId = getIntent().getStringExtra("resumeId");
        this.resumeWheelPopWindow = new ResumeWheelPopWindow(this);
        this.resumeWheelPopWindow.setOnSureClickListener(new ResumeWheelPopWindow.SureClickListener() {
            @Override
            public void onSureClick(String dictType, ResumeOneDict v) {
                // The text shown follows the language: value for Chinese and evalue otherwise.
                // That same text is stored in the *_str field, while the code field gets v.code.
                String showString;
                if (ResumeLanguageUtil.getInstance().isChinese()) {
                    showString = v.value;
                } else {
                    showString = v.evalue;
                }
                // Only "marriage" and "politics" results are applied; any other dictType picked in
                // the popup changes nothing here.
                if (dictType.equals("marriage")) {
                    mMaritalTV.setText(showString);
                    saveModel.marriage_str = showString;
                    saveModel.marriage = v.code;
                }
                if (dictType.equals("politics")) {
                    mPoliticsTV.setText(showString);
                    saveModel.politics_status_str = showString;
                    saveModel.politics_status = v.code;
                }
            }
        });

        this.getInfo();
    }

    /**
     * resumeShowWindow reports whether the popup could open. When it reports false, the type and
     * the current text are kept, and the dictionary is fetched again with a progress indicator.
     * getDictSuccess then reopens the popup with those same arguments.
     */
    private void showPop(String type, String show) {
        boolean canShow = this.resumeWheelPopWindow.resumeShowWindow(type, show);
        if (canShow) {
            this.needShowPop = false;
        } else {
            this.nowDictType = type;
            this.nowSelectDictString = show;
            this.needShowPop = true;
            this.getDict();
        }
    }

    /**
     * Offers dates from year 46 + 1900 = 1946 up to today, with year, month and day. The
     * ResultHandler is left empty, and the SelectTime callback does the work. Picking a date
     * stores it in selectBirthData and writes the formatted yyyy/MM/dd text to both saveModel and
     * the label.
     */
    private TimeSelector initBirthDaySelector() {
        Date beginDate = new Date(46, 0, 1);
        Date nowDate = new Date();
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {

            }
        }, beginDate, nowDate);
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.setSelectTieme(new TimeSelector.SelectTime() {
            @Override
            public void select(Date selectData) {
                selectBirthData = selectData;
                saveModel.birthday = DateUtils.format(selectData, saveformat);
                mEditBrithdayTV.setText(saveModel.birthday);
            }
        });

        return timeSelector;
    }

    /**
     * Maps the no-work choice to "0" in saveModel.workyear and keeps any year as it is.
     * showWorkYear does the reverse when loading, so "0" is shown as the no-work string.
     */
    private YearSelector initWorkDaySelector() {
        Date nowDate = new Date();
        YearSelector yearSelector = new YearSelector(this, nowDate);
        yearSelector.setSelectTieme(new YearSelector.SelectTime() {
            @Override
            public void select(String showWork) {
                selectWorkData = showWork;
                mStartWorkTV.setText(showWork);
                if (showWork.equals(YearMonthUtil.getNoWorkString())) {
                    saveModel.workyear = "0";
                } else {
                    saveModel.workyear = showWork;
                }
            }
        });
        return yearSelector;
    }

    /**
     * Returns true as soon as any one of base salary, bonus, allowance or stock is non-empty,
     * checked in that order. It returns false only when all four are empty.
     */
    private boolean checkSalaryDetailInput(ResumeBaseInfoModel model) {
        if (!TextUtils.isEmpty(model.basesalary)) {
            return true;
        }
        if (!TextUtils.isEmpty(model.bonus)) {
            return true;
        }
        if (!TextUtils.isEmpty(model.allowance)) {
            return true;
        }
        if (!TextUtils.isEmpty(model.stock)) {
            return true;
        }
        return false;
    }

    @Override
    public void saveSuccess(ResumeListHeadModel s) {
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void saveFail(String msg) {
        this.showShortToast(msg);
    }

    @Override
    public void getSuccess(RtResumeBaseInfo r) {
        this.rtResumeBaseInfo = r;
        if (r.content != null) {
            this.loading(false);
            // A zero delay still queues the scroll behind the pending layout, so the view that was
            // just made visible starts at the top.
            this.mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            }, 0);

            // Both models come from r.content through clone(). Afterwards edits go to saveModel
            // only, so checkChange can detect them against oldModel.
            this.oldModel = (ResumeBaseInfoModel) r.content.clone();
            this.saveModel = (ResumeBaseInfoModel) r.content.clone();
            this.showHeadIv(this.oldModel.avatarcontent);
            // Only the name fields visible for the current language are filled. setEtData leaves a
            // field alone when the loaded value is empty.
            if (ResumeLanguageUtil.getInstance().isChinese()) {
                this.setEtData(this.mNameET, this.oldModel.cname);
            } else {
                this.setEtData(this.mFirstNameET, this.oldModel.efirstname);
                this.setEtData(this.mLastNameET, this.oldModel.ename);
            }
            this.showSex();
            this.showArea();
            // Parsed with the same yyyy/MM/dd pattern used when saving, so the selector reopens at
            // the stored date and the age check uses it.
            this.selectBirthData = DateUtils.parse(this.oldModel.birthday, saveformat);
            this.mEditBrithdayTV.setText(this.oldModel.birthday);
            this.showWorkYear();
            this.setAccount();
            this.showEmail(this.oldModel.email, this.oldModel.email_status);
            this.mYearSalaryTV.setText(this.oldModel.salary);
            this.mNationality.setText(this.oldModel.hukou_str);
            this.mMaritalTV.setText(this.oldModel.marriage_str);
            this.mPoliticsTV.setText(this.oldModel.politics_status_str);
        }
    }

    /**
     * The not-verified hint appears only when both the status and the email are non-empty and the
     * status is not "3". For example, status "1" with any email shows the hint, while an empty
     * email always clears it.
     */
    private void showEmail(String email, String status) {
        this.mEmailTV.setText(email);
        if (TextUtils.isEmpty(status) || status.equals("3") || TextUtils.isEmpty(email)) {
            this.mVerifyEmail.setText("");
        } else {
            this.mVerifyEmail.setText(R.string.resume_no_verify_text);
        }
    }

    private void showWorkYear() {
        // Mirrors initWorkDaySelector: a stored "0" is shown as the no-work string and becomes the
        // selector's start value. Any other value is shown as a year.
        if (this.oldModel.workyear.equals("0")) {
            this.selectWorkData = YearMonthUtil.getNoWorkString();
            this.mStartWorkTV.setText(YearMonthUtil.getNoWorkString());
        } else {
            this.selectWorkData = this.oldModel.workyear;
            this.mStartWorkTV.setText(this.oldModel.workyear);
        }
    }

    /**
     * Seeds the two picker selections with the loaded text and code, but not evalue, so the first
     * picker launch starts from the Chinese text.
     */
    private void showArea() {
        this.mPlace.setText(this.oldModel.area_str);
        this.mChoosePlace.value = this.oldModel.area_str;
        this.mChoosePlace.code = this.oldModel.area;
        this.mChooseHukou.value = this.oldModel.hukou_str;
        this.mChooseHukou.code = this.oldModel.hukou;
    }

    /**
     * Only the typed names are copied here, because every picker already writes its field when a
     * choice is made. onBackPressed calls this before checkChange, so a name edit counts as a
     * change.
     */
    private void makeSaveModel() {
        if (ResumeLanguageUtil.getInstance().isChinese()) {
            this.saveModel.cname = this.mNameET.getText().toString().trim();
        } else {
            this.saveModel.efirstname = this.mFirstNameET.getText().toString().trim();
            this.saveModel.ename = this.mLastNameET.getText().toString().trim();
        }
    }


    /**
     * A stored "0" checks the boy button and any other value checks the girl button. Checking a
     * button also fires onCheckedChanged, which writes "0" or "1" back into saveModel.sex.
     */
    private void showSex() {
        this.boy = (RadioButton) findViewById(R.id.boy_id);
        this.girl = (RadioButton) findViewById(R.id.girl_id);
        if (this.oldModel.sex.equals("0")) {
            this.boy.setChecked(true);
        } else {
            this.girl.setChecked(true);
        }
    }

    @Override
    public void getFail(String msg) {
        // Shows the retry view instead of a message; the text in msg is not used.
        this.setLoadingFail();
    }

    @Override
    public void getDictSuccess(RtDict r) {
        // The new data always reaches the popup. It only opens here if showPop earlier found it
        // unable to open and left a pending request.
        if (this.resumeWheelPopWindow != null) {
            resumeWheelPopWindow.setData(r);
            if (this.needShowPop) {
                this.resumeWheelPopWindow.resumeShowWindow(this.nowDictType, this.nowSelectDictString);
            }
        }
    }

    @Override
    public void uploadImageSuccess() {
        // The avatar is redrawn from the local file path kept in onActivityResult. RESULT_OK is
        // set without finishing, so the caller still learns of the new avatar if the user then
        // leaves without saving.
        this.showHeadIvUrl(this.mLogoPath);
        this.setResult(RESULT_OK);
    }

    @Override
    public void uploadImageFail(String msg) {
        this.showShortToast(msg);
    }


    /**
     * The progress dialog is shown only when a popup is waiting on this data; the silent fetch
     * from getInfo shows none. The request covers the jobstatus, marriage and politics
     * dictionaries in one call.
     */
    private void getDict() {
        if (this.needShowPop) {
            this.showLoadingProgress(this.getString(R.string.loading), false);
        }
        this.presenter.getDictInfo(this, "02", DictUtil.makeDictString("jobstatus", "marriage", "politics"));
    }

    @Override
    public void setPresenter(CreateOrEditContract.createOrEditResumePresenter p) {
        this.presenter = p;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The radio ids map to "0" and "1", the same codes showSex reads; other ids are ignored.
        switch (checkedId) {
            case R.id.boy_id:
                saveModel.sex = "0";
                break;
            case R.id.girl_id:
                saveModel.sex = "1";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // This bundle is shared by the salary, place and email branches. The nationality branch
        // builds its own bundle.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.edit_head_iv:
            case R.id.edit_head_camera:
                this.photoBottomDialog.show();
                AppUtil.hideSoftInputFromWindow(this);
                break;
            case R.id.edit_now_salary_et:
                // The five salary fields travel as one serializable model under "oldSalary". The
                // answer comes back under "saveSalary" in onActivityResult.
                SalaryDetailModel s = new SalaryDetailModel();
                s.salary = saveModel.salary;
                s.basesalary = saveModel.basesalary;
                s.bonus = saveModel.bonus;
                s.allowance = saveModel.allowance;
                s.stock = saveModel.stock;
                bundle.putSerializable("oldSalary", s);
                this.showActivity(YearSalaryDetailActivity.class, bundle, SALARY_DETAIL_REQUEST_CODE);
                break;
            case R.id.edit_birthday_tv:
                // The selector is built on first use and reused, and each time it opens at the
                // last picked or loaded birthday.
                if (this.chooseBirthdayTS == null) {
                    this.chooseBirthdayTS = this.initBirthDaySelector();
                }
                this.chooseBirthdayTS.setTitle(getResources().getString(R.string.resume_birthday));
                this.chooseBirthdayTS.show(selectBirthData);
                break;
            case R.id.edit_place_tv:
                // Opens the area list in the mode given by choose_type 1 with the "area"
                // dictionary. The current choice is passed so the list can mark it.
                bundle.putInt("choose_type", 1);
                bundle.putString("dict_type", "area");
                bundle.putSerializable("choose_item", this.mChoosePlace);
                this.showActivity(ChooseAreaActivity.class, bundle, PLACE_REQUEST_CODE);
                break;
            case R.id.edit_start_work_tv:
                // Built once like the birthday selector. It opens at selectWorkData, which may be
                // the no-work string rather than a year.
                if (this.chooseWorkDayTS == null) {
                    this.chooseWorkDayTS = this.initWorkDaySelector();
                }
                this.chooseWorkDayTS.setTitle(getResources().getString(R.string.resume_start_work));
                this.chooseWorkDayTS.showDate(selectWorkData);
                break;
            case R.id.marital_status_tv:
                // The label text is passed so the popup can start at the current choice; an empty
                // label is passed as it is.
                this.showPop("marriage", mMaritalTV.getText().toString().trim());
                break;
            case R.id.politics_status_tv:
                this.showPop("politics", mPoliticsTV.getText().toString().trim());
                break;
            case R.id.nationality_tv:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("choose_type", 1);
                bundle1.putString("dict_type", "hukou");
                bundle1.putSerializable("choose_item", this.mChooseHukou);
                this.showActivity(ChooseAreaActivity.class, bundle1, NATIONALITY_REQUEST_CODE);
                break;
            case R.id.edit_center_phone_et:
                // Started without a request code. The new number comes back through the
                // "modify_job_phone" broadcast that Receiver listens for.
                this.showActivity(LoginAccountActivity.class);
                break;
            case R.id.edit_center_email_et:
            case R.id.email_verify_text:
                bundle.putString("email", mEmailTV.getText().toString().trim());
                // Sends the status that was loaded, not any later status, since only oldModel is
                // read here.
                bundle.putString("emailstatus", this.oldModel.email_status);
                this.showActivity(BindEmailActivity.class, bundle, EMAIL_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4: result from the photo picker
        if (requestCode == 4) {
            if (data != null) {
                mLogoPath = data.getStringExtra("file_path");
                // The network is checked before the file is read, so without a connection only a
                // toast appears and the avatar is not touched.
                if (UsefulApi.checkNetworkState(this)) {
                    if (!TextUtils.isEmpty(mLogoPath)) {
                        // The picked file is decoded to a bitmap and then to Base64 for upload. A
                        // missing path or an undecodable file ends the flow with no message.
                        Bitmap bitmap = BitmapUtil.getBitmapForPath(mLogoPath);
                        if (bitmap != null) {
                            String imgBase64 = Base64ImageUtil.getBase64(bitmap);
                            this.presenter.uploadHeadImage(this, this.resumeId, imgBase64, ResumeLanguageUtil.getInstance().getLanguageStatusString());
                        }
                    }
                } else {
                    showShortToast(R.string.up_no_network);
                }
            }
        } else {
            switch (requestCode) {
                case PLACE_REQUEST_CODE:
                    if (data != null) {
                        Serializable serializable = data.getSerializableExtra("choose_item");
                        if (serializable != null) {
                            ResumeOneDict r = (ResumeOneDict) serializable;
                            // The *_str field always gets the Chinese value, whatever the
                            // language, while the label shows value or evalue by language. The
                            // selection keeps all three parts for the next launch.
                            this.saveModel.area_str = r.value;
                            this.saveModel.area = r.code;
                            mPlace.setText(ResumeLanguageUtil.getInstance().isChinese() ? r.value : r.evalue);
                            this.mChoosePlace.value = r.value;
                            this.mChoosePlace.evalue = r.evalue;
                            this.mChoosePlace.code = r.code;
                        }
                    }
                    break;
                case NATIONALITY_REQUEST_CODE:
                    if (data != null) {
                        Serializable serializable = data.getSerializableExtra("choose_item");
                        if (serializable != null) {
                            ResumeOneDict r = (ResumeOneDict) serializable;
                            // Same handling as the area result, applied to the hukou fields and
                            // the nationality label.
                            this.saveModel.hukou_str = r.value;
                            this.saveModel.hukou = r.code;
                            this.mChooseHukou.value = r.value;
                            this.mChooseHukou.code = r.code;
                            this.mChooseHukou.evalue = r.evalue;
                            mNationality.setText(ResumeLanguageUtil.getInstance().isChinese() ? r.value : r.evalue);
                        }
                    }
                    break;
                case EMAIL_REQUEST_CODE:
                    if (data != null) {
                        String email = data.getStringExtra("email");
                        if (!TextUtils.isEmpty(email)) {
                            // The returned email is shown and saved at once, then the account is
                            // fetched again. The HTTP callback updates views only through
                            // runOnUiThread, and a null reply keeps the email already set here.
                            this.mEmailTV.setText(email);
                            this.saveModel.email = email;
                            mcApp.httpUtil.requestAccount("getuserinfo", new SameExecute.HttpBack<RtAccount>() {
                                @Override
                                public void onHttpBack(final RtAccount rt, int type, String msg) {
                                    if (rt == null) {
                                        return;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveModel.email = rt.email;
                                            showEmail(rt.email, rt.emailstatus);

                                        }
                                    });
                                }
                            });
                        }
                    }
                    break;
                case SALARY_DETAIL_REQUEST_CODE:
                    if (data != null) {
                        // The five salary fields are replaced together. The label is then reset
                        // from saveModel.salary, so a missing model shows the previous salary
                        // again.
                        SalaryDetailModel salaryDetailModel = (SalaryDetailModel) data.getSerializableExtra("saveSalary");
                        if (salaryDetailModel != null) {
                            this.saveModel.salary = salaryDetailModel.salary;
                            this.saveModel.basesalary = salaryDetailModel.basesalary;
                            this.saveModel.bonus = salaryDetailModel.bonus;
                            this.saveModel.allowance = salaryDetailModel.allowance;
                            this.saveModel.stock = salaryDetailModel.stock;
                        }
                        this.mYearSalaryTV.setText(this.saveModel.salary);
                    }
                    break;
            }
        }
    }


    /**
     * The loading and loaded states switch between the empty view and the scroll view. The save
     * button shows only in the loaded state, so a save can never start while loading.
     */
    public void loading(boolean loading) {
        if (loading) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setLoadingView();
            this.mScrollView.setVisibility(View.GONE);
            this.commonTopView.setRightButtonVisible(false);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.mScrollView.setVisibility(View.VISIBLE);
            this.commonTopView.setRightButtonVisible(true);
        }
    }

    /**
     * Unlike loading(), this leaves the empty view's visibility untouched. It turns it into a
     * retry view whose refresh calls getInfo and requests both the base information and the
     * dictionary again.
     */
    public void setLoadingFail() {
        this.emptyView.setLoadingFailed(new EmptyView.Refresh() {
            @Override
            public void doRefresh() {
                getInfo();
            }
        });
        this.mScrollView.setVisibility(View.GONE);
        this.commonTopView.setRightButtonVisible(false);


    }

    private void showHeadIv(String model) {
        // The Base64 text is decoded before the checks. The image is shown only when hasavatar is
        // "1", the text is non-empty and decoding gave a bitmap. Otherwise the placeholder appears
        // with the camera icon as a prompt.
        Bitmap bitmap = Base64ImageUtil.getBitmap(model);
        if (oldModel.hasavatar.equals("1") && !TextUtils.isEmpty(model) && bitmap != null) {

            ImageLoaderHelper.getInstance().loadBase64Image(this, bitmap, mHeadIV, R.drawable.edit_my_center_head, R.drawable.edit_my_center_head);
            this.mCameraIcon.setVisibility(View.GONE);
        } else {
            this.mHeadIV.setImageDrawable(getResources().getDrawable(R.drawable.edit_my_center_head));
            this.mCameraIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showHeadIvUrl(String url) {
        // An empty path falls back to the placeholder and camera icon. Any other path is handed to
        // the loader with a border width of 1 and the headImage_border color.
        if (TextUtils.isEmpty(url)) {
            this.mHeadIV.setImageDrawable(getResources().getDrawable(R.drawable.edit_my_center_head));
            this.mCameraIcon.setVisibility(View.VISIBLE);
        } else {
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(this, url, mHeadIV, 1, getResources().getColor(R.color.headImage_border), "", 20);
            this.mCameraIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Empty input leaves the field as it is. Otherwise the cursor moves to the end of the new
     * text.
     */
    private void setEtData(EditText et, String content) {
        if (!TextUtils.isEmpty(content)) {
            et.setText(content);
            et.setSelection(content.length());
        }
    }

    /**
     * Reads the stored user each time, so after a phone change broadcast the label shows the
     * current number. A code of 44 and a number of 123 give "+44 123".
     */
    private void setAccount() {
        String phoneCode = XmlHolder.getUser().jobmobcode;
        String phoneNumber = XmlHolder.getUser().jobmobile;
        String phoneString = "+" + phoneCode + " " + phoneNumber;
        this.mPhoneTV.setText(phoneString);
    }

    /**
     * Checks run in a fixed order, names, place, birthday, start of work, phone and then age, and
     * only the first failure is shown as a toast. The age check uses selectBirthData rather than
     * the label text.
     */
    private boolean checkMustInput() {
        if (ResumeLanguageUtil.getInstance().isChinese()) {
            if (TextUtils.isEmpty(this.mNameET.getText().toString().trim())) {
                this.showShortToast("姓名未填写");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(this.mFirstNameET.getText().toString().trim())) {
                this.showShortToast("Please fill in First Name");
                return false;
            }
            if (TextUtils.isEmpty(this.mLastNameET.getText().toString().trim())) {
                this.showShortToast("Please fill in Last Name");
                return false;
            }
        }
        if (TextUtils.isEmpty(this.mPlace.getText().toString().trim())) {
            this.showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_place)));
            return false;
        }
        if (TextUtils.isEmpty(this.mEditBrithdayTV.getText().toString().trim())) {
            this.showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_birthday)));
            return false;
        }
        if (TextUtils.isEmpty(this.mStartWorkTV.getText().toString().trim())) {
            this.showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_start_work)));
            return false;
        }
        if (TextUtils.isEmpty(this.mPhoneTV.getText().toString().trim())) {
            this.showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_phone_number)));
            return false;
        }
        if (ResumeTimeUtil.isChildUnder16(this.selectBirthData)) {
            this.showShortToast(getResources().getString(R.string.resume_birth_data_16));
            return false;
        }
        return true;
    }

    /**
     * The null check keeps the receiver from being registered twice. The local broadcast manager
     * delivers only broadcasts sent inside this app's process.
     */
    private void initBroadcastCardDetail() {
        if (this.receiver == null) {
            receiver = new Receiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("modify_job_phone");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }

    }

    /**
     * Reacts only to "modify_job_phone" and then rebuilds the phone label from the stored user.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("modify_job_phone")) {
                setAccount();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initBroadcastCardDetail, then clears the field so a
        // later registration would build a new one.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        this.receiver = null;
    }

    @Override
    protected ViewModel initViewModel() {
        // No ViewModel is used; state lives in this activity's fields and goes through the
        // presenter.
        return null;
    }

    @Override
    protected void goBackButtonClick() {
        // The title bar's back button takes the same path as the system back button, so both run
        // the unsaved-changes check.
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The names must be copied in before the comparison, or edits to them alone would be
        // missed. An unchanged form closes at once; otherwise the not-saved dialog appears.
        this.makeSaveModel();
        if (checkChange()) {
            this.finish();
        } else {
            NotSaveDialog.showTipDialog(this);
        }
    }

    /**
     * Most fields are compared by calling equals on the oldModel value, so they need non-null
     * loaded values. Only efirstname and ename use TextUtils.equals, which also accepts null on
     * either side.
     */
    private boolean checkChange() {
        // Unsaved-changes check. It returns true only when every compared field in saveModel still
        // equals oldModel. Email and the display strings are not compared, so edits limited to
        // those do not trigger the not-saved dialog.
        if (!(this.oldModel.cname.equals(this.saveModel.cname) &&
                TextUtils.equals(this.oldModel.efirstname, this.saveModel.efirstname) &&
                TextUtils.equals(this.oldModel.ename, this.saveModel.ename) &&
                this.oldModel.sex.equals(this.saveModel.sex) &&
                this.oldModel.area.equals(this.saveModel.area) &&
                this.oldModel.birthday.equals(this.saveModel.birthday) &&
                this.oldModel.current_situation.equals(this.saveModel.current_situation) &&
                this.oldModel.workyear.equals(this.saveModel.workyear) &&
                this.oldModel.salary.equals(this.saveModel.salary) &&
                this.oldModel.basesalary.equals(this.saveModel.basesalary) &&
                this.oldModel.bonus.equals(this.saveModel.bonus) &&
                this.oldModel.allowance.equals(this.saveModel.allowance) &&
                this.oldModel.stock.equals(this.saveModel.stock) &&
                this.oldModel.hukou.equals(this.saveModel.hukou) &&
                this.oldModel.marriage.equals(this.saveModel.marriage) &&
                this.oldModel.politics_status.equals(this.saveModel.politics_status))) {
            return false;
        }
        return true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The camera and storage request codes are checked separately. In both cases a dialog
        // appears only when some permission was permanently denied; an ordinary denial does
        // nothing here.
        if (requestCode == this.permissionUtil.getRequestCode(cameraCode)) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                this.permissionUtil.showPermanentlyDialog(this, "拍摄需要使用相机权限");
            }
        }
        if (requestCode == this.permissionUtil.getStorageRequestCode()) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                this.permissionUtil.showPermanentlyDialog(this, String.format(getResources().getString(R.string.permission_need_external), getResources().getString(R.string.check_from_photo)));
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

}
