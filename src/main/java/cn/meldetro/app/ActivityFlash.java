/*
 * Runs the app's launch screen. A background thread initializes the app and may load a splash
 * advert while a one-second delayed post runs alongside; each sets one flag in a two-slot
 * MultiOnOff, and the flow continues only when onOnOff reports true. After a device-id check, the
 * privacy agreement and a one-time permission request, enter() shows either a four-page guide
 * pager or an advert with a skip countdown. Every exit (skip, join, countdown end, return from the
 * advert page) goes through endCheckPermission into theEnd. theEnd reuses the launch intent, picks
 * the next screen from the login state and any deep-link data, and finishes this activity.
 */
package cn.meldetro.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.coopen.CoopenCallBack;
import cn.meldetro.app.coopen.CoopenImplement;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.elite.ActivityNewHunterDetail;
import cn.meldetro.app.login.FinishReceiver;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.simple.CommonWebActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.assistant.CountUtil;
import cn.meldetro.ctrl.modelsxml.XmlCoopen;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.ButtonBlockUtil;
import cn.meldetro.ctrl.util.LogoutUtil;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.ctrl.util.WelcomeGesture;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.PrivacyAlertDialog;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.multitools.MultiOnOff;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements every callback the launch flow waits on: the MultiOnOff readiness signal, clicks on
 * the advert image and the skip and join buttons, EasyPermissions results, and refreshCoopen from
 * the advert loader.
 */
public class ActivityFlash extends MCBaseActivity implements MultiOnOff.OnOffListener, View.OnClickListener,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, CoopenCallBack {
    /**
     * Slot indexes in onoff. Slot 0 is set when background initialization finishes, and slot 1 is
     * set when the delayed post in initData fires.
     */
    private static final int WAIT_INIT = 0;
    private static final int WAIT_MS500 = 1;

    private ViewPager pager;
    private Button ignore;
    private Button join;
    private ViewGroup guidePointLayout;
    /**
     * Holds one dot per guide page and is built in initPoint. setPointBg indexes it by page
     * position, so its length must match the page count.
     */
    private ImageView[] ivPoint;

    private ImageView image;
    private MultiOnOff onoff;

    /**
     * Advert data delivered by refreshCoopen. showCoopen reads it once enter() has chosen the
     * advert path, and onDestroy recycles the bitmap.
     */
    private Bitmap flashBitmap;
    private String mAdvertUrl;
    /**
     * Number of adverts. showCoopen wraps the stored advert index back to 0 when the index reaches
     * this value.
     */
    private int total;

    private WelcomeGesture welcomeGesture;

    /**
     * Scheme of the launching intent. It is empty or null for a plain launch, and theEnd routes
     * deep links only when it equals openmaketion.
     */
    String schemeName = "";
    private PermissionUtil permissionUtil;
    private String sharecid;
    private String key;
    /**
     * Listens for the register.notice action. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private FinishReceiver finishReceiver = new FinishReceiver(this);
    private int shareuid;

    /**
     * Permission code sets passed to PermissionUtil. externalCodes gates the advert load, and its
     * request code is matched in onPermissionsGranted. allCodes is requested once in
     * checkPermission and gates reading the machine id in theEnd.
     */
    public int[] externalCodes = new int[]{2, 1};
    public int[] allCodes = new int[]{8};

    private List<View> views;

