/*
 * Pages a caller-supplied list of fragments in a ViewPager, keeping page state through
 * FragmentStatePagerAdapter. update swaps the list. Because getItemPosition always answers
 * POSITION_NONE, every change drops all pages and rebuilds them from the new list. setPrimaryItem
 * records the page currently in front in the public mCurrentFragment.
 */
package cn.meldetro.app.resume.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CreateResumeViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    public Fragment mCurrentFragment;

    public CreateResumeViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void update(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        // Until update is first called the list is null, and the pager then shows no pages.
        if(fragments != null && fragments.size() > 0) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are Fragments, not Views, so the view check never removes anything; the superclass
        // removes the fragment when a page is dropped.
        if (object instanceof View) {
            container.removeView((View)object);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // No existing page keeps its place, so replacing a list of 3 fragments with 4 rebuilds all
        // 4 pages instead of adding one.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated each time the pager settles on a page, so it follows swipes as well as rebuilds.
        mCurrentFragment = (Fragment) object;
    }
}
