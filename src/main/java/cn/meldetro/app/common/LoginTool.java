/*
 * Runs password and SMS login for an MCBaseActivity. It shows a progress dialog, sends the request
 * through the app's httpUtil, and posts the reply through a Handler to the calling thread before
 * handling it. isBind is read once in the constructor from the cached user status. Together with
 * isRegister, it picks the request variant and which clearTopImport target (8, 9 or 10) follows a
 * success. A success registers the account when brandCompat allows, records Umeng events, resets
 * both flags and broadcasts "close". A failure adjusts the login screen and toasts the server's
 * errinfo.
 */
package cn.meldetro.app.common;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.PWDLoginActivity;
import cn.meldetro.app.login.SMSLoginActivity;
import cn.meldetro.ctrl.accountsync.Authenticator;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;
import cn.meldetro.ctrl.counts.CountsSetting;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModSMSVerify;
import cn.meldetro.ctrl.models.RtOther;
import cn.meldetro.ctrl.util.SystemCompatibility;
import cn.meldetro.framework.utils.DateUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 登录工具
 */
public class LoginTool
{
	private MCBaseActivity mContext;
	private boolean isBind = false; //是否“绑定式登录”
	public boolean isRegister = false; //是否“输入验证码后设置面膜时进行绑定式的注册”
	
	public LoginTool(MCBaseActivity context)
	{
		mContext = context;
		// Only user_status 1 selects bind login.
		isBind = (XmlHolder.getUser().user_status == 1);
	}
	
