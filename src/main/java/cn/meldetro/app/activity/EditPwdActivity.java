/*
 * Lets the user change the account password. init binds the views and asks Api.showKeyBoard to
 * raise the keyboard on the old-password field, and operation wires the done button. A tap
 * validates both fields and then sends them to mcApp.httpUtil.requestChangePassword. The
 * callback's result is turned into toasts posted through the Handler made in init, and a result of
 * 0 also finishes the activity.
 */
package cn.meldetro.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtPassword;

public class EditPwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in init during onCreate; every toast and the finish triggered by the HTTP callback
	 * are posted through it.
	 */
	private Handler handler;
	
	private EditText prePwdEditText,newPwdEditText;
	
	private Button doneBtn;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_pwd);
		init();
		operation();
	}



	
	private void init(){
		handler = new Handler();
		
		doneBtn = (Button) findViewById(R.id.done_btn);
		
		prePwdEditText = (EditText) findViewById(R.id.pre_pwd_edittext);
		newPwdEditText = (EditText) findViewById(R.id.new_pwd_edittext);
		
		Api.showKeyBoard(handler, this, prePwdEditText);
		
	}
	
	
	private void operation(){
		doneBtn.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		if(v == doneBtn){
			savePwd();
		}
		
	}

	
	
	
	/**
	 * Returns true only when the old password is non-empty, the new one is 6 to 16 characters
	 * long, and the two differ. Each failure shows one toast and ends the checks. For example, old
	 * "abc" and new "abcde" fail on length 5.
	 */
	private boolean isInpuAvailable(){
		boolean b=false;
		if(prePwdEditText.getText().toString().equals("")){
			Api.showMessageToast(this, "原密码不能为空", false);
		}else{
			int length = newPwdEditText.length();
			if(length<6||length>16){
				Api.showMessageToast(this, "新密码为6~16个字符", false);
			}else{
				if(newPwdEditText.getText().toString().equals(prePwdEditText.getText().toString())){
					Api.showMessageToast(this, "原密码和新密码不能相同", false);
				}else{
					b=true;
				}
			}
		}
		return b;
	}
	
	private void savePwd(){
		if(isInpuAvailable()){
			final String strPrePwd = prePwdEditText.getText().toString();
			final String strNewPwd = newPwdEditText.getText().toString();
			mcApp.httpUtil.requestChangePassword(strPrePwd, strNewPwd,
					new SameExecute.HttpBack<RtPassword>(){

						@Override
						public void onHttpBack(RtPassword rt, int code, String info) {
							
							if(rt != null){
								
								if(rt.result == 0){
									//修改成功
									handler.post(new Runnable(){

										@Override
										public void run() {
											Api.showMessageToast(EditPwdActivity.this, "修改成功", false);
											
											finish();
										}});
								}else{
									
									// Only errcodes 304 and 100 produce a toast; any other nonzero
									// result ends without feedback.
									if(rt.errcode.equals("304")){
										handler.post(new Runnable(){

											@Override
											public void run() {
												Api.showMessageToast(EditPwdActivity.this, "原密码不正确", false);
											}});
									}else if(rt.errcode.equals("100")){
										handler.post(new Runnable(){

											@Override
											public void run() {
												Api.showMessageToast(EditPwdActivity.this, "请输入6至16个字符的新密码", false);
											}});
									}
								}
							}else{
								// A null rt is reported as a communication failure whatever code
								// and info hold.
								handler.post(new Runnable(){

									@Override
									public void run() {
										Api.showMessageToast(EditPwdActivity.this, "通信失败", false);
									}});
							}
							
						}});
		}
	}

}
