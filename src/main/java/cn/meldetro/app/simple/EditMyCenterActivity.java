/*
 * Edits the current user's profile card: name, company and duty, industry, area, email, weixin and
 * qq fields, gender, phone and head image. initData clones the stored profile into modPersonal as
 * a working copy and clones that again into initPersonal as a baseline. needSave compares what is
 * on screen against the baseline, and madeInfo copies the screen back into modPersonal before
 * editMyInfo sends it. Picker screens for area, industry, record, phone and image report back
 * through onActivityResult, which updates modPersonal and the views. Network callbacks switch to
 * the UI thread with runOnUiThread before they touch views or fields.
 */
package cn.meldetro.app.simple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.BottomDialog;
import cn.meldetro.app.elite.view.ResumeSelectPopupWindow;
import cn.meldetro.app.resume.ChooseAreaActivity;
import cn.meldetro.app.resume.ChooseIndustryActivity;
import cn.meldetro.app.simple.auth.AuthFace;
import cn.meldetro.app.simple.record.EditRecordActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.models.ModResume;
import cn.meldetro.ctrl.models.RpMyLogo;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.models.RtResume;
import cn.meldetro.ctrl.models.RtResumeSync;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.PatternUtil;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class EditMyCenterActivity extends MCBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks, AuthFace {

    /**
     * Request code for the record page; onActivityResult answers it by re-reading the bound record
     * through bindInfo.
     */
    public final int GO_FROM_RECORD_PAGE = 1012;
    /**
     * Request code for EditRecordActivity. Its result carries a "record" extra, which is applied
     * with changeInfo in "edit" mode.
     */
    public static final int PAGE_RECORDS = 1001;
    /**
     * Request code for ChooseIndustryActivity; the chosen industry comes back as the "choose_item"
     * extra.
     */
    public static final int PAGE_VOCATION = 1002;
    public static final int GO_FROM_EXCHANGE_PAGE = 1010;
    /**
     * Request code for ChangeContactInfoActivity, which returns the new number as "phone" and its
     * country code as "code".
     */
    public static final int GO_FROM_CHANGE_PAGE = 1011;
    private CommonTopView mTopView;
    private EditText mNameET;
    private EditText mEmailET;
    private EditText mWeixinET;
    private EditText mQqET;
    private ImageView mCameraIcon;
    private CircleImageView mHeadIV;
    private TextView mProfessionTV;
    private TextView mDutyTV;
    private TextView mIndustryTV;
    private TextView mPlaceTV;
    private TextView mPhoneTV;
    private BottomDialog bottomDialog;
    private RadioButton mBoySex;
    private RadioButton mGirlSex;
    private RadioGroup mSexRG;
    private ProfessionDialog mProfessionDialog;
    /**
     * Baseline that needSave compares the screen against. It is cloned in initData after the
     * defaults are applied. changeInfo also moves its coname and duty, so a record picked from the
     * record pages does not count as an unsaved edit.
     */
    private ModPersonal initPersonal = new ModPersonal();
    /**
     * Working copy. Gender, area and industry codes and recordcardid are written into it directly
     * as the user picks them. Typed text reaches it only when madeInfo runs.
     */
    private ModPersonal modPersonal = new ModPersonal();
    /**
     * Set only by the confirm button of the dialog in rightBtnClick. A successful saveData clears
     * it again.
     */
    private boolean cancelAuth = false;//更新认证信息时取消认证状态
    /**
     * Records offered by ProfessionDialog, built by makeProfession from the local database.
     */
    private List<ModRecord> profession = new ArrayList<>();
    /**
     * Record whose id matches modPersonal.recordcardid, loaded by makeProfession. bindInfo hands
     * it to changeInfo.
     */
    private ModRecord bindRecord = new ModRecord();
    /**
     * Stays null until getResumes receives at least one resume; taps on the sync layout are
     * ignored until then.
     */
    private List<ModResume> modResumes;

    /**
     * Head image path or URL that madeInfo writes into logopic. It starts as the stored logopic
     * and is replaced only after an upload succeeds.
     */
    private String mLogoPath;

    private View mSyncResumeLayout;
    private ResumeSelectPopupWindow resumeSelectPopupWindow;
    private TextView mSyncTV;
    private CommonAlertDialog alertDialog;
    /**
     * Passed to permissionUtil both when asking for the camera and when matching the denial
     * callback in onPermissionsDenied.
     */
    private int[] cameraCode = {7};
    /**
     * Current area selection. It is sent to the picker as the "choose_item" extra and replaced by
     * the item the picker returns.
     */
    private ResumeOneDict mChoosePlace = new ResumeOneDict();
    private ResumeOneDict mChooseIndustry = new ResumeOneDict();

    /**
     * Starts this screen for a result, using goFrom as the request code. The caller then receives
     * the RESULT_OK that this screen sets after saves, uploads, syncs and record changes.
     */
    public static void goMyCenterActivity(Activity act, int goFrom) {
        Intent intent_register = new Intent();
        intent_register.setClass(act, EditMyCenterActivity.class);
        act.startActivityForResult(intent_register, goFrom);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_my_center_layout);
    }

    @Override
    public void initViews() {
        mTopView = findViewById(R.id.edit_my_center_topview);
        bottomDialog = new BottomDialog(this);
        mProfessionTV = findViewById(R.id.edit_center_profession_tv);
        mDutyView = findViewById(R.id.profession_duty_view);
        mDutyTV = findViewById(R.id.edit_center_duty_tv);
        mIndustryTV = findViewById(R.id.edit_center_vocation_tv);
        mHeadIV = findViewById(R.id.edit_head_iv);
        mNameET = findViewById(R.id.edit_center_name_et);
        mPhoneTV = findViewById(R.id.edit_center_phone_et);
        mEmailET = findViewById(R.id.edit_center_email_et);
        mWeixinET = findViewById(R.id.edit_center_weixin_et);
        mQqET = findViewById(R.id.edit_center_qq_et);
        mPlaceTV = findViewById(R.id.edit_center_place_tv);
        mCameraIcon = findViewById(R.id.edit_head_camera);
        mSyncResumeLayout = findViewById(R.id.resume_sync_layout);
        mSyncTV = findViewById(R.id.go_sync_tv);
        findViewById(R.id.edit_center_place_layout).setOnClickListener(this);
        mCameraIcon.setOnClickListener(this);
        mProfessionTV.setOnClickListener(this);
        mDutyTV.setOnClickListener(this);
        mIndustryTV.setOnClickListener(this);
        mHeadIV.setOnClickListener(this);
        mPhoneTV.setOnClickListener(this);
        mSyncResumeLayout.setOnClickListener(this);
        mSexRG = findViewById(R.id.radioGroup_sex_id);
        mSexRG.setOnCheckedChangeListener(this);
        // The dialog passes back the label that was tapped. It is compared with the same string
        // resources that onClick uses to build the list, so the two must stay identical.
        bottomDialog.setOnItemListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onClick(String tag) {
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                // Asks for one image with cropping enabled.
                option.crop = true;
                option.multiSelect = false;
                if (tag.equals(getString(R.string.take_photo))) {
                    // The camera picker starts only when this check returns true. source 1 marks
                    // the camera path and source 2 the gallery path; uploadUserLogo later receives
                    // that value.
                    if (permissionUtil.checkAndRequestPermission(EditMyCenterActivity.this, cameraCode, "拍摄需要使用相机权限")) {
                        modPersonal.source = 1;
                        // Request code 4 must match case 4 in onActivityResult, which reads the
                        // picked file from the "file_path" extra.
                        PickImageActivity.start(EditMyCenterActivity.this, 4, 2, option);
                    }
                } else if (tag.equals(getString(R.string.check_from_photo))) {
                    if (permissionUtil.commonCheckStoragePermission(EditMyCenterActivity.this, getString(R.string.check_from_photo))) {
                        modPersonal.source = 2;
                        PickImageActivity.start(EditMyCenterActivity.this, 4, 1, option);
                    }
                }
            }
        });

        setETCheck();
    }

    /**
     * The order of steps matters. Gender defaults to 1 before showData, so the radio button shows
     * it. certstatus defaults to "00" before initPersonal is cloned, so both copies agree and
     * neither default counts as an edit.
     */
    @Override
    public void initData() {
        mTopView.setTitle(R.string.edit_card_info);
        mTopView.setRightTitle(R.string.save);
        mTopView.setGoBackVisible(true);
        // Edits go to a clone; the stored profile is replaced only through InfoUtil.saveInfo.
        modPersonal = (ModPersonal) InfoUtil.getMyInfo(mcApp).clone();
        if (TextUtils.isEmpty(modPersonal.name)) {
            modPersonal.gender = 1;
        }
        mLogoPath = modPersonal.logopic;
        showData();
        if (TextUtils.isEmpty(modPersonal.certstatus)) {
            modPersonal.certstatus = "00";
        }
        initPersonal = (ModPersonal) modPersonal.clone();
        // Fetched in the background; the sync entry appears only if the server returns at least
        // one resume.
        getResumes();
    }

    @Override
    protected void goBackButtonClick() {
        goBackClick();
    }

    /**
     * Validation runs first: canSave shows a toast and stops on bad input. When nothing differs
     * from the baseline the screen simply closes without a request.
     */
    @Override
    protected void rightBtnClick() {
        if (canSave()) {
            if (needSave()) {
                // When checkNetworkState returns false this method does nothing more.
                if (UsefulApi.checkNetworkState(this)) {
                    // When certstatus is anything other than "00", changing the name, company or
                    // email needs confirmation, because saving then resets certstatus to "00".
                    // madeInfo copies the typed text in first, so the comparison sees it.
                    madeInfo(modPersonal);
                    if ("00".equals(modPersonal.certstatus)) {
                        saveData();
                    } else {
                        // All three values were just trimmed by madeInfo and are compared with the
                        // baseline. For example, changing only the qq field saves directly, while
                        // changing the email opens the confirmation dialog.
                        if (modPersonal.name.equals(initPersonal.name) && modPersonal.coname.equals(initPersonal.coname)
                                && modPersonal.email.equals(initPersonal.email)) {
                            saveData();
                        } else {
                            showDialog(null, R.string.update_auth_data,
                                    R.string.close, R.string.confirm_alter_text, new CommonAlertDialog.OnDoubleButtonClickListener() {
                                        @Override
                                        public void onPositive(CommonAlertDialog dialog) {
                                            // The flag must be set before saveData so that its
                                            // success branch resets certstatus. Choosing the
                                            // negative button only dismisses the dialog: nothing
                                            // is saved and the screen stays open.
                                            cancelAuth = true;
                                            saveData();
                                        }

                                        @Override
                                        public void onNegative(CommonAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Pushes modPersonal into every view. It runs from initData and again after a resume sync. Any
     * gender other than 1 is shown as the girl button.
     */
    private void showData() {
        mProfessionTV.setText(modPersonal.coname);
        setDuty(modPersonal.duty);
        mIndustryTV.setText(modPersonal.industryname);
        mEmailET.setText(modPersonal.email);
        mWeixinET.setText(modPersonal.weixin);
        mQqET.setText(modPersonal.qq);
        mNameET.setText(modPersonal.name);
        // Puts the cursor after the trimmed length of the name.
        mNameET.setSelection(mNameET.getText().toString().trim().length());
        showPhoneNumber();
        mPlaceTV.setText(modPersonal.areaname);
        // Seeds both picker selections from the profile, so the first picker launch receives the
        // current values.
        mChoosePlace.value = modPersonal.areaname;
        mChoosePlace.code = modPersonal.areacode;
        mChooseIndustry.value = modPersonal.industryname;
        mChooseIndustry.code = modPersonal.industrycode;
        mBoySex = findViewById(R.id.boy_id);
        mGirlSex = findViewById(R.id.girl_id);
        if (modPersonal.gender == 1) {
            mBoySex.setChecked(true);
        } else {
            mGirlSex.setChecked(true);
        }
        showHeadIv(modPersonal.logopic);
    }

    /**
     * Formats the number with its country code and falls back to +86 when mobcode is empty. For
     * example, mobcode "852" and mobile "1234" give "+852 1234". With no mobile the view is left
     * as it is.
     */
    private void showPhoneNumber() {
        if (!TextUtils.isEmpty(modPersonal.mobile)) {
            String phoneText = TextUtils.isEmpty(modPersonal.mobcode) ? "+86 " + modPersonal.mobile
                    : "+" + modPersonal.mobcode + " " + modPersonal.mobile;
            mPhoneTV.setText(phoneText);
        }
    }

    /**
     * With a bound record id above 0, loads bindRecord from the local database and keeps every
     * record whose endtime equals the bound record's endtime. For example, endtimes A, B, A with a
     * bound endtime of A keep two records. Without a bound id it keeps only the first record, or
     * nothing when the list is null or empty.
     */
    private List<ModRecord> makeProfession(List<ModRecord> records) {
        List<ModRecord> professions = new ArrayList<>();
        if (modPersonal.recordcardid > 0) {
            bindRecord = mcApp.localDB.uiGetRecordById(modPersonal.recordcardid);
            for (ModRecord record : records) {
                if (record.endtime.equals(bindRecord.endtime)) {
                    professions.add(record);
                }
            }
        } else {
            if (records != null && records.size() > 0) {
                professions.add(records.get(0));
            }
        }
        return professions;
    }

    /**
     * Container of the duty row; setDuty hides it while duty is empty.
     */
    private LinearLayout mDutyView;

    private void setDuty(String duty) {
        if (TextUtils.isEmpty(duty)) {
            mDutyTV.setText("");
            mDutyView.setVisibility(View.GONE);
        } else {
            mDutyTV.setText(duty);
            mDutyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the hardware back key through the same unsaved-change check as the toolbar back
     * button. Returning true stops the default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackClick() {
        if (needSave()) {
            // The tip dialog lets the user either leave without saving or stay and keep editing.
            showTipDialog(R.string.edit_center_back_tip, R.string.leave_text, R.string.continue_edit);
        } else {
            finish();
        }
    }

    private boolean needSave() {
        if (!initPersonal.name.equals(mNameET.getText().toString().trim())
                || !initPersonal.duty.equals(mDutyTV.getText().toString().trim())
                || !initPersonal.coname.equals(mProfessionTV.getText().toString().trim())
                || !initPersonal.areaname.equals(mPlaceTV.getText().toString().trim())
                || !initPersonal.email.equals(mEmailET.getText().toString().trim())
                || !initPersonal.weixin.equals(mWeixinET.getText().toString().trim())
                || !initPersonal.qq.equals(mQqET.getText().toString().trim())
                || !initPersonal.gender.equals(modPersonal.gender)
                || !initPersonal.industryname.equals(mIndustryTV.getText().toString().trim())) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_center_duty_tv:
            case R.id.edit_center_profession_tv:
                // With no company yet, the record editor opens instead of the selection dialog.
                if (TextUtils.isEmpty(mProfessionTV.getText().toString())) {
                    EditRecordActivity.gotoRecordActivity(this, modPersonal.recordcardid, modPersonal.recordcardid, PAGE_RECORDS);
                    return;
                }
                // The dialog and its list are built on the first tap only. Later taps reuse the
                // list until bindInfo rebuilds it.
                if (mProfessionDialog == null) {
                    profession = makeProfession(mcApp.localDB.getRecords(XmlHolder.getUser().user_id.toString()));
                    mProfessionDialog = new ProfessionDialog(this);
                }
                mProfessionDialog.showPopupWindow(modPersonal, profession);
                break;
            case R.id.edit_center_phone_et:
                // Sends the current code and number to the phone change screen. Its result is
                // handled under GO_FROM_CHANGE_PAGE.
                Bundle bundle = new Bundle();
                bundle.putString("code", modPersonal.mobcode);
                bundle.putString("phone", modPersonal.mobile);
                showActivity(ChangeContactInfoActivity.class, bundle, GO_FROM_CHANGE_PAGE);
                break;
            case R.id.edit_head_camera:
            case R.id.edit_head_iv:
                List<String> list = new ArrayList<>();
                list.add(getResources().getString(R.string.take_photo));
                list.add(getResources().getString(R.string.check_from_photo));
                bottomDialog.showPopupWindow(list);
                // Hides the soft keyboard while the photo source chooser is shown.
                AppUtil.hideSoftInputFromWindow(this);
                break;
            case R.id.edit_center_place_layout:
                Bundle bundle1 = new Bundle();
                // Request code 1000 is matched by the area case in onActivityResult.
                bundle1.putInt("choose_type", 1);
                bundle1.putString("dict_type", "hukou");
                bundle1.putSerializable("choose_item", mChoosePlace);
                bundle1.putString("dict_model", "personal");
                showActivity(ChooseAreaActivity.class, bundle1, 1000);
                break;
            //行业
            case R.id.edit_center_vocation_tv:
                bundle = new Bundle();
                bundle.putInt("choose_type", 1);
                bundle.putSerializable("choose_item", mChooseIndustry);
                bundle.putString("dict_type", "professionindtype");
                showActivity(ChooseIndustryActivity.class, bundle, PAGE_VOCATION);
                break;
            case R.id.resume_sync_layout:
                if (modResumes == null || modResumes.size() == 0) {
                    return;
                }
                // The popup and its listener are created once; later taps show the same popup with
                // the same modResumes.
                if (resumeSelectPopupWindow == null) {
                    resumeSelectPopupWindow = new ResumeSelectPopupWindow(this, modResumes, ResumeSelectPopupWindow.PAGE_MY_CENTER);
                    resumeSelectPopupWindow.setSureClickListener(new ResumeSelectPopupWindow.SureClick() {
                        @Override
                        public void sureClick(String resumeId, final String name) {
                            // The sync request returns user fields, which are copied into
                            // modPersonal and shown. A second request, getInfoRecord, then reloads
                            // the profile, records and education into local storage.
                            mcApp.httpUtil.syncResume(resumeId, new SameExecute.HttpBack<RtResumeSync>() {
                                @Override
                                public void onHttpBack(final RtResumeSync rt, int retCode, String errMsg) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (rt != null && rt.result == 0) {
                                                if (rt.user != null) {
                                                    // initPersonal is not updated here, so needSave
                                                    // reports the synced fields as changes until the
                                                    // user saves.
                                                    setSyncData(rt.user);
                                                    showData();
                                                }
                                                mcApp.httpUtil.getInfoRecord("", "", 9, new SameExecute.HttpBack<RtInfoRecord>() {
                                                    @Override
                                                    public void onHttpBack(final RtInfoRecord record, int retCode, String errMsg) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                closeLoadingProgress();
                                                                if (record != null && record.result == 0) {
                                                                    if (record.info != null) {
                                                                        // Copies certstatusnew into certstatus before
                                                                        // storing, so the local profile keeps the new
                                                                        // status.
                                                                        record.info.certstatus = record.info.certstatusnew;
                                                                        InfoUtil.saveInfo(mcApp, record.info);
                                                                        // Tells the caller that the stored profile changed,
                                                                        // even if the user then leaves without saving.
                                                                        setResult(RESULT_OK);
                                                                    }
                                                                    if (record.records != null) {
                                                                        // Replaces the locally stored records and education
                                                                        // entries for the current user id with the server's
                                                                        // lists.
                                                                        mcApp.localDB.updateRecords(XmlHolder.getUser().user_id.toString(), Arrays.asList(record.records));
                                                                    }
                                                                    if (record.education != null) {
                                                                        mcApp.localDB.updateEducations(XmlHolder.getUser().user_id.toString(), Arrays.asList(record.education));
                                                                    }
                                                                } else {
                                                                    showShortToast("数据加载失败");
                                                                }
                                                            }
                                                        });
                                                    }
                                                });

                                            } else {
                                                // Uses the server's errinfo when there is one. If rt
                                                // is null or errinfo is empty, it falls back to the
                                                // generic failure text.
                                                String errorMsg = rt == null || TextUtils.isEmpty(rt.errinfo) ? "同步失败" : rt.errinfo;
                                                showDialog(null, errorMsg, R.string.common_text_sure, null);
                                                closeLoadingProgress();
                                            }
                                        }
                                    });

                                }
                            });
                        }
                    });
                    resumeSelectPopupWindow.showWindow(modResumes);
                } else {
                    resumeSelectPopupWindow.showWindow(modResumes);
                }
                break;
        }
    }

    /**
     * Copies only the listed fields. logopic, mobile, mobcode and certstatus keep their current
     * values.
     */
    private void setSyncData(ModPersonal user) {
        modPersonal.name = user.name;
        modPersonal.recordcardid = user.recordcardid;
        modPersonal.duty = user.duty;
        modPersonal.coname = user.coname;
        modPersonal.areaname = user.areaname;
        modPersonal.areacode = user.areacode;
        modPersonal.gender = user.gender;
        modPersonal.industryname = user.industryname;
        modPersonal.industrycode = user.industrycode;
        modPersonal.email = user.email;
        modPersonal.weixin = user.weixin;
        modPersonal.qq = user.qq;

    }

    /**
     * Runs the checks in order and stops at the first failure with a toast. Name and company are
     * required. Email is optional but must pass PatternUtil.isEmail when it is not empty.
     */
    private boolean canSave() {
        if (TextUtils.isEmpty(mNameET.getText().toString().trim())) {
            showShortToast(R.string.empty_name);
            return false;
        }
        if (TextUtils.isEmpty(mProfessionTV.getText().toString().trim())) {
            showShortToast(R.string.empty_profession);
            return false;
        }
        if (!TextUtils.isEmpty(mEmailET.getText().toString().trim()) && !PatternUtil.isEmail(mEmailET.getText().toString().trim())) {
            showShortToast(R.string.email_error);
            return false;
        }
        return true;
    }

    /**
     * On success: resets certstatus if the user confirmed the change, stores the profile locally,
     * sets RESULT_OK, finishes and sends the "card.personaledit.finish" local broadcast. On
     * failure it shows a toast and stays open, and cancelAuth remains set for the next attempt.
     */
    private void saveData() {
        madeInfo(modPersonal);
        showLoadingProgressDialog(getString(R.string.loading));
        mcApp.httpUtil.editMyInfo(modPersonal, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(final RtBase rt, int retCode, String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingProgress();
                        if (rt != null && rt.result == 0) {
                            if (cancelAuth) {
                                cancelAuth = false;
                                modPersonal.certstatus = "00";
                            }
                            InfoUtil.saveInfo(mcApp, modPersonal);
                            showShortToast(R.string.saved);
                            setResult(RESULT_OK);
                            finish();
                            sendLocalBroadcast(EditMyCenterActivity.this, "card.personaledit.finish");
                        } else {
                            Toast.makeText(EditMyCenterActivity.this, "编辑保存失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the trimmed text of the views into moli. Area code, industry code and gender are read
     * from modPersonal, so with modPersonal as the argument (as in every caller here) those values
     * stay as the pickers set them.
     */
    private void madeInfo(ModPersonal moli) {
        moli.name = mNameET.getText().toString().trim();
        moli.duty = mDutyTV.getText().toString().trim();
        moli.coname = mProfessionTV.getText().toString().trim();
        moli.areaname = mPlaceTV.getText().toString().trim();
        moli.areacode = modPersonal.areacode;
        moli.email = mEmailET.getText().toString().trim();
        moli.weixin = mWeixinET.getText().toString().trim();
        moli.qq = mQqET.getText().toString().trim();
        moli.industryname = mIndustryTV.getText().toString().trim();
        moli.industrycode = modPersonal.industrycode;
        moli.gender = modPersonal.gender;
        moli.logopic = mLogoPath;
    }

    /**
     * Stores the list and shows the sync layout only when the request succeeds with at least one
     * resume. Otherwise the layout keeps its visibility from the layout file.
     */
    private void getResumes() {
        mcApp.httpUtil.getResumeList(new SameExecute.HttpBack<RtResume>() {
            @Override
            public void onHttpBack(final RtResume rt, int retCode, String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rt != null && rt.result == 0 && rt.resumelist.length > 0) {
                            modResumes = Arrays.asList(rt.resumelist);
                            mSyncResumeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores gender as 1 for the boy button and 2 for the girl button; any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.boy_id:
                modPersonal.gender = 1;
                break;
            case R.id.girl_id:
                modPersonal.gender = 2;
                break;
        }
    }

    /**
     * 用来显示用户的头像
     */
    private void showHeadIv(String filePath) {
        // An empty path shows the default drawable and the camera icon. Otherwise the image is
        // loaded as a bordered circle and the camera icon is hidden. Loading is skipped while the
        // activity is finishing or destroyed, for example when an upload callback arrives after
        // the user has left.
        if (TextUtils.isEmpty(filePath)) {
            mHeadIV.setImageDrawable(getResources().getDrawable(R.drawable.edit_my_center_head));
            mCameraIcon.setVisibility(View.VISIBLE);
        } else {
            if (!isDestroy(this)) {
                ImageLoaderHelper.getInstance().loadCircleImageWithBorder(
                        this,
                        filePath,
                        mHeadIV,
                        1,
                        getResources().getColor(R.color.headImage_border),
                        modPersonal.name,
                        20);
                mCameraIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true for a null activity and for one that is finishing or already destroyed.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Focuses the name field and attaches one length-limiting watcher to each of the four text
     * fields.
     */
    private void setETCheck() {
        mNameET.requestFocus();
        mNameET.addTextChangedListener(new ClassOfTextWatcher(mNameET));

        TextUtil.filterChinese(mWeixinET);
        TextUtil.filterChinese(mEmailET);

        mEmailET.addTextChangedListener(new ClassOfTextWatcher(mEmailET));
        mWeixinET.addTextChangedListener(new ClassOfTextWatcher(mWeixinET));
        mQqET.addTextChangedListener(new ClassOfTextWatcher(mQqET));
    }

    /**
     * Measures the trimmed text with TextUtil.getTextSize. When it is over the limit, replaces the
     * text with TextUtil.subString of that length and moves the cursor to the end. setText
     * re-enters afterTextChanged on the same watcher, so the check runs again on the shortened
     * text.
     */
    private void doCheckLength(EditText view, int length) {
        if (TextUtil.getTextSize(view.getText().toString().trim()) > length) {
            String textStr = TextUtil.subString(view.getText().toString().trim(), length);
            view.setText(textStr);
            view.setSelection(textStr.length());
        }
    }

    /**
     * One watcher per field, each holding its own EditText. The constructor throws
     * ClassCastException for any view that is not an EditText.
     */
    private class ClassOfTextWatcher implements TextWatcher {
        private EditText view;

        private ClassOfTextWatcher(View view) {
            if (view instanceof EditText) {
                this.view = (EditText) view;
            } else {
                throw new ClassCastException("view must be an instance Of TextView");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is left alone.
            if (s.length() > 0) {

                // Limits as measured by getTextSize: name 20, email 50, weixin 50, qq 20. Other
                // ids are ignored.
                switch (view.getId()) {

                    case R.id.edit_center_name_et:
                        doCheckLength(view, 20);
                        break;
                    case R.id.edit_center_email_et:
                        doCheckLength(view, 50);
                        break;
                    case R.id.edit_center_weixin_et:
                        doCheckLength(view, 50);
                        break;
                    case R.id.edit_center_qq_et:
                        doCheckLength(view, 20);
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Only the phone and record cases check resultCode; the
        // other cases act on any result that carries data.
        if (data != null) {
            switch (requestCode) {
                case GO_FROM_CHANGE_PAGE:
                    if (resultCode == RESULT_OK) {
                        String newPhone = data.getStringExtra("phone");
                        String areaCode = data.getStringExtra("code");
                        // The new phone number is stored locally at once and does not wait for the
                        // save button. Typed text reaches modPersonal only through madeInfo, so
                        // the other fields are stored as they were last copied, not as they appear
                        // on screen.
                        if (newPhone != null) {
                            modPersonal.mobile = newPhone;
                            modPersonal.mobcode = areaCode;
                            showPhoneNumber();
                            InfoUtil.saveInfo(mcApp, modPersonal);
                        }
                    }
                    break;
                // Image picker result. The picked file is uploaded right away, tagged with the
                // source recorded when the picker was opened.
                case 4:
                    final String filePath = data.getStringExtra("file_path");
                    if (UsefulApi.checkNetworkState(this)) {
                        if (!TextUtils.isEmpty(filePath)) {
                            //更新头像
                            showLoadingProgressDialog("上传中");
                            final File bfile = new File(filePath);
                            mcApp.httpUtil.uploadUserLogo(modPersonal.source, bfile, new HttpBack<RpMyLogo>() {
                                @Override
                                public void onHttpBack(final RpMyLogo data, final int resultCode, String resultTip) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeLoadingProgress();
                                            // On success the server URL replaces the local path
                                            // when one is returned, and the profile is saved at
                                            // once. On failure the picked file is deleted and
                                            // mLogoPath keeps its previous value.
                                            if (resultCode == 0) {
                                                mLogoPath = filePath;
                                                if(data!=null&&data.data!=null){
                                                    mLogoPath = data.data.userlogo;
                                                }
                                                modPersonal.logopic = mLogoPath;
                                                // The new head image is stored locally without
                                                // waiting for the save button, and RESULT_OK tells
                                                // the caller.
                                                InfoUtil.saveInfo(mcApp, modPersonal);
                                                showHeadIv(mLogoPath);
                                                setResult(RESULT_OK);
                                            } else {
                                                showShortToast("上传失败");
                                                if (bfile != null && bfile.exists()) {
                                                    bfile.delete();
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        showShortToast(R.string.up_no_network);
                    }
                    break;
                case PAGE_RECORDS:
                    if (resultCode == RESULT_OK) {
                        // The "edit" mode applies the returned record's company and duty to both
                        // the baseline and the working copy.
                        changeInfo((ModRecord) data.getSerializableExtra("record"), "edit");
                    }
                    break;
                case PAGE_VOCATION:
                    // Takes the returned industry's name and code. Cancelling with no
                    // "choose_item" extra leaves the previous choice.
                    Serializable holderList = data.getSerializableExtra("choose_item");
                    if (holderList != null) {
                        mChooseIndustry = (ResumeOneDict) holderList;
                        modPersonal.industryname = mChooseIndustry.value;
                        modPersonal.industrycode = mChooseIndustry.code;
                        mIndustryTV.setText(mChooseIndustry.value);
                    }
                    break;
                case 1000:
                    // Same pattern for the area picker: the name is shown and both name and code
                    // go into modPersonal.
                    holderList = data.getSerializableExtra("choose_item");
                    if (holderList != null) {
                        mChoosePlace = (ResumeOneDict) holderList;
                        modPersonal.areaname = mChoosePlace.value;
                        modPersonal.areacode = mChoosePlace.code;
                        mPlaceTV.setText(mChoosePlace.value);
                    }
                    break;
                // Last case of the switch, so it needs no break.
                case GO_FROM_RECORD_PAGE:
                    bindInfo();
            }
        }
    }

    /**
     * Takes recordcardid from the stored profile, rebuilds the record list and refreshes the
     * dialog if it exists. It then applies bindRecord in "change" mode. When recordcardid is 0,
     * makeProfession does not reload bindRecord, so the earlier one is used.
     */
    private void bindInfo() {
        ModPersonal personal = InfoUtil.getMyInfo(mcApp);
        List<ModRecord> records = mcApp.localDB.getRecords(XmlHolder.getUser().user_id.toString());
        modPersonal.recordcardid = personal.recordcardid;
        profession = makeProfession(records);
        if (mProfessionDialog != null)
            mProfessionDialog.refresh(personal, profession);
        changeInfo(bindRecord, "change");
    }


    /**
     * Every mode copies the record's company and duty into modPersonal and the views and sets
     * RESULT_OK. "change" also sets recordcardid and moves the baseline. "update" sets only
     * recordcardid, so the new values count as unsaved. "edit" sets recordcardid only when none is
     * bound yet and moves the baseline. A null record does nothing.
     */
    public void changeInfo(ModRecord record, String initFlag) {
        if (record != null) {
            if("change".equals(initFlag)){
                modPersonal.recordcardid = record.recordcardid;
                initPersonal.coname = record.coname;
                initPersonal.duty = record.duty;
            }else if("update".equals(initFlag)){
                modPersonal.recordcardid = record.recordcardid;
            }
            else if("edit".equals(initFlag)){
                if (modPersonal.recordcardid == 0) {
                    modPersonal.recordcardid = record.recordcardid;
                }
                initPersonal.coname = record.coname;
                initPersonal.duty = record.duty;
            }
            modPersonal.coname = record.coname;
            modPersonal.duty = record.duty;
            mProfessionTV.setText(modPersonal.coname);
            setDuty(modPersonal.duty);
            setResult(RESULT_OK);
        }
    }

    /**
     * The dialog is built on the first call and reused, so later calls keep the first call's
     * texts. onPositive only dismisses; onNegative finishes without saving.
     */
    public void showTipDialog(int contentTip, int left, int right) {
        if (alertDialog == null) {
            alertDialog = new CommonAlertDialog(this, null, getString(contentTip), getString(left), getString(right), new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNegative(CommonAlertDialog dialog) {
                    finish();
                }
            });
        }
        alertDialog.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Each check runs on its own. When a camera or storage permission is permanently denied,
     * showPermanentlyDialog is called with the message for that permission.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == permissionUtil.getRequestCode(cameraCode) && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            permissionUtil.showPermanentlyDialog(this, "拍摄需要使用相机权限");
        }
        if (requestCode == permissionUtil.getStorageRequestCode() && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            permissionUtil.showPermanentlyDialog(this, String.format(getResources().getString(R.string.permission_need_external), getResources().getString(R.string.check_from_photo)));
        }
    }
}
