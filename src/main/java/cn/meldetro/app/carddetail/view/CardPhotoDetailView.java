/*
 * Shows a card's pictures in a swipeable pager and keeps the selected page in step with the
 * hosting picture screen. Construction inflates the layout and installs the pager's page listener.
 * setCard then builds or refreshes the CardDetailPictureAdapter, picks the page to show and
 * reports the adapter's chosen source back to the ActivityCardPicture host. Each page change
 * updates mIndex and is passed to the optional callback set through setCallback.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.ActivityCardPicture;
import cn.meldetro.app.carddetail.adapter.CardDetailPictureAdapter;
import cn.meldetro.ctrl.models.ModCard;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class CardPhotoDetailView extends LinearLayout {
    private Context mContext = null;
    private LayoutInflater mInflater;
    private View mLayout = null;
    public PhotoViewPager mPhotoViewPager = null;
    public CardDetailPictureAdapter mCardDetailAdapter;
    private CardPhotoPictureViewCallBack mCardPhotoPictureViewCallBack;

    /**
     * Position of the most recently selected page, written by the pager listener.
     */
    public int mIndex = 0;

    public CardPhotoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public CardPhotoDetailView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the returned view is this layout itself and
        // findViewById on it reaches the pager.
        mLayout = mInflater.inflate(R.layout.card_picture_item, this, true);
        initPhotoView();
    }

    public void initPhotoView() {

        mPhotoViewPager = (PhotoViewPager) mLayout.findViewById(R.id.card_photoview_viewpager);
        mPhotoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndex = position;
                // The callback is optional; with none set, a page change only updates mIndex.
                if (mCardPhotoPictureViewCallBack != null) {
                    mCardPhotoPictureViewCallBack.changeSource(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

    }

    /**
     * The adapter is created on the first call only; later calls reuse it and call
     * notifyDataSetChanged instead of setting a new pager adapter. A null card is replaced by an
     * empty ModCard only on that first call; later calls pass card on as given.
     */
    public void setCard(ModCard card, int source, boolean isTurn, boolean isAutoPlay, int guide) {
        int sourceNew;
        if (mCardDetailAdapter == null) {
            if (card == null) {
                card = new ModCard();
            }
            mCardDetailAdapter = new CardDetailPictureAdapter(mContext,guide);
            sourceNew = mCardDetailAdapter.setDataSource(card, isTurn, source, isAutoPlay);
            mPhotoViewPager.setAdapter(mCardDetailAdapter);
        } else {
            sourceNew = mCardDetailAdapter.setDataSource(card, isTurn, source, isAutoPlay);
            mCardDetailAdapter.notifyDataSetChanged();
        }
        int setCurrentItem = 0;
        if (isAutoPlay) {
            LinkedHashMap<Integer, Integer> map = mCardDetailAdapter.map;
            // In auto-play the page is found by value: the first key, in the map's insertion
            // order, whose value equals sourceNew wins, and page 0 is used if no entry maps to it.
            // With map {0=4, 1=7} and sourceNew 7, page 1 is selected.
            if (map.containsValue(sourceNew)) {
                Set<Integer> s = map.keySet();
                Iterator<Integer> it = s.iterator();
                while (it.hasNext()) {
                    Integer next = it.next();

                    if (map.get(next) == sourceNew) {
                        setCurrentItem = next;
                        break;
                    }
                }
            } else
                setCurrentItem = 0;
        } else {
            // Otherwise source is the page index, clamped to the last image: with 2 images and
            // source 3, page 1 is shown.
            setCurrentItem = (source >= mCardDetailAdapter.mCardImageData.size()) ? mCardDetailAdapter.mCardImageData.size() - 1 : source;
        }

        // The host must be an ActivityCardPicture, because the next statement casts the context to
        // that type and passes sourceNew to its setView.
        mPhotoViewPager.setCurrentItem(setCurrentItem);
        ((ActivityCardPicture) mContext).setView(sourceNew);

    }

    /**
     * Receives the index of each newly selected page.
     */
    public interface CardPhotoPictureViewCallBack {
        void changeSource(int position);
    }

    public void setCallback(CardPhotoPictureViewCallBack callback) {
        mCardPhotoPictureViewCallBack = callback;
    }
}
