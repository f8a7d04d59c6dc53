/*
 * Main screen that hosts five tab pages in a non-swiping pager and drives them from a bottom tab
 * bar. At start it asks once for location and storage permissions, takes a one-shot location fix
 * and saves the coordinates. It also fetches the sensitive-word dictionary and language data, and
 * opens a start page or another screen based on the launch intent's extras. Tab clicks move the
 * pager and update the current fragment, which then receives activity results. Permission results
 * and back presses are handed to fragments in the same way, and the NIM chatting account is
 * switched as the message page is entered or left.
 */
package cn.meldetro.app.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.activity.BackHandledFragment;
import cn.meldetro.app.activity.BackHandledInterface;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.elite.FragmentJobAttention;
import cn.meldetro.app.login.FinishReceiver;
import cn.meldetro.app.main.adapter.MainTabPagerAdapter;
import cn.meldetro.app.main.contacts.FragmentContacts;
import cn.meldetro.app.main.widget.CommentDialog;
import cn.meldetro.app.main.widget.MainPermissionDialog;
import cn.meldetro.app.nimchat.nimui.activity.FragmentFilterList;
import cn.meldetro.app.nimchat.nimui.recent.RecentContactsFragment;
import cn.meldetro.app.search.ActivitySearch;
import cn.meldetro.app.simple.ActivitySetting;
import cn.meldetro.app.simple.FragmentMyCenter;
import cn.meldetro.app.simple.auth.AuthFace;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModLog;
import cn.meldetro.ctrl.models.RtCount;
import cn.meldetro.ctrl.models.RtLanguage;
import cn.meldetro.ctrl.models.RtWordDict;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.RedPointUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.NoScrollViewPager;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.FileUtility;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.netease.nim.uikit.common.util.NimLanguageHelpUtil;
import com.netease.nim.uikit.common.util.SensitiveWordsUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The implemented interfaces supply the tab click handler, the permission callbacks and
 * setSelectedFragment, which lets a fragment claim back presses.
 */
