/*
 * Builds one job detail fragment per string in the data list, passing the page index and that
 * string. The list is read live for the page count. setPageType stores a flag and asks the pager
 * to refresh.
 */
package cn.meldetro.app.elite.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.FragmentJobDetail;
import cn.meldetro.ctrl.interfaces.DefineFace;

import java.util.List;

public class JobDetailInfoAdapter extends FragmentStatePagerAdapter implements DefineFace {

    private MCBaseActivity mActivity;
    /**
     * Held by reference, so changes to the caller's list change the page count.
     */
    private List<String> mData;
    private boolean needRefresh = false;

    private List<String> titles;

    public JobDetailInfoAdapter(MCBaseActivity activity, FragmentManager fm, List<String> data) {
        super(fm);
        mData = data;
        mActivity = activity;
    }

    public void setPageType(boolean needRefresh) {
        this.needRefresh = needRefresh;
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        // Called by FragmentStatePagerAdapter when a page needs a fragment, so each call creates a
        // new instance.
        return FragmentJobDetail.newInstance(position, mData.get(position));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Logs each destroyed page position at error level.
        Log.e("sxp", "position=" + position);
    }
}
