package cn.meldetro.app.login.util;

import android.content.Context;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.AssistantApi;
import cn.meldetro.ctrl.assistant.SwitchUtil;
import cn.meldetro.ctrl.assistant.TokenUtil;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import com.netease.nim.uikit.common.util.DemoCache;

import java.lang.ref.WeakReference;

/**
 * Shared helper held only through a weak reference, so the instance and the Context it holds can
 * be collected; a new one is built when the old one is gone.
 */
public class LoginUtil {

	private static WeakReference<LoginUtil> reference;
	private Context context;
	private MCApplication mcApp;

	public static LoginUtil getInstance(Context context) {
		if (reference == null || reference.get() == null) {
			LoginUtil loginUtil = new LoginUtil(context);
			reference = new WeakReference<LoginUtil>(loginUtil);
		}
		// The instance still held goes on from the screen that asks now, not from an earlier one.
		reference.get().context = context;
		return reference.get();
	}

	public LoginUtil(Context context) {
		this.context = context;
	}

	/**
	 * Finishes login: clears local data, tells the assistant API, sets up the chat account, then
	 * goes to the main screen. Does nothing without a live MCBaseActivity to supply mcApp.
	 */
	public void requestLogin() {
		if(context == null){
			return ;
		}
		if(context instanceof MCBaseActivity && !((MCBaseActivity)context).isFinishing()){
			mcApp = ((MCBaseActivity)context).mcApp;
		}
		if(mcApp == null){
			return ;
		}
		// Local data is cleared before the new login is announced, so nothing from an earlier
		// account remains.
		mcApp.localDB.safeClear(false);
		AssistantApi.onHttpLogin(mcApp);

		//网易聊天
		String lmToken = XmlHolder.getPersonal().neteasetoken;
		DemoCache.setAccount(lmToken, 1);
		gotoMainActivity();
	}


	/** 跳转到主界面 */
	private void gotoMainActivity() {
		// The main screen is only opened while the activity is still alive; the cast on the next
		// line still assumes the context is an MCBaseActivity.
		if (context instanceof MCBaseActivity && !((MCBaseActivity)context).isFinishing()) {
			ClearTopUtility.clearTopImport((MCBaseActivity) context, 8, null, true);
		}
		((MCBaseActivity) context).closeLoadingProgress();
		/** 更新小助手开关状态信息 */
		SwitchUtil.register(mcApp);
		TokenUtil.register(mcApp);
	}

}
