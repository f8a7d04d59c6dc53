/*
 * Shows the user's job intentions as a list of rows, plus two editable fields for current job
 * status and entry time. initData registers a local refresh receiver and requests the list from
 * the server. A successful reply is cached through JobAttentionUtil per language, and
 * initAttentionList then rebuilds the rows from attentionList and the cached detail model; a
 * failed request rebuilds from the cache alone. Tapping a field opens a wheel pop-up, loading
 * dictionary data through the presenter first if the pop-up cannot show yet. Confirming saves both
 * fields, and saveDetail updates the labels and the cache. A "refresh_attention" broadcast repeats
 * the fetch.
 */
package cn.meldetro.app.jobattention;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.util.JobAttentionUtil;
import cn.meldetro.app.resume.contract.CreateOrEditContract;
import cn.meldetro.app.resume.presenter.CreateOrEditPresenter;
import cn.meldetro.app.resume.util.DictUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.util.SalaryUtil;
import cn.meldetro.app.resume.view.ItemGroup;
import cn.meldetro.app.resume.view.ResumeWheelPopWindow;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerInfoModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtManagementCareer;
import cn.meldetro.ctrl.view.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManagementJobAttention extends MCBaseActivity implements View.OnClickListener, ItemGroup.ItemOnClickListener,CreateOrEditContract.managementAttentionView {
    public static void gotoManagementJobAttention(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ManagementJobAttention.class);
        activity.startActivity(intent);
    }
    /**
     * The list travels as the "careers" extra, so the cast to Serializable throws
     * ClassCastException if the runtime list type does not implement it.
     */
    public static void gotoManagementJobAttention(Activity activity,List<ResumeCareerModel> mList) {
        Intent intent = new Intent();
        intent.putExtra("careers", (Serializable) mList);
        intent.setClass(activity, ManagementJobAttention.class);
        activity.startActivity(intent);
    }

    private ItemGroup mTime,mStatus;

    private ImageView goBack;
    private EmptyView emptyView;
    private LinearLayout mAttention,mAddAttention;
    private TextView mCurrentNum;
    private ViewGroup.MarginLayoutParams lp;
    private RefreshViewReceiver receiver;
    private List<ResumeCareerModel> attentionList;

    private ResumeWheelPopWindow resumeWheelPopWindow;
    private CreateOrEditContract.createOrEditResumePresenter presenter;
    private ResumeCareerInfoModel resumeCareerInfoModel;
    private boolean needShowPop;//字典项加载成功是否需要显示弹出框
    private String nowDictType;//字典类型
    private String nowSelectDictString;//当前选中的字典字符串

    private SalaryUtil salaryUtil;

    private boolean needRefresh ;
    private boolean isFirstLoading;

    /**
     * These defaults only last until initData: attentionList is replaced by the intent extra, and
     * resumeCareerInfoModel by the cached detail in initAttentionList.
     */
    public ManagementJobAttention(){
        attentionList = new ArrayList<>();
        resumeCareerInfoModel = new ResumeCareerInfoModel();
        needShowPop = false;
        nowDictType = "";
        nowSelectDictString = "";
        needRefresh = false;
        isFirstLoading = true;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSysBarImmersion();//沉浸式状态栏
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.management_job_attention);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        goBack=(ImageView)findViewById(R.id.top_back);
        emptyView=(EmptyView)findViewById(R.id.management_empty_view);
        mCurrentNum=(TextView)findViewById(R.id.attention_current);
        mAttention=(LinearLayout) findViewById(R.id.attention_layout);
        mAddAttention=(LinearLayout)findViewById(R.id.add_attention);
        mStatus=(ItemGroup)findViewById(R.id.type);
        mTime=(ItemGroup)findViewById(R.id.time);
        goBack.setOnClickListener(this);
        mAddAttention.setOnClickListener(this);
        mStatus.setItemOnClickListener(this);
        mTime.setItemOnClickListener(this);
    }

    @Override
    public void initData() {
        initBroadcast();
        // When started through the overload without a list, this yields null and discards the
        // empty list from the constructor; onNext and initAttentionList both handle that null.
        attentionList=(List<ResumeCareerModel>) getIntent().getSerializableExtra("careers");
        salaryUtil=new SalaryUtil();
        presenter = new CreateOrEditPresenter(this);
        // One layout-params object is shared by every row added to mAttention: full width, height
        // wrapping the row content.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getAttentionList();
        resumeWheelPopWindow = new ResumeWheelPopWindow(this);
        resumeWheelPopWindow.setOnSureClickListener(new ResumeWheelPopWindow.SureClickListener() {
            @Override
            public void onSureClick(String dictType, ResumeOneDict mOneDict) {
                // Without a network nothing is changed or saved, so the model keeps its previous
                // values.
                if(UsefulApi.isNetAvailable(ManagementJobAttention.this)) {
                    // The Chinese environment shows the dictionary's value, any other language its
                    // evalue.
                    String showString = ResumeLanguageUtil.getInstance().isChinese() ? mOneDict.value : mOneDict.evalue;
                    if (dictType.equals("jobstatus")) {
                        resumeCareerInfoModel.current_situation_str = showString;
                        resumeCareerInfoModel.current_situation = mOneDict.code;
                    }
                    if (dictType.equals("entertime")) {
                        resumeCareerInfoModel.entrytime_str = showString;
                        resumeCareerInfoModel.entrytime = mOneDict.code;
                    }
                    // Both codes are always sent together, so the field that was not picked keeps
                    // the code already held in the model, for example the cached entry time when
                    // only the job status was changed.
                    presenter.saveCareerDerail(ManagementJobAttention.this,resumeCareerInfoModel.current_situation,resumeCareerInfoModel.entrytime);
                }else{
                    showShortToast("网络异常，请稍后再试");
                }
            }
        });
    }




    /**
     * The null check keeps the receiver from being registered twice. It is registered on the
     * application-level LocalBroadcastManager and released in onDestroy.
     */
    private void initBroadcast(){
        //接收刷新页面广播
        if (receiver == null) {
            receiver = new RefreshViewReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("refresh_attention");
            LocalBroadcastManager.getInstance(mcApp).registerReceiver(receiver, filter);
        }
    }


    /**
     * The request passes an empty string and the current language status string. Both callbacks
     * end in initAttentionList, so cached data is shown even when the request fails.
     */
    private void getAttentionList(){//获得关注列表
        emptyView.setLoadingView();
        mcApp.httpApi.getCareerList(new BaseSubscriber<HttpResult<RtManagementCareer>>(this, false, true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                initAttentionList();
            }

            @Override
            public void onNext(HttpResult<RtManagementCareer> result) {
                super.onNext(result);
                // Only a status of "1" with non-null data and intentionlist replaces
                // attentionList. Any other reply leaves the list as it was, and initAttentionList
                // may then fall back to the cache.
                if (null != result) {
                    if (result.getStatus().equals("1")) {
                        if (null != result.getData()) {
                            if (null != result.getData().intentionlist) {
                                if (ResumeLanguageUtil.getInstance().isChinese()) {
                                    // In Chinese both the list and the detail are cached;
                                    // otherwise only the detail is cached, under the English key.
                                    // The detail is always the first element of current_info, read
                                    // only when the list is non-empty.
                                    JobAttentionUtil.saveAttentionHistory(mcApp, result.getData().intentionlist, "job_attention");
                                    if (result.getData().intentionlist.size() > 0)
                                    JobAttentionUtil.saveAttentionDetailHistory(mcApp, result.getData().current_info.get(0), "job_attention_detail");
                                } else if (result.getData().intentionlist.size() > 0) {
                                    JobAttentionUtil.saveAttentionDetailEnHistory(mcApp, result.getData().current_info.get(0), "job_attention_detail_en");
                                }
                                // Clearing reuses the existing list object, which can be the one
                                // passed in through the intent.
                                if (attentionList == null) {
                                    attentionList = new ArrayList<>();
                                } else {
                                    attentionList.clear();
                                }
                                attentionList.addAll(result.getData().intentionlist);
                            }
                        }
                    }
                }
                initAttentionList();
            }
        }, "", ResumeLanguageUtil.getInstance().getLanguageStatusString());
    }


    @Override
    public void saveDetail(boolean result) {
        if(result){
            sendLocalBroadcast(this,"refresh_attention_detail");
            mStatus.setText(resumeCareerInfoModel.current_situation_str);
            mTime.setText(resumeCareerInfoModel.entrytime_str);
            if (ResumeLanguageUtil.getInstance().isChinese()) {
                JobAttentionUtil.saveAttentionDetailHistory(mcApp, resumeCareerInfoModel, "job_attention_detail");
            } else {
                JobAttentionUtil.saveAttentionDetailEnHistory(mcApp, resumeCareerInfoModel, "job_attention_detail_en");
            }
        }else{
            showShortToast("保存失败");
        }
    }

    @Override
    public void getDictSuccess(RtDict mDict) {
        if (null != resumeWheelPopWindow) {
            resumeWheelPopWindow.setData(mDict);
            if (needShowPop) {
                resumeWheelPopWindow.resumeShowWindow(nowDictType, nowSelectDictString);
            }
        }
    }

    @Override
    public void setPresenter(CreateOrEditContract.createOrEditResumePresenter presenter) {
        this.presenter=presenter;
    }

    /**
     * When the pop-up reports that it could not show, the requested type and current selection are
     * remembered so that getDictSuccess can open it once the data arrives.
     */
    private void showPop(String nowDictType, String nowSelectDictString) {
        if (resumeWheelPopWindow.resumeShowWindow(nowDictType, nowSelectDictString)) {
            needShowPop = false;
        } else {
            this.nowDictType = nowDictType;
            this.nowSelectDictString = nowSelectDictString;
            needShowPop = true;
            getDict();
        }
    }

    /**
     * The progress dialog appears only when a pop-up is waiting. The jobstatus and entertime types
     * are requested in one call, so a single load serves both fields.
     */
    private void getDict() {
        if (needShowPop) {
            showLoadingProgress(getString(R.string.loading), false);
        }
        presenter.getDictInfo(this, "05", DictUtil.makeDictString("jobstatus", "entertime"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back://返回按钮
                finish();
                break;
            case R.id.add_attention://添加关注工作
                AddOrEditJobAttention.gotoAddJobAttention(this, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.time:
                // The label's current trimmed text is passed as the preselected entry of the
                // wheel.
                showPop("entertime", mTime.getText().trim());
                break;
            case R.id.type:
                showPop("jobstatus", mStatus.getText().trim());
                break;
            default:
                break;
        }
    }

    /**
     * In Chinese, an empty list is filled from the cached list, and if no list is cached the
     * method returns before touching labels or rows. In other languages only the detail comes from
     * the cache, and the list is not filled from it.
     */
    private void initAttentionList(){
        closeLoadingProgress();
        emptyView.setVisibility(View.GONE);
        isFirstLoading = false;
        if (ResumeLanguageUtil.getInstance().isChinese()) {
            resumeCareerInfoModel = JobAttentionUtil.getAttentionDetailHistory(mcApp, "job_attention_detail");
            if (attentionList == null || attentionList.size() == 0) {
                attentionList = new ArrayList<>();
                List<ResumeCareerModel> historyList = JobAttentionUtil.getAttentionHistory(mcApp, "job_attention");
                if (historyList == null) {
                    return;
                }
                attentionList.addAll(historyList);
            }
        } else {
            resumeCareerInfoModel = JobAttentionUtil.getAttentionDetailEnHistory(mcApp, "job_attention_detail_en");
        }
        // This return can be reached in the non-Chinese branch, where attentionList is still null
        // after a launch without the extra and a failed request.
        if(null == attentionList){
            return;
        }
        mStatus.setText(resumeCareerInfoModel.current_situation_str);
        mTime.setText(resumeCareerInfoModel.entrytime_str);
        mCurrentNum.setText(String.valueOf(attentionList.size()));

        // The add button is hidden only when exactly three intentions are shown.
        if (attentionList.size() == 3) {
            mAddAttention.setVisibility(View.GONE);
        } else {
            mAddAttention.setVisibility(View.VISIBLE);
        }
        // Old rows are removed first so that repeated refreshes do not stack duplicate rows.
        mAttention.removeAllViews();
        if(attentionList.size()>0){
            mAttention.setVisibility(View.VISIBLE);
            for (int i = 0; i < attentionList.size(); i++) {
                final ResumeCareerModel model=attentionList.get(i);
                LinearLayout attentionItem = (LinearLayout) LayoutInflater.from(ManagementJobAttention.this)
                        .inflate(R.layout.management_job_attention_item, null, false);
                TextView mTitle=(TextView)attentionItem.findViewById(R.id.attention_title);
                TextView mConfirm=(TextView)attentionItem.findViewById(R.id.simple_corner_button_text_btn);//未确认
                TextView mAddressAndSalary=(TextView)attentionItem.findViewById(R.id.area_and_salary);
                TextView mIndustry=(TextView)attentionItem.findViewById(R.id.industry);
                View mLine=attentionItem.findViewById(R.id.bottom_line);
                // The title prefers expectfuncname and falls back to expectfunc_str when that is
                // empty.
                if(!TextUtils.isEmpty(model.expectfuncname)){
                    mTitle.setText(model.expectfuncname);
                }
                else {
                    mTitle.setText(model.expectfunc_str);
                }
                // A confirm value of "1" leaves the badge text blank; any other value shows the
                // unconfirmed label.
                if(model.confirm.equals("1")){
                    mConfirm.setText("");
                }
                else{
                    mConfirm.setText(R.string.attention_unconfirm);
                }
                if(TextUtils.isEmpty(model.expectarea_str)){
                    mAddressAndSalary.setText(getSalaryString(model));
                }
                else{
                    // With an area, the line reads as the bracketed area, two spaces, then the
                    // salary text, for example "[Beijing]  " followed by the salary.
                    mAddressAndSalary.setText("["+model.expectarea_str+"]  "+getSalaryString(model));
                }
                if(TextUtils.isEmpty(model.expectindustry_str)){
                    mIndustry.setText(R.string.industry_unlimited);
                }
                else{
                    mIndustry.setText(model.expectindustry_str);
                }
                attentionItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row captures its own final model, so a tap opens the editor for
                        // that row's intentionid.
                        AddOrEditJobAttention.gotoEditJobAttention(ManagementJobAttention.this, model.intentionid);
                    }
                });
                // The divider is hidden on the last row only, so a list of three has dividers
                // under rows one and two.
                if(i==attentionList.size()-1){
                    mLine.setVisibility(View.GONE);
                }
                else{
                    mLine.setVisibility(View.VISIBLE);
                }
                mAttention.addView(attentionItem, lp);
            }
        }
        else{
            mAttention.setVisibility(View.GONE);
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, the field is reset to null so that a later initBroadcast would
        // register a fresh receiver.
        LocalBroadcastManager.getInstance(mcApp).unregisterReceiver(receiver);
        receiver = null;
    }



    /**
     * Reacts only to the "refresh_attention" action. It shows a loading dialog and repeats the
     * full fetch-and-rebuild path.
     */
    private class RefreshViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //关注列表的刷新广播
            if (intent.getAction() != null && intent.getAction().equals("refresh_attention")) {
                //刷新
                showLoadingProgressDialog("加载中...");
                getAttentionList();
            }

        }
    }

    /**
     * The text comes from SalaryUtil, combining the salary type, the matching salary string and
     * the free-text inputsalary.
     */
    private String getSalaryString(ResumeCareerModel model) {
        String salaryStr=getSalary_str(model);
        return  salaryUtil.getTextShowSalary(model.salarytype,salaryStr,model.inputsalary);
    }

    private String getSalary_str(ResumeCareerModel model) {
        // A salary type of "4" picks yearsalary_str and "1" picks monthsalary_str, so type "1"
        // with a monthly string returns that string; any other type yields an empty string.
        return model.salarytype.equals("4") ? model.yearsalary_str : model.salarytype.equals("1") ? model.monthsalary_str : "";
    }



}
