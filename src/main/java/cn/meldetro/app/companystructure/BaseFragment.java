/*
 * Template for the page fragments: onCreateView inflates the subclass's layout into mLayout and
 * then calls initView, so subclasses can find their views through mLayout there.
 */
package cn.meldetro.app.companystructure;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{

    public View mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(getLayoutID(),container, false);
        initView(savedInstanceState);
        return mLayout;
    }

    public abstract int getLayoutID();

    public abstract boolean needNotReloadView();

    public abstract void initView(Bundle savedInstanceState);
}
