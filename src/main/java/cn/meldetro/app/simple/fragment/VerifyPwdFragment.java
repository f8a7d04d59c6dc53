/*
 * Runs the old-password route for changing a password: the user enters the current and new
 * passwords and confirms. initView binds every view and attaches the listeners, so clicks only
 * work once it has run. save checks the network and that neither trimmed field is empty, then
 * sends both passwords in a single modify request. The reply is posted as a Message to the host
 * activity's handler, and success also calls logout.
 */
package cn.meldetro.app.simple.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.simple.ModifyPasswordActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtModifyUserInfo;
import cn.meldetro.framework.utils.SoftKeyboardUtil;

public class VerifyPwdFragment extends BaseFragment implements View.OnClickListener {

	private EditText mOldPwd;
	private EditText mNewPwd;

	private Button mConfirmBtn;

	private ImageView mOldPwdClean;
	private ImageView mNewPwdClean;
	private ImageView mOldIcon;
	private ImageView mNewIcon;

	/**
	 * Assigned in initView only when getActivity() is non-null. save, which needs it, runs later
	 * from a click.
	 */
	private ModifyPasswordActivity activity;

	/**
	 * The bundle is empty and no arguments are read later.
	 */
	public static VerifyPwdFragment newInstance() {
		VerifyPwdFragment fragment = new VerifyPwdFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

    @Override public int getLayoutID() {
		return R.layout.fragment_verify_pwd;
	}

    @Override public boolean needNotReloadView() {
		return false;
	}

    @Override public void initView(Bundle bundle) {
		if (getActivity() != null) {
			activity = (ModifyPasswordActivity) getActivity();
		}

		mOldPwd = (EditText) mLayout.findViewById(R.id.modify_input_old_password);
		mOldPwd.addTextChangedListener(new TextListener(mOldPwd));

		mNewPwd = (EditText) mLayout.findViewById(R.id.modify_input_new_password);
		mNewPwd.addTextChangedListener(new TextListener(mNewPwd));

		mOldIcon = (ImageView) mLayout.findViewById(R.id.modify_old_password_visible);
		mOldIcon.setOnClickListener(this);

		mNewIcon = (ImageView) mLayout.findViewById(R.id.modify_new_password_visible);
		mNewIcon.setOnClickListener(this);

		mConfirmBtn = (Button) mLayout.findViewById(R.id.verify_password_confirm_btn);
		mConfirmBtn.setOnClickListener(this);

		mOldPwdClean = (ImageView) mLayout.findViewById(R.id.old_password_clear_btn);
		mOldPwdClean.setOnClickListener(this);
		mNewPwdClean = (ImageView) mLayout.findViewById(R.id.new_password_clear_btn);
		mNewPwdClean.setOnClickListener(this);
	}

    @Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.verify_password_confirm_btn:
				save();
				break;
			case R.id.modify_old_password_visible:
				// Each eye icon keeps its current state in its tag, so the tag must be set before
				// the first click because equals is called on it. The two icons toggle their
				// fields independently.
				if (mOldIcon.getTag().equals("bukeshi_icon")) {
					mOldIcon.setImageResource(R.drawable.keshi_icon);
					mOldIcon.setTag("keshi_icon");
					mOldPwd
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mOldIcon.setImageResource(R.drawable.bukeshi_icon);
					mOldIcon.setTag("bukeshi_icon");
					mOldPwd
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation method moves the cursor, so it is put back at the
				// trimmed length.
				mOldPwd.setSelection(mOldPwd.getText().toString().trim().length());
				break;
			case R.id.modify_new_password_visible:
				if (mNewIcon.getTag().equals("bukeshi_icon")) {
					mNewIcon.setImageResource(R.drawable.keshi_icon);
					mNewIcon.setTag("keshi_icon");
					mNewPwd
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mNewIcon.setImageResource(R.drawable.bukeshi_icon);
					mNewIcon.setTag("bukeshi_icon");
					mNewPwd
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				mNewPwd.setSelection(mNewPwd.getText().toString().trim().length());
				break;
			case R.id.old_password_clear_btn:
				mOldPwd.setText("");
				mOldPwd.setFocusable(true);
				mOldPwd.requestFocus();
				break;
			case R.id.new_password_clear_btn:
				mNewPwd.setText("");
				mNewPwd.setFocusable(true);
				mNewPwd.requestFocus();
				break;
		}
	}

	private void save() {
		// The keyboard is hidden before any check, so it closes even when save returns early.
		SoftKeyboardUtil.hidenInputMethod(activity);
		if (UsefulApi.isNetAvailable(activity)) {
			String oldPwd = mOldPwd.getText().toString().trim();
			String newPwd = mNewPwd.getText().toString().trim();
			// An empty trimmed field makes save return silently, with no request and no message.
			if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
				return;
			}
			// Only the old- and new-password slots are filled. The nation, mobile and code slots
			// are empty, which is the reverse of the SMS route. The fields are read again here and
			// give the same trimmed values as oldPwd and newPwd.
			activity.mcApp.httpUtil.modifyUserInfo("modifyuserinfo", "", "", "", mOldPwd.getText().toString().trim(), mNewPwd
					.getText().toString().trim(), "", "", new SameExecute.HttpBack<RtModifyUserInfo>() {
				@Override
				public void onHttpBack(RtModifyUserInfo add, int httpCode, String verErrInfo) {
					// The reply is dropped if the fragment is detached or the activity is
					// finishing by the time it arrives.
					if (isAdded() && null != activity && !activity.isFinishing()) {
						Message msg = new Message();
						if (add != null) {
							if (add.result == 0) {
								msg.obj = activity.mcApp.getString(R.string.password_modify_success_tips);
								// On success the session is ended first, and the success text is
								// then posted for the handler to show.
								activity.logout();
							} else {
								msg.obj = add.errinfo;
							}
						} else {
							msg.obj = activity.mcApp.getString(R.string.server_connect_error);
						}
						activity.handler.sendMessage(msg);
					}
				}
			});
		} else {
			activity.showShortToast(R.string.no_network);
		}
	}

	/**
	 * Shared by both password fields. Identity comparison decides which clear button follows which
	 * field.
	 */
	private class TextListener implements TextWatcher {

		private EditText editText;

		public TextListener(EditText editText) {
			this.editText = editText;
		}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (editText == mOldPwd) {
				if (mOldPwd.getText().toString().length() > 0) {
					mOldPwdClean.setVisibility(View.VISIBLE);
				} else {
					mOldPwdClean.setVisibility(View.GONE);
				}
			} else if (editText == mNewPwd) {
				if (mNewPwd.getText().toString().length() > 0) {
					mNewPwdClean.setVisibility(View.VISIBLE);
				} else {
					mNewPwdClean.setVisibility(View.GONE);
				}
			}
		}

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/**
		 * Runs after any change to either field and recolours the confirm button from both trimmed
		 * lengths. The button stays clickable either way.
		 */
		@Override public void afterTextChanged(Editable s) {
			if (mOldPwd.getText().toString().trim().length() > 0 && mNewPwd.getText().toString().trim().length() > 0) {
				mConfirmBtn.setBackgroundResource(R.drawable.common_button_blue_bg);
			} else {
				mConfirmBtn
						.setBackgroundResource(R.drawable.common_button_enable_blue_bg);
			}
		}
	}
}
