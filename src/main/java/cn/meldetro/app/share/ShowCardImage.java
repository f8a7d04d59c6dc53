/*
 * Wraps a photo pager for one card's images. initView inflates the layout into this view and finds
 * the matte and the PhotoViewPager, so both exist before any other call. setCard creates a
 * ShowCardImageAdapter once, on its first call, then on every call hands it the card, reattaches
 * it and moves to the requested page. Page selections update mIndex and are forwarded to the
 * callback set by setCallback.
 */
package cn.meldetro.app.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.view.PhotoViewPager;
import cn.meldetro.ctrl.models.ModCard;

public class ShowCardImage extends LinearLayout {

    private View mScrollMatte;

    /**
     * Receives the raw page index each time the pager selects a page.
     */
    public interface CardPhotoPictureViewCallBack {
        void changeSource(int index);
    }

    private Context mContext = null;
    private LayoutInflater mInflater;
    private View mLayout = null;

    public PhotoViewPager mPhotoViewPager = null;
    public ShowCardImageAdapter mCardDetailAdapter;
    private CardPhotoPictureViewCallBack mCardPhotoPictureViewCallBack;

    /**
     * Set only in the first setCard, when that card's picb is non-empty, and never cleared, so
     * later cards keep the page count chosen then.
     */
    private boolean tag = false;
    public int mIndex = 0;

    public ShowCardImage(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public ShowCardImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(mContext);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated content joins this layout and the call returns this
        // view, so lookups through mLayout search it.
        mLayout = mInflater.inflate(R.layout.card_detail_picture_item, this, true);
        mScrollMatte = mLayout.findViewById(R.id.photo_view_matte);
        initPhotoView();
    }

    /**
     * True shows the matte; false hides it with GONE so it takes no space.
     */
    public void setmMatte(boolean isSet) {
        if (isSet) {
            mScrollMatte.setVisibility(View.VISIBLE);
        }else {
            mScrollMatte.setVisibility(View.GONE);
        }
    }


    public void initPhotoView() {
        mPhotoViewPager = (PhotoViewPager) mLayout.findViewById(R.id.card_photoview_viewpager);

        mPhotoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // With two pages the index is reduced modulo 2, e.g. 3 becomes 1; with one page
                // mIndex keeps the value set by setCard.
                if (tag) {
                    mIndex = index % 2;
                }

                // The callback receives the unreduced index.
                if (null != mCardPhotoPictureViewCallBack) {
                    mCardPhotoPictureViewCallBack.changeSource(index);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public void setCard(ModCard card, int index , int uid) {
        // A null card is replaced with an empty ModCard, and uid reaches the adapter, only while
        // no adapter exists yet.
        if (null == mCardDetailAdapter) {
            if (null == card) {
                card = new ModCard();
            }

            if (!card.picb.equals("")) {
                tag = true;
            }
            mCardDetailAdapter = new ShowCardImageAdapter(mContext, tag , uid);
        }

        mCardDetailAdapter.setDataSource(card);
        // Setting the adapter again makes the pager rebuild its pages from the new data before the
        // jump below.
        mPhotoViewPager.setAdapter(mCardDetailAdapter);
        mPhotoViewPager.setCurrentItem(index);
        this.mIndex = index;
    }

    public void setCallback(CardPhotoPictureViewCallBack cardPhotoPictureViewCallBack) {
        mCardPhotoPictureViewCallBack = cardPhotoPictureViewCallBack;

    }

}
