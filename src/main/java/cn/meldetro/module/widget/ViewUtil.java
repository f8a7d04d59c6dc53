/*
 * Passes the alpha straight to ImageView.setImageAlpha, changing the image but not the view's
 * background.
 */
package cn.meldetro.module.widget;

import android.widget.ImageView;

/**
 * 控件显示设置
 */
public class ViewUtil {

	/** 设置图片透明度，0完全透明到255不透明 */
	public static void setImageAlpha(ImageView view, int alpha) {
		view.setImageAlpha(alpha);
	}
}
