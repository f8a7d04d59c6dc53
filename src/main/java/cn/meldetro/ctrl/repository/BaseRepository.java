/*
 * Holds a remote data source and an optional view-model callback. removeCallback nulls the
 * callback, so getCallback returns null afterwards.
 */
package cn.meldetro.ctrl.repository;

import cn.meldetro.ctrl.viewModel.IViewModelAction;

public abstract class BaseRepository<T> {
    private IViewModelAction callBack;
    protected T remoteDataSource;

    public BaseRepository(T source) {
        this.remoteDataSource = source;
        ((BaseRemoteDataSource) source).setRepository(this);
    }

    public void setCallBack(IViewModelAction callBack) {
        this.callBack = callBack;
    }

    public void removeCallback() {
        this.callBack = null;
    }
    public IViewModelAction getCallback() {
        return this.callBack;
    }
}
