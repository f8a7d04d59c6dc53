/*
 * A bottom-sheet menu with three options: take a photo with the camera, pick from the album, or
 * cancel. Building it shows an inner PopupWindow straight away and dims the host activity's window
 * to 0.6 alpha; the inner window's dismiss listener restores it to 1.0. Both photo options start
 * PickImageActivity with request code 3 and cropping to 720x520, then dismiss the menu.
 */
package cn.meldetro.app.meeting.person;

import android.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;

import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

/**
 * The shown methods display and dismiss only mPopupWindow, never this instance itself.
 */
public class TakePhotoPopupWindow extends PopupWindow implements View.OnClickListener {

    private MCBaseActivity activity;
    private PopupWindow mPopupWindow;
    private View mLayout;

    public TakePhotoPopupWindow(MCBaseActivity activity) {
        this.activity = activity;
        initView();
    }

    public void initView() {
        mLayout = LayoutInflater.from(activity).inflate(R.layout.take_photo_popup_window, null);
        View fromCamera = mLayout.findViewById(R.id.take_photo_from_camera);
        View fromAlbum = mLayout.findViewById(R.id.take_photo_from_album);
        View fromCancel = mLayout.findViewById(R.id.cancel);

        fromCamera.setOnClickListener(this);
        fromAlbum.setOnClickListener(this);
        fromCancel.setOnClickListener(this);

        // Created focusable through the constructor's last argument and shown immediately, so a
        // caller does not need to call showWindow after constructing.
        mPopupWindow = new PopupWindow(mLayout, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // This listener is the only place that restores full alpha, so every close has to go
        // through mPopupWindow.dismiss.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Shared by both photo branches, which differ only in the mode argument, 2 for camera and
        // 1 for album.
        int requestCode = 3;
        boolean crop = true;
        int cropOutputImageWidth = 720;
        int cropOutputImageHeight = 520;

        switch (view.getId()) {

            case R.id.take_photo_from_camera:
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                PickImageActivity.start(activity, requestCode, 2, option.outputPath, false, 1, true, crop,
                        cropOutputImageWidth, cropOutputImageHeight, null);
                mPopupWindow.dismiss();
                break;

            case R.id.take_photo_from_album:
                PickImageHelper.PickImageOption option1 = new PickImageHelper.PickImageOption();
                PickImageActivity.start(activity, requestCode, 1, option1.outputPath, false, 1, true, crop,
                        cropOutputImageWidth, cropOutputImageHeight, null);
                mPopupWindow.dismiss();
                break;

            case R.id.cancel:
                mPopupWindow.dismiss();
                break;

        }
    }

    /**
     * Shows the inner popup again and re-applies the dimming; this is meant for after a dismissal,
     * since the constructor has already shown it once.
     */
    public void showWindow() {
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
    }
}
