/*
 * Keeps short search-history lists in named SharedPreferences files. Each list is stored as one
 * string in which every entry is followed by the separator built from separatorBytes.
 * saveSearchHistory moves a term to the front and caps the list at ten, saveThinkSearchHistory
 * replaces the whole list with the first ten items given, and the two getters split the string
 * back into a list. Callers pick the file through preferenceName, and deleteHistory and
 * clearHistory wipe whole files.
 */
package cn.meldetro.app.elite.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import cn.meldetro.app.MCApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobSearchHistoryUtil {
	public static final String        PREFERENCE_NAME   = "job_search_sp";
	public static final String        PREFERENCE_HUNTER_NAME   = "hunter_search_sp";
	public static final String        PREFERENCE_THINK_NAME   = "think_search_sp";
	public static final String        SEARCH_THINK   = "think_history";

	private static final String       SEARCH_HISTORY    = "job_search_history";
	private static byte[]             separatorBytes    = { 0x01 };

	private static String             split             = new String(separatorBytes);

	/**
	 * Empty or null text is ignored. For example, stored [a, b, c] with text "b" gives [b, a, c],
	 * and an eleventh distinct term drops the oldest entry at the end. commit() writes
	 * synchronously.
	 */
	public static void saveSearchHistory(MCApplication ac, String text,String preferenceName) {
		SharedPreferences sp = ac.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		if (TextUtils.isEmpty(text)) {
			return;
		}
		String history = sp.getString(SEARCH_HISTORY, "");
		// String.split drops trailing empty strings, so the trailing separator adds no empty
		// entry, but an empty stored string still yields one "" element.
		String[] strArray = history.split(split);
		List<String> tmpList = new ArrayList<String>(Arrays.asList(strArray));
		Editor editor = sp.edit();
		if(tmpList.size() > 0){
			for (int i = 0; i < tmpList.size(); i++) {
				if (text.equals(tmpList.get(i))) {
					tmpList.remove(i);
					break;
				}
			}

			tmpList.add(0, text);
			if(tmpList.size() > 10)
				tmpList.remove(tmpList.size() - 1);

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < tmpList.size(); i++) {
				sb.append(tmpList.get(i) + split);
			}
			editor.putString(SEARCH_HISTORY, sb.toString());
			editor.commit();
		}else{
			editor.putString(SEARCH_HISTORY, text + split);
			editor.commit();
		}
	}

	public static List<String> getSearchHistory(MCApplication ac,String preferenceName) {
		SharedPreferences sp = ac.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		String history = sp.getString(SEARCH_HISTORY, "");
		String[] strArray = history.split(split);
		List<String> tmpList = new ArrayList<String>(Arrays.asList(strArray));

		// An empty store splits into a single "", which is cleared so callers get an empty list.
		if (tmpList.size() == 1 && tmpList.get(0).equals("")) {
			tmpList.clear();
		}

		return tmpList;
	}

	public static void saveThinkSearchHistory(MCApplication ac, List<String> text,String preferenceName) {
		SharedPreferences sp = ac.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		if (text==null) {
			return;
		}
		Editor editor = sp.edit();
		// clear() in the same editor drops every key of this file, including SEARCH_HISTORY,
		// before the new value is put; apply() writes asynchronously.
		editor.clear();
		int count = Math.min(text.size(), 10);

		StringBuilder historyBuilder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			historyBuilder.append(text.get(i));
			historyBuilder.append(split);
		}
		editor.putString(SEARCH_THINK, historyBuilder.toString());
		editor.apply();
	}

	public static List<String> getThinkSearchHistory(MCApplication ac,String preferenceName) {
		SharedPreferences sp = ac.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		String history = sp.getString(SEARCH_THINK, "");
		String[] strArray = history.split(split);
		List<String> tmpList = new ArrayList<String>(Arrays.asList(strArray));

		if (tmpList.size() == 1 && tmpList.get(0).equals("")) {
			tmpList.clear();
		}

		return tmpList;
	}

	/**
	 * clear() removes every key stored in the named file, not just the history keys.
	 */
	public static void deleteHistory(MCApplication ac,String preferenceName) {
		SharedPreferences sp = ac.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		if(sp != null){
			Editor editor = sp.edit();
			editor.clear();
			editor.apply();
		}
	}
	public static void clearHistory(MCApplication ac){
		deleteHistory(ac,JobSearchHistoryUtil.PREFERENCE_NAME);
		deleteHistory(ac,JobSearchHistoryUtil.PREFERENCE_HUNTER_NAME);
		deleteHistory(ac,JobSearchHistoryUtil.PREFERENCE_THINK_NAME);
	}
}
