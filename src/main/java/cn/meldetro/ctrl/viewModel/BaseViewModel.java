/*
 * Turns UI requests into ActionEvent values posted on one LiveData that a screen observes, so a
 * view model can ask for loading dialogs, toasts, finishing or a refresh without holding a view.
 * Every request rewrites the same ActionEvent and calls setValue, which LiveData only allows on
 * the main thread. A repository attached through setRepository receives this view model as its
 * callback and is detached again in onCleared.
 */
package cn.meldetro.ctrl.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import cn.meldetro.ctrl.repository.BaseRepository;

public class BaseViewModel extends AndroidViewModel implements IViewModelAction {

    private MutableLiveData<ActionEvent> actionLiveData = new MutableLiveData<>();
    /**
     * One shared instance reused by every request, so observers receive the same object each time.
     * dismissLoading, finish and finishWithResultOk keep the message left by the previous call.
     */
    private ActionEvent event = new ActionEvent();
    protected LifecycleOwner lifecycleOwner;
    private BaseRepository repository;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public BaseRepository getRepository() {
        return repository;
    }

    public BaseRepository setRepository(BaseRepository repository) {
        this.repository = repository;
        // Hands this view model to the repository as its callback; passing null throws
        // NullPointerException here.
        this.repository.setCallBack(this);
        return this.repository;
    }

    @Override
    public void showLoading() {
        // Delegates with an empty message.
        showLoading("");
    }

    @Override
    public void showLoading(String message) {
        event.setAction(ActionEvent.SHOW_LOADING_DIALOG);
        event.setMessage(message);
        actionLiveData.setValue(event);
    }

    @Override
    public void showLoadingUnCancelable() {
        showLoadingUnCancelable("");
    }

    @Override
    public void showLoadingUnCancelable(String message) {
        event.setAction(ActionEvent.SHOW_LOADING_DIALOG_UNCANCELABLE);
        event.setMessage(message);
        actionLiveData.setValue(event);
    }

    @Override
    public void dismissLoading() {
        event.setAction(ActionEvent.DISMISS_LOADING_DIALOG);
        actionLiveData.setValue(event);
    }

    @Override
    public void showToast(String message) {
        event.setAction(ActionEvent.SHOW_TOAST);
        event.setMessage(message);
        actionLiveData.setValue(event);
    }

    @Override
    public void finish() {
        event.setAction(ActionEvent.FINISH);
        actionLiveData.setValue(event);
    }

    @Override
    public void finishWithResultOk() {
        event.setAction(ActionEvent.FINISH_WITH_RESULT_OK);
        actionLiveData.setValue(event);
    }

    @Override
    public void loadFailed(@Nullable String e) {
        event.setAction(ActionEvent.LOAD_FAILED);
        event.setMessage(e);
        actionLiveData.setValue(event);
    }

    @Override
    public void refresh(String message) {
        event.setAction(ActionEvent.REFRESH);
        event.setMessage(message);
        actionLiveData.setValue(event);
    }

    @Override
    public MutableLiveData<ActionEvent> getActionLiveData() {
        return actionLiveData;
    }

    void setLifecycleOwner(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A repository is optional, so the callback is detached only if one was set.
        if (repository != null) {
            repository.removeCallback();
        }
    }
}
