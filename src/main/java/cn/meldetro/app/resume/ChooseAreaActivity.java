/*
 * Runs an Android screen for picking areas from an "area" dictionary, with category names in a
 * left list and the chosen category's areas in a two-column grid on the right. initData reads the
 * intent extras, asks the presenter for the dictionary and starts a one-shot location lookup.
 * onSuccess passes the dictionary to AreaUtil, whose Operation callbacks fill both panes, partly
 * through the handler. Choose type 1 returns one ResumeOneDict, and type 2 collects picks in
 * mChooseMore, shown as removable tags. Areas with sub-areas open ChooseDetailActivity with
 * request code 1, and its pick comes back through onActivityResult.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.util.JobPlaceUtil;
import cn.meldetro.app.resume.adapter.AreaLeftAdapter;
import cn.meldetro.app.resume.adapter.AreaRightAdapter;
import cn.meldetro.app.resume.contract.ChooseContract;
import cn.meldetro.app.resume.presenter.AreaInterface;
import cn.meldetro.app.resume.presenter.ChoosePresenter;
import cn.meldetro.app.resume.util.AreaUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.util.MoveUtil;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.CommonTopView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class ChooseAreaActivity extends MCBaseActivity implements ChooseContract.View, View.OnClickListener {
    private CommonTopView mTopView;
    private RecyclerView mLeftRV;
    private RecyclerView mRightRV;
    private AreaLeftAdapter mLeftAdapter;
    private AreaRightAdapter mRightAdapter;
    private LinearLayoutManager mLeftManager;
    private GridLayoutManager mRightManager;
    private ChooseContract.Presenter presenter;
    private String mModuleName;
    public String mDictType;
    /**
     * Column count of the right-hand grid.
     */
    private final int count = 2;
    /**
     * One list of areas per left-pane position, so index n feeds the right pane when left item n
     * is tapped; empty until Operation.onFinish.
     */
    private List<List<RtDict.Child>> mRightData = new ArrayList<>();
    private EmptyView mEmptyView;
    private int mChooseType;//选择类型 1：单选 2：多选
    private ResumeOneDict mChooseDict = new ResumeOneDict();//选择项
    /**
     * Current multi-choice picks; each tag in mCheckArea is built from one of these entries.
     */
    private List<ResumeOneDict> mChooseMore = new ArrayList<>();
    /**
     * Snapshot of the picks passed in, compared with mChooseMore on back to detect unsaved
     * changes.
     */
    private List<ResumeOneDict> mInitChoose = new ArrayList<>();
    private AreaUtil mUtil;
    private View mMainView;
    private JobPlaceUtil mJobUtil;
    private com.amap.api.location.AMapLocationClient mLocationClient;
    private ResumeOneDict mLocationDict = new ResumeOneDict();//定位
    private TextView mLocationTV;
    private ProgressBar mProgressBar;
    /**
     * Area code to dictionary entry, filled by onFinish; used for English names of the located
     * area and by the location chip's click.
     */
    private Map<String, RtDict.Child> mMap = new HashMap<>();
    private TextView mCurrentText;
    private final String dict = "area";
    /**
     * The three message codes handled by the handler: SHOW_LEFT fills the left list, UPDATE_LEFT
     * marks it, INIT_CHECK marks the right pane.
     */
    private final int SHOW_LEFT = 0;
    private final int UPDATE_LEFT = 1;
    private NestedScrollView mRightNSV;
    private View mLocationView;//定位view
    private View mLocationHV;
    private LinearLayout mCheckArea;
    private ViewGroup.MarginLayoutParams params;
    private TextView mCheckText;
    private LinearLayout mCheckView;
    /**
     * Code reported by onCheck; setLocationSelect treats it as selected until a right-pane click
     * clears it.
     */
    private String initCheck;
    private final int INIT_CHECK = 2;
    private final int Hongkong_Macao_Taiwan = 10;//香港、澳门、台湾
    private final int Overseas = 11;//海外
    /**
     * Left-list positions to mark as holding a pick; AreaUtil.makeData receives it, and its first
     * entry is the scroll and display target.
     */
    private List<Integer> checkLetter = new ArrayList<>();
    private TextView mHotText;
    /**
     * Reused list sent to the detail screen: the parent area first, then its sub-areas.
     */
    private ArrayList<ResumeOneDict> regionData = new ArrayList<>();
    private final int INIT = 0;//最初的数据
    List<RtDict.Child> hotCity = new ArrayList<>();//热门城市
    public int locationCodes[] = {5, 6};//定位需要的权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.activity_resume_choose_area_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        mTopView = findViewById(R.id.resume_choose_area_title);
        mMainView = findViewById(R.id.resume_choose_area_view);
        mRightNSV = findViewById(R.id.resume_choose_area_right_nsv);
        mLeftRV = findViewById(R.id.resume_choose_area_left_rv);
        mRightRV = findViewById(R.id.resume_choose_area_right_rv);
        mEmptyView = findViewById(R.id.resume_choose_area_empty);
        mCurrentText = findViewById(R.id.resume_current_location);
        mLocationView = findViewById(R.id.resume_location_view);//定位view
        // Clicks on the location chip are handled by onClick under its view id.
        mLocationView.setOnClickListener(this);
        mLocationTV = findViewById(R.id.resume_location_tv);
        mLocationHV = findViewById(R.id.resume_location_head_view);
        mProgressBar = findViewById(R.id.resume_location_progress_bar);
        mCheckView = findViewById(R.id.resume_checked_area_view);
        mHotText = findViewById(R.id.resume_hot_city_text);
        mCheckArea = findViewById(R.id.resume_checked_area);//已选区域
        mCheckText = findViewById(R.id.resume_checked_area_text);
    }


    @Override
    public void initData() {
        // Hides the main view behind the loading view until onSuccess calls loading(false).
        loading(true);
        mModuleName = getIntent().getStringExtra("dict_model");
        mDictType = getIntent().getStringExtra("dict_type");
        presenter = new ChoosePresenter(new WeakReference<>(this), this);
        presenter.getDict(dict, mModuleName);
        Serializable mChooseItem = getIntent().getSerializableExtra("choose_item");
        // Defaults to 0 when absent; 0 then takes the single-choice branch wherever the code tests
        // for 2 and the multi-choice branch wherever it tests for 1.
        mChooseType = getIntent().getIntExtra("choose_type", 0);
        mJobUtil = JobPlaceUtil.getInstance();
        mTopView.setGoBackVisible(true);
        mTopView.setTitle(R.string.resume_choose_area_title);
        mLeftAdapter = new AreaLeftAdapter();
        mLeftRV.setHasFixedSize(true);
        mLeftManager = new LinearLayoutManager(this);
        mLeftRV.setLayoutManager(mLeftManager);
        mLeftRV.setAdapter(mLeftAdapter);
        mLeftAdapter.setOnClick(new LeftClick());
        mUtil = new AreaUtil(mcApp, new WeakReference<>(this));
        mUtil.setListener(new Operation());
        mRightAdapter = new AreaRightAdapter();
        mRightRV.setHasFixedSize(true);
        mRightRV.setNestedScrollingEnabled(false);
        mRightManager = new GridLayoutManager(this, count);
        mRightRV.setLayoutManager(mRightManager);
        mRightRV.setAdapter(mRightAdapter);
        mRightAdapter.setOnClick(new RightClick());
        // The extra must be an ArrayList for type 2 and a single ResumeOneDict otherwise, or the
        // cast throws. mInitChoose gets its own list of the same elements, so removals from
        // mChooseMore leave the snapshot intact.
        if (mChooseItem != null) {
            if (mChooseType == 2) {
                mChooseMore = (ArrayList<ResumeOneDict>) mChooseItem;
                mInitChoose.addAll((ArrayList<ResumeOneDict>) mChooseItem);
            } else {
                mChooseDict = (ResumeOneDict) mChooseItem;
            }
        }
        // Must run before location(), because initLocation creates the client that location()
        // starts; reversed, the client would be null and no lookup would start.
        initPlaceData();
        location();
        // One params object is reused by makeView for every tag, so it must exist before makeView
        // is called.
        params = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // With no previous picks there are no tags to build, and only the counter is set to 0 of
        // 3.
        if (mChooseMore.size() > 0) {
            makeView();
        } else {
            String perCount = getString(R.string.resume_selected_text) + "(" + 0 + "/3)";
            mCheckText.setText(perCount);
        }
    }

    private void initPlaceData() {
        // Outside Chinese, fixed English labels replace the string resources.
        mCurrentText.setText(ResumeLanguageUtil.getInstance().isChinese() ? getString(R.string.hunter_place_now_pos) : "Current location");
        mHotText.setText(ResumeLanguageUtil.getInstance().isChinese() ? getString(R.string.resume_choose_area_hot_city_text) : "Hot cities");
        // The chip starts as the nationwide entry "SS" and keeps it until a lookup resolves a real
        // area.
        mLocationDict.code = "SS";
        mLocationDict.value = getString(R.string.nationwide);
        mLocationDict.evalue = "China";
        getInfoLocationFail();
        initLocation();
    }

    /**
     * Sets up a single-shot client and routes its result to requestLocation; the client is only
     * started by location().
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new com.amap.api.location.AMapLocationClient(getApplicationContext());
        //初始化定位参数
        com.amap.api.location.AMapLocationClientOption mLocationOption = new com.amap.api.location.AMapLocationClientOption();
        //设置单次定位
        mLocationOption.setOnceLocation(true);

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(new com.amap.api.location.AMapLocationListener() {
            @Override
            public void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
                requestLocation(aMapLocation);
            }
        });
    }

    /**
     * The chip is clickable only when the lookup resolved to something other than the nationwide
     * text, so the default entry cannot be picked.
     */
    private void setLocationText() {
        mProgressBar.setVisibility(View.GONE);
        if (mLocationDict.value.equals(getString(R.string.nationwide))) {
            mLocationView.setClickable(false);
        } else {
            mLocationView.setClickable(true);
        }
        mLocationTV.setText(ResumeLanguageUtil.getInstance().isChinese() ? mLocationDict.value : mLocationDict.evalue);
        mLocationTV.setVisibility(View.VISIBLE);
    }

    /**
     * 获取定位信息是失败
     */
    private void getInfoLocationFail() {
        // runOnUiThread lets the location and lookup callbacks call this; on the main thread it
        // runs at once. It shows whatever mLocationDict holds, which is the nationwide default
        // unless a lookup already filled it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLocationSelect();
                mProgressBar.setVisibility(View.GONE);
                mLocationTV.setVisibility(View.VISIBLE);
                mLocationTV.setText(ResumeLanguageUtil.getInstance().isChinese() ? mLocationDict.value : mLocationDict.evalue);
            }
        });
    }

    private void location() {
        // Without the listed permissions no lookup starts and the chip keeps the nationwide
        // default. After a successful fix the client is nulled, so a later call starts nothing.
        if (permissionUtil.checkPermission(mcApp, locationCodes)) {
            if (mLocationClient != null) {
                //开始定位
                mLocationClient.startLocation();
            }
        } else {
            getInfoLocationFail();
        }
    }

    /**
     * Swaps between the loading view and the main content; the failure state is set separately by
     * loadingFail.
     */
    public void loading(boolean load) {
        if (load) {
            mMainView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadingView();

        } else {
            mEmptyView.setVisibility(View.GONE);
            mMainView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 定位结果回调
     */
    private void requestLocation(com.amap.api.location.AMapLocation aMapLocation) {
        // An error code of 0 marks a successful fix. The client is stopped, destroyed and nulled
        // right after it, so onDestroy and location() skip it. The coordinates are then turned
        // into a dictionary entry by JobPlaceUtil.
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) { // 获取到定位信息
                Double mLongitude = aMapLocation.getLongitude(); //经度
                Double mLatitude = aMapLocation.getLatitude();
                if (null != mLocationClient) {
                    //停止定位
                    mLocationClient.stopLocation();
                    //销毁定位客户端
                    mLocationClient.onDestroy();
                    mLocationClient = null;
                }
                mJobUtil.getDictFromLngLat(mLongitude, mLatitude, new Observer<ModDict>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getInfoLocationFail();
                    }

                    @Override
                    public void onNext(ModDict modDict) {
                        if (modDict != null) {
                            // A result with no value falls back to the nationwide entry rather
                            // than showing a blank chip.
                            if (TextUtils.isEmpty(modDict.value)) {
                                mLocationDict.code = "SS";
                                mLocationDict.value = getString(R.string.nationwide);
                                mLocationDict.evalue = "China";
                            } else {
                                mLocationDict.code = modDict.code;
                                mLocationDict.value = modDict.value;
                                mLocationDict.evalue = modDict.evalue;
                            }
                            // mMap is empty if the dictionary has not finished yet; onFinish
                            // repeats this English-name lookup once the map arrives.
                            if (mMap.containsKey(mLocationDict.code)) {
                                mLocationDict.evalue = mMap.get(mLocationDict.code).evalue;
                            }
                            setLocationText();
                            setLocationSelect();
                        } else {
                            getInfoLocationFail();
                        }
                    }
                });
            } else {
                getInfoLocationFail();
            }
        } else {
            getInfoLocationFail();
        }
    }

    //左侧点击
    private class LeftClick implements AreaLeftAdapter.ItemClick {
        @Override
        public void onItemClick(int position) {
            // Left position 0 is the only one that shows the location header above the grid.
            if (position == 0) {
                mLocationHV.setVisibility(View.VISIBLE);
            } else {
                mLocationHV.setVisibility(View.GONE);
            }
            mLeftAdapter.updateData(position);
            // Until onFinish fills mRightData, a tap only moves the left highlight. Otherwise the
            // right pane scrolls to the top before its data is swapped.
            if (position < mRightData.size()) {
                mRightNSV.smoothScrollTo(0, 0);
                mRightAdapter.makeData(mRightData.get(position));
            }
        }
    }

    //右侧点击
    private class RightClick implements AreaRightAdapter.ItemClick {
        @Override
        public void onItemClick(RtDict.Child child, ResumeOneDict resumeOneDict) {
            // Any explicit pick drops the initial highlight that onCheck set on the location chip.
            initCheck = "";
            if (mChooseType == 1) {
                // Single choice keeps a clone of the adapter's item as the current pick; multi
                // choice leaves mChooseMore unchanged here.
                mChooseDict = (ResumeOneDict) resumeOneDict.clone();
            }
            itemClick(child);
        }
    }


    @Override
    public void onSuccess(Serializable data) {
        // With null data the loading view stays up. Type 2 shows a Save title and the tag row, and
        // other types hide the right button. makeData answers through the Operation callbacks and
        // may fill checkLetter.
        if (data != null) {
            loading(false);
            if (mChooseType == 2) {
                mTopView.setRightTitle(R.string.save);
                mCheckView.setVisibility(View.VISIBLE);
            } else {
                mTopView.setRightButtonVisible(false);
                mCheckView.setVisibility(View.GONE);
            }
            mUtil.makeData(mDictType, (RtDict) data, mModuleName, mChooseDict, mChooseMore, checkLetter);//初始化数据
        }

    }

    @Override
    public void onError() {
        loadingFail();
    }

    public void loadingFail() {
        // The retry button reloads the dictionary and restarts the location lookup as well.
        mEmptyView.setLoadingFailed(new EmptyView.Refresh() {
            @Override
            public void doRefresh() {
                loading(true);
                presenter.getDict(dict, mModuleName);
                location();
            }
        });
    }

    /**
     * Receives AreaUtil's results. Each callback returns early once the screen is finishing or
     * destroyed, so late results do not touch released views.
     */
    private class Operation implements AreaInterface {

        @Override
        public void onLeft(List<String> data) {
            if (!isDestroyed() && !isFinishing()) {
                // An empty category list is ignored, leaving the left pane as it was.
                if (data.size() == 0) {
                    return;
                }
                sendMessage(SHOW_LEFT, data, 1);
            }
        }

        @Override
        public void onRight(List<RtDict.Child> data) {
            if (!isDestroyed() && !isFinishing()) {
                mRightAdapter.makeData(data, mChooseDict, mChooseMore, mChooseType);
                mRightRV.scrollBy(0, 0);

            }
        }

        @Override
        public void onUpdate(List<Integer> data) {
            // The list passed in is ignored; the marks are recomputed from the current picks, and
            // the delay of 0 lets the handler scroll to the first mark.
            if (!isDestroyed() && !isFinishing()) {
                checkLeft(0);
            }
        }

        @Override
        public void onCheck(String value) {
            if (!isDestroyed() && !isFinishing()) {
                checkLeft(0);
                // Stored so setLocationSelect can highlight the chip, then passed to the right
                // adapter through INIT_CHECK.
                initCheck = value;
                sendMessage(INIT_CHECK, value, 1);
            }
        }

        @Override
        public void onFinish(List<List<RtDict.Child>> data, Map<String, RtDict.Child> map) {
            if (!isDestroyed() && !isFinishing()) {
                mRightData = data;
                mMap = map;
                // The dictionary's English name replaces the lookup's only for a real area and a
                // non-Chinese interface.
                if (!"SS".equals(mLocationDict.code) && !ResumeLanguageUtil.getInstance().isChinese() && map.containsKey(mLocationDict.code)) {
                    mLocationDict.evalue = map.get(mLocationDict.code).evalue;
                }
                setLocationText();
                checkRight();
            }
        }
    }


    /**
     * 右侧显示初始选中项所在分类的数据
     */
    private void checkRight() {
        // Position 0 is the hot-city and location category, so only a first mark above 0 replaces
        // the right pane. For example, checkLetter [3] shows mRightData.get(3) and hides the
        // location header.
        if (checkLetter.size() > 0) {
            int first = checkLetter.get(0);
            if (first > 0 && first < mRightData.size()) {
                mLocationHV.setVisibility(View.GONE);
                List<RtDict.Child> data = mRightData.get(first);
                mRightAdapter.makeData(data);
            }
        }

    }


    //计算左侧需要标记的分类
    private void checkLeft(int delayTime) {
        // With nothing picked, the existing marks are posted unchanged. Otherwise the picked codes
        // are checked against the hot cities, and a match puts 0 at the front of checkLetter so
        // the hot category is marked too.
        if (TextUtils.isEmpty(mChooseDict.code) && mChooseMore.size() <= 0) {
            sendMessage(UPDATE_LEFT, checkLetter, delayTime);
            return;
        }
        List<String> data = new ArrayList<>();
        hotCity.clear();
        hotCity.addAll(mUtil.getHotCity());
        if (1 == mChooseType) {//修改
            data.add(mChooseDict.code);
        } else {//添加
            for (ResumeOneDict resumeOneDict : mChooseMore) {
                data.add(resumeOneDict.code);
            }
        }
        for (RtDict.Child child : hotCity) {
            // A "-" in the single pick's value or English value marks a district pick, which is
            // matched against each hot city's sub-areas rather than against the city code itself.
            // For example, picks [A, B] and a hot city holding B give checkLetter [0, ...].
            if (mChooseDict.value.contains("-") || mChooseDict.evalue.contains("-")) {//判断是否市区
                for (ResumeOneDict resumeOneDict : child.item) {
                    int index = data.indexOf(resumeOneDict.code);
                    if (index >= 0) {
                        checkLetter.add(0, 0);
                        data.clear();
                        break;
                    }
                }
                if (data.size() == 0) {
                    break;
                }
            } else {
                int index = data.indexOf(child.code);
                if (index >= 0) {
                    checkLetter.add(0, 0);
                    data.clear();
                    break;
                }
            }
        }
        sendMessage(UPDATE_LEFT, checkLetter, delayTime);
    }

    /**
     * The message is sent at once; delayTime only travels in arg1, where UPDATE_LEFT scrolls the
     * left list for 0 and not for any other value.
     */
    private void sendMessage(int what, Object obj, int delayTime) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = delayTime;
        handler.sendMessage(msg);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resume_selected_tag_title://点击已选区域
                // Each tag carries its ResumeOneDict under R.id.item. The first pick with the same
                // code is removed, and the break ends the loop right after the removal.
                ResumeOneDict resumeOneDict = (ResumeOneDict) v.getTag(R.id.item);
                for (ResumeOneDict item : mChooseMore) {
                    if (resumeOneDict.code.equals(item.code)) {
                        mChooseMore.remove(item);
                        break;
                    }
                }
                makeView();
                setLocationSelect();
                // Once the last pick is gone, all left marks are cleared instead of being
                // recomputed.
                if (mChooseMore.size() > 0) {
                    checkLeft(1);
                } else {
                    checkLetter.clear();
                    mLeftAdapter.notifyDataSetChanged();
                }
                mRightAdapter.notifyDataSetChanged();
                break;
            case R.id.resume_location_view://定位view
                String locationCode = mLocationDict.code;
                // Acts only after onFinish has filled mMap and the map holds the located code.
                if (mMap.size() > 0) {
                    if (mMap.containsKey(locationCode)) {
                        boolean isCheck = false;
                        RtDict.Child child = mMap.get(locationCode);
                        if (child == null) {
                            return;
                        }
                        // An area with no sub-areas is picked directly; one with sub-areas is left
                        // to itemClick, which opens the detail screen.
                        if (child.item.size() == 0) {//没有下级区域
                            if (mChooseType != 1) {
                                for (ResumeOneDict item : mChooseMore) {
                                    if (item.code.equals(locationCode)) {//已包含
                                        isCheck = true;
                                        break;
                                    }
                                }
                                if (!isCheck) {
                                    // Multi choice adds the location entry itself, not a clone,
                                    // and only when no pick has the same code.
                                    mChooseMore.add(mLocationDict);
                                    mRightAdapter.setSelectData(mChooseDict, mChooseMore);
                                    setLocationSelect();
                                }
                            } else {
                                mChooseDict = (ResumeOneDict) mLocationDict.clone();
                                mRightAdapter.setSelectData(mChooseDict, mChooseMore);
                                setLocationSelect();
                            }
                        }
                        itemClick(child);
                    }
                }
                break;
        }
    }

    /**
     * An area with sub-areas opens the detail screen in single mode, carrying the current pick and
     * the parent-plus-children list. A leaf returns at once in single mode, using the mChooseDict
     * just set by the caller, or refreshes the tags in multi mode.
     */
    private void itemClick(RtDict.Child child) {
        if (child.item.size() > 0) {
            regionData.clear();
            ResumeOneDict head = new ResumeOneDict();
            head.code = child.code;
            head.value = child.value;
            head.evalue = child.evalue;
            regionData.add(0, head);
            regionData.addAll(child.item);
            Bundle bundle = new Bundle();
            bundle.putInt("choose_type", 1);
            bundle.putString("dict_type", mDictType);
            bundle.putString("title", ResumeLanguageUtil.getInstance().isChinese() ? child.value : child.evalue);
            bundle.putSerializable("choose_item", mChooseDict);
            bundle.putSerializable("data", regionData);
            showActivity(ChooseDetailActivity.class, bundle, 1);
        } else {
            if (mChooseType == 2) {
                makeView();
                setLocationSelect();
                mRightAdapter.notifyDataSetChanged();
            } else {
                setLocationSelect();
                Intent intent = new Intent();
                intent.putExtra("choose_item", mChooseDict);
                setResult(0, intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code 1 marks a pick made in the detail screen; any other result leaves the
        // selection unchanged.
        if (intent != null && resultCode == 1) {
            Serializable item = intent.getSerializableExtra("choose_item");
            if (item != null) {
                mChooseDict = (ResumeOneDict) item;
                // In single-choice mode a pick in the detail screen closes this screen straight
                // away with that pick. In multi-choice mode it is added to the list of picks.
                if (mChooseType == 2) {
                    // Picks already present by code are not added twice, and checkLeft(1) updates
                    // the marks without scrolling the left list.
                    boolean isCheck = false;
                    for (ResumeOneDict choose : mChooseMore) {
                        if (choose.code.equals(mChooseDict.code)) {
                            isCheck = true;
                            break;
                        }
                    }
                    if (!isCheck) {
                        mChooseMore.add(mChooseDict);
                    }
                    makeView();
                    setLocationSelect();
                    checkLeft(1);
                    mRightAdapter.notifyDataSetChanged();
                } else {
                    rightBtnClick();
                }
            }
        }
    }

    @Override
    public void rightBtnClick() {
        Intent intent = new Intent();
        if (mChooseType == 1) {
            intent.putExtra("choose_item", mChooseDict);
        } else {
            intent.putExtra("choose_item", (ArrayList<ResumeOneDict>) mChooseMore);
        }
        setResult(0, intent);
        finish();
    }

    /**
     * 设置定位项的选中样式
     */
    private void setLocationSelect() {
        // The chip is highlighted when its code matches a pick or initCheck. In multi mode with no
        // picks the loop never runs, so initCheck alone does not highlight it. An unhighlighted
        // nationwide chip gets the disabled grey style, and any other area gets the normal grey.
        Drawable drawable = null;
        int textColor = 0;
        if (mChooseType != 1) {//多行选择
            for (ResumeOneDict resumeOneDict : mChooseMore) {
                if (mLocationDict.code.equals(resumeOneDict.code) || mLocationDict.code.equals(initCheck)) {
                    drawable = getResources().getDrawable(R.drawable.job_search_tab_blue_bg);
                    textColor = getResources().getColor(R.color.blue_0f82e4);
                    break;
                }
            }
        } else {//单行选择
            if (mLocationDict.code.equals(mChooseDict.code) || mLocationDict.code.equals(initCheck)) {
                drawable = getResources().getDrawable(R.drawable.job_search_tab_blue_bg);
                textColor = getResources().getColor(R.color.blue_0f82e4);
            }
        }
        if (drawable == null) {
            if (mLocationDict.value.equals(getString(R.string.nationwide)) || mLocationDict.evalue.equals("China")) {
                drawable = getResources().getDrawable(R.drawable.job_search_gray_unclick_tag_bg);
                textColor = getResources().getColor(R.color.color_d1d1d1);
            } else {
                drawable = getResources().getDrawable(R.drawable.job_search_gray_tag_bg);
                textColor = getResources().getColor(R.color.grey_666666);
            }
        }
        mLocationView.setBackground(drawable);
        mLocationTV.setTextColor(textColor);
    }


    /**
     * Bound to the looper of the thread that builds the activity, so the adapter updates posted by
     * sendMessage run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LEFT:
                    ArrayList<String> data = (ArrayList<String>) msg.obj;
                    mLeftAdapter.makeData(data);
                    break;
                case UPDATE_LEFT:
                    mLeftAdapter.updateData(checkLetter);
                    // Only a delay value of 0 scrolls the left list to the first marked position;
                    // callers pass 1 after user edits.
                    if (checkLetter.size() > 0 && msg.arg1 == 0) {
                        MoveUtil.MoveToPosition(mLeftManager, checkLetter.get(0));
                    }
                    break;
                case INIT_CHECK:
                    mRightAdapter.setCheck(msg.obj.toString());
                    mRightRV.scrollBy(0, 0);
                    setLocationSelect();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is still non-null only if no fix arrived; a successful fix already
        // released it.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        if (mUtil != null) {
            mUtil.removeThread();
            mUtil = null;
        }
    }

    /**
     * Rebuilds every tag from mChooseMore. The right margin is set to 12dp before each tag except
     * the last, which gets 0. The counter shows the pick count out of 3.
     */
    private void makeView() {
        mCheckArea.removeAllViews();
        for (int i = 0; i < mChooseMore.size(); i++) {
            ResumeOneDict data = mChooseMore.get(i);
            if (i < mChooseMore.size() - 1) {
                params.rightMargin = AppUtil.dip2px(this, 12);
            } else {
                params.rightMargin = 0;
            }
            TextView tag = (TextView) LayoutInflater.from(this).inflate(R.layout.resume_selected_tag_item, null, false);
            tag.setText(ResumeLanguageUtil.getInstance().isChinese() ? data.value : data.evalue);
            mCheckArea.addView(tag, params);
            tag.setOnClickListener(this);//已选区域点击事件
            tag.setTag(R.id.item, data);
        }
        String perCount = getString(R.string.resume_selected_text) + "(" + mChooseMore.size() + "/3)";
        mCheckText.setText(perCount);
    }

    @Override
    protected void rightImgBtnClick() {
        Intent intent = new Intent();
        intent.putExtra("choose_item", (ArrayList<ResumeOneDict>) mChooseMore);
        setResult(0, intent);
        finish();
    }

    @Override
    protected void goBackButtonClick() {
        // In multi mode, picks that differ from the snapshot in count or in code at any position
        // show the unsaved dialog instead of closing. For example, [A, B] changed to [B, A] still
        // shows it. Other modes close without setting a result.
        if (mChooseType == 2) {
            if (mInitChoose.size() != mChooseMore.size()) {
                NotSaveDialog.showTipDialog(this);
            } else {
                for (int i = 0; i < mInitChoose.size(); i++) {
                    ResumeOneDict init = mInitChoose.get(i);
                    ResumeOneDict now = mChooseMore.get(i);
                    if (!init.code.equals(now.code)) {
                        NotSaveDialog.showTipDialog(this);
                        return;
                    }
                }
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same unsaved-change check as the title's back button and is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
