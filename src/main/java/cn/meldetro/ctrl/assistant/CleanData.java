/*
 * Runs housekeeping each time the app comes to the foreground: the local database is cleaned at
 * most once a week, and only once the HTTP assistant reports a finished download, while files are
 * moved to external storage at most once a day.
 */
package cn.meldetro.ctrl.assistant;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.interfaces.DefineFace;

public class CleanData implements DefineFace {
	
	MCApplication m_context;
	
	public CleanData(MCApplication context) {
		m_context = context;
		
		m_context.eventAssistant.register("ASSISTANT_HOME", ASSISTANT_HOME_FOCUS, new Runnable() {
			@Override
			public void run() {
				if(m_context.eventAssistant.getStatus("ASSISTANT_HTTP") == ASSISTANT_HTTP_DOWNLOADED) {
					// 1000*60*60*24*7 is 604,800,000 ms, seven days, which still fits in an int.
					if(m_context.timeUpHelper.isTimeUp("LastCleanDB", 1000*60*60*24*7)) {
						m_context.localDB.safeClean();
					}
				}
				if(m_context.timeUpHelper.isTimeUp("LastCleanFile", 1000*60*60*24)) {
					FileApi.moveToSdcard(m_context);
				}
			}
		});
	}
	
}
