/*
 * Lets the user pick one of two proof types for authentication, then takes a photo of the proof
 * and uploads it with the chosen type code. Tapping a type sets mAuthType and shows the upload
 * panel with a matching sample image and instructions. The upload button goes through the camera
 * permission check to the image picker. A returned path is compressed on a new thread, then sent
 * through httpUtil.authenticating, and the reply is handled on the UI thread. The volatile isStop
 * flag is shared with those background steps so that nothing touches the screen after onDestroy.
 */
package cn.meldetro.app.simple.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.util.CompressPicUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class LabourAuthActivity extends MCBaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, AuthFace {

    private CommonTopView commonTopView;

    private TextView mAuthTypeTV;
    private ImageView mAuthTypeIV;
    private TextView mOnJobNoticeTV;
    private TextView mFirstTV;
    private TextView mSecondTV;
    private View mUploadLayout;

    /**
     * Type code sent with the upload: the on-job view sets "4" and the work-card view sets "5". It
     * starts as "4".
     */
    private String mAuthType = "4";
    /**
     * Holds at most one path, because onActivityResult clears the list before adding. It is handed
     * to CompressPicUtil as the upload source.
     */
    private List<String> pictures = new ArrayList<>();
    /**
     * Written on the main thread in onDestroy and read from the compression thread and the HTTP
     * callback, so it is volatile to make the write visible there.
     */
    public volatile boolean isStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views that initViews looks up come from this layout.
        setContentView(R.layout.labour_auto_layout);
    }

    @Override
    public void initViews() {
        initTitle();
        findViewById(R.id.on_job_view).setOnClickListener(this);
        findViewById(R.id.work_card_view).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_upload_tv).setOnClickListener(this);
        mAuthTypeTV = findViewById(R.id.auth_type_tv);
        mAuthTypeIV = findViewById(R.id.auth_type_iv);
        mOnJobNoticeTV = findViewById(R.id.on_job_notice);
        mFirstTV = findViewById(R.id.first_tv);
        mSecondTV = findViewById(R.id.second_tv);
        mUploadLayout = findViewById(R.id.upload_layout);
    }

    @Override
    public void initData() {

    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    private void initTitle() {
        commonTopView = findViewById(R.id.title);
        commonTopView.setTitle("认证");
        commonTopView.setGoBackVisible(true);
        // Pushes the title bar down by the status bar height so it is not drawn under it. The cast
        // requires the title's parent to be a LinearLayout.
        int height = getStatusBarHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commonTopView.getLayoutParams();
        layoutParams.topMargin = height;
        commonTopView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Choosing a type only refreshes and opens the panel. Capture starts only from the upload
        // button.
        switch (v.getId()) {
            case R.id.work_card_view:
                mAuthType = "5";
                updateNoticeInfo();
                break;
            case R.id.on_job_view:
                mAuthType = "4";
                updateNoticeInfo();
                break;
            case R.id.dialog_upload_tv://拍照上传
                checkPermission();
                break;
            case R.id.dialog_cancel_tv://取消
                mUploadLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void checkPermission() {//检测拍照权限
        String permission = "android.permission.CAMERA";
        // If the camera permission is already held, the camera opens at once. Otherwise
        // EasyPermissions shows the rationale and requests it with request code 0.
        if (EasyPermissions.hasPermissions(getApplicationContext(), permission)) {
            showCamera();
        } else {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, permission)
                    .setRationale("拍摄需要使用相机权限")
                    .setPositiveButtonText("去授权")
                    .setNegativeButtonText("不使用")
                    .build());
        }
    }

    private void showCamera() {
        // The panel is hidden before the picker starts, so it is gone when the user comes back.
        mUploadLayout.setVisibility(View.GONE);
        PickImageHelper.PickImageOption otherOption = new PickImageHelper.PickImageOption();
        otherOption.crop = false;
        otherOption.multiSelect = false;
        // Request code 6 must match the case handled in onActivityResult, or the photo is ignored.
        PickImageActivity.start(LabourAuthActivity.this, 6, 2, otherOption);//拍照
    }

    private void updateNoticeInfo() {
        // Value "4" shows the on-job texts and sample image, and any other value ("5") shows the
        // work-card ones. Both branches then make the upload panel visible.
        if (mAuthType == "4") {
            mAuthTypeTV.setText(getResources().getString(R.string.type_on_job));
            mAuthTypeIV.setImageResource(R.drawable.zaizhisample_pic);
            mOnJobNoticeTV.setText(getResources().getString(R.string.on_job_notice));
            mFirstTV.setText(getResources().getString(R.string.on_job_first));
            mSecondTV.setText(getResources().getString(R.string.on_job_second));
        } else {
            mAuthTypeTV.setText(getResources().getString(R.string.type_work_card));
            mAuthTypeIV.setImageResource(R.drawable.gongpaisample_pic);
            mOnJobNoticeTV.setText(getResources().getString(R.string.on_job_card_notice));
            mFirstTV.setText(getResources().getString(R.string.work_card_first));
            mSecondTV.setText(getResources().getString(R.string.work_card_second));
        }
        mUploadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Running the check again after a grant finds the permission held and goes straight to the
        // camera.
        checkPermission();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when the camera permission is still missing and was
        // permanently denied. In every other case nothing happens, and the user can tap upload
        // again.
        if (perms.size() > 0 && !EasyPermissions.hasPermissions(getApplicationContext(), perms.get(0)) && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {//请求权限被拒绝
            new AppSettingsDialog.Builder(this).setTitle("请求权限")
                    .setRationale("拍摄需要使用相机权限")
                    .setNegativeButton("取消")
                    .setPositiveButton("去开启").build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // Calls checkPermission again, which issues the permission request again if it is still
        // missing.
        checkPermission();
    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick returns no intent and is ignored without a message.
        if (intent == null) {
            return;
        }
        switch (requestCode) {
            case 6: {
                // A non-empty path replaces the single picture and starts the upload. A missing or
                // empty path only shows the failure toast.
                String path = intent.getStringExtra("file_path");
                if (!TextUtils.isEmpty(path)) {
                    pictures.clear();
                    pictures.add(path);
                    submit();
                } else {
                    showShortToast(getResources().getString(R.string.upload_failure));
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        isStop = true;
        super.onDestroy();
    }

    private void submit() {
        // Without a network, the failure toast is shown and no loading dialog is opened.
        if (UsefulApi.isNetAvailable(LabourAuthActivity.this)) {
            showLoadingProgressDialog("上传中，请稍候…");
            final CompressPicUtil compressPicUtil = new CompressPicUtil(pictures);
            compressPicUtil.setOnFinish(new CompressPicUtil.CompressPicFinish() {
                @Override
                public void onFinish(List<File> fileList) {
                    finishCompress(fileList);
                }
            });
            // Compression runs on a plain new thread so the main thread is not blocked.
            Thread thread = new Thread(compressPicUtil);
            thread.start();
        } else {
            showShortToast(getResources().getString(R.string.upload_failure));
        }
    }

    private void finishCompress(List<File> fileList) {
        // Stops here if the activity was destroyed while compressing, so no request is sent.
        if (isStop) {
            return;
        }
        final ModPersonal user = InfoUtil.getMyInfo(mcApp);
        mcApp.httpUtil.authenticating(user, fileList, mAuthType, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(final RtBase rt, int errorCode, String msg) {
                // The views, toasts and dialogs are touched only on the UI thread, so the reply is
                // posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity can be destroyed while the request is
                        // pending.
                        if (isStop) {
                            return;
                        }
                        closeLoadingProgress();
                        if (rt == null) {
                            showShortToast(getResources().getString(R.string.upload_failure));
                        } else {
                            // result 0 broadcasts "auth_close_page", opens the result screen and
                            // closes this one. errcode "102" shows the auth_more dialog and closes
                            // on OK. Anything else shows a toast and keeps the page open for a
                            // retry.
                            if (rt.result == 0) {
                                sendLocalBroadcast(LabourAuthActivity.this, "auth_close_page");
                                showActivity(AuthenticationResultActivity.class);
                                finish();
                            } else if (rt.errcode.equals("102")) {
                                showDialog(null, R.string.auth_more, R.string.common_text_ok, new CommonAlertDialog.OnSingleButtonClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog) {
                                        finish();
                                    }
                                });
                            } else {
                                showShortToast(getResources().getString(R.string.upload_failure));
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }
}
