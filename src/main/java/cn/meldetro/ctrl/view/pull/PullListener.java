/*
 * Callback pair for refresh and load-more actions.
 */
package cn.meldetro.ctrl.view.pull;

public interface PullListener {

    public abstract void onRefresh();

    public abstract void onLoadMore();

}
