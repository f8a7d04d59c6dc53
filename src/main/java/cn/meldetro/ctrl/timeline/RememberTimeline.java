/*
 * Persists each ModTmliData under its cid, in FileApi's "timeline" directory, with a file name
 * that is the MD5 of the cid with "timeline" appended.
 */
package cn.meldetro.ctrl.timeline;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.remember.RememberKeyBase;

import java.io.File;

public class RememberTimeline extends RememberKeyBase<ModTmliData, String> {

	private MCApplication mcApp;

	public RememberTimeline(MCApplication app) {
		super(ModTmliData.class, 1);
		mcApp = app;
	}

	@Override
	protected File key2File(String key) {
		return FileApi.getFile(mcApp, "timeline", MD5.encode(key + "timeline"));
	}

	@Override
	protected String key4Object(ModTmliData obj) {
		// A null object maps to the empty key.
		return obj != null ? obj.cid : "";
	}
}
