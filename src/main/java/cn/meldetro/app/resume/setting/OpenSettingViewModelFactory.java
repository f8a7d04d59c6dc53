/*
 * Builds OpenSettingViewModel with a repository made from the application's HTTP API and the given
 * status and resume id.
 */
package cn.meldetro.app.resume.setting;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.resume.setting.data.OpenSettingRepository;

public class OpenSettingViewModelFactory implements ViewModelProvider.Factory{

    private MCApplication mcApplication;
    private String status;
    private String resumeId;

    public OpenSettingViewModelFactory(MCApplication mcApplication, String status, String resumeId) {
        this.mcApplication = mcApplication;
        this.status = status;
        this.resumeId = resumeId;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom accepts OpenSettingViewModel or any supertype such as ViewModel itself;
        // any other requested class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(OpenSettingViewModel.class)) {
            // Each call creates a new repository; the unchecked cast holds because the requested
            // type is a supertype of OpenSettingViewModel.
            return (T) new OpenSettingViewModel(new OpenSettingRepository(mcApplication.httpApi,status,resumeId));
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
