/*
 * Collects a new user's business-card details (name, duty, company) and an area, then submits them
 * and moves on to ActivityMain. The area comes from one of two paths. Continuous AMap location
 * fixes send their coordinates to an area-by-GPS request, or a city chosen in CityCard comes back
 * through onActivityResult with result code 2. Either path stores areacode and areaname, shows the
 * name in the address field and stops the location client. Going back, the top-right button,
 * taking a picture, picking a city and saving all check the network first and otherwise show the
 * network dialog.
 */
package cn.meldetro.app.login;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.login.City.CityCard;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtGetAreaByGPS;
import cn.meldetro.ctrl.models.RtMeetingUserId;
import cn.meldetro.module.widget.CommonTopView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class CardInformation extends MCBaseActivity implements AMapLocationListener {
    private CommonTopView commonTopView;
    private RelativeLayout relativeLayout;
    private Button registerStartUseBtn;
    private EditText userName;
    private EditText userDuty;
    private EditText userCompany;
    private EditText address;
    private ImageView addressButton;
    /**
     * Area sent with the card. It stays null until a GPS lookup succeeds or a city is picked, and
     * save() passes whatever is here, null included, because dateAvailable does not check it.
     */
    private String areacode;
    private String areaname;
    /**
     * Only filled for type "2" picks, where it is shown before areaname as "areaname1-areaname".
     */
    private String areaname1;
    // 声明mLocationClient对象
    private AMapLocationClient mLocationClient = null;
    // 声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Set true by onLocationChanged once any non-null fix arrives, whether it succeeded or failed;
     * initData skips creating a new location client while it is true.
     */
    private boolean tag = false;
    /**
     * Registered for "register.notice" on the local broadcast manager in initData and unregistered
     * in onDestroy.
     */
    private FinishReceiver finishReceiver = new FinishReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_write_card_message);
        initTopView();
    }

    public void initTopView() {
        commonTopView = (CommonTopView) findViewById(R.id.write_message_topView);
        commonTopView.setTitle("名片信息");
        commonTopView.setGoBackVisible(true);
        commonTopView.setForgetPsdTitle(R.string.write_card_message_after_complete);
        // The top-right button behaves exactly like the back key: online it asks whether to finish
        // the card later, offline it shows the network dialog.
        commonTopView.getForgetPsdButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UsefulApi.isNetAvailable(CardInformation.this)) {
                    showImproveLaterTips();
                } else {
                    showTips();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by goBackButtonClick and the method still returns false for it; every
        // other key is left to the superclass.
        boolean isOnKeyDow = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackButtonClick();
        } else {
            isOnKeyDow = super.onKeyDown(keyCode, event);
        }
        return isOnKeyDow;
    }

    @Override
    public void goBackButtonClick() {
        if (UsefulApi.isNetAvailable(this)) {
            showImproveLaterTips();
        } else {
            showTips();
        }
    }

    public void showImproveLaterTips() {
        new AlertDialog.Builder(this).setTitle("稍后完善")
                .setMessage("您是否稍后完善个人名片信息？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The broadcast goes out before ActivityMain starts, so receivers
                        // registered for "register.notice" get it while this screen is still open.
                        sendLocalBroadcast(CardInformation.this, "register.notice");
                        // Reuses the intent that started this screen, so its extras are forwarded
                        // to ActivityMain. The save path starts ActivityMain with a fresh intent
                        // instead.
                        Intent intent = getIntent();
                        intent.setClass(CardInformation.this, ActivityMain.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("否", null).show();

    }

    @Override
    public void initData() {

        // The location client is created here. Click handlers, doAreaHttpBack and onDestroy call it
        // without a null check, so they rely on location() having run at least once.
        if (!tag) {
            location();
        }

        // A new filter is built on each call, and the same receiver instance is registered with
        // it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("register.notice");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    public void initViews() {
        relativeLayout = (RelativeLayout) findViewById(R.id.take_picture);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UsefulApi.isNetAvailable(CardInformation.this)) {
                    // Started with startActivity rather than for a result, so nothing from the
                    // camera comes back through onActivityResult.
                    Intent intent = new Intent();
                    intent.setClass(CardInformation.this, ActivityCamera.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("CameraType", 2);
                    bundle.putInt("IntentType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    showTips();
                }
            }
        });
        registerStartUseBtn = (Button) findViewById(R.id.register_start_use_btn);
        registerStartUseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UsefulApi.isNetAvailable(CardInformation.this)) {
                    // save() returns true as soon as the request is sent, not when the server
                    // accepts it. The broadcast, navigation and finish() therefore happen before
                    // doHttpBack sees the response.
                    if (save()) {
                        sendLocalBroadcast(CardInformation.this, "register.notice");
                        Intent intent = new Intent();
                        intent.setClass(CardInformation.this, ActivityMain.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showTips();
                }
            }
        });
        userName = (EditText) findViewById(R.id.write_message_username);
        userDuty = (EditText) findViewById(R.id.write_message_duty);
        userCompany = (EditText) findViewById(R.id.write_message_company);
        address = (EditText) findViewById(R.id.write_message_address);
        addressButton = (ImageView) findViewById(R.id.write_message_address_btn);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UsefulApi.isNetAvailable(CardInformation.this)) {
                    Intent intent = new Intent();
                    // Location is stopped and destroyed before the picker opens, so no new fix can
                    // start an area lookup that would replace the manual choice. An area request
                    // already in flight can still complete afterwards.
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                    intent.setClass(CardInformation.this, CityCard.class);
                    // Request code 13 is not checked on return; onActivityResult switches only on
                    // the result code.
                    startActivityForResult(intent, 13);
                } else {
                    showTips();
                }
            }
        });
        // The icon next to the address field opens the same city picker, with the same shutdown of
        // location first.
        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UsefulApi.isNetAvailable(CardInformation.this)) {
                    Intent intent = new Intent();
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                    intent.setClass(CardInformation.this, CityCard.class);
                    startActivityForResult(intent, 13);
                } else {
                    showTips();
                }
            }
        });
        // The placeholder stays until onLocationChanged reports failure, doAreaHttpBack receives an
        // area, or a city is picked.
        address.setText("正在定位，请稍后…");
    }

    public void showTips() {
        new AlertDialog.Builder(this).setTitle("检查网络").setMessage("无法连接网络，请检查您的网络连接状态。").setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                // Above SDK 10 the Wi-Fi settings screen is opened by its action; on older
                // releases the system WirelessSettings component is targeted directly with a VIEW
                // action.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        }).show();

    }

    /**
     * Checks the network again, validates the trimmed fields, then sends the card request
     * asynchronously. The fourth argument is always empty, and the time is the current epoch
     * milliseconds. It returns true right after sending, and false when offline or when a field is
     * empty.
     */
    private boolean save() {
        if (UsefulApi.isNetAvailable(this)) {
            String username = userName.getText().toString().trim();
            String userduty = userDuty.getText().toString().trim();
            String usercompany = userCompany.getText().toString().trim();
            long time = System.currentTimeMillis();
            if (dateAvailable(username, userduty, usercompany)) {
                mcApp.httpUtil.requestCardInformation(username, userduty, usercompany, "", areacode, areaname, time, new SameExecute.HttpBack<RtMeetingUserId>() {
                    @Override
                    public void onHttpBack(RtMeetingUserId rt, int requestType, String err) {
                        doHttpBack(rt);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Longitude comes first, then latitude, which matches the argument order used in
     * onLocationChanged.
     */
    private void getAreacode(String lng, String lat) {

        mcApp.httpUtil.requestAreaByGPS(lng, lat, new SameExecute.HttpBack<RtGetAreaByGPS>() {

            @Override
            public void onHttpBack(RtGetAreaByGPS rt, int requestType, String err) {
                doAreaHttpBack(rt);

            }
        });
    }

    /**
     * Posted to the UI thread because the view is updated here. Only result 0 stores the area and
     * stops locating. Any other result is ignored silently, so location keeps running and each
     * following successful fix, every 2000 ms, triggers another lookup.
     */
    private void doAreaHttpBack(final RtGetAreaByGPS rt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rt != null) {
                    if (rt.result == 0) {
                        areacode = rt.areainfo.areacode;
                        areaname = rt.areainfo.areaname;
                        address.setText(areaname);
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                    }
                } else {
                    showShortToast("通信失败");
                }
            }
        });

    }

    /**
     * Checks the fields in the order name, duty, company and shows a dialog for the first empty
     * one only. For example, an empty name together with an empty duty gives just the name prompt.
     * Whitespace-only input counts as empty because the caller trims it.
     */
    private boolean dateAvailable(String username, String userduty, String usercompany) {
        boolean flag = false;
        if (username.equals("")) {
            new AlertDialog.Builder(this).setMessage("请输入您的姓名").setPositiveButton("好",null).show();
        } else if (userduty.equals("")) {
            new AlertDialog.Builder(this).setMessage("请输入您目前的职务").setPositiveButton("好",null).show();
        } else if (usercompany.equals("")) {
            new AlertDialog.Builder(this).setMessage("请输入您所在的公司").setPositiveButton("好",null).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * A null response shows a communication-failure toast. Result 0 finishes the activity, and any
     * other result does nothing.
     */
    private void doHttpBack(final RtBase rt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rt != null) {
                    if (rt.result == 0) {
                        finish();
                    }

                } else {
                    showShortToast("通信失败");
                }
            }

        });

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null fix is ignored entirely and leaves tag unchanged.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度
                // Coordinates become strings through Double.toString, so 39.9 becomes "39.9" for
                // the request.
                String url_Latitude = Double.toString(latitude);
                String url_Longitude = Double.toString(longitude);
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getProvince();//获取省份
                getAreacode(url_Longitude,url_Latitude);
            } else {
                //显示错误信息，ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // The failure text replaces the placeholder, but location keeps running, so a
                // later successful fix can still start a lookup and set the area.
                address.setText("定位失败");
            }
            tag = true;
        }
    }

   /**
    * The activity itself is the listener, so fixes arrive at onLocationChanged about every 2000 ms
    * until stopLocation is called. A new client object is created on each call.
    */
   private void location(){
       mLocationClient = new AMapLocationClient(getApplicationContext());
       //设置定位回调监听
       mLocationClient.setLocationListener(this);
       //初始化定位参数
       mLocationOption = new AMapLocationClientOption();
       //设置定位模式为Hight_Accuracy高精度模式
       mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
       //设置返回地址信息
       mLocationOption.setNeedAddress(true);
       //设置持续定位
       mLocationOption.setOnceLocation(false);
       //设置强制刷新WIFI
       mLocationOption.setWifiActiveScan(true);
       //设置不允许模拟位置
       mLocationOption.setMockEnable(false);
       //设置定位间隔,单位毫秒
       mLocationOption.setInterval(2000);
       //给定位客户端对象设置定位参数
       mLocationClient.setLocationOption(mLocationOption);
       //启动定位
       mLocationClient.startLocation();
   }

    @Override
    protected void onDestroy() {

        // The local receiver is removed before the superclass teardown. Location is then stopped
        // and destroyed again, even if a city pick or a successful lookup already did so.
        LocalBroadcastManager.getInstance(CardInformation.this).unregisterReceiver(finishReceiver);
        super.onDestroy();
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled. Type "1" shows areaname alone; type "2" shows areaname1
        // and areaname joined by a dash, so areaname1 "A" and areaname "B" display "A-B". areacode
        // is overwritten and location is stopped for any type, including one that leaves the text
        // unchanged.
        switch (resultCode) {
            case 2:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String type = bundle.getString("type");
                        areacode = bundle.getString("areacode");
                        if (type.equals("1")) {
                            areaname = bundle.getString("areaname");
                            address.setText(areaname);
                        } else if (type.equals("2")) {
                            areaname = bundle.getString("areaname");
                            areaname1 = bundle.getString("areaname1");
                            address.setText(areaname1 + "-" + areaname);
                        }
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();

                    }
                }
                break;
            default:
                break;
        }
    }
}
