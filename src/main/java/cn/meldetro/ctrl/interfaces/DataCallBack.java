/*
 * Callback that reports either data of type T or an error description.
 */
package cn.meldetro.ctrl.interfaces;

public interface DataCallBack<T> {
    void success(T data);

    void failure(String errorDesc);
}
