/*
 * Presenter contract for loading tags, loading smart labels, and refreshing them.
 */
package cn.meldetro.app.label.presenter;

public interface LabelPresenter {
    public void getTags();
    public void getSmartLabel();
    public void refreshLabel();
}
