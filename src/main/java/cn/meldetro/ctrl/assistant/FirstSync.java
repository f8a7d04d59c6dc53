/*
 * Relays the state of the first data sync to one registered listener. Two handlers on the
 * ASSISTANT_FIRSTSYNC channel report UPDATING when the sync starts and, when it stops, success or
 * failure depending on whether a sync time has been recorded. Those reports are posted through the
 * main handler and delivered only if a listener is set when the post runs. registerFirstSyncEvent
 * also sends the current state at once, so a listener attached after the sync ended still learns
 * the outcome.
 */
package cn.meldetro.ctrl.assistant;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

public class FirstSync implements DefineFace {
	
	public interface FirstSyncEvent { 
		int UPDATE_STOP = 1;
		int UPDATE_SUCCESS = 2;
		int UPDATING = 0;
		int UPDATE_FAILURE = -1;
		/**
		 * Shares the value -1 with UPDATE_FAILURE, so a listener receives the same code for both.
		 */
		int UPDATE_FAILURE_NO_NETWORK = -1;
		
		void onFirstSyncEvent(int event);
	}
	
	MCApplication m_context;
	FirstSyncEvent m_event = null;
	
	public FirstSync(MCApplication context) {
		m_context = context;
		
		m_context.eventAssistant.register("ASSISTANT_FIRSTSYNC", ASSISTANT_FIRSTSYNC_RUN, new Runnable() {
			public void run() {
				onEvent(FirstSyncEvent.UPDATING);
			}
		});
		m_context.eventAssistant.register("ASSISTANT_FIRSTSYNC", ASSISTANT_FIRSTSYNC_STOP, new Runnable() {
			public void run() {
				// A zero sync time is read as a failed sync and reported as
				// UPDATE_FAILURE_NO_NETWORK.
				if(XmlHolder.getUser().get_time_sync == 0) {
					onEvent(FirstSyncEvent.UPDATE_FAILURE_NO_NETWORK);
				} else {
					onEvent(FirstSyncEvent.UPDATE_SUCCESS);
				}
			}
		});
	}
	
	public void registerFirstSyncEvent(FirstSyncEvent event) {
		m_event = event;
		if(null == m_event) {
			return;
		}
		
		// A recorded sync time with loadOnce unset means the sync is over, so UPDATE_STOP is sent;
		// otherwise the assistant status decides between stopped and still running.
		if(XmlHolder.getUser().get_time_sync > 0 && !XmlHolder.getOther().loadOnce) {
			m_event.onFirstSyncEvent(FirstSyncEvent.UPDATE_STOP);
		} else {
			if(m_context.eventAssistant.getStatus("ASSISTANT_FIRSTSYNC") != ASSISTANT_FIRSTSYNC_RUN && !XmlHolder.getOther().loadOnce) {
				m_event.onFirstSyncEvent(FirstSyncEvent.UPDATE_STOP);
			} else {
				m_event.onFirstSyncEvent(FirstSyncEvent.UPDATING);
			}
		}
	}
	
	public void unregisterFirstSyncEvent() {
		// Passing null clears the listener and returns before any callback.
		registerFirstSyncEvent(null);
	}
	
	private void onEvent(final int status) {
		// Delivery moves onto the handler's thread, and m_event is read when the post runs, so a
		// listener removed in between gets nothing.
		m_context.handler.post(new Runnable() {
			@Override
			public void run() {
				if(null != m_event) {
					m_event.onFirstSyncEvent(status);
				}
			}
		});
	}
	
}
