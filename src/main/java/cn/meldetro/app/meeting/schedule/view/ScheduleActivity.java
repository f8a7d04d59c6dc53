/*
 * Shows a meeting's timetable grouped by day and lets the user sign in only when the device is
 * within SIGN_RADIUS metres of the meeting address. initData creates a ScheduleImpl and calls
 * getList. The resulting showList call fills the adapter and triggers getSchedule, whose
 * updateData reply passes the sign ids to the adapter and hides the progress bar. A click reaching
 * onClick runs gpsCheck, which geocodes the address text from the intent once, caches the point
 * and compares it with the most accurate last-known device fix. Network location updates are
 * requested in initViews and removed in onStop.
 */
package cn.meldetro.app.meeting.schedule.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.ModSchedule;
import cn.meldetro.app.meeting.schedule.presenter.ScheduleImpl;
import cn.meldetro.app.meeting.schedule.presenter.SchedulePresenter;
import cn.meldetro.app.meeting.schedule.presenter.ScheduleUI;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.module.widget.CommonTopView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends MCBaseActivity implements View.OnClickListener, ScheduleUI, GeocodeSearch.OnGeocodeSearchListener {

    private CommonTopView mTopView;
    public RecyclerView mRecyclerView;
    /**
     * Holds the groups last received through showList; goBackButtonClick returns this list to the
     * caller, not the adapter's own lists.
     */
    private List<List<ModSchedule.ScheduleInfo>> mData;
    private LinearLayoutManager mLayoutManager;
    private ScheduleAdapter mAdapter;
    /**
     * ScheduleImpl sets the visibility of this view and of mEmptyView directly when the network is
     * unavailable.
     */
    public ProgressBar mProgressBar;
    public String status;
    private String meetid;
    private SchedulePresenter presenter;
    /**
     * These are the empty lists the adapter starts with; showList later hands it the presenter's
     * lists through syncData.
     */
    private List<List<ModSchedule.ScheduleInfo>> data = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    public LinearLayout mEmptyView;
    private String mMeetLocation;

    private static float SIGN_RADIUS = 1000; // 距离会议地址多少米范围内可签到

    // android LocationManager
    LocationManager mLocationManager;
    LocationListener mLocationListener;
    LatLng mMeetingLocation; // 会议地址
    /**
     * Holds the view from the latest gpsCheck; it is passed to the adapter's partSign once the
     * distance check passes.
     */
    private View mSignView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_layout);
    }


    @Override
    public void initViews() {
        mTopView = (CommonTopView) findViewById(R.id.schedule_topview);
        mRecyclerView = (RecyclerView) findViewById(R.id.schedule_list);
        mProgressBar = (ProgressBar) findViewById(R.id.schedule_progressbar);
        // The progress bar stays visible until showList finds no data or updateData arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mEmptyView = (LinearLayout) findViewById(R.id.schedule_emptyView);

        mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // This listener ignores location fixes; the sign-in check reads last-known locations from
        // LocationManager instead.
        mLocationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.v(provider, "onStatusChanged");
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.v(provider, "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.v(provider, "onProviderDisabled");
            }
        };

        // The minimum time between updates in milliseconds
        int MIN_TIME = 0;
        // The minimum distance to change updates in meters
        int MIN_DISTANCE = 0;
        // A zero interval and zero distance request every network update; the updates are removed
        // in onStop.
        mLocationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                MIN_TIME,
                MIN_DISTANCE,
                mLocationListener);
    }

    @Override
    public void initData() {
        // initViews must already have run, because this method uses mTopView and mRecyclerView.
        // getList is asynchronous, so the adapter is attached before any data arrives.
        mTopView.setGoBackVisible(true);
        mTopView.setTitle(R.string.schedule_title);
        meetid = getIntent().getStringExtra("meetid");
        status = getIntent().getStringExtra("status");
        mMeetLocation = getIntent().getStringExtra("location");
        mData = new ArrayList<>();
        presenter = new ScheduleImpl(this, this, meetid);
        presenter.getList();
        if (mAdapter == null) {
            mAdapter = new ScheduleAdapter(this, data, titleList);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void goBackButtonClick() {
        Intent intent = new Intent();
        // mData is either the ArrayList created in initData or the list passed to showList, which
        // ScheduleImpl builds as an ArrayList; the extra carries those groups back to the caller.
        intent.putExtra("list", (Serializable) mData);
        setResult(RESULT_OK,intent);
        finish();
    }

    // 判断定位是否可用
    private boolean isLocationEnabled() {
        // An empty allowed-providers setting counts as disabled; otherwise the GPS or the network
        // provider must be enabled.
        String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (!TextUtils.isEmpty(locationProviders)) {
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
                return true;
            else
                return false;
        }
        return false;
    }

    // 获取最新的定位信息
    private Location getLastKnownLocation() {
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        // Keeps the fix with the smallest accuracy radius among enabled providers; for example, 12
        // m from GPS beats 40 m from network. Returns null if no provider has a fix.
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * 转换坐标类型
     */
    private LatLng convert2LatLng(Location location) {
        if (location == null) {
            return null;
        }
        CoordinateConverter coordinateConverter = new CoordinateConverter(this);
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        // Converts the raw fix from the GPS coordinate type with AMap's converter before it is
        // compared with the geocoded meeting point.
        return coordinateConverter.coord(point).from(CoordinateConverter.CoordType.GPS).convert();
    }

    @Override
    public void onClick(View view) {
        gpsCheck(view);
    }

    public void gpsCheck(View v) {
        showLoadingProgress("签到中");
        mSignView = v;
        // The address is geocoded only until a point is cached. On that path, the async
        // onGeocodeSearched callback runs the check and closes the loading indicator; on the
        // cached path, both happen here.
        if (mMeetingLocation == null) {
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            GeocodeQuery query = new GeocodeQuery(mMeetLocation, "");
            geocoderSearch.getFromLocationNameAsyn(query);
        } else {
            checkAttendeeLocation(mMeetingLocation);
            closeLoadingProgress();
        }
    }

    @Override
    public void showList(List<List<ModSchedule.ScheduleInfo>> data, List<String> titleList) {
        // Only a non-empty result triggers getSchedule. With empty data, the progress bar is
        // hidden here, because no updateData reply will follow.
        if (data != null && data.size()>0) {
            mEmptyView.setVisibility(View.GONE);
            mData = data;
            if (mAdapter != null) {
                mAdapter.syncData(data, titleList);
                mAdapter.notifyDataSetChanged();
            }
            presenter.getSchedule();
        }else{
            mEmptyView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateData(List<String> sign) {
        // Sign ids are ignored when no groups are loaded; the progress bar is hidden either way.
        if (mAdapter != null && mData.size() > 0) {
            mAdapter.freshData(sign);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * GPS签到
     */
    private void checkAttendeeLocation(LatLng meeting_location) {
        if (isLocationEnabled()) {
            Location lct = getLastKnownLocation();
            LatLng point = convert2LatLng(lct);
            if( point != null )
            {
                // Straight-line distance in metres: 850 m is within the 1000 m radius and calls
                // partSign, while 1200 m shows the out-of-range alert.
                float distance = AMapUtils.calculateLineDistance(meeting_location, point);
                if( SIGN_RADIUS >= distance ) // 在会议地址签到范围内
                {
                    // 通知adapter修改签到按钮
                    if (mSignView != null)
                        mAdapter.partSign(mSignView);

                } else {
                    showAlert("", "当前位置超出参与范围，如有疑问请与主办方联系");
                }
            } else {
                // With no fix and no network, no dialog appears; only the loading indicator is
                // closed afterwards.
                if (UsefulApi.isNetAvailable(this))
                    showSettingsAlert(); // 如有网，却获取不到GPS点
            }
        } else {
            showSettingsAlert(); // 定位服务未开启
        }
    }

    @Override
    public void onRegeocodeSearched(final RegeocodeResult regeocodeResult, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only rCode 1000 is handled as success. The first address in the list is used and cached,
        // so later clicks skip geocoding.
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                    && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                if( address != null )
                {
                    LatLonPoint point =  address.getLatLonPoint();
                    LatLng loc = new LatLng(point.getLatitude(), point.getLongitude());
                    mMeetingLocation = loc;
                    checkAttendeeLocation(mMeetingLocation);
                }else{
                    showAlert(null, "会议地址定位失败,请向主办方确认会议地址");
                }
            } else {
                showAlert(null, "会议地址定位失败,请向主办方确认会议地址");
            }
        } else {
            // On failure, the network state decides which message is shown.
            if (UsefulApi.isNetAvailable(this)) {
                showAlert(null, "会议地址定位失败,请向主办方确认会议地址");
            } else {
                showAlert("获取位置信息失败", "打开网络开关，尽享全方位精准定位服务");
            }
        }
        // Runs on every branch, ending the loading indicator that gpsCheck started.
        closeLoadingProgress();
    }

    //alert
    private void showAlert(String title, String msg) {
        if (isFinishing())
            return;

        // Only null is replaced by the default title; an empty title, as passed for the
        // out-of-range alert, is kept as is.
        if (title == null)
            title = "温馨提示";

        if (msg == null)
            msg = "";

        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(getString(R.string.common_text_sure), null).show();
    }

    /**
     * 提示用户，GPS是否未开
     */
    public void showSettingsAlert() {
        if (isFinishing())
            return;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("打开定位开关");
        alertDialog.setMessage("定位服务未开启，请进入系统【设置】>【定位服务】中打开开关，并允许样例通使用定位服务");
        // The positive button opens the system location-source settings; the negative one only
        // dismisses the dialog.
        alertDialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the network location updates requested in initViews.
        mLocationManager.removeUpdates(mLocationListener);
    }
}
