/*
 * Base for synced models: it gives each model non-null operation, updatetime and _status defaults,
 * a per-object upload Cache, and a shallow clone.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.module.logutil.LogUtil;

import gao.arraylist.MultipleComparable;

import java.io.Serializable;

public abstract class ModBase<T> implements MultipleComparable<T>, Serializable, Cloneable {
	
	public static class Cache implements Serializable, Cloneable {
		
		private static final long	serialVersionUID	= 1L;
		public boolean				isUpload			= false;
	}
	
	private static final long	serialVersionUID	= 1L;
	
	public Integer				operation;
	public Long					updatetime;
	public Integer				_status;
	
	public Cache				_cache;
	
	public ModBase() {
		operation = 0;
		updatetime = 0l;
		_status = 0;
		_cache = new Cache();
	}
	
	@Override
	public Object clone() {
		Object obj = null;
		try {
			// Object.clone copies field references, so the clone shares the same _cache object
			// with the original; the catch path returns null.
			obj = super.clone();
		} catch (final CloneNotSupportedException e) {
			LogUtil.print(e);
			obj = null;
		}
		return obj;
	}
}
