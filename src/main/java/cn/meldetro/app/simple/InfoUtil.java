/*
 * Static helpers around the single ModPersonal held by XmlHolder. The readers return its fields;
 * the writers change the held object and then persist it with PreferencesManager. The has checks
 * treat null and empty strings alike through TextUtils.isEmpty.
 */
package cn.meldetro.app.simple;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

/**
 * 读写当前用户的个人信息（XmlHolder 中的 ModPersonal，保存在偏好设置里）
 */
public class InfoUtil {

	public static ModPersonal getMyInfo(MCApplication mcApp) {
		return XmlHolder.getPersonal();
	}

	public static void saveInfo(MCApplication mcApp, ModPersonal personal) {
		if (personal == null) {
			return;
		}
		// The incoming data is applied to the held object through setInfo rather than replacing
		// that object; a null argument is ignored before this line.
		XmlHolder.getPersonal().setInfo(personal);
		PreferencesManager.putEx(mcApp, XmlHolder.getPersonal());
	}

	public static void clearInfo(MCApplication mcApp) {
		// Unlike saveInfo, this replaces the held object with a new empty ModPersonal and then
		// saves that empty object.
		XmlHolder.setPersonal(new ModPersonal());
		PreferencesManager.putEx(mcApp, XmlHolder.getPersonal());
	}

	/** 填写了姓名和公司才算有个人信息 */
	public static boolean hasInfo(MCApplication mcApp) {
		ModPersonal info = getMyInfo(mcApp);
		return !TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.coname);
	}

	public static String getMyInfoName(MCApplication mcApp) {
		return getMyInfo(mcApp).name;
	}

	public static boolean hasVXInfo(MCApplication mcApp) {
		return !TextUtils.isEmpty(getVXInfo(mcApp));
	}

	public static String getVXInfo(MCApplication mcApp) {
		return getMyInfo(mcApp).weixin;
	}

	public static boolean hasPhoneInfo(MCApplication mcApp) {
		return !TextUtils.isEmpty(getPhoneInfo(mcApp));
	}

	public static String getPhoneInfo(MCApplication mcApp) {
		return getMyInfo(mcApp).mobile;
	}

	/** 公司已有的同事人数，没有时为空串 */
	public static String getStructureNum(Integer employeecount) {
		// Null, zero and negative counts give an empty string; 12 gives "12人".
		return employeecount == null || employeecount <= 0 ? "" : employeecount + "人";
	}

	/** 个人信息所用工作经历的名片图地址 */
	public static String getPersonalInfoUrl(MCApplication mcApp, Integer recordcardid) {
		// A null id skips the lookup, and a missing record also gives an empty string rather than
		// null.
		ModRecord record = recordcardid == null ? null : mcApp.localDB.uiGetRecordById(recordcardid);
		return record == null ? "" : record.cardurl;
	}
}
