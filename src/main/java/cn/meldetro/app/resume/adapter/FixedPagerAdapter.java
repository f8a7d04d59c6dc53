/*
 * Wraps each fragment from FragmentStatePagerAdapter in an ItemObject holding the data and
 * position it was created for. The ViewPager only sees these wrappers, so each override unwraps
 * the fragment before delegating to the superclass. Subclasses supply data lookup by position,
 * position lookup by data, and equality. getItemPosition uses them to decide whether a live page
 * survives notifyDataSetChanged.
 */
package cn.meldetro.app.resume.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager that pairs each live page's fragment with the data it shows, so notifyDataSetChanged keeps
 * a page only while its data still sits at the same position.
 */
public abstract class FixedPagerAdapter<T> extends FragmentStatePagerAdapter {
    private final List<ItemObject> items = new ArrayList<>();

    public FixedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract T getItemData(int position);

    public abstract int getDataPosition(T data);

    public abstract boolean equals(T l, T r);

    /**
     * Both getters return the same live list of pages that currently exist.
     */
    public List<ItemObject> getItemObject() {
        return getFragments();
    }

    public List<ItemObject> getFragments() {
        return items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captures the data and position at creation time, which getItemPosition later compares
        // against.
        ItemObject item = new ItemObject((Fragment) super.instantiateItem(container, position), getItemData(position), position);
        items.add(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the wrapper from the tracked list before the superclass destroys the fragment.
        items.remove(object);
        super.destroyItem(container, position, ((ItemObject) object).fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, ((ItemObject) object).fragment);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, ((ItemObject) object).fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        ItemObject item = (ItemObject) object;
        int position = getDataPosition(item.t);
        // A page is kept only if its data is still found, at the same position, and equals what is
        // now there. Data created at position 2 but now at 1 gives POSITION_NONE, so the pager
        // rebuilds it.
        return position >= 0 && position == item.position && equals(getItemData(position), item.t) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    public class ItemObject {
        public Fragment fragment;
        public T t;
        private final int position;

        ItemObject(Fragment fragment, T t, int position) {
            this.fragment = fragment;
            this.t = t;
            this.position = position;
        }
    }
}
