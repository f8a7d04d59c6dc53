/*
 * Base callback for Weibo API requests that turns every outcome into one onApiBack call. IO and
 * API errors are logged and passed on with a null result and the exception. A response string is
 * parsed as JSON and decoded into the class given at construction. The class also acts as the
 * decoder's extra hook, so a field with no direct match can be filled from the raw map.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.ctrl.util.Log;

import gao.json.DecodeExtra;
import gao.json.FieldEx;
import gao.json.JsonUtil;
import gao.json.decode.MyJson;
import gao.json.decode.MyJsonInfo;
import gao.json.decode.NoEndException;
import gao.json.decode.NoJsonException;
import gao.json.decode.ValueBase;
import gao.json.decode.ValueMap;
import gao.weibo.exception.WeiboException;
import gao.weibo.interfaces.RequestListener;
import gao.weibo.models.ModWeiboTags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ApiBack<T> implements RequestListener, DecodeExtra {
	final static String TAG = "ApiBack";
	Class<T> cls;

	public ApiBack(Class<T> cls) {
		this.cls = cls;
	}

	@Override
	public void onIOException(IOException e) {
		Log.d(TAG, e.toString());
		onApiBack(null, e);
	}

	@Override
	public void onError(WeiboException e) {
		Log.d(TAG, e.toString());
		onApiBack(null, e);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(String response) {
		T o = null;
		// A null or empty response, or a parse error caught below, still reaches onApiBack, with
		// both a null result and a null exception.
		if (response != null && response.length() > 0) {
			try {
				MyJson mj = new MyJson();
				mj.readbuf(response);
				List<MyJsonInfo> deepness = new ArrayList<MyJsonInfo>();
				ValueBase vb = null;
				// getOne is called repeatedly until the depth list holds exactly one entry, and
				// the last value it returned is the one decoded.
				while (deepness.size() != 1)
					vb = mj.getOne(deepness);
				if (vb != null)
					o = JsonUtil.decode(cls, vb, this);
			} catch (NoEndException e) {
				Log.d(TAG, e.toString());
			} catch (NoJsonException e) {
				Log.d(TAG, e.toString());
			}
		}
		onApiBack(o, null);
	}

	abstract public void onApiBack(T result, Exception e);

	
	@SuppressWarnings("unchecked")
	@Override
	public ValueBase getExtra(Class<?> cls, FieldEx f, ValueMap vm) {
		//特殊处理微博的tags
		if (ModWeiboTags.Tag.class.equals(cls)) {
			// For a Tag's tagName field, the value comes from the first key met in iteration whose
			// first character is a digit. Other keys are skipped, and null is returned when no key
			// matches.
			if ("tagName".equals(f.field.getName())) {
				Iterator<String> i = vm.getMap().keySet().iterator();
				while (i.hasNext()) {
					String key = i.next();				
					char fl = key.charAt(0);
					if (fl < '0' || fl > '9')
						continue;
					return vm.get(key);
				}
			}
		}		
		return null;
	}
}
