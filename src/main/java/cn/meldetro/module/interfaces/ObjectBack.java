/*
 * Callback interface that hands a single value of type T to its receiver.
 */
package cn.meldetro.module.interfaces;

public interface ObjectBack<T> {
	void onObjectBack(T t);
}
