/*
 * Supplies FilterSettingViewModel with the application and a new filter-setting repository over a
 * new remote data source. Any class that neither is nor is a supertype of FilterSettingViewModel
 * makes create throw IllegalArgumentException, and each call builds a fresh repository.
 */
package cn.meldetro.app.nimchat.nimui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.nimchat.data.NimFilterSettingRepositoryImpl;
import cn.meldetro.ctrl.repository.MCRemoteDataSource;

public class FilterSettingViewModelFactory implements ViewModelProvider.Factory {
    private MCApplication mcApplication;

    public FilterSettingViewModelFactory(MCApplication mcApplication) {
        this.mcApplication = mcApplication;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(FilterSettingViewModel.class)) {
            return (T) new FilterSettingViewModel(mcApplication,
                    new NimFilterSettingRepositoryImpl(new MCRemoteDataSource()));
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
