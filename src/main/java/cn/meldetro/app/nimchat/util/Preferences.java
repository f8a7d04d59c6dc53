/*
 * Stores the account and token as strings in a private preferences file named "myinfo", opened
 * through the context held by DemoCache. It also turns RecentContact objects into text and back
 * with Java serialization. The serialized bytes are mapped one to one onto characters with
 * ISO-8859-1 and then URL-encoded, so deSerialization must undo both steps in reverse order.
 */
package cn.meldetro.app.nimchat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.common.util.DemoCache;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN   = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() { return getString(KEY_USER_TOKEN); }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    public static String getString(String key) {
        // Returns null for a key that was never saved.
        return getSharedPreferences().getString(key, null);
    }

    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("myinfo", Context.MODE_PRIVATE);
    }

	/**
	 * 序列化会话对象
	 * @param obj
	 * @return
	 * @throws IOException
	 */
	public static String serialize(RecentContact obj) throws  IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		// ISO-8859-1 maps every byte from 0 to 255 to exactly one char, so any serialized byte
		// survives the round trip; for example, byte 0xFF becomes char U+00FF.
		String serStr = baos.toString("ISO-8859-1");
		// URL encoding turns control and high characters into %XX escapes, giving printable ASCII;
		// for example, U+00FF becomes "%C3%BF".
		serStr = URLEncoder.encode(serStr, "UTF-8");
		oos.close();
		baos.close();

		return serStr;
	}

	/**
	 * 反序列化对象
	 * @param str
	 * @return
	 * @throws IOException
	 */
	public static RecentContact deSerialization(String str) throws IOException,
			ClassNotFoundException {
		// UTF-8 decoding restores the ISO-8859-1 characters, whose code points are the original
		// serialized bytes.
		String redStr = URLDecoder.decode(str, "UTF-8");
		ByteArrayInputStream bais = new ByteArrayInputStream(
				redStr.getBytes("ISO-8859-1"));
		ObjectInputStream ois = new ObjectInputStream(bais);
		// Throws ClassCastException if the stream holds anything other than a RecentContact.
		RecentContact personObj = (RecentContact) ois.readObject();
		ois.close();
		bais.close();

		return personObj;
	}


}
