/*
 * onViewCreated and setUserVisibleHint both call lazyLoad. Loading therefore waits until the view
 * exists, the fragment is attached and it is the visible page, whichever of these comes last.
 */
package cn.meldetro.app.elite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutID() into mLayout and binds it in initView; loadData runs once, the first time
 * the page is visible with its view made.
 */
public abstract class LazyLoadFragment extends Fragment {

    public View mLayout;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When needNotReloadView is true, the first view is reused and detached from its old
        // parent, because a view can have only one parent. loaded stays set, so the data is not
        // fetched again.
        if (mLayout == null || !needNotReloadView()) {
            mLayout = inflater.inflate(getLayoutID(), container, false);
            // A freshly inflated view resets the flag so loadData runs again for it.
            loaded = false;
            initView(savedInstanceState);
        } else if (mLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
        return mLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        // The visibility hint can arrive before the view exists or the fragment is attached; these
        // checks defer loading to onViewCreated in that case.
        if (!loaded && mLayout != null && isAdded() && getUserVisibleHint()) {
            loaded = true;
            loadData();
        }
    }

    //判断fragment重启的状态是否需要重新加载
    public abstract boolean needNotReloadView();

    public abstract int getLayoutID();

    public abstract void initView(Bundle savedInstanceState);

    //页面第一次可见时加载数据
    protected abstract void loadData();
}
