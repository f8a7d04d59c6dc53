/*
 * Runs the fourth resume-creation step, whose bottom button is labelled finish, inside a
 * CreateResumeActivity host. The user picks a work area, an expected function, industries and a
 * salary, and each pick writes both a row's label and the matching saveModel fields. Area and
 * industry picks return through onActivityResult, the function pick through a local
 * "edit_function" broadcast, and salary through a popup callback. A one-shot AMap location fix,
 * started from initData, pre-fills the area and falls back to a lookup by coordinates. canSaveData
 * validates the rows and hands saveModel to the host presenter, while needSaveData and showDialog
 * decide whether leaving the step discards input.
 */
package cn.meldetro.app.resume.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.util.JobPlaceUtil;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.resume.ChooseAreaActivity;
import cn.meldetro.app.resume.ChooseFunctionActivity;
import cn.meldetro.app.resume.ChooseIndustryActivity;
import cn.meldetro.app.resume.CreateResumeActivity;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.util.SpannableUtil;
import cn.meldetro.app.resume.view.ItemGroup;
import cn.meldetro.app.resume.view.SalaryPopupWindow;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.Serializable;
import java.util.ArrayList;

import rx.Observer;

/**
 * @Description: 简历第四步
 */
public class CreateResumeFourthFragment extends BaseFragment implements ItemGroup.ItemOnClickListener, View.OnClickListener {
    /**
     * The row labels double as the filled-in checks in canSaveData and needSaveData, so blanking a
     * label makes that field count as empty.
     */
    private ItemGroup careerAddressItem , careerFunctionItem ,
            careerIndustryItem , careerSalaryWantItem ;
    private TextView mStepView;
    private TextView mFourthBT;
    /**
     * clearData replaces this object rather than blanking its fields, so any reference taken
     * earlier keeps the old values.
     */
    public ResumeCareerModel saveModel = new ResumeCareerModel();           //上传简历第四步的局部模型
    /**
     * Sent to the area picker as the current selection; onActivityResult replaces it, while the
     * location paths and clearData mutate it in place.
     */
    private ResumeOneDict mChoosePlace = new ResumeOneDict();               //工作地点
    private ResumeOneDict mChooseFunction = new ResumeOneDict();            //期望职能
    /**
     * Always the same list instance (clear/addAll), sent to the industry picker as the current
     * selection.
     */
    private ArrayList<ResumeOneDict> mChooseIndustry = new ArrayList<>();   //行业数据
    private SalaryPopupWindow salaryPopupWindow;
    private FunctionReceiver mReceiver;
    protected PermissionUtil permissionUtil;
    private Double lng;
    private Double lat;
    private JobPlaceUtil jobPlaceUtil;
    /**
     * The last located area. It starts as a fresh ModDict, so setData called before any fix copies
     * whatever that default holds.
     */
    private ModDict modDict = new ModDict();
    /**
     * Request types handed to PermissionUtil.checkPermission before location starts.
     */
    public int[] locationCodes = {5, 6};  //位置权限请求类型

    private CreateResumeActivity mActivity;
    /**
     * True while the area came from location or setData rather than the area picker; needSaveData
     * ignores an area set this way.
     */
    private boolean isLocationData = true;
    /**
     * Makes the location listener act on only the first successful fix.
     */
    private boolean locationSuccess = false;
    private boolean hasLocationSuccess = false;
    private boolean needGetJYLocation = false;
    private boolean hasData = false;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private NestedScrollView scrollView;

    @Override
    public int getLayoutID() {
        return R.layout.adapter_create_resume_fourth_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CreateResumeActivity; any other activity throws ClassCastException
        // here.
        mActivity = (CreateResumeActivity) context;
    }

