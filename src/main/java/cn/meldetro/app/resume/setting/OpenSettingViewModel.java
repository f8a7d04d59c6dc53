/*
 * Keeps the chosen visibility status as a string code in LiveData, seeded from the repository, and
 * turns UI actions into changes of that code. Each mode covers one or two codes: "0" for all, "2"
 * and "4" for WY, "3" and "5" for private. Within a pair, the higher code means the mode's toggle
 * is on. Saving and the back check both hand the current code to the repository.
 */
package cn.meldetro.app.resume.setting;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.meldetro.app.resume.setting.data.OpenSettingRepository;
import cn.meldetro.ctrl.interfaces.DataCallBack;

/**
 * 简历公开设置
 */
public class OpenSettingViewModel extends ViewModel {

    public static final String BUNDLE_STATUS = "BUNDLE_STATUS";
    public static final String BUNDLE_RESUME_ID = "BUNDLE_RESUME_ID";
    private OpenSettingRepository repository;
    private MutableLiveData<String> openStatus;

    public OpenSettingViewModel(OpenSettingRepository repository) {
        if (openStatus == null) {
            openStatus = new MutableLiveData<>();
        }
        this.repository = repository;
        // Seeding here means an observer attached later still gets the repository's status at
        // once.
        openStatus.setValue(repository.getStatus());
    }

    public void clickSave(Context context, DataCallBack callBack) {
        repository.saveData(context, openStatus.getValue(), callBack);
    }

    public void clickAllModule() {
        // Changes the code only when leaving another mode, so tapping the current mode keeps its
        // toggle state; for example, "3" becomes "0", while "0" stays "0".
        if(!selectAll(openStatus.getValue()))
        openStatus.setValue(OpenSettingEnum.OPEN_ALL.getType());
    }

    /**
     * Entering WY from another mode always starts with the toggle on ("4"); a current "2" is kept.
     */
    public void clickWYModule() {
        if(!selectWY(openStatus.getValue()))
        openStatus.setValue(OpenSettingEnum.OPEN_WY_PRIVATE_CONTACT.getType());
    }

    public void clickPrivateModule() {
        if(!selectPrivate(openStatus.getValue()))
        openStatus.setValue(OpenSettingEnum.OPEN_RESUME_PRIVATE_CONTACT.getType());
    }

    public void openWYBox() {
        openStatus.setValue(OpenSettingEnum.OPEN_WY_PRIVATE_CONTACT.getType());
    }

    public void closeWYBox() {
        openStatus.setValue(OpenSettingEnum.OPEN_WY.getType());
    }

    public void openPrivateBox() {
        openStatus.setValue(OpenSettingEnum.OPEN_RESUME_PRIVATE_CONTACT.getType());
    }

    public void closePrivateBox() {
        openStatus.setValue(OpenSettingEnum.PRIVATE.getType());
    }

    /**
     * The status must be non-null, since equals is called on it.
     */
    public boolean selectAll(String status) {
        return status.equals(OpenSettingEnum.OPEN_ALL.getType());
    }

    public boolean selectWY(String status) {
        // Both codes of the pair count as the WY mode; openWY tells them apart.
        return status.equals(OpenSettingEnum.OPEN_WY.getType()) || status.equals(OpenSettingEnum.OPEN_WY_PRIVATE_CONTACT.getType());
    }

    public boolean selectPrivate(String status) {
        return status.equals(OpenSettingEnum.PRIVATE.getType()) || status.equals(OpenSettingEnum.OPEN_RESUME_PRIVATE_CONTACT.getType());
    }

    public boolean openWY(String status) {
        return status.equals(OpenSettingEnum.OPEN_WY_PRIVATE_CONTACT.getType());
    }

    public boolean openPrivate(String status) {
        return status.equals(OpenSettingEnum.OPEN_RESUME_PRIVATE_CONTACT.getType());
    }

    public boolean clickBack() {
        // Returns the repository's verdict on the current code; the activity closes without a
        // dialog only when it is true.
        return repository.statusHasChanged(openStatus.getValue());
    }

    /**
     * A code that matches no mode, such as "1", gets the same label as the all mode.
     */
    public String getStatusToString() {
        if(selectAll(openStatus.getValue())) {
            return "对所有公开";
        } else if(selectWY(openStatus.getValue())) {
            return "对无忧公开";
        } else if (selectPrivate(openStatus.getValue())) {
            return "保密";
        }
        return "对所有公开";
    }

    public String getOpenStatus() {
        return openStatus.getValue();
    }

    /**
     * Returns the raw LiveData type, so observers receive the status without a generic check.
     */
    public LiveData getOpenStatusLiveData() {
        return openStatus;
    }
}
