/*
 * Base for the footer used by PullRecyclerView. The constructor builds the view with onCreateView,
 * then calls initView, and the list switches its display by calling one state method for each load
 * outcome.
 */
package cn.meldetro.ctrl.view.pull;

import android.content.Context;
import android.view.View;

/**
 * PullRecyclerView底部"加载更多"视图的基类：构造时先onCreateView再initView，各状态由子类显示
 */
public abstract class AbRefreshMoreView {
    private final View mView;

    /**
     * Both abstract methods run inside this constructor, before subclass field initialisers, so
     * they must not depend on subclass fields; findViewFromId works in initView because mView is
     * assigned first.
     */
    public AbRefreshMoreView(Context context) {
        mView = onCreateView(context);
        initView();
    }

    protected abstract View onCreateView(Context context);

    protected abstract void initView();

    /** 可上拉加载 */
    protected abstract void onNormalState();

    /** 正在加载更多 */
    protected abstract void onLoadingMore();

    /** 本页加载成功 */
    protected abstract void onResultSuccess();

    /** 主列表已全部加载 */
    protected abstract void onMainLoadingAll();

    /** 已全部加载 */
    protected abstract void onLoadingAll();

    /** 本页加载失败 */
    protected abstract void onResultFail();

    /** 首页加载失败 */
    protected abstract void onFirstLoadingFail();

    /** 个性化推荐已关闭 */
    protected abstract void onPersonalSettingOff();

    /** 首页没有数据 */
    protected abstract void onFirstLoadingEmpty();

    /** 首页加载成功 */
    protected abstract void onFirstLoadingSuccess();

    protected View findViewFromId(int id) {
        return mView.findViewById(id);
    }

    public View getView() {
        return mView;
    }
}
