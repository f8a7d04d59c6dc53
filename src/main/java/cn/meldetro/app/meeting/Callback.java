/*
 * Callback interface that receives a typed object on success or failure, or an error signal with
 * no object.
 */
package cn.meldetro.app.meeting;

public interface Callback<T> {
    public void onObjectBack(T obj);
    public void onObjectBackFail(T obj);
    public void onError();
}