    /**
     * Passes pageType through the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static CreateResumeFourthFragment newInstance(Integer pageType) {
        CreateResumeFourthFragment fourthFragment = new CreateResumeFourthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        fourthFragment.setArguments(bundle);
        return fourthFragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        scrollView = (NestedScrollView) mLayout.findViewById(R.id.create_resume_scroll_view);
        mStepView = (TextView) mLayout.findViewById(R.id.other_step_title);
        careerAddressItem = (ItemGroup) mLayout.findViewById(R.id.id_work_address);
        careerFunctionItem = (ItemGroup) mLayout.findViewById(R.id.id_work_function);
        careerSalaryWantItem = (ItemGroup) mLayout.findViewById(R.id.id_work_salary_want);
        careerIndustryItem = (ItemGroup) mLayout.findViewById(R.id.id_work_industry);
        mFourthBT = (TextView) mLayout.findViewById(R.id.bottom);
        mFourthBT.setText(R.string.common_text_finish);
        // Runs after every view is bound, because initData sets listeners and the step title on
        // them.
        initData();
    }

    private void initData() {
        permissionUtil = new PermissionUtil();
        jobPlaceUtil = JobPlaceUtil.getInstance();
        // initLocation must run before location(), since location() starts the client that
        // initLocation creates.
        initLocation();
        location();
        // Formats the step string with "4" and colours that "4" blue through SpannableUtil.
        mStepView.setText(SpannableUtil.getSpannable(mActivity, String.format(mActivity.getResources().getString(R.string.create_resume_step),"4"),"4",R.color.blue_01a9f0));
        careerAddressItem.setItemOnClickListener(this);
        careerFunctionItem.setItemOnClickListener(this);
        careerSalaryWantItem.setItemOnClickListener(this);
        careerIndustryItem.setItemOnClickListener(this);
        mFourthBT.setOnClickListener(this);
        mReceiver = new FunctionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("edit_function");
        // Registered with LocalBroadcastManager and unregistered in onDestroy; the function picker
        // reports its choice through this action.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, filter);
    }

    /**
     * 该栏目设置
     */
    public void setData() {
        // Resets the area to the located modDict and marks it as located, sets industry to
        // unlimited, and leaves function and salary untouched.
        isLocationData = true;
        mChoosePlace.code = modDict.code;
        mChoosePlace.value = modDict.value;
        saveModel.expectarea_str = modDict.value;
        saveModel.expectarea = modDict.code;
        careerAddressItem.setText(mChoosePlace.value);
        careerIndustryItem.setText(getResources().getString(R.string.unlimited));
        // A zero delay still defers the scroll to a later message, after the layout that the
        // setText calls trigger.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 0);
    }

    @Override
    public void onItemClick(View view) {
        Bundle bundle;
        // Each picker receives the current selection under "choose_item". Requests 1000 and 1003
        // come back in onActivityResult. The function picker (1002) answers through the
        // "edit_function" broadcast, matched by the from_page name sent here.
        switch (view.getId()) {
            case R.id.id_work_address:      //点击工作地点
                bundle = new Bundle();
                bundle.putInt("choose_type", 1);
                bundle.putSerializable("choose_item", mChoosePlace);
                bundle.putString("dict_type", "hukou");
                bundle.putString("dict_model", "intention");
                mActivity.showActivity(ChooseAreaActivity.class, bundle, 1000);
                break;
            case R.id.id_work_function: //点击期望职能
                bundle = new Bundle();
                bundle.putInt("choose_type", 1);
                bundle.putSerializable("choose_item", mChooseFunction);
                bundle.putString("dict_type", "funtype");
                bundle.putString("from_page", getClass().getSimpleName());
                mActivity.showActivity(ChooseFunctionActivity.class, bundle, 1002);
                break;
            case R.id.id_work_industry: //点击行业
                bundle = new Bundle();
                bundle.putSerializable("choose_item", mChooseIndustry);
                bundle.putInt("choose_type", 2);
                bundle.putString("dict_type", "indtype");
                mActivity.showActivity(ChooseIndustryActivity.class, bundle, 1003);
                break;
            case R.id.id_work_salary_want: //期望薪资
                // The popup is built once and reused. Its callback shows weight in the row and
                // stores money and type in saveModel.
                if (salaryPopupWindow == null) {
                    salaryPopupWindow = new SalaryPopupWindow(mActivity);
                    salaryPopupWindow.setSureClick(new SalaryPopupWindow.SureClick() {
                        @Override
                        public void sureClick(String type, String money, String weight) {
                            careerSalaryWantItem.setText(weight);
                            saveModel.inputsalary = money;
                            saveModel.salarytype = type;
                        }
                    });
                }
                salaryPopupWindow.showPop();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom) {                     //第四步完成按钮
            canSaveData();
        }
    }

