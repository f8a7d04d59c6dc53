/*
 * Creates NewMessageNoticeViewModel instances that share the stored Application. It throws
 * IllegalArgumentException when the requested class is not assignable from
 * NewMessageNoticeViewModel.
 */
package cn.meldetro.app.simple.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * NewMessageNoticeViewModel 的工厂
 */
public class NewMessageNoticeViewModelFactory implements ViewModelProvider.Factory{
    private Application mcApplication;

    public NewMessageNoticeViewModelFactory(Application mcApplication) {
        this.mcApplication = mcApplication;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Any supertype passes this check; for example, ViewModel.class still yields a
        // NewMessageNoticeViewModel.
        if (!modelClass.isAssignableFrom(NewMessageNoticeViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new NewMessageNoticeViewModel(mcApplication);
    }
}
