/*
 * Stores one ModWeiboBase object per model class and uid, stamping it with network time on save.
 * read returns the object only while WeiboUtil.isInOneDay accepts that stamp against the current
 * network time, and null otherwise.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.app.MCApplication;

import gao.weibo.models.ModWeiboBase;

//按天存储数据，
public class KeepObjectDay {
	private MCApplication mcApp;
	private KeepObject keep;

	KeepObjectDay(MCApplication mcApp) {
		this.mcApp = mcApp;
		keep = new KeepObject(mcApp, "weibo");
	}

	public <T extends ModWeiboBase> T getObjectUid(long uid, Class<T> cls) {
		T obj = keep.read(getKey(uid, cls), cls);
		if (!WeiboUtil.isInOneDay(mcApp.netTime.getNetTime(), obj))
			obj = null;
		return obj;
	}

	public <T extends ModWeiboBase> void putObjectUid(long uid, T obj) {
		obj.time = mcApp.netTime.getNetTime();
		keep.save(getKey(uid, obj.getClass()), obj);
	}
	
	private <T extends ModWeiboBase> String getKey(long uid, Class<T> cls) {
		// For example, ModWeiboTags with uid 42 gives the key "ModWeiboTags42", so different model
		// classes for the same uid keep separate files.
		return String.format("%s%d", cls.getSimpleName(), uid);
	}
}
