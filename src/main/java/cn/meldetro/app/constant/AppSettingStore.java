/*
 * Holds app-wide constants: storage paths built from the external storage root when the class
 * first loads, photo-view limits, and package names of app markets. It also holds a few non-final
 * static values that any code can change at runtime and that every reader then sees.
 */
package cn.meldetro.app.constant;

import android.os.Environment;

import java.io.File;

public class AppSettingStore {
	/**
	 * Built once when the class loads, from the external storage root with "meldetro" and a
	 * trailing separator added.
	 */
	public final static String MELDETRO_SDCARD_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "meldetro"
			+ File.separator;

	/**
	 * The storage root with a trailing separator, so file names can be appended directly.
	 */
	public final static String SDCARD_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator;

	public final static int CARD_PHOTOVIEW_NUM = 5000;
	public final static int CARD_PHOTOVIEW_MAXNUM = 10000;

	/* 标识名片详情页面是否更新 */
	public static boolean PERSONAL_CARDDETAIL_UPDATE = false;

	/**
	 * Not final, so any code can reassign this at runtime.
	 */
	public static int SQLITE_DB_VERSION = 1;

	/**
	 * A non-final key string, readable and replaceable from anywhere.
	 */
	public static String EDITCARD_REFRESH_LOGOPIC = "editcard_mycenter_logpic_refresh";

	/** 百度 */
	public final static String MARKET_APP_TYPE_BAIDU = "com.dragon.android.pandaspace";
	/** 小米 */
	public final static String MARKET_APP_TYPE_XIAOMI = "com.xiaomi.market";
	/** 360 */
	public final static String MARKET_APP_TYPE_360 = "com.qihoo.appstore";
	/** android */
	public final static String MARKET_APP_TYPE_ANDROID = "com.hiapk.marketpho";
	/** 华为 */
	public final static String MARKET_APP_TYPE_HUAWEI = "com.huawei.appmarket";
	/** 腾讯 */
	public final static String MARKET_APP_TYPE_TENCENT = "com.tencent.android.qqdownloader";
	/** 豌豆荚 */
	public final static String MARKET_APP_TYPE_WANDOUJIA = "com.wandoujia.phoenix2";

}
