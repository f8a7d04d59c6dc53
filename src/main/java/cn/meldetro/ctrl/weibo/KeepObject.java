/*
 * Persists objects to files chosen by a string key: save and read resolve a key to the same file,
 * so a value saved under a key can be read back as the class passed to read.
 */
package cn.meldetro.ctrl.weibo;

import android.content.Context;

import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.http.MD5;

import java.io.File;

//让对象可以持久化存储，通过可以想哪些是要记住的
public class KeepObject {
	private static final String ADD = "KeepObject";

	private Context context;
	private String weiboPath;

	public KeepObject(Context context, String weiboPath) {
		this.context = context;
		this.weiboPath = weiboPath;
	}

	public <T> void save(String key, T obj) {
		File file = getFile(key);
		ChildApi.encodeFile(file, obj);
	}

	public <T> T read(String key, Class<T> cls) {
		File file = getFile(key);
		return ChildApi.dncodeFile(file, cls);
	}

	/**
	 * The key plus a fixed suffix goes through MD5.encode to form the file name inside the folder
	 * named by weiboPath.
	 */
	private File getFile(String key) {
		return FileApi.getFile(context, weiboPath, MD5.encode(key + ADD));
	}
}
