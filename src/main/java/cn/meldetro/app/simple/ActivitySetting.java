/*
 * Drives a settings screen: rows for account, permissions, message notices, privacy pages, a logo
 * toggle, a contact-export toggle, a version check and logout, with the toggle states kept in
 * mcApp.uidata. initViews finds the views and attaches listeners, initData fills labels, the red
 * point and the version text and registers a local receiver, and refreshLayout re-syncs the
 * contact-export switch on every resume. Taps reach onClick either by view id or by an Integer
 * tag, while switch flips reach OnChanged by tag. The contact-export switch goes through
 * EasyPermissions callbacks, and the version row sends an update request whose reply is handled on
 * the UI thread.
 */
package cn.meldetro.app.simple;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.activity.ActivityWebView;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ModuleUpdateApp;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.RtUpdateInfo;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.modelsxml.XmlSystem;
import cn.meldetro.ctrl.util.LogoutUtil;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.ctrl.util.PhoneInfo;
import cn.meldetro.ctrl.util.RedPointUtil;
import cn.meldetro.ctrl.util.nodoubleclick.NoDoubleClickListener;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.widget.CommonTopView;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click, switch-change and permission callback target, so one instance handles
 * every row, the switch flips and the permission dialog results.
 */
public class ActivitySetting extends MCBaseActivity implements View.OnClickListener ,DefineFace,SlipButton.OnChangedListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks
{
    private CommonTopView commonTopView;

    private LinearLayout showlogo_ll;
    private LinearLayout savecontacts_ll;

    private TextView version_tv;
    private RelativeLayout mVersionLayout;
    private LinearLayout protocol_tv;
    private LinearLayout policy_tv;

    private RelativeLayout account_ll ;
    private LinearLayout permission_ll;

