/*
 * Presenter contract for showing and hiding the label merge view.
 */
package cn.meldetro.app.label.presenter;

public interface MergePresenter {
    public void showMerge();
    public void hideMerge();
}
