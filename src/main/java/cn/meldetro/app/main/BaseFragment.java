/*
 * Base for fragments that inflate the layout given by getLayoutID, keep it in the public mLayout
 * and then let the subclass wire up its controls in initView.
 */
package cn.meldetro.app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public View mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Assigned before initView runs, so subclasses can find their controls in mLayout;
        // attachToRoot is false because the fragment itself adds the returned view.
        mLayout = inflater.inflate(getLayoutID(), container, false);
        initView(savedInstanceState);
        return mLayout;
    }

    //判断fragment重启的状态是否需要重新加载
    public abstract boolean needNotReloadView();

    //获取页面的布局文件
    abstract public int getLayoutID();
    //加载页面的控件
    public abstract void initView(Bundle savedInstanceState);
}
