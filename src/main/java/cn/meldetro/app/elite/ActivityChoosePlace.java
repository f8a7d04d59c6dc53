/*
 * Lets the user pick a work location from a two-pane list, with region groups on the left and
 * their cities on the right, or from a header showing the device's located city, and hands the
 * pick back as a ModDict through setResult. initData reads the caller's current selection and
 * prepares the nationwide default for the header. It creates a one-shot AMap location client, then
 * either uses region data JobPlaceUtil already holds or fetches it over HTTP before filling
 * placeLeft and placeRight. A location fix is turned into a ModDict by
 * jobPlaceUtil.getDictFromLngLat, which updates the header and, when the caller passed no
 * selection, the current selection too. mCurrentDict and mLocationDict are compared by value to
 * choose the highlight, and a tap on a city or the header finishes with RESULT_SELECT.
 */
package cn.meldetro.app.elite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.adapter.HunterSearchPlaceLeftAdapter;
import cn.meldetro.app.elite.adapter.HunterSearchPlaceRightAdapter;
import cn.meldetro.app.elite.util.JobPlaceUtil;
import cn.meldetro.app.resume.presenter.LocationInterface;
import cn.meldetro.app.resume.presenter.LocationPresenter;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.MoveUtil;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 选择工作地点页面
 */

public class ActivityChoosePlace extends MCBaseActivity implements View.OnClickListener {
    /**
     * 选择工作地点结果码
     */
    public static final int RESULT_SELECT = 1011;

    /**
     * 是否是意向地点，默认否
     */
    private boolean isIntention = false;
    /**
     * Read from the "pageType" extra and may end up null; only the value "1" changes behaviour,
     * making the header unclickable and greyed while it still shows the nationwide default.
     */
    private String pageType = "";
    /**
     * 左侧区域
     */
    private RecyclerView mPlaceLeftRV;
    /**
     * 右侧区域Rv
     */
    private RecyclerView mPlaceRightRV;
    /**
     * 定位区域
     */
    private View mLocationView;

    private TextView mLocationTV;
    private View mLocationHeadView;
    private ProgressBar mLocationProgressBar;


    private EmptyView emptyView;
    private View searchPlaceView;
    /**
     * 左侧区域热门城市与所有城市集合
     */
    private List<String> placeLeft = new ArrayList<>();
    /**
     * 右侧区域热门城市与所有城市集合
     */
    private List<List<ModDict>> placeRight = new ArrayList<>();
    /**
     * 当前选中的location对象
     */
    private ModDict mCurrentDict = new ModDict();

    /**
     * Sent as the last argument of the region dictionary request; it becomes "intention" only when
     * the isIntention extra is true.
     */
    private String modelName = "";


    /**
     * Index list given to presenter.getLocation in refreshPlaceView; its first entry, if any, is
     * read as the left-pane group to open, and the whole list is passed to the left adapter.
     */
    private List<Integer> checkLetter = new ArrayList<>();
    private JobPlaceUtil jobPlaceUtil;

    private LocationInterface presenter;
    private HunterSearchPlaceLeftAdapter placeLeftAdapter;
    private HunterSearchPlaceRightAdapter placeRightAdapter;
    /**
     * Entry shown in the location header: the nationwide default until a location lookup returns a
     * non-empty value.
     */
    private ModDict mLocationDict;
    /**
     * 定位客户端
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 定位客户端属性信息
     */
    public AMapLocationClientOption mLocationOption = null;

    private LinearLayoutManager mLeftManager;

    private NestedScrollView mRightNSV;

    /**
     * Permission codes checked by permissionUtil.checkPermission before location starts.
     */
    public int[] locationCodes = new int[]{5, 6};

    /**
     * Always sets isIntention to true, so pages opened through here request region data with the
     * "intention" model and lay it out with makeIntentionPlaceData; the result comes back to the
     * caller's onActivityResult under requestCode.
     */
    public static void gotoActivityChoosePlace(Activity activity,ModDict modDict,String pageType,int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("mCurrentDict", modDict);
        intent.putExtra("isIntention", true);
        intent.putExtra("pageType", pageType);
        intent.setClass(activity, ActivityChoosePlace.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elite_choose_place);
    }

