/*
 * Serves the fragments of the given list by position, with the list size as the page count. The
 * list is kept, not copied, so its order fixes the page order.
 */
package cn.meldetro.app.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按给定顺序展示各个Fragment的ViewPager适配器，切换时回调setUserVisibleHint
 */
public class MainTabPagerAdapter extends FragmentPagerAdapter {
	protected List<Fragment> fragments;

	public MainTabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
