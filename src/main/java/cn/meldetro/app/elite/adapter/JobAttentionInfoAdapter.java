/*
 * Pages through a fragment list supplied from outside, with titles kept in a separate list. It
 * tracks the fragment the pager currently shows. Returning POSITION_NONE makes every page be
 * rebuilt after notifyDataSetChanged.
 */
package cn.meldetro.app.elite.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.util.ArrayList;
import java.util.List;

public class JobAttentionInfoAdapter extends FragmentStatePagerAdapter implements DefineFace {
    /**
     * Must be set before the pager asks for a count; the list is held by reference.
     */
    private List<Fragment> fragments;
    public Fragment mCurrentFragment;
    private List<String> titles = new ArrayList<>();

    public JobAttentionInfoAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * Titles are copied; there must be a title for each fragment position or getPageTitle throws.
     */
    public void setTitles(List<String> list) {
        titles.clear();
        titles.addAll(list);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated each time the pager marks a page as primary, so it follows the visible page
        // after swipes.
        mCurrentFragment = (Fragment) object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every page as changed, so after notifyDataSetChanged the pager drops and
        // recreates each page instead of keeping the old fragment.
        return POSITION_NONE;
    }
}
