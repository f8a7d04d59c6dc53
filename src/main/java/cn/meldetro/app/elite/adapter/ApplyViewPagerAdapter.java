/*
 * Pages a ViewPager through one FragmentApplyRecord per integer in the page-type list, building
 * each fragment from its type when requested; the page count is the list size, and the list is
 * kept by reference.
 */
package cn.meldetro.app.elite.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.meldetro.app.elite.FragmentApplyRecord;

import java.util.List;

public class ApplyViewPagerAdapter extends FragmentStatePagerAdapter {
	private List<Integer> mPageTypeList;

	public ApplyViewPagerAdapter(FragmentManager fm, List<Integer> pageTypeList) {
		super(fm);
		mPageTypeList = pageTypeList;
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentApplyRecord.newInstance(mPageTypeList.get(position));
	}

	@Override
	public int getCount() {
		return mPageTypeList.size();

	}


}
