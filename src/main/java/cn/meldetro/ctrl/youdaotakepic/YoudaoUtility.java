package cn.meldetro.ctrl.youdaotakepic;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.Context;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.open.OpenInData;
import cn.meldetro.ctrl.http.MD5;

import com.youdao.note.sdk.openapi.IYNoteAPI;
import com.youdao.note.sdk.openapi.YNoteAPIFactory;

/**
 * Holds the app credentials and wraps the Youdao Note SDK. buildYoudaoData uses the user id as uid
 * when a user is set (user_id non-zero), otherwise the machine id. The request is signed with MD5
 * of secret followed by that uid, so user 42 is signed as MD5(secret + "42"). isYoudaoData
 * recognises data by the callback tag that buildYoudaoData sets.
 */
public class YoudaoUtility {
	private static final String sUserAppCode = "YOUDAO_APP_CODE_PLACEHOLDER";
	private static final String YOUDAO_BACK = "youdao";
	private static final String key = "YOUDAO_KEY_PLACEHOLDER";
	private static final String secret = "YOUDAO_SECRET_PLACEHOLDER";

	public static OpenInData buildYoudaoData(final MCApplication mcApp) {
		String m_machine_id;
		if (XmlHolder.getUser().user_id == 0) {
			m_machine_id = XmlHolder.getPhoneInfo().m_machine_id;
		} else {
			m_machine_id = String.valueOf(XmlHolder.getUser().user_id);
		}

		OpenInData inData = new OpenInData();
		inData.uid = m_machine_id;
		inData.key = key;
		inData.sign = MD5.encode(secret + m_machine_id);
		inData.callback = YOUDAO_BACK;
		return inData;
	}

	public static IYNoteAPI getYoudaoApi(final Context context) {
		return YNoteAPIFactory.getYNoteAPI(context, sUserAppCode);
	}

	public static boolean isYoudaoData(final OpenInData inData) {
		return (inData != null) && YOUDAO_BACK.equals(inData.callback);
	}

	public static void back2YoudaoApp(final Context context) {
		YoudaoUtility.getYoudaoApi(context).openYNoteApp();
	}
}
