package cn.meldetro.app.newcompany.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.meldetro.app.main.adapter.MainTabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per fragment of the given list, titled by setTitles; pages get setUserVisibleHint as
 * they are shown.
 */
public class ViewPagerAdapter extends MainTabPagerAdapter {
    private List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    public void setTitles(List<String> titles) {
        // The given list is kept, not copied. notifyDataSetChanged redraws the titles.
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position without a title gets null, so fewer titles than fragments is allowed.
        return position < titles.size() ? titles.get(position) : null;
    }
}
