/*
 * Decides whether the app counts as active and announces changes on the ASSISTANT_HOME channel.
 * Three inputs feed one derived state: the timer-scheduled run checks whether the app's process is
 * a foreground process, a broadcast receiver tracks the screen turning on and off, and setCalling
 * records an ongoing call. Each input change calls trigger, which treats the app as active only
 * when it is in front, the screen is on and no call is active. It sets ASSISTANT_HOME_FOCUS or
 * ASSISTANT_HOME_BACK only when that combined state flips, so handlers such as the sync, cleanup
 * and token tasks run once per transition. close unregisters the screen receiver.
 */
package cn.meldetro.ctrl.assistant;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.module.logutil.LogUtil;

import java.util.List;

public class FocusOrBack implements Runnable, DefineFace {
	
	private MCApplication m_context = null;
	
	private ActivityManager m_activityManager = null;

	private boolean m_appEnable = false;		//前后台状态;
	private boolean m_isCalling = false;		//是否正在通话;
	private boolean m_isScreen = true;			//是否亮屏;
	private boolean m_isFocus = false;			//是否在前台;
	
	private String m_packageName = null;
	
	BroadcastReceiver m_br = null;
	
	public FocusOrBack(MCApplication context) {
		m_context = context;
		
		// run is scheduled on the timer assistant with 1000 ms, so focus is detected by polling
		// rather than by an event.
		m_context.timerAssistant.schedule(this, 1000);
		
		m_activityManager = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
		
		m_packageName = m_context.getPackageName();
		
		m_br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Screen changes update m_isScreen and re-evaluate the combined state at once
				// instead of waiting for the next poll.
				if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
					m_isScreen = false;
					trigger();
				}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
					m_isScreen = true;
					trigger();
				}
			}
		};
		IntentFilter filterOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		IntentFilter filterOn= new IntentFilter(Intent.ACTION_SCREEN_ON);
		m_context.registerReceiver(m_br, filterOff);
		m_context.registerReceiver(m_br, filterOn);
	}
	
	@Override
	public void run() {
		if(isAppOnForeground()){
			// trigger runs only when m_isFocus changes, so polls with an unchanged state do
			// nothing.
			if(!m_isFocus){
				m_isFocus = true;
				trigger();
			}
		} else {
			if(m_isFocus){
				m_isFocus = false;
				trigger();
			}
		}
	}
	
	 public boolean isAppOnForeground(){
	        // Returns a list of application processes that are running on the device
	        List<ActivityManager.RunningAppProcessInfo> appProcesses = m_activityManager.getRunningAppProcesses();
	        // A null process list is treated as being in the background.
	        if(appProcesses == null){
	            return false;
	        }
	        boolean isFront = false;
	        for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
	            // Only a process named exactly like the package counts, and any importance other
	            // than IMPORTANCE_FOREGROUND leaves isFront false.
	            if(appProcess != null && appProcess.processName.equals(m_packageName)){
	                if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
	                	isFront = true;
	                    break;
	                }
	            }
	        }
	        return isFront;
	 }
	
	public void setCalling(boolean calling) {
		m_isCalling = calling;
		
		trigger();
	}
	
	public void close(){
		m_context.unregisterReceiver(m_br);
	}
	
	private void trigger() {
		if(m_isFocus && m_isScreen && !m_isCalling) {
			// m_appEnable holds the last announced state, so repeated triggers with the same
			// inputs send no duplicate status.
			if(!m_appEnable) {
				m_appEnable = true;
				m_context.eventAssistant.setStatus("ASSISTANT_HOME", ASSISTANT_HOME_FOCUS);
				LogUtil.print(this.getClass().toString(), "后台变前台");
			}
		} else {
			if(m_appEnable) {
				m_appEnable = false;
				m_context.eventAssistant.setStatus("ASSISTANT_HOME",
						ASSISTANT_HOME_BACK);
				LogUtil.print(this.getClass().toString(), "前台变后台");
			}
		}
	}
	
}
