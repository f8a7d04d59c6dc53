/*
 * Gathers app version and device details when constructed. It reads versionName and versionCode
 * from the package and turns the name into an upgrade number (updateAtov), a request number (atov)
 * and an eight-digit string (vtoa). It records brand, model, release, locale and whole-hour
 * timezone, stores the screen size in XmlSystem if not yet set, and saves this object through
 * PreferencesManager. m_machine_id keeps its default until getMachineID picks the first usable
 * hardware id.
 */
package cn.meldetro.ctrl.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.modelsxml.XmlSystem;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.safe.SafeParse;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneInfo {
	public String m_machine_id;			// 手机的唯一识别号
	
	public String m_mobile_brand;		// 品牌
	public String m_mobile_model;		// 型号
	public String m_mobile_system;		// 系统
	public String m_mobile_system_number;	// 版本号
	
	public String m_mobile_language;	// 语言
	public int m_timezon;				// 时区

	public int m_versionCode;			// 版本号
	public String m_versionName;		// 版本名称
	public long m_version;				// 升级包使用的版本数值，默认为0
	public long m_version_count;		// 数据请求使用的版本数值，默认为0
	public String m_versionNet;	// 对应的网络字符串
	private String m_firstChar;
	
	public PhoneInfo(MCApplication mcApp,Activity activity) {
		// Stays this value until getMachineID runs, and also when no id source yields a usable
		// value.
		m_machine_id = "00:00:00:00:00:00";
		m_mobile_brand = "";
		m_mobile_model = "";
		m_mobile_system = "";
		m_mobile_system_number = "";
		
		m_mobile_language = "";
		m_timezon = 0;
		
		m_versionCode = 0;
		m_versionName = "";
		m_version = 0;
		m_version_count = 0;
		m_versionNet = "";
		m_firstChar = "";

		try {
			//从清单文件中获得数据
			PackageManager manager = mcApp.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mcApp.getPackageName(), 0);
			m_versionCode = info.versionCode;
			m_versionName = info.versionName;
			// For "6.10.0", m_version is 61000, m_version_count is 6*1000000 + 10*10000 + 0 =
			// 6100000, and m_versionNet is "06100000".
			m_version = updateAtov(m_versionName);
			m_version_count = atov(m_versionName);
			m_versionNet = vtoa(m_version_count);
		}catch ( PackageManager.NameNotFoundException e) {
			// On this failure the version fields keep their 0 and empty defaults.
			LogUtil.print(getClass().getSimpleName(), e.toString());
		}
		m_mobile_brand = Build.BRAND;
		m_mobile_model = Build.MODEL;
		m_mobile_system = "android";
		m_mobile_system_number = Build.VERSION.RELEASE;
		
		// Language and country joined by an underscore, such as "zh_CN".
		m_mobile_language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		m_timezon = getTimeZone();

		// Needs version_1 to be non-empty, since substring(0, 1) throws on an empty string.
		m_firstChar = mcApp.getString(R.string.version_1).substring(0, 1).toUpperCase();

		// With a null activity the screen size is not measured.
		saveDisplaySize(XmlHolder.getSystem(), activity);

		PreferencesManager.putEx(mcApp, this);
	}
	
	public String getVersionShow(){//用于版本显示
		// The pattern has two %s, so the result is m_firstChar followed by m_versionName;
		// m_versionCode is not printed.
		return String.format("%s%s", m_firstChar, m_versionName, m_versionCode);
	}

	//UI获取手机唯一标识
	public void getMachineID(MCApplication mcApp) {
		m_machine_id = getHardID(mcApp);
	}
	
	/**
	 * Two parts drop the patch ("1.2" gives 1020000), one part is returned as it is, and more than
	 * three parts give 0.
	 */
	public static long atov(String value){//版本号 1.2.3 → 1020003，为空时返回0
		if(FormatUtil.isEmpty(value))
			return 0;
		
		String[] words = value.split("\\.");
		switch (words.length) {
		case 3:
			return SafeParse.parseLong(words[0]) * 100 * 10000 + SafeParse.parseLong(words[1]) * 10000 + SafeParse.parseLong(words[2]);
		case 2:
			return SafeParse.parseLong(words[0]) * 100 * 10000 + SafeParse.parseLong(words[1]) * 10000 ;
		case 1:
			return SafeParse.parseLong(words[0]);
			
		default:
			break;
		}
		
		return 0;
	}
	
	public static long updateAtov(String value){//仅限APP升级包 版本号 6.10.0 → 61000
		if(FormatUtil.isEmpty(value))
			return 0;
		
		String[] words = value.split("\\.");
		switch (words.length) {
			case 3:
			// Minor and patch each get two decimal digits: "6.10.3" gives 60000 + 1000 + 3 =
			// 61003.
			return SafeParse.parseLong(words[0]) * 10000 + SafeParse.parseLong(words[1]) * 100 + SafeParse.parseLong(words[2]);
			case 2:
			return SafeParse.parseLong(words[0]) * 10000 + SafeParse.parseLong(words[1]) * 100 ;
			case 1:
				return SafeParse.parseLong(words[0]) ;
			default:
				break;
		}
		return 0;
	}
	
	public static String vtoa(long value){//左侧补0至8位 10203 → 00010203
		StringBuilder builder = new StringBuilder();
		builder.append("00000000");
		builder.append(String.valueOf(value));
		
		// Keeps the last eight characters, so values longer than eight digits lose their leading
		// digits: 123456789 gives "23456789".
		return builder.substring(builder.length() - 8);
	}
	
	public static String vtoa2(long value){//版本号 10203 → 1.02.03
		// Trace for 10203: h = 1, the remainder 203 gives m = 2 and s = 3, so the result is
		// "1.02.03".
		long h = value / 10000;
		value %= 10000;
		long m = value / 100;
		long s = value % 100;
		
		if(h > 0)
			return (s < 10 && m < 10) ? String.format("%d.0%d.0%d", h, m, s)
					: (m < 10) ? String.format("%d.0%d.%d", h, m, s)
					: (s < 10) ? String.format("%d.%d.0%d", h, m, s)
					: String.format("%d.%d.%d", h, m, s);
		
		// With no major part there is no zero padding: 203 gives "2.3".
		return String.format("%d.%d", m, s);
	}

	//保存屏幕分辨率
	private void saveDisplaySize(XmlSystem system, Activity activity) {
		// Measures only when an activity is given and a stored dimension is still 0, so a saved
		// size is never re-measured.
		if (null != activity && (system.m_mobile_width == 0 || system.m_mobile_height == 0)) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			system.m_mobile_width = metrics.widthPixels;
			system.m_mobile_height = metrics.heightPixels;

			PreferencesManager.putEx(activity, system);
		}
	}

	//获取时区，单位h
	private static int getTimeZone() {
		// Uses the raw offset without daylight saving. Integer division truncates toward zero, so
		// +5:30 gives 5 and -3:30 gives -3.
		return TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60);
	}
	
	//获取手机唯一硬件编号
	private static String getHardID(Context context){
		// Tries IMEI, then IMSI, then the wlan0 MAC, then ANDROID_ID. The first value that
		// isEnableId accepts wins, except the placeholder MAC.
		String hardId = getIMEI(context);
		if(isEnableId(hardId))
			return hardId;
		
		hardId = getIMSI(context);
		if(isEnableId(hardId))
			return hardId;
		
		hardId = getWIFI(context);
		if(isEnableId(hardId) && !"02:00:00:00:00:00".equals(hardId))
			return hardId;
		
		hardId = getID(context);
		if(isEnableId(hardId))
			return hardId;
		
		return "00:00:00:00:00:00";
	}
	
	/**
	 * Rejects null, empty and all-'0' strings. Only '0' characters count, so a value with colons,
	 * such as "00:00:00:00:00:00", passes.
	 */
	private static boolean isEnableId(String id){
		if(id == null || id.length() <= 0)
			return false;
		
		for(int index=0; index<id.length(); index++)
			if(id.charAt(index) != '0')
				return true;
		
		return false;
	}
	
	//获取唯一识别码
	private static String getIMEI(Context context){
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing phone-state permission, gives "", which getHardID
			// then skips.
			return telephony.getDeviceId();
		} catch (Exception ex) {
			return "";
		}
	}
	
	//唯一识别码
	private static String getIMSI(Context context){
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telephony.getSubscriberId();
		} catch (Exception ex) {
			return "";
		}
	}
	
	//mac地址，上一个接口为空时才获取
	private static String getWIFI(Context context){
		try {
			// Only the interface named wlan0 is read, and the first one found decides the result.
			for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!n.getName().equalsIgnoreCase("wlan0"))
					continue;
				
				byte[] bs = n.getHardwareAddress();
				// An empty string here is rejected by isEnableId, so getHardID moves on to
				// ANDROID_ID.
				if(bs == null)
					return "";
				
				StringBuilder builder = new StringBuilder();
				// Each byte becomes two uppercase hex digits and a colon, and the trailing colon
				// is removed below.
				for (byte b : bs)
					builder.append(String.format("%02X:", b));

				if (builder.length() > 0)
					builder.deleteCharAt(builder.length() - 1);
				
				return builder.toString();
			}
		} catch (Exception ex) {
			// 取值失败时返回默认地址
		}
		// This fallback value is excluded by name in getHardID, so it is never used as the machine
		// id.
		return "02:00:00:00:00:00";// 未取到wlan0的地址
	}
	
	//获取唯一识别码 UI使用的定义唯一表示
	private static String getID(Context context){//取值失败则返回""
		try {
			// Any failure gives "", which isEnableId rejects, leaving the all-zero default.
			return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
		} catch (Exception ex) {
			return "";
		}
	}
}
