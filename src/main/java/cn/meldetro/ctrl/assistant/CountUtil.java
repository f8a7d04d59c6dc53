/*
 * Uploads the stored system logs each time the app comes to the foreground. onCount copies the
 * logs into an array and sends them through requestCount; only a reply with result 0 adopts a
 * changed app id, saving the system settings, and deletes the local logs, so a missing or failed
 * reply keeps the logs for the next attempt.
 */
package cn.meldetro.ctrl.assistant;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.crash.SysLog;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModLog;
import cn.meldetro.ctrl.models.RtCount;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import java.io.Serializable;
import java.util.List;

public class CountUtil implements DefineFace, Serializable {
	private static final long serialVersionUID = 1L;

	MCApplication m_context;
	
	public CountUtil(MCApplication context) {
		m_context = context;
		
		m_context.eventAssistant.register("ASSISTANT_HOME",
				ASSISTANT_HOME_FOCUS, new Runnable() {
				@Override
				public void run() {
					onCount();
				}
			});
	}
	
	private void onCount() {
		List<ModLog> list = SysLog.getSysLogs(m_context);
		
		int count = list.size();
		ModLog[] logs = new ModLog[count];
		if(count > 0){
			XmlHolder.getPhoneInfo().getMachineID(m_context);
		}
		// The array is sized to the list so toArray fills it in place; an empty list still sends a
		// request with zero logs.
		list.toArray(logs);

		m_context.httpUtil.requestCount(logs, new SameExecute.HttpBack<RtCount>() {
			@Override
			public void onHttpBack(RtCount request, int httpStatus, String message) {
				if(null != request) {
					if(request.result == 0) {
						//更新APPID;
						if(!XmlHolder.getSystem().m_count_appid.equals(request.appid)) {
							XmlHolder.getSystem().m_count_appid = request.appid;
							PreferencesManager.putEx(m_context, XmlHolder.getSystem());
						}
						
						//删除日志;
						SysLog.delSysLog(m_context);
					}
				}
			}
		}); 
	}
	
}
