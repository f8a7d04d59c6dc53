/*
 * Bridges an RxJava request to a view layer: on subscribe it can show a loading indicator through
 * the repository's IViewModelAction, it dismisses that indicator on completion or error, and it
 * routes each emitted result to a RequestCallBack as either a success or a failure message. The
 * setters return this for chaining after build, and they must be called before subscribing because
 * onStart reads the flags at that point.
 */
package cn.meldetro.ctrl.httpnew;

import cn.meldetro.ctrl.httpnew.model.RequestCallBack;
import cn.meldetro.ctrl.repository.BaseRepository;
import cn.meldetro.ctrl.viewModel.IViewModelAction;

import rx.Subscriber;

public class MCSubscriber<T> extends Subscriber<T> {
    private IViewModelAction stateCallBack;
    private RequestCallBack<T> callBack;
    private boolean mIsShow = true;
    private String mMessage = "正在加载中";
    private boolean mCancleable = true;

    public MCSubscriber(BaseRepository repository) {
        // These defaults are the same as the field initialisers: loading shown, cancelable,
        // standard message.
        initSubscriber(repository, "正在加载中", true, true);
    }

    public static MCSubscriber build(BaseRepository repository) {
        return new MCSubscriber(repository);
    }

    public MCSubscriber setCallBack(RequestCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public MCSubscriber setMessage(String mMessage) {
        this.mMessage = mMessage;
        return this;
    }

    public MCSubscriber setShowProgress(boolean mIsShow) {
        this.mIsShow = mIsShow;
        return this;
    }

    public MCSubscriber setCancleable(boolean mCancleable) {
        this.mCancleable = mCancleable;
        return this;
    }

    private void initSubscriber(BaseRepository repository, String pMessage, boolean pIsShow, boolean pCancleable) {
        // A null repository leaves stateCallBack null, so no loading is shown and onError also
        // skips the callback.
        if (repository != null){
            stateCallBack = repository.getCallback();
        }
        this.mMessage = pMessage;
        this.mIsShow = pIsShow;
        this.mCancleable = pCancleable;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mIsShow) {
            if (stateCallBack != null) {
                // The cancelable flag only chooses which of the two show methods gets called with
                // the same message.
                if (mCancleable){
                    stateCallBack.showLoading(mMessage);
                } else {
                    stateCallBack.showLoadingUnCancelable(mMessage);
                }
            }
        }
    }

    @Override
    public void onCompleted() {
        if (mIsShow) {
            if (stateCallBack != null) {
                stateCallBack.dismissLoading();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Failures reach the callback only when a state callback exists; loading is dismissed even
        // if mIsShow was false, and ExceptionEngine turns the throwable into the failure text.
        if (stateCallBack != null) {
            stateCallBack.dismissLoading();
            if (callBack != null) {
                callBack.OnFail(ExceptionEngine.handleException(e));
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (callBack != null) {
            // Each item is cast to HttpResult, so T must be a HttpResult type; status "1" counts
            // as success, and any other status, e.g. "0", passes that result's msg to OnFail.
            if (t != null && ((HttpResult) t).getStatus().equals("1")) {
                callBack.OnSuccess(t);
            } else if (t == null) {
                callBack.OnFail("网络异常，请稍后再试");
            } else {
                callBack.OnFail(((HttpResult) t).getMsg());
            }
        }
    }
}
