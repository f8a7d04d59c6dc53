/*
 * Shows the lock-pattern screen when an activity resumes. This happens only while the lock setting
 * is 1, a user with a positive id and status 0 is loaded, and the focus flag is set. The flag
 * starts true, and the home-back event sets it to true again.
 */
package cn.meldetro.ctrl.util;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.Activity;
import android.content.Intent;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.lockpattern.ActivityLockPattern;
import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class LockPatternUtil implements DefineFace, Serializable {
	
	private static final long serialVersionUID = 1L;

	private MCApplication mcApp;
	private boolean isToFocus=true;
	public LockPatternUtil(MCApplication app) {
		mcApp=app;
		app.eventAssistant.register(
				"ASSISTANT_HOME", 
				ASSISTANT_HOME_BACK, 
				new Runnable() {
					@Override
					public void run() {
						setToFocus(true);
					}
				});
	}
	
	public void onResume(Activity activity){
		if(XmlHolder.getSetting().lockpattern == 1
		&& XmlHolder.getUser().user_id > 0
		&& XmlHolder.getUser().user_status == 0
		&& isToFocus()){
			// REORDER_TO_FRONT brings an existing lock screen forward instead of stacking another.
			// onResume never clears the flag, so it stays set until setToFocus(false) is called.
			Intent it=new Intent(mcApp, ActivityLockPattern.class);
            it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(it);
		}
	}

	public boolean isToFocus() {
		return isToFocus;
	}

	public void setToFocus(boolean isToFocus) {
		this.isToFocus = isToFocus;
	}

}
