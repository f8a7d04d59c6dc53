/*
 * Leaves the current screen for the right entry point. A task with no other activities under it
 * restarts at ActivityFlash, while other cases go to ActivityEmpty or clear the stack back to
 * ActivityMain. The current activity always finishes afterwards. Any non-default order and its
 * Serializable param travel as intent extras, so the receiving screen can act on them.
 */
package cn.meldetro.ctrl.cleartop;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import cn.meldetro.app.ActivityFlash;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.shortcut.ActivityEmpty;
import cn.meldetro.ctrl.api.UsefulApi;

import java.io.Serializable;

public class ClearTopUtility {
	
	public static final String CLEAR_TOP_ORDER = "CLEAR_TOP_ORDER";
	public static final String CLEAR_TOP_PARAM = "CLEAR_TOP_PARAM";
	
	public static final int CLEAR_TOP_ORDER_DEFAULT = 0;
	
	/* 通知栏 相关 */			
	public static final int CLEAR_TOP_ORDER_NOTIFICATION_TOPTIME        = 1; 
	public static final int CLEAR_TOP_ORDER_NOTIFICATION_TOPNEWCARD     = 2;
	public static final int CLEAR_TOP_ORDER_NOTIFICATION_DETAIL         = 3;
	
	/* 桌面快捷按钮 相关 */
	public static final int CLEAR_TOP_ORDER_SHORTCUT_CAMERA             = 4;
	public static final int CLEAR_TOP_ORDER_SHORTCUT_SEARCH             = 5;
	
	
	public static final int CLEAR_TOP_ORDER_OPEN_CAMERA                 = 7;
	public static final int CLEAR_TOP_ORDER_SUCESS_LOGIN                = 8;
	public static final int CLEAR_TOP_ORDER_SUCESS_BIND                 = 9;
	public static final int CLEAR_TOP_ORDER_REGISTER                    = 10;

	/* 从会议页面进入登录时带来的参数 */
	public static boolean meeting;
	public static String meetingFromPage;
	public static String meetid;
	public static String createid;

	/* 绑定后进入注册流程 */
	public boolean isBindToRegister;

	/**
	 * The welcome screen keeps the intent it was last started with, so the order it carries is
	 * read from getIntent() later.
	 */
	public static void clearTopWelcome(Activity activity, Intent intent) {
		activity.setIntent(intent);
	}
	

	



	
	public static void clearTopImport(MCBaseActivity context, int order, Serializable param, boolean isBack) {
		if (context == null || context.isFinishing()) {
			return;
		}
		ActivityManager.RunningTaskInfo info = UsefulApi.getTaskInfo(context);
		ComponentName base = null;
		if(isBack){
			// When going back, any activity in the task supplies a base. Otherwise there must be
			// more than one activity, so a task holding only this screen leaves base null.
			if( info != null && info.numActivities > 0){
				base = info.baseActivity;
			}	
		}else{
			if( info != null && info.numActivities > 1){
				base = info.baseActivity;
			}	
		}

		if (order == CLEAR_TOP_ORDER_DEFAULT) {

			Intent i = new Intent(); 
			// For example, isBack false in a task of one activity gives ActivityFlash. Every other
			// case gives ActivityEmpty, and no extras are sent.
			if (!isBack && base == null) {
				i.setClass(context, ActivityFlash.class);
			} else {
                i.setClass(context, ActivityEmpty.class);
			}

			context.startActivity(i);
		} else {
			Intent i = new Intent();
			i.putExtra(CLEAR_TOP_ORDER, order);
			i.putExtra(CLEAR_TOP_PARAM, param);
			if (!isBack && base == null) {
				i.setClass(context, ActivityFlash.class);
			} else {
				i.setClass(context, ActivityMain.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing ActivityMain forward and finishes the
				// activities above it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			context.startActivity(i);
		}
		// The caller finishes in every path past the first guard.
		context.finish();
	}
}
