/*
 * Pager over a page list that starts empty and is replaced wholesale by setFragments, through the
 * base adapter's fragments field.
 */
package cn.meldetro.app.companystructure;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.meldetro.app.main.adapter.MainTabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司结构各页（部门、地区、职务级别、来龙去脉），页面为setFragments给出的固定列表。
 */
public class CNKFixedPagerAdapter extends MainTabPagerAdapter {

    public CNKFixedPagerAdapter(FragmentManager fm) {
        super(fm, new ArrayList<Fragment>());
    }

    public void setFragments(List<Fragment> fragments) {
        // Keeps the caller's list itself, not a copy, so later changes to it reach the pager.
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
