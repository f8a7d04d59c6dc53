/*
 * Turns an incoming link into an OpenInData, built by reflection from the link's encoded query.
 * When key, sign and uid are all non-empty, it sets the login flag if needed, stores the data on
 * mcApp.remember and calls ClearTopUtility.clearTopImport with 7. The activity always finishes
 * right after.
 */
package cn.meldetro.app.open;

import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.logutil.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ActivityOpen extends MCBaseActivity {
	@Override
	public void initViews() {

	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String query = "";
		// A missing data URI throws NullPointerException here; the empty catch leaves query empty.
		try {
			Uri uri = getIntent().getData();
			query = uri.getEncodedQuery();
		} catch (Exception e) {
		}
		if (query == null) {
			query = "";
		}
		OpenInData openInData = checkQuery(query, OpenInData.class);
		// An empty query still yields an instance with null fields, so result becomes false.
		boolean result = openInData != null && !FormatUtil.isEmpty(openInData.key) && !FormatUtil.isEmpty(openInData.sign) && !FormatUtil.isEmpty(openInData.uid);
		if (result) {// 第三方平台为空不验证。
			if (XmlHolder.getIsrun().islogin == 0) {//不是登录状态
				// The login flag is saved to preferences only when it changes from 0.
				XmlHolder.getIsrun().islogin = 1;
				PreferencesManager.putEx(getApplicationContext(), XmlHolder.getIsrun());
			}
			this.mcApp.remember.setOpenInData(openInData);
			ClearTopUtility.clearTopImport(this, 7, null, false);
		}
		// Runs on every path, so no screen stays open.
		finish();
	}

	public static <T> T checkQuery(String query, Class<T> clazz) {
		String[] kvs = query.split("&");
		HashMap<String, String> param = new HashMap<String, String>(kvs.length);
		for (String kv : kvs) {
			// Parts without exactly one '=' are skipped, such as "flag" or "a=b=c". Keys are
			// lowercased, so "UID=5" fills uid. A repeated key keeps its last value.
			String[] item = kv.split("=");
			if (item.length == 2) {
				param.put(Uri.decode(item[0]).toLowerCase(), Uri.decode(item[1]));
			}
		}
		T val = null;
		try {
			val = clazz.newInstance();
		} catch (IllegalAccessException e) {
			LogUtil.print(e);
		} catch (InstantiationException e) {
			LogUtil.print(e);
		}

		if (val != null) {
			Field[] fields = clazz.getFields();
			for (Field f : fields) {

				// Only String fields whose modifiers are exactly public (not static or final) are
				// set. Fields with no matching key get null.
				if (f.getModifiers() == Modifier.PUBLIC && String.class.equals(f.getType())) {
					String kv = param.get(f.getName().toLowerCase());
					try {
						f.set(val, kv);
					} catch (IllegalArgumentException e) {
						LogUtil.print(e);
					} catch (IllegalAccessException e) {
						LogUtil.print(e);
					}
				}
			}
		}
		return val;
	}
}
