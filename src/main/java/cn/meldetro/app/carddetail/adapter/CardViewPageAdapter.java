/*
 * Supplies ScreenSlidePageFragment pages to a ViewPager, one for each card id in the list given at
 * construction. Fragments it creates are cached by position in mFragmentMap until destroyItem
 * evicts them. getItem builds or reuses a page and registers it with the hosting
 * ActivityCardDetailViewPage, so the context passed in must be that activity. mCards is a separate
 * ordered list of card ids: getItem appends to it and setCard moves an id to its front.
 */
package cn.meldetro.app.carddetail.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.meldetro.app.carddetail.ActivityCardDetailViewPage;
import cn.meldetro.app.carddetail.view.ScreenSlidePageFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardViewPageAdapter extends FragmentStatePagerAdapter {
    private List<String> mData = new ArrayList<String>();
    public List<String> mCards = new ArrayList<String>();
    public LinkedHashMap<Integer, ScreenSlidePageFragment> mFragmentMap = new LinkedHashMap<Integer, ScreenSlidePageFragment>();

    private Context context;
    public CardViewPageAdapter(Context context, FragmentManager fm, List<String> data) {
        super(fm);
        this.context = context;
        mData = data;
        mCards.clear();
    }

    @Override
    public Fragment getItem(int position) {
        ScreenSlidePageFragment mHomeFragment;
        String cid = mData.get(position);
        String registerCid;
        // A new fragment is made when none is cached for this position or the cached one is
        // detached. In that case the listener is registered under the first id in mCards rather
        // than this page's own id.
        if (mFragmentMap.get(position) == null || mFragmentMap.get(position).isDetached()) {
            mHomeFragment = ScreenSlidePageFragment.newInstance(position, cid);
            mFragmentMap.put(position, mHomeFragment);
            mCards.add(cid);
            registerCid = mCards.get(0);
        }  else {
            mHomeFragment = mFragmentMap.get(position);
            registerCid = cid;
        }

        ((ActivityCardDetailViewPage) context).registerUpdateListener(registerCid, mHomeFragment, mFragmentMap.size());

        return mFragmentMap.get(position);
    }

    /**
     * Puts cid at the front of mCards. If cid was already at index 1, the last entry is dropped as
     * well; at any other index the current first entry is dropped. Example: with [a,b,c],
     * setCard(b) removes b, then c, giving [b,a]; setCard(c) removes c, then a, giving [c,b].
     */
    public void setCard(String cid) {
        if (mCards.contains(cid)) {
            int index = mCards.indexOf(cid);
            mCards.remove(index);
            switch (index) {
                case 1:
                    mCards.remove(mCards.size() - 1);
                    break;
                default:
                    if (!mCards.isEmpty()) {
                        mCards.remove(0);
                    }
                    break;
            }
        }
        mCards.add(0, cid);
    }

    @Override
    public int getCount() {
        // The page count follows the list passed to the constructor, not mCards or the cache.
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Evicting the cached fragment here lets the next getItem for this position build a fresh
        // one.
        mFragmentMap.remove(position);
        super.destroyItem(container, position, object);
    }

    public Map<Integer, ScreenSlidePageFragment> getCache() {
        return mFragmentMap;
    }
}
