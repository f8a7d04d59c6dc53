/*
 * An RxJava subscriber base that shows a loading indicator when the subscription starts, hides it
 * when the subscription ends, and reports errors as a toast. The indicator and the toast go
 * through a BaseViewModel when one was given. Otherwise they go through the MCBaseActivity passed
 * as the context. Rx calls onStart when subscribing, so the indicator is opened before onCompleted
 * or onError closes it. Subclasses override onNext to use each result.
 */
package cn.meldetro.ctrl.httpnew;

import android.content.Context;
import android.widget.Toast;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.viewModel.BaseViewModel;

import rx.Subscriber;

public class BaseSubscriber<T> extends Subscriber<T> {
    /**
     * Set only by the Context constructors; it stays null when a view model is used.
     */
    private MCBaseActivity context;
    private boolean mIsShow = true;
    private String mMessage = "正在加载中";
    private boolean mCancleable = true;
    private BaseViewModel viewModel;

    /**
     * The context must be an MCBaseActivity or the cast throws ClassCastException; the default
     * text is used and the indicator is shown and cancelable.
     */
    public BaseSubscriber(Context context) {
        this.context = ((MCBaseActivity) context);
    }

    public BaseSubscriber(Context context, String pMessage, boolean pCancleable) {
        this.context = ((MCBaseActivity) context);
        this.mMessage = pMessage;
        this.mCancleable = pCancleable;
    }

    public BaseSubscriber(Context context, boolean pIsShow, boolean pCancleable) {
        this.context = ((MCBaseActivity) context);
        this.mIsShow = pIsShow;
        // When no indicator is shown the cancel flag is never read, so it keeps its default.
        if (pIsShow) {
            this.mCancleable = pCancleable;
        }
    }

    /**
     * View model constructors leave context null, so all loading and toast calls go through the
     * model.
     */
    public BaseSubscriber(BaseViewModel model){
        initSubscriber(model, "正在加载中", true, true);
    }

    public BaseSubscriber(BaseViewModel model, String pMessage) {
        initSubscriber(model, pMessage, true, true);
    }

    public BaseSubscriber(BaseViewModel model, String pMessage, boolean pCancleable) {
        initSubscriber(model, pMessage, true, pCancleable);
    }

    public BaseSubscriber(BaseViewModel model, String pMessage, boolean pIsShow, boolean pCancleable) {
        initSubscriber(model, pMessage, pIsShow, pCancleable);
    }

    public BaseSubscriber(BaseViewModel model, boolean pIsShow) {
        initSubscriber(model, "正在加载中", pIsShow, true);
    }

    private void initSubscriber(BaseViewModel model, String pMessage, boolean pIsShow, boolean pCancleable) {
        this.viewModel = model;
        this.mMessage = pMessage;
        this.mIsShow = pIsShow;
        this.mCancleable = pCancleable;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A view model wins over the activity; for the model the cancel flag picks which method is
        // called, while the activity takes it as an argument.
        if (mIsShow) {
            if (viewModel != null) {
                if (mCancleable){
                    viewModel.showLoading(mMessage);
                } else {
                    viewModel.showLoadingUnCancelable(mMessage);
                }
            } else {
                context.showLoadingProgress(mMessage, mCancleable);
            }
        }
    }

    @Override
    public void onCompleted() {
        if (mIsShow) {
            if (viewModel != null) {
                viewModel.dismissLoading();
            } else {
                context.closeLoadingProgress();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // subscribers built from a view model have no activity
        if (context != null) {
            context.closeLoadingProgress();
        }
        ExceptionEngine.handleException(e);
        // The toast text is the string ExceptionEngine.handleException returns for the throwable;
        // on the model path the indicator is dismissed only if one was shown.
        if (viewModel != null) {
            if (mIsShow) {
                viewModel.dismissLoading();
            }
            viewModel.showToast(ExceptionEngine.handleException(e));
        } else {
            Toast.makeText(context, ExceptionEngine.handleException(e), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing here; subclasses override it to consume each emitted item.
     */
    @Override
    public void onNext(T t) {
    }
}
