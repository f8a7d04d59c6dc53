/*
 * Animation and layout helpers for the camera screen, each of which looks up views of an
 * ActivityCamera by resource id, plus a helper that saves and uploads a captured picture as a new
 * card. Each animation is built with AnimBuilder from a boolean passed to its constructor and the
 * views paired with their enter and exit animations.
 */
package cn.meldetro.app.camera;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.api.UploadPictureApi;
import cn.meldetro.ctrl.models.ModCard;

public class CameraUtility {
	// 背景动画效果
	public static void animCamera(final ActivityCamera activity, boolean isClose, int key) {
		View v_bk_ll	= activity.findViewById(R.id.camera_cover_bk_ll);
		View v_left		= activity.findViewById(R.id.camera_cover_left_iv);
		View v_right	= activity.findViewById(R.id.camera_cover_right_iv);
		
		Animation anim_left_in	= AnimationUtils.loadAnimation(activity, R.anim.move_from_left);
		Animation anim_left_out	= AnimationUtils.loadAnimation(activity, R.anim.move_to_left);
		Animation anim_right_in	= AnimationUtils.loadAnimation(activity, R.anim.move_from_right);
		Animation anim_right_out= AnimationUtils.loadAnimation(activity, R.anim.move_to_right);
		
		// The cover container is made visible before either panel animates.
		v_bk_ll.setVisibility(View.VISIBLE);
		AnimBuilder builder = new AnimBuilder(isClose)
		.add(v_left, 	anim_left_in, 	anim_left_out)
		.add(v_right, 	anim_right_in, 	anim_right_out)
		.setDuration(500).setAnimEnd(key, activity);
		
		// When opening, the panels wait 500 ms before moving; when closing, they move at once.
		if (isClose == false) {
			builder.setStartOffset(500);
		}
		builder.play();
	}
	
	
	/**
	 * 拍照取图，各控件动画
	 * 
	 * @param activity
	 * @param isOnlyOne 是否为单张拍照
	 * @param isTaked 是否已拍了
	 */
	public static void animTakePicture(ActivityCamera activity, boolean isOnlyOne, boolean isTaked, boolean isRetake) 
	{
		int hide_id;
		// A retake moves the bottom bar out to the right; otherwise it moves out to the left.
		if (isRetake)
			hide_id	= R.anim.move_to_right;
		else
			hide_id	= R.anim.move_to_left;
		
		View v_down			= activity.findViewById(R.id.camera_bkdown_ll);
		
		Animation anim_in	= AnimationUtils.loadAnimation(activity, R.anim.move_from_right);
		Animation anim_out	= AnimationUtils.loadAnimation(activity, hide_id);
		new AnimBuilder(isTaked)
		.add(v_down, anim_in, anim_out)
		.setDuration(240)
		.play();
		
		ImageButton ib = (ImageButton)activity.findViewById(R.id.camera_take_ib);
		View v = activity.findViewById(R.id.camera_showimage_iv);
		// After a shot the take button becomes next, or ok in single-picture mode, and the
		// captured image view is shown. Otherwise the take image is restored and the view is
		// hidden.
		if (isTaked) {
			int id = R.drawable.camera_next_button;
			if (isOnlyOne)
				id = R.drawable.camera_ok_button;
			ib.setImageResource(id);
				
			v.setVisibility(View.VISIBLE);
		}else {
			ib.setImageResource(R.drawable.camera_take_button);
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	// 拍照闪烁
	public static void flashPicture(final ActivityCamera activity) {
		// A temporary white full-size view covers the camera area for the flash. It is removed
		// from its parent when the animation ends, so repeated flashes don't pile up views.
		final View flashView = new View(activity);
		final FrameLayout fl = ((FrameLayout)activity.findViewById(R.id.camera_bkin_fl));
		fl.addView(flashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		flashView.setBackgroundColor(0xFFFFFFFF);
		
		Animation anim_flash	= AnimationUtils.loadAnimation(activity, R.anim.camera_flash);
		new AnimBuilder(true).add(flashView, anim_flash).setAnimEnd(0, new AnimBuilder.AnimEnd() {
			
			@Override
			public void onAnimEnd(int key) {
				flashView.setVisibility(View.INVISIBLE);
				fl.removeView(flashView);
			}
		}).play();
	}
	
	// 重置相机比例
	public static void setCameraSize(ActivityCamera activity, int width, int height) {
		float wh = ((float)width)/ height;
		FrameLayout bkin = (FrameLayout) activity.findViewById(R.id.camera_bkin_fl);
		View bkout = activity.findViewById(R.id.camera_bkout_ll);
		
		float density = activity.getResources().getDisplayMetrics().density;
		// Border margins of 29 and 31 dp, scaled by 2/3 and rounded, are taken off before fitting
		// and added back after.
		int dw = (int)(29f * density * 2 / 3 + 0.5f);
		int dh = (int)(31f * density * 2 / 3 + 0.5f);
		
		int w = bkout.getWidth() - dw;
		int h = bkout.getHeight()- dh;
		// Fits the ratio inside the outer area. For density 3, dw is 58 and dh is 62; an outer
		// area of 1080x1500 with a 4:3 size gives w 1022 and h 1438. Since 1022 is not above 1438
		// times 1.333, h becomes 766, and the final size is 1080x828.
		if (w > h * wh) 
		{
			w = (int)(h * wh);
		}
		else 
		{
			h = (int)(w / wh);
		}
		w += dw; h += dh;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		bkin.setLayoutParams(params);
	}


	// 上传名片数据。返回新名片
	public static ModCard uploadPicture(ActivityCamera activity, ModCard delCard, Bitmap bm){
		// The new card is flagged by whether an older card is being replaced. The bitmap is saved
		// against it before the upload, which receives both cards.
		ModCard newCard = UploadPictureApi.buildNewCard(activity.mcApp, delCard != null);
		UploadPictureApi.saveBitmap(activity.mcApp, bm, newCard);
		UploadPictureApi.uploadPic(activity.mcApp, newCard, delCard);
		
		return newCard;
	}
}
