/*
 * Chooses whether the main screen's right pane shows the contact grid or a guide image. It
 * combines two states: the "new" tag filter is off, on but unselected, or selected; and there are
 * no cards, cards with none enabled, or enabled cards. oneSlide records whether the tag panel is
 * open, and onRefresh re-evaluates with the last recorded value.
 */
package cn.meldetro.app.main;

import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.uidata.UIDataUtil;

public class ModuleEmptyImage {
	private ActivityMain activity;
	private boolean isTagOpen;
	private View rl,camera_iv,tag_iv,contactGLV,lastest_iv;
	
	private int tagState = 0;//tag是否选择as new:0没有、没选、选了。
	private int cardState = 0;//卡片是否有：0没有、有
	
	public ModuleEmptyImage(ActivityMain activity) {
		this.activity = activity;
		this.rl = activity.findViewById(R.id.main_right_prompt_rl);
		this.camera_iv = activity.findViewById(R.id.main_right_prompt_camera_iv);
		this.tag_iv = activity.findViewById(R.id.main_right_prompt_tag_iv);
		this.lastest_iv = activity.findViewById(R.id.main_right_prompt_lastest_iv);
		this.contactGLV = activity.findViewById(R.id.main_right_contact_glv);
	}
	
	public void oneSlide(boolean isTagOpen) {
		this.isTagOpen = isTagOpen;
		showImage();
	}
	
	public void onRefresh() {
		showImage();
	}
	
	private void showImage() {
		tagState = getTagState(activity, isTagOpen);
		cardState = getCardState(activity);
		// State 2 on either side shows the grid, for example a selected "new" filter with no cards
		// at all.
		if (tagState == 2 || cardState == 2) {
			//显示出越滑
			rl.setVisibility(View.INVISIBLE);
			contactGLV.setVisibility(View.VISIBLE);
		} else {
			//显示出引导图片
			rl.setVisibility(View.VISIBLE);
			contactGLV.setVisibility(View.INVISIBLE);
		}
		// Image choice: filter off and no cards shows the camera image; filter off with cards
		// shows the tag image; filter on with cards shows the latest image; filter on with no
		// cards shows none.
		if (tagState == 0) {
			if (cardState == 0) {
				//显示出越快拍
				camera_iv.setVisibility(View.VISIBLE);
				tag_iv.setVisibility(View.INVISIBLE);
				lastest_iv.setVisibility(View.INVISIBLE);
			} else {
				//显示出引导界面——关闭筛选
				camera_iv.setVisibility(View.INVISIBLE);
				tag_iv.setVisibility(View.VISIBLE);
				lastest_iv.setVisibility(View.INVISIBLE);
			}
		} else {
			if (cardState == 0) {
				camera_iv.setVisibility(View.INVISIBLE);
				tag_iv.setVisibility(View.INVISIBLE);
				lastest_iv.setVisibility(View.INVISIBLE);
			} else {
				//显示出引导界面——请拍最名片
				camera_iv.setVisibility(View.INVISIBLE);
				tag_iv.setVisibility(View.INVISIBLE);
				lastest_iv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private static int getTagState(ActivityMain activity, boolean isTagOpen) {
		//新增筛选是否开启
		if (isTagOpen == false){
			return 0;
		}
		//新增筛选是否被选
		if (activity.mcApp.uidata.isSelectedTag(" new ") == false){
			return 1;
		}
		//新增筛选被选中
		return 2;
	}
	
	private static int getCardState(ActivityMain activity) {
		//名片存在数量
		UIDataUtil.CardNumbers nums = activity.mcApp.uidata.getCardNumbers();
		// For example, all 5 with enable 0 gives 1, and all 5 with enable 2 gives 2.
		if (nums.all == 0){
			return 0;
		}
		//存在可显示的名片
		if (nums.enable == 0){
			return 1;
		}
		return 2;
	}
}