    /**
     * 退出时是否需要保存数据
     */
    public void needSaveData() {
        // && binds tighter than ||, so this reads as (user-picked non-empty area) or function
        // label or salary label or expectindustry non-empty. Example: only a located area set
        // gives false, and the host switches without a prompt.
        if (!TextUtils.isEmpty(saveModel.expectarea_str) && !isLocationData || !TextUtils.isEmpty(careerFunctionItem.getText()) || !TextUtils.isEmpty(careerSalaryWantItem.getText()) || !TextUtils.isEmpty(saveModel.expectindustry)) {
             showDialog(getResources().getString(R.string.resume_save_tip));
        } else {
            // Switches the host to type 2 with nothing to discard.
            mActivity.setCurrentType(2);
        }
    }


    /**
     * 判断是否可以保存数据
     */
    private void canSaveData() {
        // Checks run in order (area, function, salary) and stop at the first empty row with a
        // toast; industry is optional and may stay unlimited.
        MCBaseActivity.hideSoftKeyboard(mActivity);
        if (TextUtils.isEmpty(careerAddressItem.getText())) {
            mActivity.showShortToast("地点未填写");
            return;
        }
        if (TextUtils.isEmpty(careerFunctionItem.getText())) {
            mActivity.showShortToast("职能未填写");
            return;
        }
        if (TextUtils.isEmpty(careerSalaryWantItem.getText())) {
            mActivity.showShortToast("期望薪资未填写");
            return;
        }
        // Submits saveModel with the host's resumeid through the host presenter; this fragment
        // takes no result back.
        mActivity.mPresenter.saveCareer("01", mActivity , mActivity.resumeid , saveModel , "add");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only delegates; the layout comes from getLayoutID through BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Serializable serializableExtra;
        //选择地址返回数据
        if (requestCode == 1000 && data != null) {
            serializableExtra = data.getSerializableExtra("choose_item");
            if (serializableExtra != null) {
                isLocationData = false;
                mChoosePlace = (ResumeOneDict) serializableExtra;
                saveModel.expectarea_str = mChoosePlace.value;
                saveModel.expectarea = mChoosePlace.code;
                careerAddressItem.setText(mChoosePlace.value);
            }
        }else if(requestCode == 1003 && data != null){
            serializableExtra = data.getSerializableExtra("choose_item");
            if (serializableExtra != null) {
                ArrayList<ResumeOneDict> beans = (ArrayList<ResumeOneDict>) serializableExtra;
                StringBuilder builder = new StringBuilder();
                StringBuilder builder2 = new StringBuilder();
                for (int i = 0; i < beans.size(); i++) {
                    ResumeOneDict bean = beans.get(i);
                    if (i < beans.size() - 1) {
                        builder.append(bean.value).append("，");
                        builder2.append(bean.code).append(",");
                    } else {
                        builder.append(bean.value);
                        builder2.append(bean.code);
                    }
                }
                // Refilled in place rather than reassigned, so the picker is handed the same list
                // object on the next click.
                mChooseIndustry.clear();
                mChooseIndustry.addAll(beans);
                saveModel.expectindustry = builder2.toString();
                if(TextUtils.isEmpty(builder.toString())) {
                    saveModel.expectindustry_str = getResources().getString(R.string.unlimited);
                    careerIndustryItem.setText(getResources().getString(R.string.unlimited));
                }else {
                    saveModel.expectindustry_str = builder.toString();
                    careerIndustryItem.setText(builder.toString());
                }
            }
        }
    }