    @Override
    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        setSysBarImmersion();
        schemeName = getIntent().getScheme();
        //处理scheme为空时,app死掉后再次启动闪屏问题
        if (!TextUtils.isEmpty(schemeName)) {
        } else {
            Intent intent = getIntent();
            int flags = intent.getFlags();
            if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        }
        // Runs only after the early return, so a splash that finishes at once never registers the
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("register.notice");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    public void initData() {
        permissionUtil = new PermissionUtil();
        // Creates two flags, both cleared, so the flow waits for both the init thread and the
        // delayed post. Each flag is set on the main thread.
        onoff = new MultiOnOff(this, 2);
        onoff.setAll(false);
        welcomeGesture = new WelcomeGesture();

        // 开启线程初始化App
        new Thread(new Runnable() {

            @Override
            public void run() {
                mcApp.init(ActivityFlash.this);
                if (permissionUtil.checkPermission(mcApp, externalCodes)) {
                    CoopenImplement imp = new CoopenImplement(ActivityFlash.this, ActivityFlash.this);
                    imp.load();
                }
                // The flag is set back on the UI thread after init and any advert load call have
                // returned.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onoff.set(WAIT_INIT, true);
                    }
                });
            }
        }).start();

        // The Handler is created on the main thread, so slot 1 is set there 1000 ms after
        // initData, however quickly init finishes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onoff.set(WAIT_MS500, true);
            }
        }, 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to welcomeGesture together with mcApp before normal handling. The event
        // is not consumed here.
        welcomeGesture.onTouchEvent(event, mcApp);
        return super.onTouchEvent(event);
    }

    @Override
    public void onOnOff(boolean status) {
        // Only a true status continues. When checkMid fails it shows its own dialog, and
        // isFinishing keeps a dialog from opening on an activity that is closing.
        if (status) {
            Log.v("devlog", "checkMid():    " + checkMid() + "!isFinishing():  " + !isFinishing());
            if (checkMid() && !isFinishing()) {
                // PrivacyDialog acts from its constructor. It runs this callback at once if the
                // agreement was already accepted, and otherwise only after the user agrees.
                new PrivacyDialog(this, new Runnable() {
                    @Override
                    public void run() {
                        Log.v("devlog", "run()");
                        // 用户判断应该去闪屏还是主窗口
                        checkPermission();
                    }
                });
            } else {
                Log.v("devlog", "checkMid() && !isFinishing()");
            }
        } else {
            Log.v("devlog", "status");
        }
    }

    /**
     * Advert path. It inflates the shared ViewStub and wires the full-screen image. The skip
     * button gets its text, listener and visibility only in showCoopen, when a bitmap is present.
     */
    private void launchAdvert() {
        ViewStub vs = (ViewStub) findViewById(R.id.launch_view_ll);
        // A ViewStub leaves the hierarchy once inflated, so a second lookup returns null. Together
        // with hasEnter, this keeps the layout from being inflated twice.
        if (vs == null) return;
        vs.inflate();
        View view = findViewById(R.id.launch_view);
        if (view == null) return;
        image = (ImageView) view.findViewById(R.id.coopen_image);
        image.setOnClickListener(this);
        ignore = (Button) view.findViewById(R.id.launch_ignore);
        ignore.setTextColor(getResources().getColor(R.color.white));
        ignore.setBackground(getDrawable(R.drawable.activity_launch_gray_bg));
        showCoopen();
    }

    /**
     * Guide path. It shows the pager, the page dots and a visible skip button on the blue-on-white
     * style.
     */
    private void launchView() {
        ViewStub vs = (ViewStub) findViewById(R.id.launch_view_ll);
        if (vs == null) return;
        vs.inflate();
        View view = findViewById(R.id.launch_view);
        if (view == null) return;
        pager = (ViewPager) view.findViewById(R.id.launch_viewpager);
        pager.setVisibility(View.VISIBLE);
        guidePointLayout = (ViewGroup) view.findViewById(R.id.guide_ll_point);
        guidePointLayout.setVisibility(View.VISIBLE);
        ignore = (Button) view.findViewById(R.id.launch_ignore);
        ignore.setTextColor(getResources().getColor(R.color.color_2d7eff));
        ignore.setBackground(getDrawable(R.drawable.activity_launch_white_bg));
        ignore.setVisibility(View.VISIBLE);
        ignore.setOnClickListener(this);
        initViewPager();
        initPoint();
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    /**
     * Builds the four guide pages. The join button exists only on the fourth page's layout.
     */
    public void initViewPager() {
        views = new ArrayList<View>();

        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);

        View launchImage1 = inflater.inflate(R.layout.activity_launch_image1, null);
        views.add(launchImage1);
        View launchImage2 = inflater.inflate(R.layout.activity_launch_image2, null);
        views.add(launchImage2);
        View launchImage3 = inflater.inflate(R.layout.activity_launch_image3, null);
        views.add(launchImage3);
        View launchImage4 = inflater.inflate(R.layout.activity_launch_image4, null);
        views.add(launchImage4);
        pager.setAdapter(new GuidePageAdapter(views));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float offset, int offsetPix) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Index 3 is the last page. The dots and the skip button are hidden there, so join
                // is the only way out; every other page highlights its own dot.
                if (arg0 == 3) {
                    guidePointLayout.setVisibility(View.GONE);
                    ignore.setVisibility(View.GONE);
                } else {
                    guidePointLayout.setVisibility(View.VISIBLE);
                    ActivityFlash.this.setPointBg(arg0);
                    ignore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        join = (Button) launchImage4.findViewById(R.id.launch_immediate_experience);
        join.setOnClickListener(this);
    }

    // 产生几个ImageView对象
    public void initPoint() {
        // With four pages this makes four dots, the first shown as selected. Nothing is built when
        // views is null or empty.
        if (views != null && views.size() > 0) {
            int num = views.size();
            ivPoint = new ImageView[num];
            for (int i = 0; i < num; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setPadding(8, 0, 8, 0);
                ivPoint[i] = imageView;
                if (i == 0) {
                    imageView.setImageResource(R.drawable.greypoint_blue);
                } else {
                    imageView.setImageResource(R.drawable.greypoint);
                }
                guidePointLayout.addView(imageView); // 将ImageView填充到ViewGroup
            }
        }
    }

    /**
     * Selects one dot by position. For example, position 2 turns dot 2 blue and the other three
     * grey. initPoint must have run first.
     */
    public void setPointBg(int position) {
        int num = ivPoint.length;
        for (int i = 0; i < num; i++) {
            if (i == position) {
                ivPoint[i].setImageResource(R.drawable.greypoint_blue);
            } else {
                ivPoint[i].setImageResource(R.drawable.greypoint);
            }
        }
    }

    @Override
    public void refreshCoopen(Bitmap flashBitmap, String mAdvertUrl, int total) {
        this.flashBitmap = flashBitmap;
        this.mAdvertUrl = mAdvertUrl;
        this.total = total;
    }

    /**
     * With no bitmap, the splash goes straight to endCheckPermission. Otherwise it shows the
     * image, starts the countdown and advances the stored index: with total 3, index 2 becomes 3
     * and wraps to 0. showtime is 0 when picName is empty or contains a comma, and otherwise the
     * current time in seconds.
     */
    private void showCoopen() {
        if (flashBitmap != null) {
            image.setImageBitmap(flashBitmap);
            image.setVisibility(View.VISIBLE);
            // Shows 3 before the first tick, and the tick at time zero shows 3 again.
            String text = getString(R.string.skip_text) + " " + time;
            ignore.setText(text);
            ignore.setVisibility(View.VISIBLE);
            ignore.setOnClickListener(this);
            startTimer();
            XmlCoopen coopen = XmlHolder.getCoopen();
            coopen.index++;
            String picName = coopen.picName;
            if (TextUtils.isEmpty(picName) || picName.contains(",")) {
                coopen.showtime = 0;
            } else {
                coopen.showtime = new Date().getTime() / 1000;
            }
            if (coopen.index >= total) coopen.index = 0;
            PreferencesManager.putEx(mcApp, XmlHolder.getCoopen());
        } else {
            endCheckPermission();
        }
    }

    @Override
    public void onClick(View v) {
        ButtonBlockUtil.block(v);
        switch (v.getId()) {

            case R.id.coopen_image:
                boolean isnet = UsefulApi.isNetAvailable(this);
                if (isnet && !TextUtils.isEmpty(mAdvertUrl)) {
                    stopTimer();
                    Intent open = new Intent(this, CommonWebActivity.class);
                    open.putExtra("url", mAdvertUrl);
                    open.putExtra("LoadPage", CommonWebActivity.COOPEN_ADVERT);
                    startActivityForResult(open, COOPEN_CODE);
                }
                break;

            case R.id.launch_ignore:
            case R.id.launch_immediate_experience:
                stopTimer();
                endCheckPermission();
                break;

        }
    }

    /**
     * Final routing step, reached only through endCheckPermission. The launch intent is reused
     * with its flags cleared, so its data and extras travel to whichever screen is chosen.
     * startActivity followed by finish removes the splash from the back stack.
     */
    private void theEnd() {
        if (permissionUtil.checkPermission(mcApp, allCodes)) {
            XmlHolder.getPhoneInfo().getMachineID(mcApp);
        }
        mcApp.count = new CountUtil(mcApp);

        Intent intent = getIntent();
        intent.setFlags(0);
        // The first time openApp is 0, this logs out once and stores 1, so the logout does not
        // repeat.
        if (XmlHolder.getSystem().openApp == 0) {
            LogoutUtil.getInstance().logout(mcApp);
            XmlHolder.getSystem().openApp = 1;
            PreferencesManager.putEx(mcApp, XmlHolder.getSystem());
        }

        // Deep-link routing needs both ids to be positive. Otherwise the target is always
        // LoginActivity, and the link data is carried along with no extras added.
        if (XmlHolder.getUser().accountid.intValue() > 0 && XmlHolder.getUser().user_id.intValue() > 0) {
            if (!TextUtils.isEmpty(schemeName)) {
                if (schemeName.equals("openmaketion")) {
                    String dataString = getIntent().getDataString();
                    if (!TextUtils.isEmpty(dataString) && dataString.contains("/cardshare?")) {
                        try {
                            // Splits on ? and &. For cardshare?cid=12&uid=34&key=ab the parts are
                            // the prefix, cid=12, uid=34 and key=ab. substring(4) strips each
                            // four-character name= prefix, giving 12, 34 and ab. Values are taken
                            // by position; their names are not checked.
                            String[] split = dataString.split("\\?|\\&|\\&");
                            String cardid = split[1];
                            String uid = split[2];
                            String key = split[3];

                            sharecid = cardid.trim().substring(4);
                            shareuid = Integer.parseInt(uid.trim().substring(4));
                            this.key = key.trim().substring(4);

                            Bundle bundle = new Bundle();
                            bundle.putString("sharecid", sharecid);
                            bundle.putInt("shareuid", shareuid);
                            bundle.putString("key", this.key);
                            bundle.putBoolean("isfromwechat", true);
                            intent.putExtras(bundle);
                        } catch (RuntimeException e) {
                            Log.v("devlog", "cardshare: " + e);
                        }
                        intent.setClass(getApplicationContext(), ActivityMain.class);
                    } else if (!TextUtils.isEmpty(dataString) && dataString.contains("/savetophonebook?")) {
                        String cid = "";
                        String uid = "";
                        String key = "";
                        String mob = "";
                        String gid = "";
                        String[] split = dataString.split("\\?|\\&|\\&");
                        Bundle bundle = new Bundle();

                        // A link with gid has seven parts and becomes type 2; one without gid has
                        // six parts and becomes type 1. split[4] is not read. Any other count
                        // leaves every field empty and sets no type.
                        if (dataString.contains("&gid=") && split.length == 7) {
                            cid = split[1];
                            uid = split[2];
                            key = split[3];
                            mob = split[5];
                            gid = split[6];

                            bundle.putString("type", "2");
                        } else if (split.length == 6) {
                            cid = split[1];
                            uid = split[2];
                            key = split[3];
                            mob = split[5];
                            bundle.putString("type", "1");
                        }

                        // Each field is kept only if its part contains its own name, and then its
                        // name= prefix is stripped. Otherwise it is sent as an empty string.
                        if (!TextUtils.isEmpty(cid) && cid.contains("cid")) {
                            cid = cid.trim().substring(4);
                        } else {
                            cid = "";
                        }
                        if (!TextUtils.isEmpty(uid) && uid.contains("uid")) {
                            uid = uid.trim().substring(4);
                        } else {
                            uid = "";
                        }
                        if (!TextUtils.isEmpty(key) && key.contains("key")) {
                            key = key.trim().substring(4);
                        } else {
                            key = "";
                        }
                        if (!TextUtils.isEmpty(mob) && mob.contains("mob")) {
                            mob = mob.trim().substring(4);
                        } else {
                            mob = "";
                        }
                        if (!TextUtils.isEmpty(gid) && gid.contains("gid")) {
                            gid = gid.trim().substring(4);
                        } else {
                            gid = "";
                        }
                        bundle.putString("cid", cid);
                        bundle.putString("key", key);
                        bundle.putString("mob", mob);
                        bundle.putString("uid", uid);
                        bundle.putString("gid", gid);
                        intent.putExtras(bundle);
                        intent.setClass(getApplicationContext(), ActivityMain.class);
                    } else if (!TextUtils.isEmpty(dataString) && dataString.contains("/mycard?")) {
                        // Adds viewPage 3 to the intent before opening ActivityMain.
                        intent.putExtra("viewPage", 3);
                        intent.setClass(getApplicationContext(), ActivityMain.class);
                    } else if (!TextUtils.isEmpty(dataString) && dataString.contains("/homepage?")) {
                        String uid = "";
                        String mob = "";

                        String[] split = dataString.split("\\?|\\&|\\&");
                        // Only a six-part link is read, taking uid from part 2 and mob from part
                        // 5. The type and uid extras are added only when mob equals the stored
                        // personal mobile; ActivityMain opens either way.
                        if (split.length == 6) {
                            String uidstr = split[2];
                            String mobstr = split[5];

                            if (!TextUtils.isEmpty(uidstr) && uidstr.contains("uid")) {
                                uid = uidstr.trim().substring(4);
                            }
                            if (!TextUtils.isEmpty(mobstr) && mobstr.contains("mob")) {
                                mob = mobstr.trim().substring(4);
                            }
                        }
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(mob) && mob.equals(XmlHolder.getPersonal().mobile)) {
                            intent.putExtra("type", "3");
                            intent.putExtra("uid", uid);
                            intent.setClass(getApplicationContext(), ActivityMain.class);
                        } else {
                            intent.setClass(getApplicationContext(), ActivityMain.class);
                        }
                    }
                    //职位详情 jobdetail
                    else if (!TextUtils.isEmpty(dataString) && dataString.contains("/casedetail?")) {
                        // Splits only on ?, so split[1] is the whole query. substring(7) removes
                        // caseid=, so caseid=88 gives 88, which is passed as a one-element list.
                        String[] split = dataString.split("\\?");
                        if (split.length > 1) {
                            String cidstr = split[1];
                            if (!TextUtils.isEmpty(cidstr) && cidstr.contains("caseid")) {
                                ArrayList<String> arrayList = new ArrayList<>();
                                arrayList.add(cidstr.trim().substring(7));
                                intent.putStringArrayListExtra("caseid", arrayList);
                                intent.setClass(this, ActivityJobDetail.class);
                            } else {
                                intent.setClass(getApplicationContext(), ActivityMain.class);
                            }
                        } else {
                            intent.setClass(getApplicationContext(), ActivityMain.class);
                        }
                    }
                    //详情页 hunter detail
                    else if (!TextUtils.isEmpty(dataString) && dataString.contains("/spydetail?")) {
                        // Works the same way as casedetail, but substring(6) removes spyid=, so
                        // spyid=7 gives 7.
                        String[] split = dataString.split("\\?");
                        if (split.length > 1) {
                            String cidstr = split[1];
                            if (!TextUtils.isEmpty(cidstr) && cidstr.contains("spyid")) {
                                intent.putExtra("spyid", cidstr.trim().substring(6));
                                intent.setClass(this, ActivityNewHunterDetail.class);
                            } else {
                                intent.setClass(getApplicationContext(), ActivityMain.class);
                            }
                        } else {
                            intent.setClass(getApplicationContext(), ActivityMain.class);
                        }
                    } else {
                        intent.setClass(getApplicationContext(), ActivityMain.class);
                    }
                } else {
                    intent.setClass(getApplicationContext(), ActivityMain.class);
                }
            } else {
                intent.setClass(getApplicationContext(), ActivityMain.class);
            }
        } else {
            intent.setClass(getApplicationContext(), LoginActivity.class);
        }

        startActivity(intent);
        finish();
    }

    /**
     * When no machine id is stored, this returns false and shows a dialog whose button finishes
     * the activity. onOnOff then stops the flow.
     */
    private boolean checkMid() {
        boolean isTrue;
        if (FormatUtil.isEmpty(XmlHolder.getPhoneInfo().m_machine_id)) {
            isTrue = false;

            showDialog(R.string.not_run, "抱歉,您的设备无法运行此软件", R.string.ok, new CommonAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog) {
                    ActivityFlash.this.finish();
                }
            });
        } else {
            isTrue = true;
        }
        return isTrue;
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    private int time = 3;
    /**
     * Created on the main thread, so ticks sent from the Timer thread are handled on the UI
     * thread, where ignore can be changed. Ticks at 0, 1 and 2 seconds show 3, 2 and 1 and
     * decrement time. The tick at 3 seconds finds 0 and ends the splash.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (time == 0) {
                stopTimer();
                endCheckPermission();
            } else {
                String text = getString(R.string.skip_text) + " " + time;
                ignore.setText(text);
                time--;
            }
        }
    };

    /**
     * Creates the Timer and task only when they are absent. stopTimer nulls both, so a later start
     * builds fresh ones.
     */
    private void startTimer() {
        if (mTimer == null)
            mTimer = new Timer();
        if (mTimerTask == null)
            initTimer();
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 0, 1000);
    }

    private void initTimer() {
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * Every exit path passes through here. Once beforeRemindVersion holds a nonzero m_version,
     * enter() takes the advert path instead of the guide.
     */
    private void endCheckPermission() {
        XmlHolder.getSystem().beforeRemindVersion = XmlHolder.getPhoneInfo().m_version;
        PreferencesManager.putEx(mcApp, XmlHolder.getSystem());
        theEnd();
    }

    /**
     * Can be called more than once. It drops queued ticks, then cancels and clears the Timer and
     * task, so no later tick can call endCheckPermission.
     */
    public void stopTimer() {
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        stopTimer();
        if (flashBitmap != null) {
            flashBitmap.recycle();
            System.gc();
        }
        super.onDestroy();
    }

    private final int COOPEN_CODE = 1000;

    /**
     * COOPEN_CODE marks the return from the advert page and ends the splash. On 16061,
     * checkPermission runs again; because flashPermission is already 1 by then, it calls enter
     * directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case COOPEN_CODE:
                endCheckPermission();
                break;
            case 16061:
                //从应用设置界面返回 重新检查权限
                checkPermission();
                break;
        }
    }


    /**
     * The permission request happens only while flashPermission is 0, which is set to 1 and saved
     * before asking. If allCodes are already granted, enter runs now; otherwise the
     * EasyPermissions callbacks call it.
     */
    private void checkPermission() {
        if (XmlHolder.getSystem().flashPermission == 0) {
            XmlHolder.getSystem().flashPermission = 1;
            PreferencesManager.putEx(mcApp, XmlHolder.getSystem());
            if (permissionUtil.checkAndRequestPermission(this, allCodes,
                    getResources().getString(R.string.permission_flash_check))) {
                enter();
            } else {
                //等待回调
            }
        } else {
            enter();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //不论是否同意,进入下一个判断啊
        enter();
        if (requestCode == permissionUtil.getRequestCode(externalCodes)) {
            CoopenImplement imp = new CoopenImplement(ActivityFlash.this);
            imp.requestHttp();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //不论是否同意,进入下一个判断啊
        enter();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    /**
     * Set by the first enter call, so only one of launchView or launchAdvert runs, whichever path
     * arrives first.
     */
    private boolean hasEnter = false;

    private void enter() {
        if (hasEnter)
            return;
        hasEnter = true;
        // beforeRemindVersion stays 0 until endCheckPermission records a version. The guide pager
        // shows in that case, and the advert shows on every launch after that.
        if (XmlHolder.getSystem().beforeRemindVersion == 0) {
            launchView();
        } else {
            launchAdvert();
        }
    }

	@Override
    protected int getStatusBarColor() {
        return 0;
    }

    /**
     * Wraps the privacy agreement prompt for the launch flow. privacyupdate is saved as 1 after
     * the user agrees, and later launches skip straight to the callback.
     */
    private class PrivacyDialog {
        private PrivacyAlertDialog alertPrivacyDialog = null;

        private ActivityFlash activity;
        private Runnable run;

        public PrivacyDialog(ActivityFlash activity, Runnable run) {
            this.activity = activity;
            this.run = run;
            check();
        }

        private void check() {
            if (XmlHolder.getSystem().privacyupdate == 0) {
                if (alertPrivacyDialog == null) {
                    alertPrivacyDialog = new PrivacyAlertDialog(activity, new PrivacyAlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void agree() {
                            // The agreement is saved before the callback runs, so a crash later in
                            // the flow does not bring the prompt back.
                            XmlHolder.getSystem().privacyupdate = 1;
                            PreferencesManager.putEx(activity.mcApp, XmlHolder.getSystem());
                            run.run();
                        }

                        @Override
                        public void disagree() {
                            // Disagreeing only shows a centered custom toast. run is not called,
                            // so the launch flow does not continue from here.
                            Toast toast = new Toast(activity);
                            View disagreeToastView = LayoutInflater.from(activity).inflate(R.layout.custom_toast_layout, null);
                            toast.setView(disagreeToastView);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
                // The dialog is shown only if the activity is still alive.
                if (!activity.isFinishing()) {
                    alertPrivacyDialog.show();
                }
            } else {
                run.run();
            }
        }
    }
}
