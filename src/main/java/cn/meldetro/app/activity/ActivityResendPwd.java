/*
 * Lets a user request a forgotten password by entering a phone number, choosing an area code and
 * typing an image verification code. resendPwd checks the network, the number format and that a
 * code was typed, then calls requestFindPassword. doHttpBack moves to the UI thread and either
 * finishes on success or shows the server message, reloading the verification image for one error
 * code. initData writes into the views that initViews looks up, so it depends on initViews having
 * run first.
 */
package cn.meldetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.ChooseAreaCodeActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.ctrl.view.IdentifyView;

import java.util.regex.Pattern;

public class ActivityResendPwd extends MCBaseActivity implements View.OnClickListener {

	private ImageButton goBack;

	private Button resendPwdBtn;
	private EditText accountEt;
	private EditText identify_et;
	private TextView chooseAreaCode;
	private ImageView clearBtn;
	private IdentifyView mIdentifyIV;
	private String account;

	/**
	 * Request code used to start the area-code picker; onActivityResult compares resultCode
	 * against it.
	 */
	public static final int RESEND_PWD_CHOOSE_AREA_CODE = 1003;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resendpwd);
	}

	@Override
	public void initViews() {
		goBack = (ImageButton) findViewById(R.id.go_back_btn);
		goBack.setOnClickListener(this);
		resendPwdBtn = (Button) findViewById(R.id.resendpwd_resendpwd_btn);
		accountEt = (EditText) findViewById(R.id.resendpwd_account_et);
		chooseAreaCode = (TextView) findViewById(R.id.choose_area_code);
		chooseAreaCode.setOnClickListener(this);
		clearBtn = (ImageView) findViewById(R.id.clear_btn);
		clearBtn.setOnClickListener(this);
		identify_et = (EditText) findViewById(R.id.login_identify_et);
		mIdentifyIV = (IdentifyView) findViewById(R.id.login_identify_view);
		// Each time IdentifyView asks, the typed code is cleared and the field takes focus again.
		mIdentifyIV.setClearETListener(new IdentifyView.ClearETListener(){
			@Override
			public void clearET() {
				identify_et.setText("");
				identify_et.setFocusable(true);
				identify_et.requestFocus();
			}			
		});
		accountEt.addTextChangedListener(new CommonTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the trimmed text is non-empty, e.g. "   "
				// hides it, and keeps the cursor at the end of the trimmed text.
				if(accountEt.getText().toString().trim().length()>0){
					clearBtn.setVisibility(View.VISIBLE);
					accountEt.setSelection(accountEt.getText().toString().trim().length());
				}else{
					clearBtn.setVisibility(View.GONE);
				}
			}
		});
		Api.displaySoftKeyboard(accountEt);
	}

	@Override
	public void initData() {
		String phone = getIntent().getStringExtra("phone");
		String code = getIntent().getStringExtra("code");
		if (!TextUtils.isEmpty(phone)) {
			accountEt.setText(phone);
		}
		if (!TextUtils.isEmpty(code)) {
			chooseAreaCode.setText(code);
		}else{
			// Without a code extra the area code defaults to "+86"; resendPwd strips the plus sign
			// again.
			chooseAreaCode.setText("+86");
		}
		// The send button's listener is attached only here, so sending works only after initData;
		// the first verification image is then fetched.
		resendPwdBtn.setOnClickListener(this);
		mIdentifyIV.getIdentify("3");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_area_code:
			//区号选择
			ChooseAreaCodeActivity.gotoChooseAreaCodeActivity(this, RESEND_PWD_CHOOSE_AREA_CODE);
			break;
		case R.id.go_back_btn:
			goBackButtonClick();
			break;
		case R.id.resendpwd_resendpwd_btn:
			resendPwd();
			break;
		case R.id.clear_btn:
			accountEt.setText("");
			break;
		default:
			break;
		}

	}


	private void resendPwd() {
		account = accountEt.getText().toString().trim();
		String identifyCode = identify_et.getText().toString().trim();
		// e.g. "+86" becomes "86", the form isNumAvailable compares against.
		String prefix = chooseAreaCode.getText().toString().trim().replace("+", "");
		// Nothing is sent when the network check fails or the number is rejected; isNumAvailable
		// shows its own toast on rejection.
		if (UsefulApi.isNetAvailable(this)
				&& isNumAvailable(prefix,account)) {
			if(TextUtils.isEmpty(identifyCode)){
				Api.showMessageToast(this,getResources().getString(R.string.input_identify_code),false);
				return;
			}
			mcApp.httpUtil.requestFindPassword(account, identifyCode, prefix,
					new SameExecute.HttpBack<RtBase>() {

						@Override
						public void onHttpBack(RtBase rt, int statusCode,
								String responString) {
							// doHttpBack posts to the UI thread itself, so this callback may run
							// on any thread.
							doHttpBack(rt);

						}
					});
		}

	}

	private void doHttpBack(final RtBase rt) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (rt != null) {
					// A result of 0 shows a toast and finishes; any other result shows errinfo,
					// and errcode "200" also clears the typed code and loads a new image.
					if (rt.result == 0) {
						showShortToast("正在将账户信息发送至" + account);
						finish();
					} else {
						if(rt.errcode.equals("200")){
							identify_et.setText("");
							mIdentifyIV.getIdentify("3");
						}
						showShortToast(rt.errinfo);

					}
				} else {
					showShortToast("通信失败");
				}
			}
		});
	}
	private boolean isNumAvailable(String prefix, String phone) {
		if (TextUtils.isEmpty(phone)) {
			showShortToast("手机号码格式错误");
			return false;
		}
		Pattern p = Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$");
		// The pattern (11 digits starting 13–19) is enforced only for the prefix "86"; for other
		// prefixes any non-empty number passes, e.g. ("1", "12345") is accepted and ("86",
		// "12345") is rejected.
		if (!p.matcher(phone).find()&&prefix.equals("86")) {
			showShortToast("手机号码格式错误");
			return false;
		} 
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String code = "";
		if(data!=null){
		   code = data.getStringExtra("code");
		}
		// The returned code is shown with a leading "+"; a null or empty code leaves the current
		// one unchanged.
		if(resultCode == RESEND_PWD_CHOOSE_AREA_CODE && !TextUtils.isEmpty(code)){
			chooseAreaCode.setText("+"+code);
		}
	}

	@Override
	protected void goBackButtonClick() {
		finish();
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

}