    /**
     * The switch found inside the save-contacts row; refreshLayout, OnChanged and the permission
     * callbacks all update it so it matches mcApp.uidata.getExportContacts().
     */
    private SlipButton contactsBox;
    /**
     * Kept so logout can cancel the notification with id 0.
     */
    private NotificationManager notifyManager;
    private TextView mVersion;
    private ModuleUpdateApp moduleUpdateApp;
    private Button exitBtn;
    /**
     * Registered in initData and unregistered in onDestroy; it hides mRedPoint when the local
     * broadcast arrives.
     */
    private PointReceiver mReceiver;
    private ImageView mRedPoint;
    /**
     * Created first in initViews because refreshLayout, the version row listener and the
     * permission callbacks all use it.
     */
    private PermissionUtil permissionUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_setting);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, so revoking the contact permissions in system
        // settings while away switches the export option off here.
        refreshLayout();
    }

    @Override
    public void initViews()
    {
        permissionUtil = new PermissionUtil();
        commonTopView = findViewById(R.id.activity_setting_title);
        commonTopView.setTitle("设置");
        commonTopView.setGoBackVisible(true);

        showlogo_ll = findViewById(R.id.simple_setting_showlogo_ll);
        savecontacts_ll = findViewById(R.id.simple_setting_save_contacts_ll);

        version_tv = findViewById(R.id.simple_setting_version_tv);
        policy_tv = findViewById(R.id.privacy_policy_text);
        protocol_tv = findViewById(R.id.privacy_protocol_text);

        account_ll = findViewById(R.id.account_setting_layout);
        permission_ll = findViewById(R.id.account_permission_layout);

        mRedPoint = findViewById(R.id.setting_red_point);

        account_ll.setOnClickListener(this);
        permission_ll.setOnClickListener(this);
        findViewById(R.id.new_message_notice_layout).setOnClickListener(this);

        // Looked up inside savecontacts_ll rather than the whole layout, so it is the switch
        // belonging to that row.
        contactsBox = savecontacts_ll.findViewById(R.id.simple_corner_check_box_cb);

        exitBtn = findViewById(R.id.exit_register);

        mVersionLayout = findViewById(R.id.version_layout);
        mVersion = findViewById(R.id.auth_type_text);

        policy_tv.setOnClickListener(this);
        protocol_tv.setOnClickListener(this);
        exitBtn.setOnClickListener(this);

        // The no-double-click wrapper keeps a fast second tap from starting a second update
        // request. The check needs storage permission and a network connection; if either fails
        // nothing is shown here, and the loading dialog opens only when the request is actually
        // sent.
        mVersionLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                if (permissionUtil.commonCheckStoragePermission(ActivitySetting.this,"检查新版")){
                    if (UsefulApi.checkNetworkState(ActivitySetting.this)) {
                        showLoadingProgressDialog("检查新版本中");
                        getVersionCheck();
                    }
                }
            }
        });
        refreshLayout();
    }

    /**
     * Reads permissionUtil and the views set in initViews, so it must not run before initViews.
     */
    public void refreshLayout()
    {
        account_ll.setVisibility(View.VISIBLE);
        // If the contact permissions in contactCodes are not all held, the stored export flag is
        // forced off before the row is drawn, so the switch never shows on without permission.
        boolean ret = permissionUtil.checkPermission(mcApp,contactCodes);
        if (!ret){
            mcApp.uidata.setExportContacts(false);
        }
        SimpleUtility.setCheckBox(true, savecontacts_ll, R.string.simple_setting_save_contacts_text, mcApp.uidata.getExportContacts(), this);
        // Passes the inverse of the export flag, so the switch gets true while export is off and
        // false once it is on.
        contactsBox.setDialog(!mcApp.uidata.getExportContacts());
        // A tap on the switch while export is off asks for the contact permissions first. While
        // export is on, the tap does nothing here and the change arrives through OnChanged.
        contactsBox.setOnClickListener(new SlipButton.OnClickListener() {
            @Override
            public void onClick() {
                if (!mcApp.uidata.getExportContacts()){
                    endCheckPermission();
                }
            }
        });

    }

    @Override
    public void initData()
    {
        moduleUpdateApp = new ModuleUpdateApp(this);

        // Sets the initial red point visibility from the stored flag; later hiding comes from
        // PointReceiver.
        boolean hasRedPoint = RedPointUtil.getRedPoint(mcApp);
        if (hasRedPoint){
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
        SimpleUtility.setCheckBox(true, showlogo_ll, R.string.show_logo_in_list, mcApp.uidata.getShowLogo(), this);

        SimpleUtility.setButton(true, protocol_tv, R.string.privacy_protocol,this);
        SimpleUtility.setButton(true, policy_tv, R.string.privacy_policy,this);
        // Builds the label from the shown version with two leading spaces, and drops the first
        // character when it is "O" or "P". Example: "O2.1.0C" becomes "  2.1.0C" here and then "
        // 2.1.0" after the removal below. The length check keeps substring from failing on an
        // empty string.
        String s = "  "+ XmlHolder.getPhoneInfo().getVersionShow();
        if (XmlHolder.getPhoneInfo().getVersionShow().length() > 0) {
            if (XmlHolder.getPhoneInfo().getVersionShow().substring(0, 1).toString().equals("O") ||
                    XmlHolder.getPhoneInfo().getVersionShow().substring(0, 1).toString().equals("P")) {
                s = "  " + XmlHolder.getPhoneInfo().getVersionShow().substring(1,XmlHolder.getPhoneInfo().getVersionShow().length());
            }
        }

        // After the P and C checks, those letters are removed from s itself.
        if (s.contains("P")){
            s = s.replace("P", "");
        }

        if (s.contains("C")){
            s = s.replace("C", "");
        }
        // The same text goes to both version views.
        mVersion.setText(s);
        version_tv.setText(s);

        notifyManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        mReceiver = new PointReceiver();
        IntentFilter mIntent = new IntentFilter();
        // The action string must match the one tested in PointReceiver.onReceive.
        mIntent.addAction("hind_red_point");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,mIntent);
    }

    /**
     * Result code handed to the caller through setResult when the user logs out.
     */
    public static final int EXIT = 1000;

    @Override
    public void onClick(View v)
    {
        // First dispatch is by view id. Every tap then also goes through the tag-based switch
        // below, so a view with both a matching id and a matching Integer tag would run both
        // branches.
        switch (v.getId())
        {
            case R.id.account_permission_layout:
                showActivity(ActivityPermissionSetting.class);
                break;
            case R.id.account_setting_layout:
                showActivity(AccountSettingActivity.class);
                break;
            case R.id.exit_register:
                showDialog(R.string.log_out_confirm, R.string.log_out_soon, R.string.cancel, R.string.log_out, new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        // Clears the login, cancels notification 0 and sets the EXIT result. It
                        // then starts LoginActivity with NEW_TASK and CLEAR_TASK, which empties
                        // the back stack so Back cannot return to signed-in screens, and finishes
                        // this screen.
                        LogoutUtil.getInstance().logout(mcApp);
                        notifyManager.cancel(0);
                        Intent intent = new Intent();
                        setResult(EXIT,intent);
                        Intent startIntent = new Intent();
                        startIntent.setClass(ActivitySetting.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(startIntent);
                        finish();
                    }
                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.setting_login:
                Intent intent = new Intent(ActivitySetting.this, LoginActivity.class);
                intent.setAction("com.meldetro.account.login");
                startActivity(intent);
                // Re-syncs the switch right after starting the login screen, without waiting for
                // it to return.
                refreshLayout();
                break;
            case R.id.new_message_notice_layout:
                showActivity(NewMessageNoticeActivity.class);
                break;
            default:
                break;
        }

        // The privacy policy and protocol rows are matched by their Integer tag, not by id. Each
        // opens ActivityWebView in its own LoadMode only when a network connection is present.
        Object tag = v.getTag();
        if( tag instanceof Integer )
        {
            switch( (Integer)tag )
            {
                case R.id.privacy_policy_text:
                    if (UsefulApi.checkNetworkState(ActivitySetting.this)) {
                        Intent intentWebView = new Intent(this, ActivityWebView.class);
                        intentWebView.putExtra("LoadMode", ActivityWebView.POLICY_MODE);
                        startActivity(intentWebView);
                    }
                   break;
                case R.id.privacy_protocol_text:
                if (UsefulApi.checkNetworkState(ActivitySetting.this)) {
                    Intent intentWebView = new Intent(this, ActivityWebView.class);
                    intentWebView.putExtra("LoadMode", ActivityWebView.PROTOCOL_MODE);
                    startActivity(intentWebView);
                }
                default:
                    break;
            }
        }

    }

    @Override
    public void OnChanged(View view, boolean CheckState)
    {
        // Both switch rows are told apart by an Integer tag on the row view. An untagged view, or
        // an unknown tag, changes nothing.
        Object tag = view.getTag();

        if( tag instanceof Integer )
        {
            switch( (Integer)tag )
            {
                case R.id.simple_setting_showlogo_ll:mcApp.uidata.setShowLogo(CheckState);break;
                case R.id.simple_setting_save_contacts_ll:mcApp.uidata.setExportContacts(CheckState);
                                                          // Keeps the switch's dialog setting the inverse of
                                                          // the new export state, as refreshLayout does.
                                                          contactsBox.setDialog(!CheckState);break;
            }
        }
    }

    private void getVersionCheck() {
        mcApp.httpUtil.requestUpdateApp(new SameExecute.HttpBack<RtUpdateInfo>() {
            @Override
            public void onHttpBack(final RtUpdateInfo rt, int a, String msg) {
                // The reply is moved onto the UI thread because it closes the progress dialog and
                // may show dialogs. A null reply or a non-zero result only closes the progress
                // dialog.
                ActivitySetting.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingProgress();
                        if (rt != null && rt.result.intValue() == 0) {
                            // A forceupdate of 0 is reported as already up to date; any other
                            // value is treated as an update to offer.
                            if (rt.forceupdate == 0) {
                                showDialog(null, "当前已是最新版本", R.string.common_text_ok, new CommonAlertDialog.OnSingleButtonClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });

                            } else {
                                XmlSystem sys = XmlHolder.getSystem();
                                long v = Long.parseLong(rt.latestversion);
                                String vname = PhoneInfo.vtoa2(v);
                                // Update details are stored and saved only when the server version
                                // is higher than the installed m_version. Example: latestversion
                                // "120" against an installed 110 saves them, while 100 does not.
                                // loadLastAPK(false) runs in both cases.
                                if (v > XmlHolder.getPhoneInfo().m_version) {
                                    sys.m_ud_version = v;
                                    sys.m_ud_url = rt.downloadurl;
                                    sys.m_ud_intro = rt.message;
                                    sys.m_ud_type = rt.forceupdate;
                                    sys.m_ud_vername = vname;
                                    PreferencesManager.putEx(mcApp, sys);
                                }
                                moduleUpdateApp.loadLastAPK(false);
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Permission codes checked and requested for contact export; the same array is used in
     * refreshLayout, onPermissionsDenied and endCheckPermission.
     */
    public int[] contactCodes = new int[]{3, 4};

    @Override
    public void onRationaleAccepted(int requestCode) {
        // After the user accepts the rationale, the request is sent again.
        endCheckPermission();
    }
    @Override
    public void onRationaleDenied(int requestCode) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Turns export on and checks the switch, then runs the check again so that, with
        // everything granted, the switch's dialog setting is set to false.
        mcApp.uidata.setExportContacts(true);
        contactsBox.setChecked(true);
        endCheckPermission();
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The message is built from the permission_need_external string with "检查新版" put into its
        // placeholder.
        String foregroundText = String.format(getResources().getString(R.string.permission_need_external), "检查新版");
        int []checks = contactCodes;
        // The permanently-denied dialog is shown only when some contact permission is still
        // missing and at least one of the denied ones can no longer be asked for.
        if (!permissionUtil.checkPermission(mcApp,checks)) {
            // 如果勾选了不再询问
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                permissionUtil.showPermanentlyDialog(this, foregroundText);
            }
        }
    }

    private void endCheckPermission(){
        boolean ret;
        // Checks the contact permissions and asks for them with the given notice and button texts
        // when needed. A true result, meaning all are held, turns the switch's dialog setting off.
        ret = permissionUtil.checkAndRequestPermission(ActivitySetting.this,contactCodes,getResources().getString(R.string.permission_flash_check_notice),
                getResources().getString(R.string.permission_go_accredit), getResources().getString(R.string.permission_not_use));
        if (ret){
            contactsBox.setDialog(false);
        }
    }

    private class PointReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The null check keeps an intent without an action from throwing here.
            if (action != null && action.equals("hind_red_point")) {
                mRedPoint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in initData so the receiver does not outlive the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    protected ViewModel initViewModel()
    {
        // This screen has no view model; it returns null.
        return null;
    }
}
