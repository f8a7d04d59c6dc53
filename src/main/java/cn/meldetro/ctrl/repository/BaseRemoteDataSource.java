/*
 * Base class for network data sources. It builds a subscriber tied to the owning repository, then
 * runs the request observable on the io scheduler and delivers results on the Android main thread.
 * The constructor takes ApiServers from the shared http manager. The repository field stays null
 * until a BaseRepository constructor receives this source.
 */
package cn.meldetro.ctrl.repository;

import cn.meldetro.ctrl.httpnew.ApiServers;
import cn.meldetro.ctrl.httpnew.MCHHttpManager;
import cn.meldetro.ctrl.httpnew.MCSubscriber;
import cn.meldetro.ctrl.httpnew.model.RequestCallBack;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseRemoteDataSource {
    public BaseRepository repository;
    private ApiServers apiServers;
    public void setRepository(BaseRepository repository) {
        this.repository = repository;
    }
    public void setApiServers(ApiServers apiServers){
        this.apiServers = apiServers;
    }
    public ApiServers getService(){
        return apiServers;
    }

    public BaseRemoteDataSource() {
        setApiServers(MCHHttpManager.getInstance().getApiServers());
    }

    protected <T> void execute(Observable observable, RequestCallBack<T> callback) {
        // Uses the repository set by BaseRepository, so calling before that passes null to
        // MCSubscriber.build.
        execute(observable, MCSubscriber.build(repository).setCallBack(callback));
    }

    protected <T> void execute(Observable observable, MCSubscriber subscriber, RequestCallBack<T> callback) {
        execute(observable, subscriber.setCallBack(callback));
    }
    protected <T> void executeWithOutProgress(Observable observable, RequestCallBack<T> callback) {
        // Same as the two-argument execute, but turns progress display off on the subscriber
        // before attaching the callback.
        execute(observable, MCSubscriber.build(repository).setShowProgress(false).setCallBack(callback));
    }

    private <T> void execute(Observable<T> observable, Observer subscriber) {
        // subscribeOn keeps the request off the main thread, and observeOn moves the subscriber's
        // callbacks back onto it for UI work.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