public class ActivityMain extends MCBaseActivity implements View.OnClickListener, DefineFace, AuthFace,
        EasyPermissions.PermissionCallbacks, BackHandledInterface {

    private MainTabPagerAdapter tabPagerAdapter;
    /**
     * Page indexes follow the order of the fragments list: 0 main, 1 contacts, 2 jobs, 3 message,
     * 4 my center.
     */
    private NoScrollViewPager viewPager;

    private TextView mChart;
    private TextView mContact;
    private TextView mJobs;
    private TextView mPerson;
    private ImageView mPersonPhoto;
    private TextView mMessage;
    /**
     * Badge over the message tab; showRedCount fills it, and any count above 99 shows as "99+".
     */
    private TextView mUnread;
    /**
     * Overlay whose visibility and background are set from outside through setMatteVOrG and
     * setMatteColor.
     */
    private View mMatte;
    private ImageView mPersonHot;
    /**
     * Badge over the contacts tab, filled by showContactHot from the local relation count.
     */
    private TextView mContactHot;
    private View mPersonLayout;
    private FrameLayout mMessageLy;
    private FrameLayout mContactLL;

    //  fragment
    private FragmentMain mainFragment;
    private FragmentContacts contactsFragment;
    private FragmentMyCenter myInfoFragment;
    private RecentContactsFragment messageFragment;
    private FragmentJobAttention fragmentJobAttention;
    /**
     * Fragment that onActivityResult forwards to. Tab clicks set it, and it starts as the jobs
     * fragment to match start page 2.
     */
    private Fragment mCurrentFragment;
    /**
     * Filter overlay added on top of main_layout rather than into the pager. It is created lazily
     * by openFilterFragment.
     */
    private Fragment fragmentFilterList;

    /**
     * Insertion order here defines each page's index in the pager.
     */
    private List<Fragment> fragments;

    /**
     * Last tab index set by a click or by the launch intent. A repeat tap on the same tab compares
     * against it to decide whether to scroll to the top.
     */
    private int mCurrentIndex = 0;

    /**
     * Registered for two local broadcast actions in initData and unregistered in onDestroy.
     */
    private FinishReceiver finishReceiver = new FinishReceiver(this);


    @Override
    protected int getStatusBarColor() {
        // The status bar colour is applied directly in onCreate with
        // setSysBarImmersionAndColor(Color.WHITE).
        return 0;
    }


    /**
     * The body is empty and does not call the superclass, so nothing is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Created in initLocation, and destroyed and set to null in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Set when location permission is missing or a fix fails, and cleared on a successful fix.
     * onResume calls location() again while it is true.
     */
    public boolean mLocationFail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_main_layout);
        setSysBarImmersionAndColor(Color.WHITE);
        // The permission prompt is raised before location() runs. If location is not yet granted,
        // location() only sets mLocationFail, and the next onResume retries.
        doMainPermission();
        registerNotice("edit.notice");
        initSensitiveWords();
        initLocation();
        location();
    }

    /**
     * 首次进入APP，给权限
     */
    private void doMainPermission(){
        // A value of 0 means the first-launch prompt has not run. The flag is set to 1 and
        // persisted before requesting, so the prompt runs once across launches.
        if (XmlHolder.getSystem().mainPermission == 0) {
            XmlHolder.getSystem().mainPermission = 1;
            PreferencesManager.putEx(mcApp,XmlHolder.getSystem());
            permissionUtil.getPermissionName(mcApp, locationAndStorageCodes);
            // If everything is already granted, the follow-up check runs at once. Otherwise the
            // request's outcome arrives in onPermissionsGranted or onPermissionsDenied, and both
            // of them call checkPer.
            if (permissionUtil.checkPermission(mcApp, locationAndStorageCodes)) {
                checkPer();
            } else {
                permissionUtil.checkAndRequestPermission(this, locationAndStorageCodes, "");
            }
        }
    }

    /**
     * Codes passed to permissionUtil for the first-launch request: two location codes and two
     * storage codes.
     */
    private int[] locationAndStorageCodes = new int[]{
            5,  //定位1
            6,  //定位2
            2,  //存储2
            1,  //存储1
    };

    /**
     * Location-only subset; location() and checkPer use it to decide whether a fix can be taken.
     */
    int[] locationCodes = new int[]{
            5,  //定位1
            6,  //定位2
    };


    /**
     * Builds the client and its listener but does not start it; location() calls startLocation.
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());


        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位参数
        mLocationOption.setOnceLocation(true);
        // With setOnceLocation(true), each startLocation call yields a single fix, so retries go
        // through location() again.
        mLocationClient.setLocationOption(mLocationOption);
        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location is ignored and leaves mLocationFail as it was.
                if (amapLocation != null) {
                    // An error code of 0 marks success. The coordinates are stored on the user
                    // holder and persisted before the count request is sent.
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        mLocationFail = false;
                        XmlHolder.getUser().latitude = amapLocation.getLatitude();
                        XmlHolder.getUser().longitude = amapLocation.getLongitude();
                        // After saving, a count request goes out with an empty ModLog array; its
                        // callback does nothing with the response.
                        PreferencesManager.putEx(mcApp,XmlHolder.getUser());

                        // 可能刚下载好应用就获取到了定位
                        mcApp.httpUtil.requestCount(new ModLog[0], new SameExecute.HttpBack<RtCount>() {
                            @Override
                            public void onHttpBack(RtCount mod, int status, String head) {
                            }
                        });
                    } else {

                        // A failed fix sets the flag, so the next onResume calls location() again.
                        mLocationFail = true;
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    }
                }

            }
        };
        //设置定位回调监听
        mLocationClient.setLocationListener(locationListener);
    }

    /**
     * Starts the client only when both location codes are granted. Otherwise it records a failure
     * for onResume to retry.
     */
    private void location() {
        if (permissionUtil.checkPermission(mcApp, locationCodes)) {
            if (mLocationClient != null) {
                mLocationClient.startLocation();
            }
        } else {
            mLocationFail = true;
        }
    }

    /**
     * 获取敏感词
     */
    private void initSensitiveWords() {
        // Both guards return quietly, so no dictionary is requested when the app object or its
        // HTTP helper is missing.
        if (mcApp == null)
            return;

        if (mcApp.httpUtil == null)
            return;

        mcApp.httpUtil.getWordDict(new SameExecute.HttpBack<RtWordDict>() {
            @Override
            public void onHttpBack(RtWordDict mod, int execNo, String err) {
                // Only a non-null response with result 0 is used; any other response is dropped
                // without a retry.
                if (null != mod && 0 == mod.result) {

                    String[] dicts = mod.dict;

                    // The in-memory filter is built once: if getutilInit already reports true,
                    // this step is skipped. The HashSet drops duplicate words, so ["a","a","b"]
                    // gives a set of 2.
                    if (null != dicts && !SensitiveWordsUtils.getutilInit()) {
                        List<String> sensitiveList = Arrays.asList(dicts);
                        Set<String> sensitiveSet = new HashSet<String>(sensitiveList);
                        // An empty dictionary leaves the filter uninitialised.
                        if (sensitiveSet.size() > 0) {
                            SensitiveWordsUtils.setInit(false);
                            SensitiveWordsUtils.init(sensitiveSet);
                        }
                    }

                    // The word file is written on every successful response, even when the
                    // in-memory filter was already set up.
                    if (null != dicts) {
                        FileUtility.writeChatWord(dicts, "word", "sensitive_words.txt");
                    }

                }
            }
        });

    }

    @Override
    public void initViews() {
        mChart = findViewById( R.id.chart);
        mContactLL = findViewById( R.id.contacts_layout);
        mContact = findViewById( R.id.contacts);
        mContactHot = findViewById( R.id.contacts_number_tip);
        mJobs = findViewById( R.id.jobs);
        mPerson = findViewById( R.id.person);
        mPersonLayout = findViewById( R.id.person_layout);
        mPersonHot = findViewById( R.id.person_point);
        mPersonPhoto = findViewById(R.id.person_photo);
        mMessage = findViewById( R.id.message);
        mMessageLy = findViewById(R.id.message_ly);
        mUnread = findViewById( R.id.main_unread_number_tip);
        viewPager = findViewById( R.id.main_viewpager);
        mMatte = findViewById( R.id.home_matte);
        // The chart tab starts selected here, but initData then calls setTabSelect, which moves
        // the selection to the jobs tab.
        mChart.setSelected( true );

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("parseNotifyIntent", "onResume");
        // With the pager on page 3 this sets the chatting account to "all"; on any other page it
        // sets NONE.
        enableMsgNotification(false);
        showContactHot();

        //重新定位
        if (mLocationFail) {
            // Retries a fix that failed earlier or that was blocked by a missing permission.
            location();
        }

        //在进入自己收藏的简历组件以后，会调用被收藏人简历接口，返回之后要清楚有没有未读数据
        if (XmlHolder.getOther().collect_id != null && XmlHolder.getOther().collect_id.size() > 0) {
            XmlHolder.getOther().collect_id.clear();
            PreferencesManager.putEx(mcApp,XmlHolder.getOther());
        }
    }


    /**
     * Called when the message tab is tapped so that the recent-contacts page requests its
     * messages.
     */
    private void loginYxGetRecent() {
        messageFragment.requestMessages();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Passing true always selects NONE, whatever page is showing.
        enableMsgNotification(true);
    }


    @Override
    public void initData() {
        // The five fragments are created once here and kept for the activity's lifetime.
        fragments = new ArrayList<>();
        mainFragment = FragmentMain.newInstance();
        contactsFragment = FragmentContacts.newInstance();
        myInfoFragment = FragmentMyCenter.newInstance();
        messageFragment = new RecentContactsFragment();
        fragmentJobAttention = FragmentJobAttention.newInstance();

        fragments.add(mainFragment);
        fragments.add(contactsFragment);
        fragments.add(fragmentJobAttention);
        fragments.add(messageFragment);
        fragments.add(myInfoFragment);
        // This matches setCurrentItem(2) below, so results go to the jobs page until a tab is
        // clicked.
        mCurrentFragment = fragmentJobAttention;

        tabPagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabPagerAdapter);
        // A limit of 5 keeps every page alive on either side of the current one, so switching tabs
        // does not recreate the fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(2);
        setTabSelect(false, false, true, false, false);

        mChart.setOnClickListener(this);
        mContactLL.setOnClickListener(this);
        mJobs.setOnClickListener(this);
        mPersonLayout.setOnClickListener(this);
        mMessageLy.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            int fragmentIndex;
            // An index of -1 means no "viewPage" extra was passed. Indexes 4, 1 and 3 change the
            // start page; any other value leaves the jobs page at index 2 selected.
            if ((fragmentIndex = intent.getIntExtra("viewPage", -1)) != -1) {
                if (fragmentIndex == 4) {
                    viewPager.setCurrentItem(fragmentIndex);
                    setTabSelect(false, false, false, false, true);
                } else if (fragmentIndex == 1) {
                    viewPager.setCurrentItem(fragmentIndex);
                    setTabSelect(false, true, false, false, false);
                    if (contactsFragment != null) {
                        contactsFragment.setGet();
                    }
                    mCurrentIndex = 1;
                } else if (fragmentIndex == 3) {
                    // Index 3 goes through parseNotifyIntent, which shows the message page but
                    // leaves mCurrentIndex and mCurrentFragment unchanged.
                    parseNotifyIntent();
                }
            }
            // The order that ClearTopUtility hands on from a notification, a shortcut or another
            // app; after a login, bind or register the main screen itself is the result.
            int order = intent.getIntExtra(ClearTopUtility.CLEAR_TOP_ORDER, ClearTopUtility.CLEAR_TOP_ORDER_DEFAULT);
            // This block runs after the viewPage block, so it wins. For example, viewPage=4
            // combined with a top-time order ends on page 0 with the main fragment as current.
            if (order == ClearTopUtility.CLEAR_TOP_ORDER_NOTIFICATION_TOPTIME || order == ClearTopUtility.CLEAR_TOP_ORDER_NOTIFICATION_TOPNEWCARD) {
                viewPager.setCurrentItem(0);
                setTabSelect(true, false, false, false, false);
                mCurrentFragment = mainFragment;
            } else if (order == ClearTopUtility.CLEAR_TOP_ORDER_NOTIFICATION_DETAIL) {
                // Opens card detail using the param extra as a String; the pager stays on whatever
                // page was chosen above.
                ActivityCardInfo.toCardDetail(this, (String) intent.getSerializableExtra(ClearTopUtility.CLEAR_TOP_PARAM), null);
            } else if (order == ClearTopUtility.CLEAR_TOP_ORDER_SHORTCUT_CAMERA || order == ClearTopUtility.CLEAR_TOP_ORDER_OPEN_CAMERA) {
                // Opens the camera with CameraType 0 and IntentType 1, on top of the main screen.
                startActivity(new Intent(this, ActivityCamera.class).putExtra("CameraType", 0).putExtra("IntentType", 1));
            } else if (order == ClearTopUtility.CLEAR_TOP_ORDER_SHORTCUT_SEARCH) {
                showActivity(ActivitySearch.class);
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("register.notice");
        filter.addAction("system.notification.finish");
        // Local broadcasts stay inside the app. The same receiver instance is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
        // Runs only if the language data has not been saved before.
        getLanguage();
    }


    /**
     * The person badge always shows when RedPointUtil reports a red point. Otherwise it shows only
     * while alterShowAuthHot is false and certstatus is empty or "00"; for example, certstatus
     * "01" hides it.
     */
    public void setHotListener() {
        if (RedPointUtil.getRedPoint(mcApp)) {
            mPersonHot.setVisibility(View.VISIBLE);
        } else {
            if (!XmlHolder.getSystem().alterShowAuthHot) {
                if (!TextUtils.isEmpty(XmlHolder.getPersonal().certstatus)
                        && !XmlHolder.getPersonal().certstatus.equals("00")) {
                    mPersonHot.setVisibility(View.GONE);
                } else {
                    mPersonHot.setVisibility(View.VISIBLE);
                }
            } else {
                mPersonHot.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //finish
        if (resultCode == ActivitySetting.EXIT) {
            finish();
        }

        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the superclass runs here. initData reads getIntent(), which keeps returning the
        // starting intent unless setIntent is called.
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Each tab branch sets the pager page, the tab highlight, mCurrentIndex, the
        // chatting-account state and mCurrentFragment.
        switch (v.getId()) {
            case R.id.chart:
                viewPager.setCurrentItem(0);
                setTabSelect(true, false, false, false, false);
                // The check runs before mCurrentIndex is updated, so only a second tap while
                // already on index 0 scrolls to the top.
                if (mainFragment != null && (mCurrentIndex == 0)) {
                    mainFragment.scrollToTop();
                }
                mCurrentIndex = 0;
                enableMsgNotification(true);
                mCurrentFragment = mainFragment;
                break;
            case R.id.jobs:
                // Same repeat-tap rule as the chart tab: the index is compared before it is
                // reassigned.
                if (fragmentJobAttention != null && (mCurrentIndex == 2)) {
                    fragmentJobAttention.scrollToTop();
                }
                setTabSelect(false, false, true, false, false);
                viewPager.setCurrentItem(2);
                mCurrentIndex = 2;
                enableMsgNotification(true);
                mCurrentFragment = fragmentJobAttention;
                break;
            case R.id.contacts_layout:
                setTabSelect(false, true, false, false, false);
                // The page switch and the first fetch happen only when the pager is not already on
                // page 1. Moving setGetStatus from 0 to 1 keeps this path from calling getInfo
                // again.
                if (viewPager != null && viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                    if (contactsFragment != null && contactsFragment.setGetStatus == 0) {
                        contactsFragment.setGetStatus = 1;
                        contactsFragment.getInfo();// 获取数据websocket
                    }
                    mCurrentIndex = 1;
                    enableMsgNotification(true);
                }

                // Since the switch above has just set mCurrentIndex to 1, this also scrolls on the
                // first tap. For example, tapping contacts from page 0 switches the page and then
                // scrolls to the top.
                if (contactsFragment != null && (mCurrentIndex == 1)) {
                    contactsFragment.scrollToTop();
                }
                mCurrentFragment = contactsFragment;
                break;
            case R.id.message_ly:
                loginYxGetRecent();
                setTabSelect(false, false, false, true, false);
                // The page is set to 3 before enableMsgNotification(false), so that call sees page
                // 3 and selects "all".
                viewPager.setCurrentItem(3);
                mCurrentIndex = 3;
                enableMsgNotification(false);
                //下面的代码重置Recent状态
                messageFragment.setEnableMsgNotification();

                mCurrentFragment = messageFragment;

                // mCurrentIndex was set to 3 just above, so this runs on every tap of the message
                // tab.
                if (messageFragment != null && (mCurrentIndex == 3)) {
                    messageFragment.scrollToTop();
                }
                // The flag is cleared and persisted the first time the message tab is opened while
                // it is true.
                if (XmlHolder.getOther().hunterSeeFirst) {
                    XmlHolder.getOther().hunterSeeFirst = false;
                    PreferencesManager.putEx(mcApp,XmlHolder.getOther());
                }
                break;
            case R.id.person_layout:
                viewPager.setCurrentItem(4);
                setTabSelect(false, false, false, false, true);
                mCurrentIndex = 4;
                enableMsgNotification(true);
                // The first visit clears the badge and persists alterShowAuthHot, so
                // setHotListener then shows the badge only for red points.
                if (!XmlHolder.getSystem().alterShowAuthHot) {
                    mPersonHot.setVisibility(View.GONE);
                    XmlHolder.getSystem().alterShowAuthHot = true;
                    PreferencesManager.putEx(mcApp,XmlHolder.getSystem());
                }
                mCurrentFragment = myInfoFragment;
                myInfoFragment.getEliteUnreadNumber();
                // The resume list reloads whenever the stored version differs from the phone's
                // m_version.
                if (XmlHolder.getOther().beforeVersionResume != XmlHolder.getPhoneInfo().m_version) {
                    myInfoFragment.getResumeList();
                }
                // A has_resume value of 0 triggers get51JobResumeList(false).
                if (XmlHolder.getUser().has_resume == 0) {
                    myInfoFragment.get51JobResumeList(false);
                }
                refreshPersonalInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新红点
     */
    public void refreshRedPoint() {
        // Recomputes the person-tab badge and then asks the my-center page to redraw its own red
        // marks.
        setHotListener();
        myInfoFragment.showRed();
    }

    /**
     * 切换底部导航条
     */
    private void setTabSelect(boolean chart, boolean contact, boolean jobs, boolean message, boolean person) {
        // Every call in this file passes exactly one true. The person photo always follows the
        // person tab.
        mChart.setSelected(chart);
        mContact.setSelected(contact);
        mJobs.setSelected(jobs);
        mMessage.setSelected(message);
        mPerson.setSelected(person);
        mPersonPhoto.setSelected(person);
    }

    /**
     * 设置 半透明 V/G
     */
    public void setMatteVOrG(int i) {
        // i is a View visibility constant such as View.VISIBLE or View.GONE.
        mMatte.setVisibility(i);
    }

    /**
     * 设置半透明颜色
     */
    public void setMatteColor(int id) {
        mMatte.setBackgroundResource(id);
    }


    @Override
    protected void onDestroy() {
        // The receiver and the notice registration are released first. The dialog's messages are
        // cleared before its static instance is nulled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        unRegisterNotice();
        CommentDialog.getInstance(this).clearMessage();
        CommentDialog.instance = null;

        if (mLocationClient != null) {
            // The location client is destroyed and nulled before super.onDestroy.
            mLocationClient.onDestroy();//销毁定位客户端。
            mLocationClient = null;//销毁定位客户端。
        }
        super.onDestroy();
    }

    /**
     * 显示红点数字
     */
    public synchronized void showRedCount(int recentCount) {
        // Example: a count of 0 or less hides the badge and sets empty text, 5 shows "5", and 150
        // shows "99+".
        String sum = "";
        Log.i("showRedCount", "recentCount==" + recentCount);
        if (recentCount > 0) {
            if (recentCount > 99) {
                sum = "99+";
            } else {
                sum = recentCount + "";
            }
            mUnread.setVisibility(View.VISIBLE);
        } else {
            mUnread.setVisibility(View.GONE);
        }
        mUnread.setText(sum);
    }


    /**
     * Counts local card relations whose status and show are both "01" and whose roletype is "02".
     * Null entries are skipped, and the method returns 0 when localDB is null. Each counted
     * entry's status, show and roletype must be non-null, because equals is called on them.
     */
    public int setAddCardHotPoint() {
        int addCardHotPointNum = 0;
        if (mcApp.localDB != null) {
            List<ModCardRelation> mModCardRelations = mcApp.localDB.getAllRelationCardByList();
            for (int i = 0; i < mModCardRelations.size(); i++) {
                if (mModCardRelations.get(i) != null) {
                    if (mModCardRelations.get(i).status.equals("01") && mModCardRelations.get(i).show.equals("01") && mModCardRelations.get(i).roletype.equals("02")) {
                        ++addCardHotPointNum;
                    }
                }
            }
        }
        return addCardHotPointNum;
    }

    /**
     * 显示红点的红色数字的个数
     */
    public void showContactHot() {
        // The uncapped count goes to the contacts page; only the badge text is capped at "99+".
        int count = setAddCardHotPoint();
        if (contactsFragment != null) {
            contactsFragment.refreshNewFriendsNum(count);
        }
        if (count > 0) {
            String sum;
            if (count > 99) {
                sum = "99+";
            } else {
                sum = Integer.toString(count);
            }
            mContactHot.setVisibility(View.VISIBLE);
            mContactHot.setText(sum);
        } else {
            mContactHot.setVisibility(View.GONE);
        }
    }

    /**
     * Only the tab highlight and the pager page change here.
     */
    public void parseNotifyIntent() {
        setTabSelect(false, false, false, true, false);
        viewPager.setCurrentItem(3);


    }

    public void enableMsgNotification(boolean enable) {
        // The result is NONE unless enable is false and the pager is on page 3. For example,
        // onResume on page 3 selects "all", and onPause then selects NONE.
        if (enable | (viewPager.getCurrentItem() != 3)) {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                    SessionTypeEnum.None);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        }
    }


    public void refreshPersonalInfo() {
        // Skipped when the my-center fragment has not been created yet.
        if (myInfoFragment != null) {
            myInfoFragment.refreshPersonalInfo();
        }
    }


    private void getLanguage() {

        // The success flag is saved only after a result of 0, so a failed or empty response leads
        // to another request on the next initData.
        if (!NimLanguageHelpUtil.getSuccess(mcApp)) {
            mcApp.httpUtil.getLanguage(new SameExecute.HttpBack<RtLanguage>() {
                @Override
                public void onHttpBack(RtLanguage mod, int execNo, String err) {
                    if (mod != null) {
                        if (mod.result == 0) {
                            NimLanguageHelpUtil.saveLanguage(mcApp, mod.info);
                            NimLanguageHelpUtil.saveSuccess(mcApp, true);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Raw permission results are forwarded only while the jobs page is the current fragment.
        if (mCurrentFragment instanceof FragmentJobAttention) {
            mCurrentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtil.print("onPermissionsGranted : requestCode : " + requestCode);
        // Denial and grant lead to the same follow-up, so checkPer always runs after the
        // first-launch request.
        checkPer();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtil.print("onPermissionsDenied : requestCode : " + requestCode);
        checkPer();
    }

    /**
     * With location granted, the permission dialog appears only if codes 8, 2 and 1 are not all
     * granted. Without location, an alert appears instead.
     */
    private void checkPer() {
        if (permissionUtil.checkPermission(mcApp,locationCodes)) {
            if (!permissionUtil.checkPermission(mcApp, new int[]{
                    8,
                    2,
                    1
            })) {
                showPermissionDialog();
            }
        } else {
            // Both buttons open the same permission dialog; only the alert's wording differs.
            showDialog("", "定位失败，点击重新定位", "重试", "我知道了", new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog dialog) {
                    showPermissionDialog();
                }

                @Override
                public void onNegative(CommonAlertDialog dialog) {
                    showPermissionDialog();
                }
            });
        }
    }

    private void showPermissionDialog() {
        // A new dialog is built from mcApp on each call.
        new MainPermissionDialog(mcApp).showPop(this);
    }

    /**
     * The first call adds the overlay to main_layout and later calls only show it. The same
     * instance is reused, so its state survives between openings.
     */
    public void openFilterFragment() {
        LogUtil.print("FragmentFilterList", "FragmentFilterList openFilterFragment");
        if (fragmentFilterList == null) {
            LogUtil.print("FragmentFilterList", "FragmentFilterList.newInstance()");
            fragmentFilterList = FragmentFilterList.newInstance();
        }
        if (!fragmentFilterList.isAdded()) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.activity_slide_in, R.anim.activity_slide_in).add(R.id.main_layout, fragmentFilterList).commit();
        } else {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.activity_slide_in, R.anim.activity_slide_in).show(fragmentFilterList).commit();
        }
    }

    public void closeFilterFragment() {
        if (fragmentFilterList != null && fragmentFilterList.isAdded()) {
            // The overlay is hidden rather than removed, so openFilterFragment can show it again
            // without rebuilding it.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.activity_slide_out, R.anim.activity_slide_out).hide(fragmentFilterList).commit();
        }
    }


    /**
     * Set by fragments through setSelectedFragment; onBackPressed asks it first.
     */
    private BackHandledFragment mBackHandedFragment;

    @Override
    public void onBackPressed() {
        // The selected fragment gets the first chance to consume Back. If it does not, a fragment
        // back-stack entry is popped, or the default Back runs when the stack is empty.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        // Each call replaces the previous fragment, so only the most recent caller receives Back.
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    protected ViewModel initViewModel() {
        // No view model is supplied for this screen.
        return null;
    }
}
