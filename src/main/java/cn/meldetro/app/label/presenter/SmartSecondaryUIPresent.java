/*
 * Receives the loaded card lists, section names and whether to refresh the view.
 */
package cn.meldetro.app.label.presenter;

import cn.meldetro.ctrl.models.ModCard;

import java.util.List;

public interface SmartSecondaryUIPresent {
    void showDataByType(List<List<ModCard>> mCards, List<String> mSections, boolean isRfresh);
}
