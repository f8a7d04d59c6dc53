/*
 * Runs the phone-verification route for resetting a password: it shows the bound phone number,
 * requests an SMS code and sends the code with a new password. The phone number and its country
 * calling code arrive as fragment arguments and are read in initView, which also binds every view,
 * so clicks only work once initView has run. Each network reply is posted as a Message to the host
 * activity's handler. A successful password change calls logout on the host. The SMS countdown is
 * restarted after a successful send and cancelled when the fragment is destroyed.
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
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.view.SmsCodeView;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.simple.ModifyPasswordActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtModifyUserInfo;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.utils.SoftKeyboardUtil;

public class VerifyPhoneFragment extends BaseFragment implements View.OnClickListener {

	private EditText mVerifyCode;
	private EditText mPasswordET;
	private Button mConfirmBtn;

	private ImageView mCleanBtn;
	private ImageView mPwdClean;
	private ImageView mPwdIcon;

	private TextView mBindPhone;
	private TextView mSmsCode;
	private SmsCodeView mSmsView;

	/**
	 * Filled from the arguments in initView. phone is shown on screen and is also the number the
	 * SMS code is requested for.
	 */
	private String phone;
	private String mobcode;

	/**
	 * Casting getActivity() means this fragment must be hosted by a ModifyPasswordActivity,
	 * otherwise initView throws ClassCastException.
	 */
	private ModifyPasswordActivity activity;

	/**
	 * The bundle keys "mobcode" and "phone" must match the keys that initView reads back.
	 */
	public static VerifyPhoneFragment newInstance(String mobcode, String phone) {
		VerifyPhoneFragment fragment = new VerifyPhoneFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mobcode", mobcode);
		bundle.putString("phone", phone);
		fragment.setArguments(bundle);

		return fragment;
	}

    @Override public int getLayoutID() {
		return R.layout.fragment_verify_phone;
	}

    @Override public boolean needNotReloadView() {
		return false;
	}

    @Override public void initView(Bundle bundle) {
		activity = (ModifyPasswordActivity) getActivity();

		mBindPhone = (TextView) mLayout.findViewById(R.id.bind_phone_text);

		mSmsCode = (TextView) mLayout.findViewById(R.id.send_sms_code);
		mSmsCode.setOnClickListener(this);

		mVerifyCode = (EditText) mLayout.findViewById(R.id.verify_code_et);
		mVerifyCode.addTextChangedListener(new TextListener(mVerifyCode));

		mPasswordET = (EditText) mLayout.findViewById(R.id.verify_new_pwd_et);
		mPasswordET.addTextChangedListener(new TextListener(mPasswordET));

		mPwdIcon = (ImageView) mLayout
				.findViewById(R.id.verify_new_pwd_visible);
		mPwdIcon.setOnClickListener(this);

		mConfirmBtn = (Button) mLayout.findViewById(R.id.verify_phone_btn);
		mConfirmBtn.setOnClickListener(this);

		mCleanBtn = (ImageView) mLayout.findViewById(R.id.verify_code_clear_btn);
		mCleanBtn.setOnClickListener(this);

		mPwdClean = (ImageView) mLayout.findViewById(R.id.new_password_clear_btn);
		mPwdClean.setOnClickListener(this);

		// Wraps the send-code label. restart() runs only after a successful send, and
		// cancelTimer() runs in onDestroy.
		mSmsView = new SmsCodeView((MCBaseActivity) getActivity(), mSmsCode);
		if (getArguments() != null) {
			mobcode = getArguments().getString("mobcode");
			phone = getArguments().getString("phone");
		}
		// Masking applies only to code "86" with exactly 11 characters. For example, 13812345678
		// becomes 138****5678. Any other number, including null, is shown as it is.
		if (!TextUtils.isEmpty(mobcode) && "86".equals(mobcode)
				&& !TextUtils.isEmpty(phone) && phone.length() == 11) {
			String changePhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})",
					"$1****$2");
			mBindPhone.setText(changePhone);
		} else {
			mBindPhone.setText(phone);
		}
	}

    @Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_sms_code:
				requestSmsCode();
				break;
			case R.id.verify_phone_btn:
				save();
				break;
			case R.id.verify_new_pwd_visible:
				// The tag records which icon is currently shown, so it must already be set (for
				// example in the layout) before the first click, because equals is called on it.
				if (mPwdIcon.getTag().equals("bukeshi_icon")) {
					mPwdIcon.setImageResource(R.drawable.keshi_icon);
					mPwdIcon.setTag("keshi_icon");
					mPasswordET
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mPwdIcon.setImageResource(R.drawable.bukeshi_icon);
					mPwdIcon.setTag("bukeshi_icon");
					mPasswordET
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Swapping the transformation method moves the cursor, so it is put back at the
				// trimmed length. That is the end of the text unless the text ends in spaces.
				mPasswordET.setSelection(mPasswordET.getText().toString().trim().length());
				break;
			case R.id.verify_code_clear_btn:
				mVerifyCode.setText("");
				mVerifyCode.setFocusable(true);
				mVerifyCode.requestFocus();
				break;
			case R.id.new_password_clear_btn:
				mPasswordET.setText("");
				mPasswordET.setFocusable(true);
				mPasswordET.requestFocus();
				break;
		}
	}

	private void requestSmsCode() {
		if (UsefulApi.isNetAvailable(activity)) {
			// The user's stored nation is sent as an empty string when it is "CN". Any other value
			// is sent unchanged.
			String nationCode = XmlHolder.getUser().nation;
			if ("CN".equals(nationCode)) {
				nationCode = "";
			}
			activity.mcApp.httpUtil.getSmsCode("regetphonecode", phone, nationCode, "",
					new SameExecute.HttpBack<RtBase>() {
						@Override
						public void onHttpBack(RtBase add, int httpCode, String verErrInfo) {
							// The reply can arrive after the fragment is detached or the activity
							// is finishing. In that case it is dropped and no UI is touched.
							if (isAdded() && null != activity && !activity.isFinishing()) {
								Message msg = new Message();
								if (add != null) {
									if (add.result == 0) {
										msg.obj = activity.mcApp.getString(R.string.sms_verify_code_send);
										// The countdown starts only on result 0. A server error
										// leaves the label clickable for another try.
										mSmsView.restart();
									} else {
										msg.obj = add.errinfo;
									}
								} else {
									msg.obj = activity.mcApp.getString(R.string.server_not_response);
								}
								activity.handler.sendMessage(msg);
							}
						}
					});
		} else {
			activity.showShortToast(getResources().getString(R.string.no_network));
		}
	}

	private void save() {
		// The keyboard is hidden first, so it closes even when the steps below return early.
		SoftKeyboardUtil.hidenInputMethod(activity);
		if (UsefulApi.isNetAvailable(activity)) {
			String code = mVerifyCode.getText().toString().trim();
			String password = mPasswordET.getText().toString().trim();
			// If either trimmed field is empty, save returns with no message. The confirm button's
			// background only hints at this and never disables it.
			if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
				return;
			}
			// The request uses the stored user's jobmobile, not the phone argument shown on
			// screen.
			String jobmobile = XmlHolder.getUser().jobmobile;
			String nationCode = XmlHolder.getUser().nation;
			if ("CN".equals(nationCode)) {
				nationCode = "";
			}
			activity.mcApp.httpUtil.modifyUserInfo("modifyuserinfo", nationCode, jobmobile, code, "",
					password, "", "", new SameExecute.HttpBack<RtModifyUserInfo>() {
						@Override
						public void onHttpBack(RtModifyUserInfo add, int httpCode, String verErrInfo) {

							if (isAdded() && null != activity && !activity.isFinishing()) {
								Message msg = new Message();
								if (add != null) {
									if (add.result == 0) {
										msg.obj = activity.mcApp.getString(R.string.password_modify_success_tips);
										// logout runs before the success text is posted to the
										// handler.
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

	@Override public void onDestroy() {
		super.onDestroy();
		if (mSmsView != null) {
			// Stops the countdown so it does not keep updating a label whose fragment is gone.
			mSmsView.cancelTimer();
		}
	}

	/**
	 * One instance is attached to each input. Comparing editText by identity picks the clear
	 * button to show or hide.
	 */
	private class TextListener implements TextWatcher {

		private EditText editText;

		public TextListener(EditText editText) {
			this.editText = editText;
		}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (editText == mVerifyCode) {
				if (mVerifyCode.getText().toString().length() > 0) {
					mCleanBtn.setVisibility(View.VISIBLE);
				} else {
					mCleanBtn.setVisibility(View.GONE);
				}
			} else if (editText == mPasswordET) {
				if (mPasswordET.getText().toString().length() > 0) {
					mPwdClean.setVisibility(View.VISIBLE);
				} else {
					mPwdClean.setVisibility(View.GONE);
				}
			}
		}

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/**
		 * Both fields are checked on every change, whichever field fired. Only the background
		 * changes.
		 */
		@Override public void afterTextChanged(Editable s) {
			if ((mVerifyCode.getText().toString().trim().length() > 0)
					&& (mPasswordET.getText().toString().trim().length() > 0)) {
				mConfirmBtn.setBackgroundResource(R.drawable.common_button_blue_bg);
			} else {
				mConfirmBtn
						.setBackgroundResource(R.drawable.common_button_enable_blue_bg);
			}
		}
	}
}