    @Override
    public void initViews() {
        CommonTopView topView = (CommonTopView) findViewById(R.id.choose_place_title);

        topView.setGoBackVisible(true);
        topView.setTitle(R.string.elite_choose_place);

        mPlaceLeftRV = (RecyclerView) findViewById(R.id.place_left_rv);
        mPlaceRightRV = (RecyclerView) findViewById(R.id.place_right_rv);
        mLocationView = findViewById(R.id.location_head);
        mLocationTV = (TextView) findViewById(R.id.location_tv);
        mLocationHeadView = findViewById(R.id.location_view);
        emptyView = (EmptyView) findViewById(R.id.place_empty);
        searchPlaceView = findViewById(R.id.search_place_view);
        mLocationProgressBar = (ProgressBar) findViewById(R.id.location_progress_bar);
        mRightNSV = (NestedScrollView) findViewById(R.id.place_right_nsv);
        mLocationHeadView.setOnClickListener(this);

        initRV();
    }

    @Override
    public void initData() {
        mCurrentDict = (ModDict) getIntent().getSerializableExtra("mCurrentDict");
        isIntention = getIntent().getBooleanExtra("isIntention", false);
        pageType = getIntent().getStringExtra("pageType");
        if (isIntention) {
            modelName = "intention";
        }
        jobPlaceUtil = JobPlaceUtil.getInstance();
        presenter = new LocationPresenter();
        // A missing dict or one with an empty code counts as no saved selection: hasData stays
        // false, so a later location fix may become the current selection in makeCurrentDict.
        if (mCurrentDict == null || mCurrentDict.code.equals("")) {
            hasData = false;
            mCurrentDict = new ModDict();
            jobPlaceUtil.makeCurrentData(mcApp, mCurrentDict);
        } else {
            hasData = true;
        }
        // initPlaceData has to run before getInfo, because getInfo calls location(), which only
        // starts the client that initLocation creates.
        initPlaceData();
        getInfo();
    }


    /**
     * Also serves as the retry action from loadFail, so each retry asks for location again and
     * reloads region data unless JobPlaceUtil already holds it.
     */
    private void getInfo() {
        location();
        /*
         * 是否已经获取过省市数据
         */
        if (jobPlaceUtil.hasGetRegionData()) {
            showPage();
        } else {
            emptyView.setLoadingView();
            searchPlaceView.setVisibility(View.GONE);
            getRegionDictData();
        }
    }


    /**
     * 获取省市
     */
    public void getRegionDictData() {
        if (UsefulApi.isNetAvailable(mcApp)) {
            // On success the fetched dictionary is stored in jobPlaceUtil before the lists are
            // built; an error or no network both end in loadFail, which offers a retry.
            mcApp.httpApi.getDict(new BaseSubscriber<HttpResult<RtDict>>(this, false, false) {
                @Override
                public void onNext(HttpResult<RtDict> resultHttpResult) {
                    jobPlaceUtil.makeReginDictData(resultHttpResult);
                    showPage();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    loadFail();
                }
            }, "area", modelName);
        } else {
            loadFail();
        }
    }

    /**
     * Fills placeLeft and placeRight from jobPlaceUtil's full and hot city dictionaries, with a
     * different layout for intention pages, then swaps the loading view for the list.
     */
    private void showPage() {
        if (!isIntention) {
            jobPlaceUtil.makeHunterPlaceData(placeLeft, placeRight, jobPlaceUtil.getmAllRegionCityDict(), jobPlaceUtil.getmHotRegionCityDict());

        } else {
            jobPlaceUtil.makeIntentionPlaceData(placeLeft, placeRight, jobPlaceUtil.getmAllRegionCityDict(), jobPlaceUtil.getmHotRegionCityDict());
        }
        refreshPlaceView();
        emptyView.setVisibility(View.GONE);
        searchPlaceView.setVisibility(View.VISIBLE);
    }

    private void loadFail() {
        emptyView.setLoadingFailed(new EmptyView.Refresh() {
            @Override
            public void doRefresh() {
                getInfo();
            }
        });
    }


    /**
     * 以全国作为默认定位地区，初始化定位并刷新地区列表
     */
    private void initPlaceData() {
        // refreshPlaceView here does nothing on the first load, since both lists are still empty
        // until showPage fills them.
        mLocationDict = new ModDict();
        mLocationDict.code = "SS";
        mLocationDict.value = "\u5168\u56fd";
        setLocationText();
        initLocation();
        refreshPlaceView();
    }


