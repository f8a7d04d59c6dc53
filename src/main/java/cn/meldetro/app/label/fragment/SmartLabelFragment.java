/*
 * BaseFragment subclass that adds no behaviour: view creation defers to the superclass, the layout
 * id is 0, initView does nothing, and needNotReloadView returns false.
 */
package cn.meldetro.app.label.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.meldetro.app.main.BaseFragment;

public class SmartLabelFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutID() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }
}
