/*
 * Keeps a SharedPreferences record of which user ids have logged in and when, for Umeng login
 * statistics. initShared appends an id to the stored string and stamps the current time, setValue
 * empties the id string, and getValue and getShowTime read the two values back. All methods open
 * the same preferences file, so instances share state through it.
 */
package cn.meldetro.app.common;

import android.content.Context;
import android.content.SharedPreferences;

//这个类用来记录登录情况，供友盟统计使用
public class FirstLoginUmeng {

	private Context context;
	private String fileName = "first_login_today";
	private String first_Login_Time = "is_first_login_time";
	private String useid = "is_first_use_id";
	private String use_id_Login = "";

	public FirstLoginUmeng(Context context) {
		this.context = context;
	}

	public void initShared(Integer use_id)
	{
		// Re-reads the stored string first, so the id is appended to what is on disk: stored "12"
		// plus id 34 becomes "1234", with no separator.
		use_id_Login = getValue();
		SharedPreferences spf = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putLong(first_Login_Time, System.currentTimeMillis());
		use_id_Login = use_id_Login + use_id;
		editor.putString(useid, use_id_Login);
		editor.commit();
	}
	
	public void setValue()
	{
		use_id_Login = "";
		SharedPreferences spf = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(useid, use_id_Login);
		editor.commit();
	}
	
	
	public String getValue() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(useid, "");
	}
	
	public long getShowTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		// Returns 0 while no login time has been stored.
		return sharedPreferences.getLong(first_Login_Time, 0);
	}
}