    /**
     * 保存简历时的信息录入提示框
     * @param msg 提示信息
     */
    public void showDialog(String msg) {
        // Skips the dialog while the host is finishing, since its window is going away.
        if (mActivity.isFinishing())
            return;
        // Only the save-tip message produces a dialog; any other msg does nothing.
        if (msg.equals(getResources().getString(R.string.resume_save_tip))) {
            mActivity.showDialog(null, msg, R.string.leave_text, R.string.continue_edit, new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog dialog) {
                    // Positive only closes the dialog, so the user stays on this step with input
                    // intact.
                    dialog.dismiss();
                }

                @Override
                public void onNegative(CommonAlertDialog dialog) {
                    // Negative discards this step's input before switching the host to type 2.
                    clearData();
                    mActivity.setCurrentType(2);
                }
            });
        }
    }


    /**
     * 清除数据
     */
    private void clearData() {
        // The place and function dicts are blanked in place, while saveModel gets a new instance;
        // isLocationData keeps its current value.
        mChoosePlace.code = "";
        mChoosePlace.evalue = "";
        mChoosePlace.value = "";
        careerAddressItem.setText("");
        careerFunctionItem.setText("");
        careerIndustryItem.setText(getResources().getString(R.string.unlimited));
        careerSalaryWantItem.setText("");
        mChooseFunction.code = "";
        mChooseFunction.value = "";
        mChooseFunction.evalue = "";
        mChooseIndustry.clear();
        saveModel = new ResumeCareerModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData. The location client is released here unless the
        // listener has already destroyed and nulled it.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
        if (null != mLocationClient) {                  //销毁定位
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * 期望职能 接收数据
     */
    private class FunctionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // from_page must equal this class's simple name, the value onItemClick sends, so
            // broadcasts on the same action for other screens are ignored.
            if (intent != null && "edit_function".equals(intent.getAction())) {
                String from_page = intent.getStringExtra("from_page");
                if (CreateResumeFourthFragment.this.getClass().getSimpleName().equals(from_page)) {
                    Serializable child = intent.getSerializableExtra("choose_child");
                    Serializable function = intent.getSerializableExtra("choose_item");
                    String expect_function = intent.getStringExtra("expect_function");
                    if (function != null) {
                        ResumeOneDict dict = (ResumeOneDict) function;
                        String value = ResumeLanguageUtil.getInstance().getDictValue(dict);
                        // A child plus a non-empty expect_function stores the child code and free
                        // name in expectfuncname, clears expectfunc_str, and mutates
                        // mChooseFunction in place. Otherwise the received dict becomes
                        // mChooseFunction, and its localised value fills expectfunc_str and value.
                        if (child != null && !TextUtils.isEmpty(expect_function)) {
                            RtDict.Child child1 = (RtDict.Child) child;
                            saveModel.expectfunc_str = "";
                            saveModel.expectfuncname = expect_function;
                            saveModel.expectfunc = child1.code;
                            mChooseFunction.code = child1.code;
                            mChooseFunction.value = expect_function;
                        } else {
                            mChooseFunction = dict;
                            saveModel.expectfuncname = "";
                            saveModel.expectfunc_str = value;
                            saveModel.expectfunc = mChooseFunction.code;
                            mChooseFunction.value = value;
                        }
                        careerFunctionItem.setText(mChooseFunction.value);
                    }
                }
            }
        }
    }


    private void location() {
        // Location starts only when the permission check passes; otherwise the area stays empty
        // until the user picks one or setData runs.
        if (permissionUtil.checkPermission(mActivity.mcApp, locationCodes))
            mLocationClient.startLocation();
    }

    /**
     *高德定位
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(mActivity.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        // One-shot mode yields a single fix; the client is stopped, destroyed and nulled after the
        // first success.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Error code 0 marks a successful fix, and locationSuccess keeps any later
                // callback from overwriting the area.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && !locationSuccess) {
                    needGetJYLocation = true;
                    locationSuccess = true;
                    lng = aMapLocation.getLongitude();
                    lat = aMapLocation.getLatitude();
                    modDict = jobPlaceUtil.getLocationCode(aMapLocation);
                    // When JobPlaceUtil cannot map the fix, or maps it to the literal "全国", the
                    // area is resolved remotely from lng and lat instead.
                    if (modDict == null || modDict.value.equals("全国")) {
                        loadingJYLocation();
                    } else {
                        mChoosePlace.code = modDict.code;
                        mChoosePlace.value = modDict.value;
                        saveModel.expectarea_str = modDict.value;
                        saveModel.expectarea = modDict.code;
                        careerAddressItem.setText(mChoosePlace.value);
                    }
                    if (null != mLocationClient) {
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                    }
                    mLocationClient = null;
                }
            }
        });
    }

    /**
     * 获取简历定位
     */
    private void loadingJYLocation() {
        // Does nothing when offline, and errors are dropped, so the area then stays as it was.
        if (!UsefulApi.isNetAvailable(mActivity))
            return;
        jobPlaceUtil.getDictFromLngLat(lng, lat, new Observer<ModDict>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ModDict dict) {
                if (dict != null) {
                    // Writes the area exactly like the listener does, leaving isLocationData
                    // unchanged, so needSaveData still treats it as located.
                    modDict = dict ;
                    mChoosePlace.code = modDict.code;
                    mChoosePlace.value = modDict.value;
                    saveModel.expectarea_str = modDict.value;
                    saveModel.expectarea = modDict.code;
                    careerAddressItem.setText(mChoosePlace.value);
                }
            }
        });
    }
}
