/*
 * Supplies the pages of a swipeable card viewer: each page is built from a card id in the list
 * given to the constructor, looked up in the activity's local database, and becomes an
 * unrecognized-card page when the card's state is 4 or a detail page otherwise. Detail pages pass
 * their app bar transparency changes and attachment clicks to relay listeners, which forward them
 * to whatever listeners the adapter holds when the event fires. setPageType(true) makes every
 * existing page report POSITION_NONE, so the pager discards and rebuilds its pages.
 */
package cn.meldetro.app.cardinfo.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.FragmentCardDetail;
import cn.meldetro.app.cardinfo.FragmentUnrecognizedCard;
import cn.meldetro.app.cardinfo.inteface.TackAttachmentClickListener;
import cn.meldetro.app.cardinfo.inteface.TransparentChangedListener;
import cn.meldetro.app.cardinfo.util.AppBarStateChangeListener;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;

import java.util.List;

public class CardInfoAdapter extends FragmentStatePagerAdapter implements DefineFace {
    /**
     * When true, getItemPosition reports every page as gone so the pager recreates it; this stays
     * in force until setPageType(false).
     */
    private boolean needRefresh = false;
    /**
     * Card ids in page order, held by reference rather than copied, so a caller that changes the
     * list must call notifyDataSetChanged.
     */
    private List<String> mData;
    private TransparentChangedListener listener;
    private TackAttachmentClickListener tackAttachmentClickListener;
    private MCBaseActivity mActivity;

    public CardInfoAdapter(MCBaseActivity mActivity, FragmentManager manager, List<String> data) {
        super(manager);
        this.mData = data;
        this.mActivity=mActivity;
    }

    public void setPageType(boolean refresh) {
        needRefresh = refresh;
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {


        String cid=   mData.get(position);
        // The id must resolve to a card here; the page kind is fixed from the card's state when
        // the fragment is built, so a later state change shows only after a rebuild.
        ModCard cardInfo= mActivity.mcApp.localDB.uiFindCardById(cid);
        long state = cardInfo.getState();
        // state 4: the card could not be recognized
        if(state == 4)
        {
            return FragmentUnrecognizedCard.newInstance(cid);
        }else
        {

            FragmentCardDetail fragmentCardDetail = FragmentCardDetail.newInstance(position,cid);

            // The relay reads the adapter's listener field when the event fires, so a listener set
            // after this page was built still receives its events.
            fragmentCardDetail.setTransparentChangedListener(new TransparentChangedListener() {
                @Override
                public void onTransparentChanged(AppBarStateChangeListener.State state, float transparency, AppBarStateChangeListener.SWIPE swipe) {
                    if (listener != null) {
                        listener.onTransparentChanged(state, transparency, swipe);
                    }
                }
            });

            fragmentCardDetail.setTackAttachmentClick(new TackAttachmentClickListener() {
                @Override
                public void onClickTack() {
                    if (tackAttachmentClickListener != null) {
                        tackAttachmentClickListener.onClickTack();
                    }
                }
            });

            return fragmentCardDetail;

        }

    }


    @Override
    public int getItemPosition(Object object) {
        // Example: after setPageType(true), the page at position 2 returns POSITION_NONE and is
        // destroyed, then built again through getItem(2).
        if (needRefresh) {
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);

        Log.e("devlog", "position=" + position);

    }


    public void setTransparentChangedListener(TransparentChangedListener listener) {
        this.listener = listener;
    }

    public void setTackAttachmentClick(TackAttachmentClickListener tackAttachmentClickListener) {
        this.tackAttachmentClickListener = tackAttachmentClickListener;
    }


}