    /**
     * The client is only configured here; location() starts it. setOnceLocation(true) asks for a
     * single fix, after which the listener releases the client.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (null != amapLocation) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        Double longitude = amapLocation.getLongitude();
                        Double latitude = amapLocation.getLatitude();
                        // Releasing the client and nulling the field makes later location() calls
                        // skip startLocation and leaves onDestroy nothing to free.
                        if (mLocationClient != null) {
                            mLocationClient.stopLocation();
                            mLocationClient.onDestroy();
                        }
                        mLocationClient = null;
                        jobPlaceUtil.getDictFromLngLat(longitude, latitude, new Observer<ModDict>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                getInfoLocationFail();
                            }

                            @Override
                            public void onNext(ModDict modDict) {
                                // An empty value falls back to the nationwide default instead of
                                // showing a blank header; otherwise a clone is kept so later
                                // changes to the returned object do not alter the header entry.
                                if (modDict != null) {
                                    if (TextUtils.isEmpty(modDict.value)) {
                                        mLocationDict = new ModDict();
                                        mLocationDict.code = "SS";
                                        mLocationDict.value = "\u5168\u56fd";
                                    } else {
                                        mLocationDict = (ModDict) modDict.clone();
                                    }
                                    mLocationProgressBar.setVisibility(View.GONE);
                                    mLocationTV.setVisibility(View.VISIBLE);
                                    setLocationText();
                                    // makeCurrentDict needs the new mLocationDict, and
                                    // setLocationSelect then recolours the header against the
                                    // possibly updated selection.
                                    makeCurrentDict();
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
        };
        mLocationClient.setLocationListener(mLocationListener);

    }

    /**
     * The header can't be clicked when pageType is "1" and it still shows the nationwide default;
     * in every other case it can.
     */
    private void setLocationText() {
        if (pageType != null && pageType.equals("1") && mLocationDict.value.equals("\u5168\u56fd")){
            mLocationHeadView.setClickable(false);
        } else {
            mLocationHeadView.setClickable(true);
        }
        mLocationTV.setText(mLocationDict.value);
    }

    /**
     * 有定位权限时开始定位
     */
    private void location() {
        // Without permission, or if the client was already released, the header stays on whatever
        // mLocationDict holds.
        if (permissionUtil.checkPermission(mcApp, locationCodes)) {
            // 定位成功后客户端已释放
            if (mLocationClient != null) {
                mLocationClient.startLocation();
            }
        } else {
            getInfoLocationFail();
        }
    }

/**
 * Set in initData: true when the caller passed a dict with a non-empty code, which stops a
 * location fix from overriding that selection.
 */
private boolean hasData = false;
    /**
     * 如果没有保存地区信息那么将定位的地区当成当前选择的地区
     */
    private void makeCurrentDict() {
        if (hasData) {
            return;
        }
        // Adopts the located entry as the selection only when the stored user code is empty, then
        // highlights it in the right-hand adapter.
        if (TextUtils.isEmpty(XmlHolder.getUser().code) || TextUtils.isEmpty(XmlHolder.getUser().code)) {
            mCurrentDict = (ModDict) mLocationDict.clone();
            placeRightAdapter.setSelectData(mCurrentDict.value);
        }

    }

