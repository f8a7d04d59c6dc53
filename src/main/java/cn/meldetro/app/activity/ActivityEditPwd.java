/*
 * Screen that either sets a first password or changes an existing one. The mode depends on whether
 * the cached user has an empty stored password and a haspwd flag of 0. initViews finds the fields
 * and calls initTopView, which hides the old-password row in set mode, and initData wires the done
 * button. savePwd checks the network and the input through checkPwd, compares the two new entries,
 * then sends one of two requests. Both callbacks go to doHttpBack, which reports the result and,
 * on success, stores the MD5 of the new password on the cached user before closing.
 */
package cn.meldetro.app.activity;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtPassword;
import cn.meldetro.module.widget.CommonTopView;

public class ActivityEditPwd extends MCBaseActivity implements View.OnClickListener{

	private CommonTopView commonTopView;
	private EditText pre_pwd_et,new_pwd_et,new_pwd_again;
	private Button done_btn;
	private TextView pre_Text;
	private LinearLayout mPrePwdView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd);
	}
	@Override
	public void initViews() {
		pre_pwd_et=(EditText)findViewById(R.id.edit_pwd_pre_pwd_et);
		new_pwd_et=(EditText)findViewById(R.id.edit_pwd_new_pwd_et);
		new_pwd_again=(EditText)findViewById(R.id.edit_pwd_again_pwd_et);
		done_btn=(Button)findViewById(R.id.edit_pwd_done_btn);
		pre_Text= (TextView) findViewById(R.id.old_pwd_text);
		mPrePwdView = (LinearLayout) findViewById(R.id.pre_pwd_view);
		initTopView();
	}

	public void initTopView() {
		commonTopView = (CommonTopView) findViewById(R.id.activity_edit_pwd_title);
		int title;
		// Set mode needs both an empty cached password and haspwd 0; savePwd and doHttpBack repeat
		// the same test to pick the request and the success message.
		if(TextUtils.isEmpty(XmlHolder.getUser().user_password)&&XmlHolder.getUser().haspwd==0){
			title=R.string.set_psd_text;
			pre_Text.setVisibility(View.GONE);
			mPrePwdView.setVisibility(View.GONE);
			done_btn.setText(R.string.finish);
		}else {
			title=R.string.setting_modify_pwd;
			pre_Text.setVisibility(View.VISIBLE);
			mPrePwdView.setVisibility(View.VISIBLE);
			done_btn.setText(R.string.change);
		}
		commonTopView.setTitle(title);
		commonTopView.setGoBackVisible(true);
		commonTopView.setGoBackClick(true);
	}

	@Override
	public void initData() {
		done_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.edit_pwd_done_btn:
				savePwd();
				break;
		}
	}

	private void savePwd() {
		if(!UsefulApi.isNetAvailable(this)){
			return;
		}
		if(!checkPwd()){
			return;
		}
		final String prePwd=pre_pwd_et.getText().toString().trim();
		final String newPwd =new_pwd_et.getText().toString().trim();
		final String newPwdAgain=new_pwd_again.getText().toString().trim();
		if(newPwdAgain.equals(newPwd)){
			if(TextUtils.isEmpty(XmlHolder.getUser().user_password)&&XmlHolder.getUser().haspwd==0){
				// Set mode calls requestVerifyCode with 3, the new password and two empty strings;
				// no old password is sent.
				mcApp.httpUtil.requestVerifyCode(3, newPwd, "", "", new SameExecute.HttpBack<RtPassword>(){
					@Override
					public void onHttpBack(RtPassword rt, int code, String info) {
						doHttpBack(rt);
					}});
			}else{
				mcApp.httpUtil.requestChangePassword(prePwd, newPwd, new SameExecute.HttpBack<RtPassword>(){
					@Override
					public void onHttpBack(RtPassword rt, int code, String info) {
						doHttpBack(rt);
					}
				});
			}
		}else{
			showShortToast("两次输入密码不一致");
		}
	}

	private void doHttpBack(RtBase rt) {
		final RtBase f_rt =rt;
		// runOnUiThread moves the toasts and finish onto the main thread, whichever thread
		// delivers the callback.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// A null response is reported as a communication failure.
				if(f_rt == null){
					showShortToast("通信失败");
				}else if(f_rt.result == 0){
					int msg;
					if(TextUtils.isEmpty(XmlHolder.getUser().user_password)&&XmlHolder.getUser().haspwd==0){
						msg=R.string.set_finish_text;
					}else {
						msg=R.string.modify_finish_text;
					}
					showShortToast(msg);
					// Hashes the untrimmed text of the new-password field, while the request sent
					// the trimmed value.
					XmlHolder.getUser().user_password=  MD5.encode(new_pwd_et.getText().toString());
					finish();
				}else if(f_rt.errcode.equals("305")){
					showShortToast("旧密码输入错误");
				}else if(f_rt.errcode.equals("100")){
					showShortToast("请输入6至16个字符的新密码");
				}
			}
		});
	}

	private boolean checkPwd() {
		final String oldPwd=pre_pwd_et.getText().toString().trim();
		// Passes in set mode (empty cached password and haspwd not 1) or when an old password was
		// typed; the length check follows only then.
		if((TextUtils.isEmpty(XmlHolder.getUser().user_password)&&XmlHolder.getUser().haspwd!=1)||!TextUtils.isEmpty(oldPwd)){
			// length() counts the untrimmed field text: 5 characters fails, 6 through 16 pass, 17
			// fails.
			int length =new_pwd_et.length();
			if(length<6||length>16){
				showShortToast("新密码为6~16个字符");
				return false;
			}
			return true;
		}
		showShortToast("旧密码不能为空");
		return false;
	}


}
