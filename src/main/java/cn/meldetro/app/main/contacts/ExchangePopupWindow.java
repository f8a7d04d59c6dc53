/*
 * Shows a full-screen popup, as soon as the object is built, where the user edits a message that
 * starts out as "我是" followed by their own name. Input is cut back once TextUtil.getTextSize
 * reports more than 60. Cancel dismisses the window. Confirm dismisses it and then hands the
 * trimmed text to the SureClick callback, so setSureClick must be called before the user can tap
 * confirm.
 */
package cn.meldetro.app.main.contacts;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.module.view.ClearEditText;

public class ExchangePopupWindow {
	private final MCBaseActivity mActivity;
	private PopupWindow popupWindow;
	private SureClick sureClick;
	
	public ExchangePopupWindow(MCBaseActivity mcBaseActivity) {
		this.mActivity = mcBaseActivity;
		initView();
	}

	public void initView() {
		Window window = null;
		// With no activity or window the method returns before inflating anything, so no popup
		// appears and no listeners are attached.
		if (mActivity == null || (window = mActivity.getWindow()) == null) {
			return;
		}
		View decorView = window.getDecorView();
		if (decorView == null) {
			return;
		}
		View view = LayoutInflater.from(mActivity).inflate(R.layout.add_friend_with_message_layout, null);
		// A new window is built only when none exists; both buttons reset the field to null, so a
		// later initView call builds a fresh one. The final true makes the window focusable so the
		// edit field can take input.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		popupWindow.setTouchable(true);
		// Disabling clipping lets the full-size window extend past the screen bounds instead of
		// being clamped.
		popupWindow.setClippingEnabled(false);
		popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
		final ClearEditText friendET = (ClearEditText) view.findViewById(R.id.add_friend_et);
		
		String name = InfoUtil.getMyInfoName(mActivity.mcApp);
		StringBuilder builder = new StringBuilder();
		// An empty name leaves the field blank; a name such as "Li" yields "我是Li", with the cursor
		// placed after the last character.
		if (TextUtils.isEmpty(name)) {
			builder.append("");
		} else {
			builder.append("我是");
			builder.append(name);
		}
		String text = builder.toString();
		
		friendET.setText(text);
		friendET.setSelection(text.length());
		
		friendET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Over the limit, the trimmed text is cut with TextUtil.subString to 60 and
				// written back, and the cursor moves to the end. As a side effect, leading and
				// trailing spaces are dropped only when this cut happens.
				if (TextUtil.getTextSize(friendET.getText().toString()
						.trim()) > 60) {
					String txt = TextUtil.subString(friendET.getText()
							.toString().trim(), 60);
					friendET.setText(txt);
					friendET.setSelection(txt.length());
				}
			}
		});
		view.setVisibility(View.VISIBLE);
		view.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the reference lets the next initView call create a new window instead
				// of reusing the dismissed one.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		view.findViewById(R.id.dialog_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				// The callback runs after dismissal and is called without a null check, so
				// setSureClick must have been called first.
				sureClick.sureOnClick(friendET.getText().toString().trim());
			}
		});
	}

	public void setSureClick(SureClick sureClick) {
		this.sureClick = sureClick;
	}

	public interface SureClick {
		public void sureOnClick(String qy);
	}
}
