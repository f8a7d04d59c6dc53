/*
 * Supplies the recent-contact ViewModel with the application, the page string, a filter-list
 * repository over a new remote data source and a new NimUnifyManagement. Each create call builds
 * fresh collaborators, and requesting any class this test rejects throws.
 */
package cn.meldetro.app.nimchat.nimui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.nimchat.data.NimFilterListRepositoryImpl;
import cn.meldetro.ctrl.repository.MCRemoteDataSource;

import com.netease.nim.uikit.api.NimUnifyManagement;

public class FilterListViewModelFactory implements ViewModelProvider.Factory {
    private MCApplication mcApplication;
    private String page;

    public FilterListViewModelFactory(MCApplication mcApplication, String page) {
        this.mcApplication = mcApplication;
        this.page = page;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The test passes for RecentContactViewModel and for any of its supertypes, so asking for
        // ViewModel.class also returns a RecentContactViewModel.
        if (modelClass.isAssignableFrom(RecentContactViewModel.class)) {
            return (T) new RecentContactViewModel(mcApplication, page,
                    new NimFilterListRepositoryImpl(new MCRemoteDataSource()), new NimUnifyManagement());
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
