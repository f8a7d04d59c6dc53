/*
 * Runs a one-key registration as a chain of requests. A type-2 request is sent first, then a
 * type-1 request whose returned mono becomes the destination of an SMS, and after the SMS is sent,
 * a later type-2 request whose outcome can reach the caller. Every step checks m_back, so close()
 * stops the chain by nulling it. The start stamp in time bounds both the 120000 ms window and the
 * 10000 ms delay.
 */
package cn.meldetro.ctrl.util;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.appencrypt.Appencrypt;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtOther;
import cn.meldetro.module.util.SMSUtil;

public class OneKeyRegister implements Runnable, SMSUtil.SMSBack {

	MCApplication m_context;
	SameExecute.HttpBack<RtOther> m_back;
	long time;
	
	public void sendSMS(MCApplication context, SameExecute.HttpBack<RtOther> back){
		close();
		// A null context or callback leaves the object closed, with no request started.
		if(context == null || back == null){
			return;
		}
		m_context = context;
		m_back = back;
		time = System.currentTimeMillis();
		beforeStep1();
	}

	public void close(){
		m_back = null;
		if(m_context != null){
			m_context.timerAssistant.schedule(this, 0);
		}
	}
	
	@Override
	public void run() {
		if(m_back == null){
			return;
		}
		// Acts only when more than 10000 ms have passed since sendSMS. A run reached sooner, or
		// after close() nulled m_back, does nothing.
		if(System.currentTimeMillis() - time > 10*1000){
			getPhoneStep2();
		}
	}

	private void beforeStep1(){
		m_context.httpUtil.requestOneKey(2, new SameExecute.HttpBack<RtOther>() {
			@Override
			public void onHttpBack(RtOther rt, int code, String info) {
				// Only errcode "300" within 120000 ms of the start continues. Any other outcome,
				// including a null rt, is handed to the caller.
				if(m_back != null && rt != null && rt.errcode.equals("300")
				&& System.currentTimeMillis() - time < 2*60*1000){
					// 移动有效 300
					// 移动 120秒有效
					getPhoneStep1();
				}else{
					// onBack must run before close(), because close nulls m_back and the result
					// would otherwise be dropped.
					onBack(rt, code, info);
					close();
				}
			}
		});
	}

	private void getPhoneStep1(){
		m_context.httpUtil.requestOneKey(1, new SameExecute.HttpBack<RtOther>() {
			@Override
			public void onHttpBack(RtOther rt, int code, String info) {
				if(m_back != null && rt != null && rt.result == 0){
					// 获取手机号成功
					sendMessage(rt.mono);
				}else{
					onBack(rt, code, info);
					close();
				}
			}
		});
	}
	
	private void getPhoneStep2(){
		m_context.httpUtil.requestOneKey(2, new SameExecute.HttpBack<RtOther>() {
			@Override
			public void onHttpBack(RtOther rt, int code, String info) {
				// Here the "300" case reports nothing and schedules nothing, so the caller hears
				// back only on other outcomes.
				if(m_back != null && rt != null && rt.errcode.equals("300")
				&& System.currentTimeMillis() - time < 2*60*1000){
					// 移动有效 300
					// 移动 120秒有效
				}else{
					onBack(rt, code, info);
					close();
				}
			}
		});
	}
	
	private void sendMessage(String mono){
		String mid = XmlHolder.getPhoneInfo().m_machine_id;
		String msgboday = "zc|" + mid + "|"
				+ Appencrypt.encodeInOneKey(mid);
		SMSUtil.send(m_context, mono, msgboday, this);
	}
	
	@Override
	public void onSMSBack(boolean isSucess) {
		if(isSucess){
			// 等4秒, 获取手机状态
			m_context.timerAssistant.schedule(this, 4*1000);
		}else{
			// A send failure reaches the caller with a null result and code 9.
			onBack(null, 9, "短信发送失败");
			close();
		}
	}

	private void onBack(RtOther rt, int code, String info){
		if(m_back != null){
			m_back.onHttpBack(rt, code, info);
		}
	}

}
