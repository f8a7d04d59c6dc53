/*
 * Contract for toggling search mode and reaching the search windows that a presenter uses.
 */
package cn.meldetro.app.label.presenter;

import cn.meldetro.app.label.view.SearchLabelMergeWindow;
import cn.meldetro.app.label.view.SearchWindow;

public interface SearchPresenter {
    public SearchWindow getWindow();
    public void search(boolean show);
    public boolean isSearchMode();
    public SearchLabelMergeWindow getLabelMergeWindow();
}
