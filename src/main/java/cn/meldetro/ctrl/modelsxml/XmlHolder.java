/*
 * Static registry for the shared model objects: user login, personal data, phone info, system,
 * temporary flags, settings, other items and the startup page. Each slot is a plain static field
 * with a getter and a setter. No slot is initialized, so every getter returns null until its
 * setter has been called. A later setter replaces the instance for all callers. There is no
 * synchronization, so reads on another thread may not see a write without outside ordering.
 */
package cn.meldetro.ctrl.modelsxml;

import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.util.PhoneInfo;

public class XmlHolder {
	private static XmlUserLogin    user;				 	// 用户信息
	private static ModPersonal     personal;
	private static PhoneInfo       phoneInfo; 				// 手机信息
	private static XmlSystem       system;                	// 系统信息
	private static XmlIsRun        isrun;              	 	// 临时标志
	private static XmlSettings	   setting;					// 设置项
	private static XmlOther        other;					// 其他项
	private static XmlCoopen 	   coopen;					// 启动页

	/********************************** 用户信息 **********************************/
	public static void setUser(XmlUserLogin user) {
		// Replaces the instance every caller sees, and passing null clears it.
		XmlHolder.user = user;
	}
	public static XmlUserLogin getUser() {
		return user;
	}
	/********************************** 手机信息 **********************************/
	public static void setPhoneInfo(PhoneInfo phoneInfo) {
		XmlHolder.phoneInfo = phoneInfo;
	}
	public static PhoneInfo getPhoneInfo() {
		return phoneInfo;
	}
	/********************************** 系统信息 **********************************/
	public static XmlSystem getSystem() {
		return system;
	}
	public static void setSystem(XmlSystem  system) {
		XmlHolder.system = system;
	}

	/******************************* 临时标志 **********************************/
	public static XmlIsRun getIsrun() {
		return isrun;
	}
	public static void setIsrun(XmlIsRun isrun) {
		XmlHolder.isrun = isrun;
	}
	/******************************* 设置项 ************************************/
	public static XmlSettings getSetting() {
		return setting;
	}
	public static void setSetting(XmlSettings setting) {
		XmlHolder.setting = setting;
	}
	/******************************* 其他 ******************************************/
	public static XmlOther getOther() {
		return other;
	}
	public static void setOther(XmlOther other) {
		XmlHolder.other = other;
	}
    /******************************* 启动页 ******************************************/
	public static XmlCoopen getCoopen() {
		return coopen;
	}
	public static void setCoopen(XmlCoopen coopen) {
		XmlHolder.coopen = coopen;
	}
	/**
	 * The personal slot sits outside the banner sections but follows the same null-until-set rule.
	 */
	public static ModPersonal getPersonal() {
		return personal;
	}
	public static void setPersonal(ModPersonal personal) {
		XmlHolder.personal = personal;
	}
}
