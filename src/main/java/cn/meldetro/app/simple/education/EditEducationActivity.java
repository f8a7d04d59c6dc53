/*
 * Shows a form for adding or editing one education record (degree level, school, major, start and
 * end month) and saves or deletes it through the app's HTTP client, mirroring the outcome into the
 * local database. The launch intent decides the mode, and initData fills the views from a working
 * ModEducation while keeping a second copy as the baseline. Text watchers, a one-wheel picker and
 * two lazily built year-month selectors write user input back into the working copy, and setValue
 * copies the views into it again before any comparison. change() compares the working copy with
 * the baseline, so leaving without edits, or saving without edits, closes the screen without
 * prompting or sending a request. A successful save or delete sets RESULT_OK so the launching
 * activity can refresh.
 */
package cn.meldetro.app.simple.education;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.companyassociate.CompanyAssociateAdapter;
import cn.meldetro.app.companyassociate.CompanyAssociateTool;
import cn.meldetro.app.resume.view.OneWheelPopWindow;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModEducation;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtSetEducation;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;
import cn.meldetro.module.widget.timeSeletor.YearMonthSelector;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as its own click and focus listener; onClick and onFocusChange dispatch on view id, so
 * every clickable view registered with this must have a case there to do anything.
 */
public class EditEducationActivity extends MCBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Screen metrics read in initData; setSchoolContent and setProfessionContent use its width for
     * the drop-down lists, so it must be set before they run.
     */
    private DisplayMetrics dm;
    /**
     * Read from the "isAdd" extra; it selects the title text, whether the delete button is shown
     * and how the two ModEducation copies are created.
     */
    private boolean isAdd = false;
    /**
     * mEducation is the working copy edited by the screen and sent to the server; initEducation is
     * the baseline captured at load time that change() compares against.
     */
    private ModEducation mEducation, initEducation;
    private TextView title;
    private ImageButton goBack;

    private TextView educationContent;
    private ImageView educationContentArrow;
    private AutoCompleteTextView schoolContent;
    private AutoCompleteTextView professionContent;
    private ImageView schoolContentDelete, professionContentDelete;
    /**
     * Track whether each auto-complete field currently has focus; the clear icons are shown only
     * while their field is focused and holds non-blank text.
     */
    private boolean hasSchoolContentFouces = false, hasProfessionContentFouces = false;
    private RelativeLayout professionLL;
    private View professionSplitLine;
    private TextView startingTimeContent;
    private ImageView startingTimeContentArrow;
    private TextView endingTimeContent;
    private ImageView  endingTimeContentArrow;
    private LinearLayout deleteBtn;
    private TextView mBottomRight, mBottomLeft;

    private CompanyAssociateTool associateTool;
    private CompanyAssociateAdapter schoolAssociateAdapter;
    private CompanyAssociateAdapter professionAssociateAdapter;

    /**
     * Built on first use by setTime and then reused, so each stays bound to the TextView passed on
     * that first call.
     */
    private YearMonthSelector chooseBeginTS;
    private YearMonthSelector chooseEndTS;

    /**
     * These values double as the index argument of getDate, where 0 means start time and 1 means
     * end time.
     */
    private final int START_TIME = 0;
    private final int END_TIME = 1;
    private List<String> educationList;
    private OneWheelPopWindow wheelPopWindow;


    /**
     * Starts the screen in add mode for a result; no record is passed, so initData builds empty
     * ones.
     */
    public static void gotoEditEducationActivityForAdd(MCBaseActivity activity, int requestCode){
        Intent intent = new Intent();
        intent.putExtra("isAdd", true);
        intent.setClass(activity,EditEducationActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen in edit mode, passing the record as a Serializable extra under "data",
     * which initData reads back with getSerializableExtra.
     */
    public static void gotoEditEducationActivityForEdit(MCBaseActivity activity,ModEducation mEducation,int requestCode){
        Intent intent = new Intent();
        intent.putExtra("isAdd", false);
        intent.putExtra("data", mEducation);
        intent.setClass(activity,EditEducationActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_education_main_ll);
    }

    /**
     * Looks up the views and wires their listeners; initData relies on these fields, so it can
     * only work after this has run.
     */
    @Override
    public void initViews() {
        educationContent = (TextView) findViewById(R.id.education_content_text);
        educationContent.setOnClickListener(this);
        educationContentArrow = (ImageView) findViewById(R.id.education_arrow_icon);
        educationContentArrow.setOnClickListener(this);
        schoolContent = (AutoCompleteTextView) findViewById(R.id.school_content_text);
        schoolContent.setOnFocusChangeListener(this);
        schoolContentDelete = (ImageView) findViewById(R.id.school_delete_icon);
        schoolContentDelete.setOnClickListener(this);
        professionLL = (RelativeLayout) findViewById(R.id.profession_ll);
        professionContent = (AutoCompleteTextView) findViewById(R.id.profession_content_text);
        professionContent.setOnFocusChangeListener(this);
        professionContentDelete = (ImageView) findViewById(R.id.profession_delete_icon);
        professionContentDelete.setOnClickListener(this);
        professionSplitLine = findViewById(R.id.profession_split_line);
        startingTimeContent = (TextView) findViewById(R.id.starting_time_content_text);
        startingTimeContent.setOnClickListener(this);
        startingTimeContentArrow = (ImageView) findViewById(R.id.starting_time_arrow_icon);
        startingTimeContentArrow.setOnClickListener(this);
        endingTimeContent = (TextView) findViewById(R.id.ending_time_content_text);
        endingTimeContent.setOnClickListener(this);
        endingTimeContentArrow = (ImageView) findViewById(R.id.ending_time_arrow_icon);
        endingTimeContentArrow.setOnClickListener(this);
        deleteBtn = (LinearLayout) findViewById(R.id.delete_education_btn);
        mBottomRight = (TextView) findViewById(R.id.common_right_bottom_layout);

        mBottomLeft=(TextView)findViewById(R.id.common_left_bottom_layout);
        mBottomLeft.setOnClickListener(this);
        mBottomRight.setOnClickListener(this);

        // The picker is given the fixed list from setEducationList, and its confirm callback only
        // changes the label; the watcher added in initData then copies that text into mEducation.
        educationList = setEducationList();
        wheelPopWindow = new OneWheelPopWindow(this);
        wheelPopWindow.setDict(educationList);
        wheelPopWindow.setOnSureClickListener(new OneWheelPopWindow.SureClickListener() {

            @Override
            public void onSureClick(String sureText) {
                educationContent.setText(sureText);
            }
        });
    }



    @Override
    public void initData() {
        // A missing "isAdd" extra defaults to false, so the screen then behaves as edit mode and
        // falls back to an empty record when "data" is absent too.
        Intent intent = getIntent();
        isAdd = intent.getBooleanExtra("isAdd", false);
        if (isAdd){
            mEducation = new ModEducation();
            initEducation = new ModEducation();
        }else {
            mEducation = (ModEducation) intent.getSerializableExtra("data");
            if (mEducation == null)
                mEducation = new ModEducation();
            // The baseline is a clone of the passed record rather than the same object, otherwise
            // edits to mEducation would also change initEducation and change() could never report
            // a difference.
            initEducation = (ModEducation)mEducation.clone();
        }
        if (!TextUtils.isEmpty(mEducation.educationname))
            educationContent.setText(mEducation.educationname);
        if (!TextUtils.isEmpty(mEducation.school))
            schoolContent.setText(mEducation.school);
        if (!TextUtils.isEmpty(mEducation.major))
            professionContent.setText(mEducation.major);
        if (!TextUtils.isEmpty(mEducation.starttime))
            startingTimeContent.setText(mEducation.starttime);

        // An end time stored as "1" means the course is ongoing and is shown as "至今"; setValue
        // converts that label back to "1", so both directions must stay in step.
        if (!TextUtils.isEmpty(mEducation.endtime)){
            if (mEducation.endtime.equals("1")){
                endingTimeContent.setText("至今");
            }else {
                endingTimeContent .setText(mEducation.endtime);
            }
        }
       
        // Must be read before setSchoolContent and setProfessionContent, which size their
        // drop-downs from dm.widthPixels.
        dm = getResources().getDisplayMetrics();
        setTitle();
        if (isAdd){
            setShowProfessionLL(false);
            mBottomLeft.setVisibility(View.GONE);
        }else {
            // The major row is hidden in add mode and in edit mode whenever hasProfession rejects
            // the loaded degree level.
            if (mEducation != null && hasProfession(mEducation)){
                setShowProfessionLL(true);
            }else {
                setShowProfessionLL(false);
            }
            mBottomLeft.setVisibility(View.VISIBLE);
        }
        setSchoolContent();
        setProfessionContent();
        // Registered only after the views were filled above, so loading a record does not fire it;
        // afterwards each degree change re-evaluates whether a major applies and clears
        // mEducation.major when it does not.
        educationContent.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                mEducation.educationname = str;
                if (hasProfession(mEducation)){
                    mEducation.major = professionContent.getText().toString().trim();
                    setShowProfessionLL(true);
                }else {
                    mEducation.major = "";
                    setShowProfessionLL(false);
                }
            }
        });
    }


    /**
     * Binds the back button to this listener and picks the title string from isAdd, so it must run
     * after isAdd is read in initData.
     */
    public void setTitle(){
        goBack = (ImageButton) findViewById(R.id.goBack);
        title = (TextView) findViewById(R.id.title);
        if (isAdd){
            title.setText(getResources().getString(R.string.add_education));

        }else {
            title.setText(getResources().getString(R.string.edit_education));
        }
        goBack.setOnClickListener(this);
    }

    /**
     * Both branches first copy mEducation.major into the field, so hiding the row after the degree
     * watcher has set major to "" also empties the hidden field; setValue then ignores the field
     * while the row is hidden.
     */
    public void setShowProfessionLL(boolean isVisible){
        if (isVisible){
            professionLL.setVisibility(View.VISIBLE);
            professionSplitLine.setVisibility(View.VISIBLE);
            professionContent.setText(mEducation.major);
        }else{
            professionContent.setText(mEducation.major);
            professionLL.setVisibility(View.GONE);
            professionSplitLine.setVisibility(View.GONE);
        }
    }
    /**
     * Creates the school suggestion adapter and shared associateTool only if absent, then attaches
     * a watcher that toggles the clear icon and requests new suggestions after each edit.
     */
    public void setSchoolContent(){
        if (schoolAssociateAdapter == null)
            schoolAssociateAdapter = new CompanyAssociateAdapter(mcApp,R.layout.note_association_listitem,78,18);
        if (associateTool == null)
            associateTool = new CompanyAssociateTool(this);
        schoolContent.setDropDownWidth(dm.widthPixels);
        schoolContent.setDropDownBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        schoolContent.setAdapter(schoolAssociateAdapter);
        schoolContent.addTextChangedListener(new CommonTextWatcher() {
            String text = "";
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is kept in the watcher's own field so afterTextChanged can pass
                // the same value to refreshData.
                text = s.toString().trim();
                if (hasSchoolContentFouces && text.length() > 0){
                    schoolContentDelete.setVisibility(View.VISIBLE);
                }else {
                    schoolContentDelete.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (associateTool != null){
                    associateTool.refreshData(2, text, schoolAssociateAdapter);
                }
            }
        });

    }

    /**
     * Same arrangement as setSchoolContent but for the major field, with its own adapter and a
     * different first argument to refreshData; both share one associateTool.
     */
    public void setProfessionContent(){
        if (professionAssociateAdapter == null)
            professionAssociateAdapter = new CompanyAssociateAdapter(mcApp,R.layout.note_association_listitem);
        if (associateTool == null)
            associateTool = new CompanyAssociateTool(this);
        professionContent.setDropDownWidth(dm.widthPixels);
        professionContent.setDropDownBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        professionContent.setAdapter(professionAssociateAdapter);
        professionContent.addTextChangedListener(new CommonTextWatcher() {
            String text = "";
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s.toString().trim();
                if (hasProfessionContentFouces && text.length() > 0){
                    professionContentDelete.setVisibility(View.VISIBLE);
                }else {
                    professionContentDelete.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (associateTool != null){
                    associateTool.refreshData(3, text, professionAssociateAdapter);
                }
            }
        });
    }


    /**
     * Builds the ten degree levels offered by the picker, in display order; hasProfession compares
     * against three of these exact strings, so renaming an entry here changes which levels hide
     * the major row.
     */
    public List<String> setEducationList(){
        List<String> educationsList = new ArrayList<>();
        educationsList.add("初中及以下");
        educationsList.add("中专");
        educationsList.add("高中");
        educationsList.add("专科");
        educationsList.add("本科");
        educationsList.add("硕士");
        educationsList.add("MBA");
        educationsList.add("博士");
        educationsList.add("博士后");
        educationsList.add("其他");
        return educationsList;
    }
    /**
     * Returns true when the degree level is empty or is anything other than the first three list
     * entries; for example "初中及以下" gives false and "本科" or "" gives true, so the major row is
     * shown when no level has been picked yet.
     */
    public boolean hasProfession(ModEducation education){
        if (TextUtils.isEmpty(education.educationname) || (!education.educationname.equals("初中及以下") && !education.educationname.equals("中专") && !education.educationname.equals("高中"))){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Scans the whole list and returns the index of the last entry equal to majorName, or 0 when
     * there is no match or majorName is empty, so 0 is returned both for no match and for a match
     * at the first entry.
     */
    public int setMajorOption(String majorName,List<String> list){
        int index = 0;
        for(int i=0;i < list.size();i++) {
            if (!TextUtils.isEmpty(list.get(i)) && !TextUtils.isEmpty(majorName) && majorName.equals(list.get(i))) {
                index = i;
            }
        }
        return index;
    }




    /**
     * Hides the soft keyboard, builds the matching selector on first use, and opens it on the
     * month from getDate; the selector's callback validates and stores the chosen value.
     */
    public void setTime(final TextView time,final int timeType){
        AppUtil.hideSoftInputFromWindow(this);
        String Date;
        switch (timeType) {
            case START_TIME:
                if (chooseBeginTS == null)
                    chooseBeginTS = initTimeSelector("START",time);
                chooseBeginTS.setTitleContent(getResources().getString(R.string.starting_time));
                Date = getDate(mEducation.starttime, timeType);
                chooseBeginTS.showDate(Date);
                break;
            case END_TIME:
                if (chooseEndTS == null)
                    chooseEndTS = initTimeSelector("END",time);
                chooseEndTS.setTitleContent(getResources().getString(R.string.ending_time));
                Date = getDate(mEducation.endtime, timeType);
                chooseEndTS.showDate(Date);
                break;
        }
    }

    /**
     * Creates a selector starting from the current date; only the end selector enables the "so
     * far" option, and the callback checks the new value against the other bound before storing
     * it.
     */
    private YearMonthSelector initTimeSelector(final String type, final TextView textView) {
        YearMonthSelector timeSelector = new YearMonthSelector(this,new Date());
        if (type.equals("END")) {
            timeSelector.setNeedSoFar(true);
        }
        timeSelector.setSelectTieme(new YearMonthSelector.SelectTime() {
            @Override
            public void select(String time) {
                if (type.equals("START")) {
                    // A start time is accepted only when YearMonthUtil.compareStartWithEnd
                    // approves it against the current end time; otherwise a toast is shown and
                    // neither the record nor the label changes.
                    if (YearMonthUtil.compareStartWithEnd(time, mEducation.endtime)) {
                        mEducation.starttime = time;
                        mEducation.starttimestamp = YearMonthUtil.DateToTimestamp(time);
                        textView.setText(time);
                    } else {
                        showShortToast(R.string.record_starttime_than_endtime_text);
                    }
                } else {
                    if (YearMonthUtil.compareEndWithStart(mEducation.starttime, time)) {
                        // Choosing the "so far" option stores the marker "1" as endtime while the
                        // label shows the option's text; the timestamp is still computed from the
                        // chosen string.
                        if (time.equals(YearMonthUtil.getSoFar())) {
                            mEducation.endtime = "1";
                        } else {
                            mEducation.endtime = time;
                        }
                        mEducation.endtimestamp = YearMonthUtil.DateToTimestamp(time);
                        textView.setText(time);
                    } else {
                        showShortToast(R.string.record_endtime_not_pass_starttime_text);
                    }
                }
            }
        });
        return timeSelector;
    }

    /**
     * Picks the month a selector opens on: an empty start time opens on the current year's month
     * as "yyyy/MM", an empty end time opens on the "so far" option, and a stored "1" also maps to
     * the "so far" option whichever index is given.
     */
    private String getDate(String date, int index) {
        if (TextUtils.isEmpty(date)) {
            if (index == 0) {
                date = DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), "yyyy/MM");
            }else if (index == 1) {
                date = YearMonthUtil.getSoFar();
            }
        }else{
            if (date.equals("1")) {
                date = YearMonthUtil.getSoFar();
            }
        }
        return date;
    }



    /**
     * Copies the views into mEducation first so change() sees the latest input; with no
     * differences the screen closes at once, otherwise a dialog appears whose onNegative callback
     * finishes the activity and whose onPositive callback only dismisses the dialog.
     */
    public void setGoBackHint(){
        setValue();
        if (change()){
            new CommonAlertDialog(this,null
                    ,"您编辑的学历信息还未保存，确定要离开吗？"
                    ,"离开"
                    ,"继续编辑",
                    new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            finish();
                        }
                    }).show();
        }else {
            finish();
        }
    }

    /**
     * Reports a change when any of school, degree level, major, start time or end time differs
     * between the working copy and the baseline; it calls equals on the baseline's fields, so they
     * must be non-null when this runs.
     */
    public boolean change(){
        if (initEducation != null && mEducation != null){
            if(initEducation.school.equals(mEducation.school)
                && initEducation.educationname.equals(mEducation.educationname)
                && initEducation.major.equals(mEducation.major)
                && initEducation.starttime.equals(mEducation.starttime)
                && initEducation.endtime.equals(mEducation.endtime)){
                return false;
            }else {
                return true;
            }
        }
        return false;
    }
    /**
     * Copies the current view text into mEducation; the major is taken only while its row is
     * visible and otherwise saved as "", and an end label of "至今" is stored as "1".
     */
    public void setValue(){
        mEducation.educationname = educationContent.getText().toString().trim();
        if (professionLL.getVisibility() == View.VISIBLE){
            mEducation.major = professionContent.getText().toString().trim();
        }else {
            mEducation.major = "";
        }
        mEducation.school = schoolContent.getText().toString().trim();
        mEducation.starttime = startingTimeContent.getText().toString().trim();


        if (endingTimeContent.getText().toString().trim().equals("至今")){
            mEducation.endtime = "1";
        }else {
            mEducation.endtime = endingTimeContent.getText().toString().trim();
        }
    }
    /**
     * Checks the visible fields in a fixed order and stops at the first missing one with a toast;
     * the major is required only while its row is visible.
     */
    public void saveData(){
        String education = educationContent.getText().toString().trim();
        String  profession = professionContent.getText().toString().trim();
        String school = schoolContent.getText().toString().trim();
        String  starttime = startingTimeContent.getText().toString().trim();
        String  endtime = endingTimeContent.getText().toString().trim();
        if (TextUtils.isEmpty(education)){
            showShortToast("学历未填写");
            return;
        }
        if (TextUtils.isEmpty(school)){
            showShortToast("学校未填写");
            return;
        }
        if (professionLL.getVisibility() == View.VISIBLE && TextUtils.isEmpty(profession)){
            showShortToast("专业未填写");
            return;
        }
        if (TextUtils.isEmpty(starttime)){
            showShortToast("入学时间未填写");
            return;
        }
        if (TextUtils.isEmpty(endtime)){
            showShortToast("毕业时间未填写");
            return;
        }
        // Values are copied into mEducation only after validation passes; when change() finds
        // nothing different the screen just closes without a request or result code.
        setValue();
        if (mEducation != null){
            if (change()){
                if (UsefulApi.isNetAvailable(this)) {
                    showLoadingProgressDialog("保存中……");
                    mcApp.httpUtil.setEducation(mEducation, new SameExecute.HttpBack<RtSetEducation>() {

                        @Override
                        public void onHttpBack(final RtSetEducation rt, int statusCode, String errorInfo) {
                            // The HTTP callback may not arrive on the main thread, so all view and
                            // dialog work is posted with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (rt != null) {
                                        // Success requires result 0 and a returned record; the
                                        // returned record, not mEducation, is written to the local
                                        // database before the screen finishes with RESULT_OK.
                                        if (rt.result == 0 && rt.data != null) {
                                            mcApp.localDB.safePutOne_without_sync(rt.data);
                                            showShortToast("保存成功");
                                            setResult(RESULT_OK);
                                            closeLoadingProgress();
                                            EditEducationActivity.this.finish();
                                        } else if (rt.result == 1) {
                                            closeLoadingProgress();
                                            // For result 1 the server's errinfo is shown in a
                                            // dialog only when errcode is "101" and errinfo is
                                            // non-empty; every other failure, including a null
                                            // response, shows the generic save-failed toast.
                                            if (rt.errcode.equals("101") && !TextUtils.isEmpty(rt.errinfo)) {
                                                showErrorInfo(rt.errinfo);
                                            } else {
                                                showShortToast("保存失败");
                                            }
                                        } else {
                                            closeLoadingProgress();
                                            showShortToast("保存失败");
                                        }
                                    } else {
                                        closeLoadingProgress();
                                        showShortToast("保存失败");
                                    }
                                }
                            });
                        }

                    });
                }else {
                    showShortToast(getResources().getString(R.string.network_is_not_available));
                }
            }else {
                finish();
            }
        }
    }

    /**
     * Asks for confirmation; onPositive sends the delete request with the current mEducation, and
     * only a response with result 0 removes the record from the local database and finishes with
     * RESULT_OK.
     */
    public void deleteEducation(){
        new CommonAlertDialog(this, null, "确定删除当前学历？", "取消", "确定",
                new CommonAlertDialog.OnDoubleButtonClickListener() {

            @Override
            public void onPositive(CommonAlertDialog dialog) {//确定
                if (UsefulApi.isNetAvailable(EditEducationActivity.this)) {
                    showLoadingProgressDialog("删除中……");
                    mcApp.httpUtil.deleteEducation(mEducation, new SameExecute.HttpBack<RtBase>() {

                        @Override
                        public void onHttpBack(final RtBase rt, int statusCode, String errorInfo) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The progress dialog is closed before checking the response,
                                    // so it disappears on both success and failure.
                                    closeLoadingProgress();
                                    if (rt != null && rt.result == 0) {
                                        mcApp.localDB.deleteEducationOne(mEducation);
                                        showShortToast("删除成功");
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        showShortToast("删除失败");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    showShortToast(getResources().getString(R.string.network_is_not_available));
                }
            }

            @Override
            public void onNegative(CommonAlertDialog dialog) {//取消
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * Shows the server's message in a dialog with a single "好" button.
     */
    public void showErrorInfo(String msg){
        showDialog(null, msg, "好", null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goBack:
                setGoBackHint();
                break;
            case R.id.common_left_bottom_layout:
                deleteEducation();
                break;
            case R.id.common_right_bottom_layout:
                saveData();
                break;
            // Clearing the field through setText fires its watcher, which hides the clear icon
            // again and refreshes the suggestions with empty text.
            case R.id.school_delete_icon:
                schoolContent.setText("");
                break;
            case R.id.profession_delete_icon:
                professionContent.setText("");
                break;
            // The label and its arrow open the picker, passing the current label text to
            // resumeShowWindow.
            case R.id.education_content_text:
            case R.id.education_arrow_icon:
                String education = educationContent.getText().toString().trim();
                wheelPopWindow.resumeShowWindow(education);
                break;
            case R.id.starting_time_content_text:
            case R.id.starting_time_arrow_icon:
                setTime(startingTimeContent, START_TIME);
                break;
            case R.id.ending_time_content_text:
            case R.id.ending_time_arrow_icon:
                setTime(endingTimeContent, END_TIME);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.school_content_text:
                hasSchoolContentFouces = hasFocus;
                if (hasSchoolContentFouces && schoolContent.getText().toString().trim().length() > 0){
                    schoolContentDelete.setVisibility(View.VISIBLE);
                }else {
                    schoolContentDelete.setVisibility(View.GONE);
                }
                break;
            case R.id.profession_content_text:
                hasProfessionContentFouces = hasFocus;
                if (hasProfessionContentFouces && professionContent.getText().toString().trim().length() > 0){
                    professionContentDelete.setVisibility(View.VISIBLE);
                }else {
                    professionContentDelete.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

}
