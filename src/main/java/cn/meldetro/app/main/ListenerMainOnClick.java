/*
 * Dispatches clicks on the main screen's buttons and notice bars by view id, handing most of the
 * work to MainUtility.
 */
package cn.meldetro.app.main;

import android.content.Intent;
import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.ActivityBackUpRightNow;

public class ListenerMainOnClick implements View.OnClickListener {
	
	private ActivityMain activity;

	public ListenerMainOnClick(ActivityMain activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
		Intent it;
		switch(v.getId()){
		
		// 左侧编辑分组
		case R.id.main_left_edit_group_btn:
			MainUtility.onEditGroupClick(activity);
			break;
		
		// 切换分组菜单
		case R.id.main_right_group_ib:
			MainUtility.onShowGroupClick(activity);
			break;
			
		// 右侧相机按钮
		case R.id.main_right_camera_ib:
			MainUtility.onRightCamera(activity);
			break;
		
		// 上传失败提示
		case R.id.main_right_uploadfail_tv:
			// Dismissing the upload-failure notice also sets cameraUploadFailNum on other2 back to
			// 0.
			activity.mcApp.other2.cameraUploadFailNum = 0;
			activity.getUploadfailTV().setVisibility(View.GONE);
			break;
		
		// 备份提示
		case R.id.main_right_backup_tv:
			it = new Intent(activity, ActivityBackUpRightNow.class);
			// The main activity is not finished, so returning from the backup screen lands back
			// here.
			activity.startActivity(it);
			break;

		default:
			break;
		
		}
    }

}
