/*
 * Shows a small popup horizontally centred 5 dp above an anchor view. Building it inflates the
 * layout, measures its natural size and shows it at once; showWindow can place it again over
 * another anchor, while isShow and dismiss pass through to the PopupWindow.
 */
package cn.meldetro.app.carddetail.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.framework.utils.AppUtil;

public class CardDetailPopupWindow {

	private PopupWindow mPopupWindow;
	private MCBaseActivity mContext; 
	private View mLayout;
	private int popupWidth, popupHeight;
	public CardDetailPopupWindow(MCBaseActivity activity, View v) {
		this.mContext = activity;
		initView(v);
	}
	
	public void initView(View view) {
		mLayout = LayoutInflater.from(mContext).inflate(R.layout.card_detail_bottom_pop_layout, null);
		view.getWidth();
		initPopWindow(view);
	}
	
	private void initPopWindow(View view) {
		mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
				 
		// Measuring with UNSPECIFIED gives the natural size, and this must happen before
		// showWindow, which uses it for placement.
		mLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);  
		popupHeight = mLayout.getMeasuredHeight();
		popupWidth = mLayout.getMeasuredWidth();
		
		showWindow(view);
	}
	
	public void showWindow(View v) {
		int[] locations = new int[2];
		v.getLocationOnScreen(locations);
		// For an anchor at x 100 and 200 wide and a popup 120 wide, x is 100 + 100 - 60 = 140; y
		// is the anchor's top minus the popup height minus 5 dp.
		mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, locations[0] + v.getWidth() / 2 - popupWidth / 2, locations[1] - 
				popupHeight - AppUtil.dip2px(mContext, 5));
	}
	
	public boolean isShow() {
		return mPopupWindow.isShowing();
	}
	public void dismiss() {
		mPopupWindow.dismiss();
	}

}
