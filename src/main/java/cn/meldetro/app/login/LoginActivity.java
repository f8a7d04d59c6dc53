/*
 * Hosts the SMS code and password login fragments in one container, switching between them by
 * hiding one and showing or creating the other. initData shows the SMS fragment for the stored
 * phone and starts watching the keyboard. It also registers a local receiver that closes the
 * screen on "activity.finish", shows any logout notice carried by the intent, calls
 * NimHttpUtil.nimLogout and asks the server for a notice. Area-code picker results come back
 * through onActivityResult and go to the fragment matching the request code. Keyboard changes are
 * debounced for 200 ms before the current fragment is scrolled. onDestroy removes the receiver
 * registered in initData.
 */
package cn.meldetro.app.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.SoftKeyboardUtil;
import cn.meldetro.app.login.view.PwdFragment;
import cn.meldetro.app.login.view.SmsFragment;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.nimchat.util.NimHttpUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModLogin;
import cn.meldetro.ctrl.models.RtServerMaintain;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CommonAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LoginActivity extends MCBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
    }

    private FragmentManager fragmentManager;

    @Override
    public void initViews() {

        fragmentManager = getSupportFragmentManager();

    }

    private SmsFragment mSmsFragment;
    private PwdFragment mPwdFragment;
    /**
     * mCurrentFragment is the fragment last shown, and it decides which fragment the keyboard
     * listener scrolls.
     */
    private BaseFragment mCurrentFragment;
    private FinishReceiver mReceiver;



    @Override
    public void initData() {

        //默认显示
        showFragment(SMS_FRAGMENT, XmlHolder.getUser().jobmobcode, XmlHolder.getUser().jobmobile);

        SoftKeyboardUtil.observeSoftKeyboard(this, new KeyBoardListener());

        mReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        // Only "activity.finish" is listened for; onDestroy removes the receiver again.
        filter.addAction("activity.finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        showMessage();

        //登出网易云信
        NimHttpUtil.nimLogout();

        getSystemNotice();
    }

    /**
     * Only a reply of type "2" has an effect. Its message is turned from HTML into plain text and
     * shown in a single-button dialog on the UI thread. Confirming closes this activity unless it
     * is already finishing. Other types and a null reply do nothing.
     */
    private void getSystemNotice(){

        mcApp.httpUtil.requestServerTips(new SameExecute.HttpBack<RtServerMaintain>(){
            @Override
            public void onHttpBack(final RtServerMaintain rt, int tag, String error) {

                if (rt != null) {


                    if (rt.type.equals("2")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog("", Html.fromHtml(rt.message).toString(), "确定", new CommonAlertDialog.OnSingleButtonClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog) {
                                        //退出应用
                                        if (!isFinishing()) {
                                            finish();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

            }
        });
    }




    /**
     * 显示指定的fragment
     *
     * @param currentItem 要显示的fragment
     * @param jobmobcode 手机号区号
     * @param jobmobile 手机号
     */
    public void showFragment(int currentItem, String jobmobcode, String jobmobile) {

        // Both fragments are hidden first, so after commit only the chosen one is visible. The
        // first request for a fragment creates it with the phone data and adds it to
        // login_layout_viewpager. Later requests only show it and pass the new phone data through
        // setData, so each fragment is added at most once. An unknown item leaves both hidden and
        // mCurrentFragment unchanged.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideFragment(fragmentTransaction);

        switch (currentItem) {
            case SMS_FRAGMENT://验证码界面
                if (mSmsFragment == null) {
                    mSmsFragment = SmsFragment.newInstance(jobmobcode, jobmobile);
                    fragmentTransaction.add(R.id.login_layout_viewpager, mSmsFragment);
                } else {
                    fragmentTransaction.show(mSmsFragment);
                    mSmsFragment.setData(jobmobcode, jobmobile);
                }

                mCurrentFragment = mSmsFragment;
                break;
            case PWD_FRAGMENT://密码界面
                if (mPwdFragment == null) {
                    mPwdFragment = PwdFragment.newInstance(jobmobcode, jobmobile);
                    fragmentTransaction.add(R.id.login_layout_viewpager, mPwdFragment);
                } else {
                    fragmentTransaction.show(mPwdFragment);
                    mPwdFragment.setData(jobmobcode, jobmobile);
                }

                mCurrentFragment = mPwdFragment;
                break;
        }

        fragmentTransaction.commit();
    }

    private void hideFragment(FragmentTransaction fragmentTransaction) {

        if (mSmsFragment != null) {
            fragmentTransaction.hide(mSmsFragment);
        }
        if (mPwdFragment != null) {
            fragmentTransaction.hide(mPwdFragment);
        }
    }


    /**
     * Holds "CN" until a picker result replaces it.
     */
    public String nationName = "CN";
    /**
     * Request codes matched in onActivityResult: 100 sends the chosen area code to the SMS
     * fragment and 101 to the password fragment.
     */
    public final int PHONE_SMS_AREA_CODE = 100;
    public final int PHONE_PWD_AREA_CODE = 101;

    /**
     * These are the values showFragment accepts as currentItem.
     */
    public final int SMS_FRAGMENT = 0;
    public final int PWD_FRAGMENT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, and a fragment that has not been created yet gets no
        // code. Any result with data overwrites nationName. For a request code other than 100 or
        // 101, nationName becomes empty because name keeps its "" default.
        if(data!=null){
            String code = "";
            String name = "";
            switch (requestCode) {
                case PHONE_SMS_AREA_CODE:
                    code = data.getStringExtra("code");
                    name = data.getStringExtra("name");
                    if(mSmsFragment!=null){
                        mSmsFragment.setChooseAreaCode(code,name);
                    }
                    break;
                case PHONE_PWD_AREA_CODE:
                    code = data.getStringExtra("code");
                    name = data.getStringExtra("name");
                    if(mPwdFragment!=null){
                        mPwdFragment.setChooseAreaCode(code,name);
                    }
                    break;
            }
            nationName = name;
        }

    }


    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent == null) return;

            String action = intent.getAction();

            if ("activity.finish".equals(action)) {

                LoginActivity.this.finish();
            }
        }
    }

    /**
     * Holds the visibility values collected by KeyBoardListener during its 200 ms window.
     */
    private List<Boolean> mKeyboard = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

        hideSoftKeyboard(this);
    }


    /**
     * A non-empty "logout" extra is shown as a toast. A ModLogin in the "login" extra opens a
     * dialog with its time formatted by getDate and the device. The device is shown as brand and
     * model separated by two spaces, or as the "other" string when either is empty.
     */
    private void showMessage(){
        String message = getIntent().getStringExtra("logout");
        if(!TextUtils.isEmpty(message)){
            showShortToast(message);
        }

        final ModLogin login = (ModLogin) getIntent().getSerializableExtra("login");
        if (login != null){

            String time = getDate(login.time);
            String model;
            if (TextUtils.isEmpty(login.brand) || TextUtils.isEmpty(login.model)){
                model = getString(R.string.other);
            }else {
                model = login.brand + "  " +login.model;
            }
            showDialog("", String.format(getString(R.string.logout_login_device_eixt),
                    time, model),
                    R.string.ok, null);
        }
    }

    /**
     * finishDate is in seconds and is multiplied by 1000 for milliseconds, so 90 becomes 90000 ms.
     * A time on the current day shows only "HH:mm", another day of the current year "MM/dd HH:mm",
     * and any other year "yyyy/MM/dd HH:mm".
     */
    private String getDate(long finishDate){

        Calendar today = Calendar.getInstance();

        int curYear = today.get(Calendar.YEAR);
        int curMonth = today.get(Calendar.MONTH)+1;
        int curDay = today.get(Calendar.DAY_OF_MONTH);

        Calendar finish = Calendar.getInstance();
        finish.setTimeInMillis(finishDate*1000);
        int finishYear = finish.get(Calendar.YEAR);
        int finishMonth = finish.get(Calendar.MONTH)+1;
        int finishDay = finish.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat format = new SimpleDateFormat();
        String dateFormat = "HH:mm";

        if(finishYear==curYear){

            if(finishMonth==curMonth && finishDay==curDay){
                //当天
                dateFormat = "HH:mm";
            }else{
                //当前的月日
                dateFormat = "MM/dd HH:mm";
            }
        }else{
            dateFormat = "yyyy/MM/dd HH:mm";
        }


        format.applyPattern(dateFormat);
        Date date = new Date(finishDate*1000);

        return format.format(date);
    }

    private class KeyBoardListener implements SoftKeyboardUtil.OnSoftKeyboardChangeListener {
        @Override
        public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {


            // Each change records its visibility and posts its own check 200 ms later. If a second
            // change arrives inside that window, the first check sees two entries and clears the
            // list, and the second check finds it empty, so neither scrolls. A lone change scrolls
            // the current fragment with 0 when the keyboard is shown and 1 when it is hidden. Any
            // current fragment other than the SMS one is treated as the password fragment.
            mKeyboard.add(visible);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mKeyboard.size() >= 2) {
                        mKeyboard.clear();
                    } else if (mKeyboard.size() == 1) {
                        mKeyboard.clear();
                        if (mCurrentFragment == mSmsFragment) {

                            mSmsFragment.scroll(visible ? 0 : 1);
                        } else {
                            mPwdFragment.scroll(visible ? 0 : 1);
                        }
                    }
                }
            }, 200);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected ViewModel initViewModel() {
        // This screen uses no view model.
        return null;
    }
}