    /**
     * Posted to the UI thread so it can run from the location and lookup callbacks; it stops the
     * spinner and shows the current header value, which is the default when no fix arrived.
     */
    private void getInfoLocationFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLocationSelect();
                mLocationProgressBar.setVisibility(View.GONE);
                mLocationTV.setVisibility(View.VISIBLE);
                mLocationTV.setText(mLocationDict.value);
            }
        });
    }

    private void refreshPlaceView() {
        // With current = {value "X"} and checkLetter = [3], the right pane shows
        // placeRight.get(3), the header is hidden and the left list scrolls to row 3. With an
        // empty checkLetter, group 0 is shown along with the header.
        if (placeLeft.size() > 0 || placeRight.size() > 0) {
            if (!TextUtils.isEmpty(mCurrentDict.value)) {
                presenter.getLocation(placeRight, mCurrentDict, checkLetter);
            }

            int position = 0;

            if (checkLetter.size() > 0) {
                position = checkLetter.get(0);
                if (position == 0) {
                    mLocationView.setVisibility(View.VISIBLE);
                } else {
                    mLocationView.setVisibility(View.GONE);
                }
            } else {
                mLocationView.setVisibility(View.VISIBLE);
            }

            placeLeftAdapter.setData(placeLeft, checkLetter);

            // Guards against a group index outside placeRight before reading it.
            if (position < placeRight.size()) {
                placeRightAdapter.setData(placeRight.get(position), mCurrentDict.value);
            }

            MoveUtil.MoveToPosition(mLeftManager, position);
        }
    }



    /**
     * Group 0 is the only left-pane group that shows the location header, so switching to it also
     * refreshes the header highlight.
     */
    private void showLetterView(int position) {
        if (position == 0) {
            mLocationView.setVisibility(View.VISIBLE);
            setLocationSelect();
        } else {
            mLocationView.setVisibility(View.GONE);
        }
    }


    /**
     * 设置定位地址选中与未选中的颜色与背景
     */
    private void setLocationSelect() {
        // Values are matched by string, so the header looks selected whenever the current
        // selection has the same display value as the located entry.
        if (mLocationDict.value.equals(mCurrentDict.value)) {
            mLocationHeadView.setBackground(getResources().getDrawable(R.drawable.job_search_tab_blue_bg));
            mLocationTV.setTextColor(getResources().getColor(R.color.blue_0f82e4));
        } else {
            if (pageType != null && pageType.equals("1") && mLocationDict.value.equals("\u5168\u56fd")) {
                mLocationHeadView.setBackground(getResources().getDrawable(R.drawable.job_search_gray_unclick_tag_bg));
                mLocationTV.setTextColor(getResources().getColor(R.color.color_d1d1d1));
            } else {
                mLocationHeadView.setBackground(getResources().getDrawable(R.drawable.job_search_gray_tag_bg));
                mLocationTV.setTextColor(getResources().getColor(R.color.grey_666666));
            }
        }

    }

    private void initRV() {
        placeLeftAdapter = new HunterSearchPlaceLeftAdapter();
        mPlaceLeftRV.setHasFixedSize(true);
        mLeftManager = new LinearLayoutManager(this);
        mPlaceLeftRV.setLayoutManager(mLeftManager);
        mPlaceLeftRV.setAdapter(placeLeftAdapter);

        placeLeftAdapter.setOnClick(new HunterSearchPlaceLeftAdapter.onClick() {
            @Override
            public void onItemClick(int position) {
                showLetterView(position);
                mRightNSV.smoothScrollTo(0, 0);
                placeRightAdapter.setData(placeRight.get(position), mCurrentDict.value);
            }
        });


        placeRightAdapter = new HunterSearchPlaceRightAdapter();
        mPlaceRightRV.setHasFixedSize(true);
        // Nested scrolling is turned off because the grid scrolls inside mRightNSV; a left-pane
        // click scrolls that view back to the top.
        mPlaceRightRV.setNestedScrollingEnabled(false);
        mPlaceRightRV.setLayoutManager(new GridLayoutManager(this, 2));
        mPlaceRightRV.setAdapter(placeRightAdapter);
        placeRightAdapter.setOnClick(new HunterSearchPlaceRightAdapter.onClick() {
            @Override
            public void onItemClick(ModDict mCurrentDict) {
                // The parameter hides the field of the same name, so the field is set through
                // ActivityChoosePlace.this; the clone is kept locally while the adapter's own
                // object is returned to the caller.
                ActivityChoosePlace.this.mCurrentDict = (ModDict) mCurrentDict.clone();
                setLocationSelect();
                selectPlace(mCurrentDict, RESULT_SELECT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_view:
                // The selection becomes a copy of the header entry, and mLocationDict is then
                // returned to the caller.
                mCurrentDict = (ModDict) mLocationDict.clone();
                placeRightAdapter.setSelectData(mCurrentDict.value);
                setLocationSelect();
                selectPlace(mLocationDict, RESULT_SELECT);
                break;
        }
    }

    @Override
    protected void goBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The caller gets the pick under the "select_place_intent" extra with the given result code,
     * and the page closes at once.
     */
    private void selectPlace(ModDict selectPlace, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("select_place_intent", selectPlace);
        setResult(resultCode, intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the client only when it was never released by a successful fix.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;

        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
