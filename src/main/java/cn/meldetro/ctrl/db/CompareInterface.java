package cn.meldetro.ctrl.db;

/**
 * TableInterface.put使用
 */
public interface CompareInterface<T> {
	/** 一般表调用 */
	public boolean onCompare(T old_data, T new_data);
}
