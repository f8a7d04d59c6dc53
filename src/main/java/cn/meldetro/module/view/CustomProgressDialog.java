/*
 * Builds a dialog that touches outside cannot cancel, whose content is a centered, padded
 * container holding the inflated customprogress_dialog layout, sized from the screen width. Pixel
 * sizes are computed in the constructor before initView uses them, and show() is overridden to do
 * nothing.
 */
package cn.meldetro.module.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.framework.utils.DeviceUtil;

public class CustomProgressDialog extends AlertDialog {
	
	private int mViewHeight;
	private int mPaddingH, mPaddingV;

	public CustomProgressDialog(MCBaseActivity act) {
		super(act, R.style.custom_progress_dialog);
		// These pixel values must be set before initView, which reads them for the minimum height
		// and padding.
		mViewHeight = DeviceUtil.dip2px(act, (float)34);
		mPaddingH = DeviceUtil.dip2px(act, (float)24);
		mPaddingV = DeviceUtil.dip2px(act, (float)10);
		
		setOwnerActivity(act);
		initView(act);
	}
	
	private void initView(final Activity ownerActivity){
        LinearLayout root = new LinearLayout(ownerActivity);
        root.setLayoutParams(new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setGravity(Gravity.CENTER);
        root.setMinimumHeight(mViewHeight);

        LinearLayout bg = new LinearLayout(ownerActivity);
        bg.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));        
        bg.setPadding(mPaddingH, mPaddingV, mPaddingH, mPaddingV);
        bg.setGravity(Gravity.CENTER);

        root.addView(bg);

        LayoutInflater inflate = LayoutInflater.from(ownerActivity);
        LinearLayout dlgView = (LinearLayout)inflate.inflate(R.layout.customprogress_dialog, null);
        
        bg.addView(dlgView);
        
        int dWidth = DeviceUtil.getScreenPixelsWidth(ownerActivity);
        float dDensity = DeviceUtil.getScreenDensity(ownerActivity);
        // Content width is the screen width less 52 density units; a 1080 px screen at density 3
        // gives 1080 - 156 = 924 px.
        int width = (int)(dWidth - 52*dDensity);
        
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        		width, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The show() reached here is this class's empty override, so this step displays nothing.
		if (ownerActivity != null && !ownerActivity.isFinishing())
			show();
		
        setContentView(root, params);
        setCanceledOnTouchOutside(false);
	}
	
	// 不弹出对话框
	@Override
	public void show() {
	}
}
