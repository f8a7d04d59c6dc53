/*
 * Builds ModNotice records from chat messages whose content is JSON with a numeric "type" and a
 * "notice" field that is itself a JSON string. It also reads stored notices through the hosting
 * activity. Both parseNotice overloads return null when the content is empty, the type is not
 * accepted, or the outer JSON fails to parse. The CustomNotification form accepts types 1 and 4
 * and sets unread to 0, while the IMMessage form accepts only type 1.
 */
package cn.meldetro.app.nimchat.util;

import android.content.Context;
import android.text.TextUtils;

import cn.meldetro.app.nimchat.nimui.activity.SystemNoticeActivity;
import cn.meldetro.ctrl.models.ModNotice;

import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import gao.arraylist.ArrayListSort;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeUtil {
	public Context context ;
	public NoticeUtil(Context context){
		this.context = context ;
	}

	/**
	 * This only works when the context is a SystemNoticeActivity, whose application's local
	 * database supplies the list; any other context gets null.
	 */
	public ArrayListSort<ModNotice> getNotice() {
		if(context instanceof SystemNoticeActivity){
			return ((SystemNoticeActivity)context).mcApp.localDB.uiGetSystemNoticeList() ;
		}
		return null ;
	}

	// 自定义通知消息，解析系统消息ModNotice
	public static ModNotice parseNotice(CustomNotification message) {
		ModNotice notice = null;
		try {
			String content = message.getContent();
			String user = message.getFromAccount();
			if (!TextUtils.isEmpty(content)) {
				JSONObject json = new JSONObject(content);
				int type = json.optInt("type");
				String noticeContent = json.optString("notice");
				// For example, content {"type":4,"notice":"{...}"} passes this check, while type 2
				// leaves notice null.
				if (type == 1 || type == 4) {
					notice = new ModNotice();
					// notice already exists at this point, so a JSONException here, for example
					// when "notice" is missing and optString gives "", returns a ModNotice with no
					// fields set rather than null.
					JSONObject jsonc = new JSONObject(noticeContent);

					// Each parse makes a fresh uppercase random UUID, so parsing the same message
					// twice gives two different ids.
					notice.id = UUID.randomUUID().toString().toUpperCase();
					notice.type = type;
					notice.userid = user;
					notice.title = jsonc.optString("title");
					notice.content = jsonc.optString("content");
					notice.time = message.getTime();
					notice.unread = 0;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notice;
	}

	// 普通消息，解析系统消息ModNotice
	public static ModNotice parseNotice(IMMessage message) {
		ModNotice notice = null;
		try {
			String content  = message.getContent() ;
			String user = message.getFromAccount();
			if (!TextUtils.isEmpty(content)) {
				JSONObject json = new JSONObject(content);
				int    type         = json.optInt("type");
				String noticeContent = json.optString("notice");
				// Unlike the CustomNotification overload, type 4 is rejected here and unread keeps
				// ModNotice's default.
				if (type == 1) {
					notice = new ModNotice();
					JSONObject jsonc = new JSONObject(noticeContent);

					notice.id = UUID.randomUUID().toString().toUpperCase();
					notice.type = type;
					notice.userid = user;
					notice.title = jsonc.optString("title");
					notice.content = jsonc.optString("content");
					notice.time = message.getTime();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notice;
	}


}
