/*
 * Shows whether five runtime permissions are currently granted and gives the user two ways to act
 * on each. The permissions are storage read, phone state, fine location, camera and contacts.
 * initViews binds the title bar and the three rows of widgets: state labels, detail links and
 * clickable setting rows. initData then attaches this activity as the click listener and fills the
 * detail links from HTML string resources. Each onResume re-reads the permission grants into the
 * state labels. Clicking a row opens the system settings for the app. Clicking a detail link opens
 * CommonWebActivity with a permission-specific title.
 */
package cn.meldetro.app.simple;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.module.widget.CommonTopView;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivityPermissionSetting extends MCBaseActivity implements View.OnClickListener {
    private CommonTopView commonTopView;
    /**
     * State labels, one per permission; the numeric suffix pairs each label with the permission
     * checked in the same position in setPermissionState.
     */
    private TextView mPermissionState1;
    private TextView mPermissionState2;
    private TextView mPermissionState3;
    private TextView mPermissionState4;
    private TextView mPermissionState5;
    /**
     * Tappable explanation texts; their numbering follows the same permission order as the state
     * labels.
     */
    private TextView mPermissionDetaile1;
    private TextView mPermissionDetaile2;
    private TextView mPermissionDetaile3;
    private TextView mPermissionDetaile4;
    private TextView mPermissionDetaile5;
    /**
     * Row containers that lead to the system settings; row 1 is a LinearLayout and rows 2 to 5 are
     * RelativeLayouts, so the casts must match the layout XML.
     */
    private LinearLayout mSettingLayout1;
    private RelativeLayout mSettingLayout2;
    private RelativeLayout mSettingLayout3;
    private RelativeLayout mSettingLayout4;
    private RelativeLayout mSettingLayout5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated here before initViews calls findViewById, or every lookup
        // would return null.
        setContentView(R.layout.activity_permission_setting_layout);
    }

    @Override
    public void initViews() {
        // The cast assumes the view with this id in activity_permission_setting_layout is a
        // CommonTopView; a mismatch throws ClassCastException.
        commonTopView = (CommonTopView) findViewById(R.id.activity_permission_setting_title);
        commonTopView.setTitle(R.string.setting_permission);
        commonTopView.setGoBackVisible(true);

        mPermissionState1 = (TextView) findViewById(R.id.permission_state1);
        mPermissionState2 = (TextView) findViewById(R.id.permission_state2);
        mPermissionState3 = (TextView) findViewById(R.id.permission_state3);
        mPermissionState4 = (TextView) findViewById(R.id.permission_state4);
        mPermissionState5 = (TextView) findViewById(R.id.permission_state5);

        mPermissionDetaile1 = (TextView) findViewById(R.id.permission_detaile1) ;
        mPermissionDetaile2 = (TextView) findViewById(R.id.permission_detaile2) ;
        mPermissionDetaile3 = (TextView) findViewById(R.id.permission_detaile3) ;
        mPermissionDetaile4 = (TextView) findViewById(R.id.permission_detaile4) ;
        mPermissionDetaile5 = (TextView) findViewById(R.id.permission_detaile5) ;

        mSettingLayout1 = (LinearLayout) findViewById(R.id.setting1);
        mSettingLayout2 = (RelativeLayout) findViewById(R.id.setting2);
        mSettingLayout3 = (RelativeLayout) findViewById(R.id.setting3);
        mSettingLayout4 = (RelativeLayout) findViewById(R.id.setting4);
        mSettingLayout5 = (RelativeLayout) findViewById(R.id.setting5);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the grants on every resume means that returning from the system settings
        // screen shows any change the user made there.
        setPermissionState();
    }

    @Override
    public void initData() {
        // initData dereferences widgets assigned in initViews, so initViews must run first or
        // these calls throw NullPointerException.
        mSettingLayout1.setOnClickListener(this);
        mSettingLayout2.setOnClickListener(this);
        mSettingLayout3.setOnClickListener(this);
        mSettingLayout4.setOnClickListener(this);
        mSettingLayout5.setOnClickListener(this);

        mPermissionDetaile1.setOnClickListener(this);
        mPermissionDetaile2.setOnClickListener(this);
        mPermissionDetaile3.setOnClickListener(this);
        mPermissionDetaile4.setOnClickListener(this);
        mPermissionDetaile5.setOnClickListener(this);

        // The detail strings are parsed with Html.fromHtml, so markup inside the resources is
        // rendered as styled text rather than shown literally.
        mPermissionDetaile1.setText(Html.fromHtml(getResources().getString(R.string.setting_permission_detaile1)));
        mPermissionDetaile2.setText(Html.fromHtml(getResources().getString(R.string.setting_permission_detaile2)));
        mPermissionDetaile3.setText(Html.fromHtml(getResources().getString(R.string.setting_permission_detaile3)));
        mPermissionDetaile4.setText(Html.fromHtml(getResources().getString(R.string.setting_permission_detaile4)));
        mPermissionDetaile5.setText(Html.fromHtml(getResources().getString(R.string.setting_permission_detaile5)));

    }

    private void setPermissionState() {
        // Each permission is checked on its own and each label gets either the opened or the
        // unopened string; for example, if only CAMERA is granted, label 4 reads opened and the
        // other four read unopened.
        if (EasyPermissions.hasPermissions(mcApp, "android.permission.READ_EXTERNAL_STORAGE")) {
            mPermissionState1.setText(getResources().getString(R.string.setting_permission_opend));

        } else {
            mPermissionState1.setText(getResources().getString(R.string.setting_permission_unopend));
        }

        if (EasyPermissions.hasPermissions(mcApp, "android.permission.READ_PHONE_STATE")) {
            mPermissionState2.setText(getResources().getString(R.string.setting_permission_opend));
        } else {
            mPermissionState2.setText(getResources().getString(R.string.setting_permission_unopend));
        }

        if (EasyPermissions.hasPermissions(mcApp, "android.permission.ACCESS_FINE_LOCATION")) {
            mPermissionState3.setText(getResources().getString(R.string.setting_permission_opend));
        } else {
            mPermissionState3.setText(getResources().getString(R.string.setting_permission_unopend));
        }

        if (EasyPermissions.hasPermissions(mcApp, "android.permission.CAMERA")) {
            mPermissionState4.setText(getResources().getString(R.string.setting_permission_opend));
        } else {
            mPermissionState4.setText(getResources().getString(R.string.setting_permission_unopend));
        }

        if (EasyPermissions.hasPermissions(mcApp, "android.permission.READ_CONTACTS")) {
            mPermissionState5.setText(getResources().getString(R.string.setting_permission_opend));
        } else {
            mPermissionState5.setText(getResources().getString(R.string.setting_permission_unopend));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // All five setting rows fall through to one branch, so they behave the same whatever
            // permission the row shows.
            case R.id.setting1:
            case R.id.setting2:
            case R.id.setting3:
            case R.id.setting4:
            case R.id.setting5:
                Intent localIntent = new Intent();
                // The application-details settings action, combined with a package: URI built from
                // this app's package name, opens the system page where the user can grant or
                // revoke this app's permissions.
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(localIntent);
                break;
            case R.id.permission_detaile1:
                // All five detail links load the same PERMSSION_DET_H5 page; only the title extra
                // differs, taken from setting_permission_title1 to title5.
                Intent intent1 = new Intent(this, CommonWebActivity.class);
                intent1.putExtra("LoadPage", CommonWebActivity.PERMSSION_DET_H5);
                intent1.putExtra("title", getResources().getString(R.string.setting_permission_title1));
                startActivity(intent1);
                break;
            case R.id.permission_detaile2:
                Intent intent2 = new Intent(this, CommonWebActivity.class);
                intent2.putExtra("LoadPage", CommonWebActivity.PERMSSION_DET_H5);
                intent2.putExtra("title", getResources().getString(R.string.setting_permission_title2));
                startActivity(intent2);
                break;
            case R.id.permission_detaile3:
                Intent intent3 = new Intent(this, CommonWebActivity.class);
                intent3.putExtra("LoadPage", CommonWebActivity.PERMSSION_DET_H5);
                intent3.putExtra("title", getResources().getString(R.string.setting_permission_title3));
                startActivity(intent3);
                break;
            case R.id.permission_detaile4:
                Intent intent4 = new Intent(this, CommonWebActivity.class);
                intent4.putExtra("LoadPage", CommonWebActivity.PERMSSION_DET_H5);
                intent4.putExtra("title", getResources().getString(R.string.setting_permission_title4));
                startActivity(intent4);
                break;
            case R.id.permission_detaile5:
                Intent intent5 = new Intent(this, CommonWebActivity.class);
                intent5.putExtra("LoadPage", CommonWebActivity.PERMSSION_DET_H5);
                intent5.putExtra("title", getResources().getString(R.string.setting_permission_title5));
                startActivity(intent5);
                break;


        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected ViewModel initViewModel() {
        // This screen works directly on views and holds no ViewModel.
        return null;
    }
}