	public void onLogin(String strAccount, String strPwd, String imagecode)
	{
		mContext.mumShow("登录","正在登录中",null);
		
		// The Handler binds to the thread that calls onLogin, which must have a Looper, so onBack
		// runs there whatever thread delivers the HTTP reply.
		final Handler handler = new Handler();
		SameExecute.HttpBack<RtOther> listener = new SameExecute.HttpBack<RtOther>(){
			public void onHttpBack(final RtOther rt, int code, String info) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						onBack(rt);
					}
				});
			}
		};
		if (isBind) {
			mContext.mcApp.httpUtil.requestLoginBind(strAccount, strPwd, imagecode, listener);
		}else {
			mContext.mcApp.httpUtil.requestLogin(strAccount, strPwd, imagecode, listener);
		}
	}
	
	public void smsLogin(String smscode, String imagecode)
	{
		mContext.mumShow("登录","正在登录中",null);
		
		final Handler handler = new Handler();
		SameExecute.HttpBack<ModSMSVerify> listener = new SameExecute.HttpBack<ModSMSVerify>(){
			public void onHttpBack(final ModSMSVerify rt, int code, String info) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						onSMSBack(rt);
					}
				});
			}
		};
		
		// SMS login passes isBind as a parameter instead of choosing between two request methods.
		mContext.mcApp.httpUtil.requestSMSLogin(smscode, imagecode, isBind, listener);
	}
	
	private void onBack(RtOther rt)
	{
		mContext.mumDismiss();
		ClearTopUtility clearTopUtility = new ClearTopUtility();
		// A null reply is reported as a communication failure and changes no state.
		if (rt == null) {
			Toast.makeText(mContext, "通信失败", Toast.LENGTH_SHORT).show();
		}
		else if (rt.result == 0)
		{
			mContext.setResult(Activity.RESULT_OK);
			Parcelable accountAuth = null;
			Intent intent = mContext.getIntent();
			// The authenticator response is only read when the launching intent carried extras.
			if(intent.getExtras()!=null)
				accountAuth = mContext.getIntent().getExtras().getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
			if(SystemCompatibility.brandCompat(mContext.mcApp))
				Authenticator.addAccount(mContext, XmlHolder.getUser().user_account, XmlHolder.getUser().user_password, accountAuth);
			// When launched with the account login action, the activity only finishes and skips
			// every navigation and statistics branch.
			if (intent.getAction() != null && intent.getAction().equals("com.meldetro.account.login"))
				mContext.finish();
			else if(isRegister){
				MobclickAgent.onEvent(mContext, CountsSetting.SUCCESS_REGISTER_USE_NUMBER);
				if (isBind) {
					clearTopUtility.isBindToRegister = true;
					clearTopUtility.clearTopImport(mContext, 9, null, true);
				}
				else clearTopUtility.clearTopImport(mContext, 10, null, true);
			}
			else if (isBind) {
				clearTopUtility.isBindToRegister = false;
				clearTopUtility.clearTopImport(mContext, 9, null, true);
			}
			else{
				// After the negation on the next line, this equals CheckLogin(...) ||
				// !storedIds.contains(userId); e.g. stored "1234", user 34 and CheckLogin false
				// gives false, so no event is counted.
				boolean isFirstTimeLogin = !DateUtils.CheckLogin(mContext, System.currentTimeMillis())&& mContext.mcApp.firstLoginUmeng.getValue().contains(XmlHolder.getUser().user_id+"");;
				isFirstTimeLogin=!isFirstTimeLogin;
				if(isFirstTimeLogin){
					MobclickAgent.onEvent(mContext, CountsSetting.SUCCESS_LOGIN_USE_NUMBER);
					// When CheckLogin is true, the stored id string is emptied before this id is
					// appended, so it restarts with just this user.
					if(DateUtils.CheckLogin(mContext, System.currentTimeMillis())){
						mContext.mcApp.firstLoginUmeng.setValue();
					}
					//开启登录记录的存入
					mContext.mcApp.firstLoginUmeng.initShared(XmlHolder.getUser().user_id);
				}
				clearTopUtility.clearTopImport(mContext, 8, null, true);
			}	
			// Both flags are cleared so a reused LoginTool makes its next attempt as a plain,
			// non-bind login.
			isRegister = false;
			isBind = false;
			// The "close" broadcast goes out on every success path, including the finish() branch.
			Intent i = new Intent();
			i.setAction("close");
			mContext.sendBroadcast(i);
		}
		else {
			// Error code "200" on the password screen calls setIdentifyV; then, whenever
			// mIdentifyLayout is visible, refreshIdentify runs on each failed attempt.
			if (rt.errcode.equals("200") && mContext instanceof PWDLoginActivity) {
				((PWDLoginActivity)mContext).setIdentifyV();
			}
				
			if (mContext instanceof PWDLoginActivity && ((PWDLoginActivity)mContext).mIdentifyLayout.getVisibility() == View.VISIBLE) {
				((PWDLoginActivity)mContext).refreshIdentify();
			}
			Toast.makeText(mContext, rt.errinfo, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Mirrors onBack for SMS replies, but first copies haspwd from the reply into the cached user.
	 */
	private void onSMSBack(ModSMSVerify rt)
	{
		mContext.mumDismiss();
		ClearTopUtility clearTopUtility = new ClearTopUtility();
		if (rt == null) {
			Toast.makeText(mContext, "通信失败", Toast.LENGTH_SHORT).show();
		}
		else if (rt.result == 0)
		{
			mContext.setResult(Activity.RESULT_OK);
			XmlHolder.getUser().haspwd = rt.haspwd;
			Parcelable accountAuth = null;
			Intent intent = mContext.getIntent();
			if(intent.getExtras()!=null)
				accountAuth = mContext.getIntent().getExtras().getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
			if(SystemCompatibility.brandCompat(mContext.mcApp))
				Authenticator.addAccount(mContext, XmlHolder.getUser().user_account, XmlHolder.getUser().user_password, accountAuth);
			if (intent.getAction() != null && intent.getAction().equals("com.meldetro.account.login"))
				mContext.finish();
			else if(isRegister){
				MobclickAgent.onEvent(mContext, CountsSetting.SUCCESS_REGISTER_USE_NUMBER);
				if (isBind) {
					clearTopUtility.isBindToRegister = true;
					clearTopUtility.clearTopImport(mContext, 9, null, true);
				}
				else clearTopUtility.clearTopImport(mContext, 10, null, true);
			}
			else if (isBind) {
				clearTopUtility.isBindToRegister = false;
				clearTopUtility.clearTopImport(mContext, 9, null, true);
			}
			else{
				boolean isFirstTimeLogin = !DateUtils.CheckLogin(mContext, System.currentTimeMillis())&& mContext.mcApp.firstLoginUmeng.getValue().contains(XmlHolder.getUser().user_id+"");;
				isFirstTimeLogin=!isFirstTimeLogin;
				if(isFirstTimeLogin){
					MobclickAgent.onEvent(mContext, CountsSetting.SUCCESS_LOGIN_USE_NUMBER);
					if(DateUtils.CheckLogin(mContext, System.currentTimeMillis())){
						mContext.mcApp.firstLoginUmeng.setValue();
					}
					//开启登录记录的存入
					mContext.mcApp.firstLoginUmeng.initShared(XmlHolder.getUser().user_id);
				}
				clearTopUtility.clearTopImport(mContext, 8, null, true);
			}	
			isRegister = false;
			isBind = false;
			Intent i = new Intent();
			i.setAction("close");
			mContext.sendBroadcast(i);
		}
		else {
			// Error code "101" on the SMS screen calls setSMSCode before the toast.
			if (rt.errcode.equals("101") && mContext instanceof SMSLoginActivity) {
				((SMSLoginActivity)mContext).setSMSCode();
			}
			Toast.makeText(mContext, rt.errinfo, Toast.LENGTH_SHORT).show();
		}
	}
}
