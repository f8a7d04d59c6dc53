/*
 * Runs the password login, SMS-code and grade requests for a login screen through mcApp.httpUtil.
 * Each reply goes either to the UIPresent callback or to the activity's handler as a Message whose
 * obj is the error text. A successful login first runs onSuccess, which records the nation, then
 * either hands off to DirectBindActivity or binds the user and continues through
 * LoginUtil.requestLogin. Only after that does a second request fetch elite info and save four of
 * its fields into the shared XmlHolder user. The activity given to the constructor supplies mcApp,
 * dialogs and the handler, and its concrete type picks the branch in onSuccess.
 */
package cn.meldetro.app.login.presenter;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.DirectBindActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.login.SmsVerifyActivity;
import cn.meldetro.app.login.util.LoginUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtEliteLoginInfo;
import cn.meldetro.ctrl.models.RtGrade;
import cn.meldetro.ctrl.models.RtUser;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.BindUtil;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

public class LoginImplement implements LoginPresenter{
	/**
	 * Host screen used by every callback; it is held for the object's lifetime and is checked for
	 * isFinishing before some, but not all, UI calls.
	 */
	private MCBaseActivity activity;
	private MCApplication mcApp;
	private UIPresent present;
	
	public LoginImplement(MCBaseActivity activity, UIPresent present){
		this.activity = activity;
		mcApp = activity.mcApp;
		this.present = present;
	}
	
	/**
	 * 登录
	 */
	public void doLogin(String account,String pwd,String mobcode,String imgcode,String userToken){
		// The dialog is closed in the callback only while the activity is not finishing, so a
		// finished screen's dialog is left to the activity itself.
		activity.showLoadingProgressDialog("登录中......");
		mcApp.httpUtil.login51Job("getlogin", account, pwd, mobcode, imgcode, userToken, new SameExecute.HttpBack<RtUser>() {
			@Override
			public void onHttpBack(RtUser layer, int connectCount, String errInfo) {
				if(activity != null && !activity.isFinishing()){
					activity.closeLoadingProgress();
				}
				// Only result 0 counts as success; a null reply or any other result goes to the
				// error branch below.
				if(layer != null && layer.result == 0){
					onSuccess(layer);
					if (activity != null) {
						// Issued after onSuccess, so by now the bind screen may already be started
						// or the user already bound; the fields it fills land on the same
						// XmlHolder user object.
						activity.mcApp.httpUtil.getEliteInfo(new SameExecute.HttpBack<RtEliteLoginInfo>() {
							@Override
							public void onHttpBack(RtEliteLoginInfo info, int connectCount, String errInfo) {
								if(info != null && info.result == 0){
									XmlHolder.getUser().managerid = info.managerid;
									XmlHolder.getUser().jytoken = info.jytoken;
									XmlHolder.getUser().myresumeurl = info.myresumeurl;
									XmlHolder.getUser().sysrecommend = info.sysrecommend;
									// Saves the whole user, so the four new fields persist
									// together with the login data.
									PreferencesManager.putEx(activity.mcApp, XmlHolder.getUser());
								}
							}
						}, 132);
					}
				}else if(activity != null && !activity.isFinishing()){
					if(layer!=null){
						present.UI("getlogin",layer);
					}else{
						// With no reply a placeholder RtUser carries only the server_not_response
						// text, so the UI still gets a single "getlogin" callback to handle.
						RtUser rtUser = new RtUser();
						rtUser.errinfo =  activity.getString(R.string.server_not_response);
						present.UI("getlogin",rtUser);
					}
				}
			}
		});
	}
	
	/**
	 * 获取短信验证码
	 */
	public void getSmsCode(final String action,String mobile,String mobcode,String imgcode,String userToken){
		// The code "CN" is sent as an empty string and any other code is sent unchanged.
		mobcode = "CN".equals(mobcode)?"":mobcode;
		activity.mcApp.httpUtil.getSmsCode(action,mobile, mobcode, userToken, new SameExecute.HttpBack<RtBase>() {
			@Override
			public void onHttpBack(RtBase layer, int connectCount, String errInfo) {
				Message msg = new Message();
				if(layer != null){
					// Any non-null reply is forwarded under the caller's action whatever its
					// result, so the UI must check result itself.
					present.UI(action, layer);
				}else{
					msg.obj = activity.getResources().getString(R.string.server_not_response);
					activity.handler.sendMessage(msg);
				}
			}
		});
	}
	
	
	public void getUserGrade(){
		activity.mcApp.httpUtil.getUserGrade("getverifygrade", new SameExecute.HttpBack<RtGrade>() {
			@Override
			public void onHttpBack(RtGrade layer, int resultCode, String errorInfo) {
				Message msg = new Message();
				if(layer != null){
					// Unlike getSmsCode, only result 0 reaches the UI; a failure shows the
					// server's errinfo through the handler.
					if(layer.result == 0){
						present.UI("getverifygrade", layer);
					}else{
						msg.obj = layer.errinfo;
						activity.handler.sendMessage(msg);
					}
				}else{
					msg.obj = activity.getResources().getString(R.string.server_not_response);
					activity.handler.sendMessage(msg);
				}
			}
		});
	}
	
	
	private void onSuccess(RtUser layer){
		// From the SMS screen a local "activity.finish" broadcast is also sent, so receivers of it
		// can close.
		if(activity instanceof SmsVerifyActivity){
			XmlHolder.getUser().nation = ((SmsVerifyActivity)activity).nationName;
			Intent in = new Intent("activity.finish");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(in);
		}else if(activity instanceof LoginActivity){
			XmlHolder.getUser().nation = ((LoginActivity)activity).nationName;
		}
		XmlHolder.getUser().canbind = layer.login.canbind;
		if (XmlHolder.getUser().canbind == 1) {// 0：可以直接登录  1：需要绑定账号
			// The reply is stored as a temporary user for the bind screen, and the authenticator
			// response from this screen's intent is passed along in the Bundle before this screen
			// finishes.
			BindUtil.getInstance(activity).saveTempUser(layer);
			Bundle bundle = new Bundle();
			bundle.putParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, activity.getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
			activity.showActivity(DirectBindActivity.class, bundle);
			activity.finish();
		}else{
			// For canbind values other than 1 the user is bound at once and requestLogin clears
			// local data and moves on to the main screen.
			BindUtil.getInstance(activity).bindUser(layer);
			LoginUtil.getInstance(activity).requestLogin();
		}
	}
	
	
	
	
}
