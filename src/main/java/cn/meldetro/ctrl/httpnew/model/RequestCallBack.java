/*
 * Generic callback that receives either a typed result on success or an error code string on
 * failure.
 */
package cn.meldetro.ctrl.httpnew.model;

public interface RequestCallBack<T> {

    public void OnSuccess(T rt);
    public void OnFail(String errorCode);

}
