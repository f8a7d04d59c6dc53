/*
 * Lists the UI requests a view model accepts and gives access to the LiveData that carries them;
 * BaseViewModel implements each request as an ActionEvent.
 */
package cn.meldetro.ctrl.viewModel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

public interface IViewModelAction {

    void showLoading();

    void showLoading(String message);

    void showLoadingUnCancelable();

    void showLoadingUnCancelable(String message);

    void dismissLoading();

    void showToast(String message);

    void finish();

    void finishWithResultOk();

    /**
     * The text may be null; BaseViewModel stores it unchanged as the event message.
     */
    void loadFailed(@Nullable String e);

    void refresh(String message);

    MutableLiveData<ActionEvent> getActionLiveData();

}
