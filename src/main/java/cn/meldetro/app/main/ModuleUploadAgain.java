/*
 * Drives the upload-again button on the main screen. A click, or clickLater after 500 ms, hides
 * the button, shows a spinner and starts UploadPictureTool.UploadAgain with this object as
 * callback. run swaps the spinner back to the button, and show toggles the whole row.
 */
package cn.meldetro.app.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.module.interfaces.ObjectBack;

public class ModuleUploadAgain implements View.OnClickListener, Runnable, ObjectBack<Integer> {
	
	ActivityMain activity;
	RelativeLayout upload_again_rl;
	ImageButton upload_again_ib;
	ProgressBar upload_again_pb;
	
	public ModuleUploadAgain(ActivityMain activity) {
		this.activity = activity;
		upload_again_rl = (RelativeLayout) activity.findViewById(R.id.main_right_upload_again_rl);
		upload_again_ib = (ImageButton) activity.findViewById(R.id.main_right_upload_again_ib);
		upload_again_pb = (ProgressBar) activity.findViewById(R.id.main_right_upload_again_pb);
		upload_again_pb.setVisibility(View.INVISIBLE);
		upload_again_ib.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		again();
	}
	
	@Override
	public void run() {
		upload_again_ib.setVisibility(View.VISIBLE);
		upload_again_pb.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onObjectBack(Integer uploadNumber) {
		// The count is unboxed here, so it must not be null; zero or fewer uploads skip the
		// refresh.
		if (uploadNumber > 0){
			MainUtility.refreshMainActivity(activity, false);
		}
	}
	
	public void show(boolean isShow) {
		if (isShow) {
			upload_again_rl.setVisibility(View.VISIBLE);
		} else {
			upload_again_rl.setVisibility(View.INVISIBLE);
		}
	}
	
	public void clickLater() {
		activity.mcApp.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				again();
			}
		}, 500);
	}
	
	private void again() {
		upload_again_ib.setVisibility(View.INVISIBLE);
		upload_again_pb.setVisibility(View.VISIBLE);
		// The restore is posted for 3 seconds before the upload starts and does not depend on the
		// callback, so the button returns on that schedule whatever the upload does.
		activity.mcApp.handler.postDelayed(this, 1000 * 3);
		new UploadPictureTool.UploadAgain(activity.mcApp, this);
	}
}
