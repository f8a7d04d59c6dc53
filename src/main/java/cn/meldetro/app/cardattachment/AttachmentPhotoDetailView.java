/*
 * Shows a card's attachment photos in a swipeable pager, using the card_detail_picture_item
 * layout. setCard builds the adapter once, gives it the card and jumps to the requested page. From
 * then on, the page listener keeps mIndex in step and passes each newly selected position to the
 * registered callback. mCapability is set by setCapability and lowered by deleteAttachment, and it
 * bounds mIndex through a modulo, so it should match the number of pages the adapter holds.
 */
package cn.meldetro.app.cardattachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.view.PhotoViewPager;
import cn.meldetro.ctrl.models.ModCard;

public class AttachmentPhotoDetailView extends LinearLayout {
    private Context mContext = null;
    private View mLayout = null;
    public PhotoViewPager mPhotoViewPager = null;
    private ViewGroup mViewGroup;
    public int mIndex = 0;
    public AttachmentPhotoDetailAdapter mAttachmentDetailAdapter;
    private AttachmentPhotoViewCallBack mCardPhotoPictureViewCallBack;

    private LayoutInflater mInflater;
    private int mCapability = 1;

    public AttachmentPhotoDetailView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public AttachmentPhotoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        // The inflated layout is attached to this view, so the lookups in initPhotoView find
        // children of this LinearLayout.
        this.mLayout = mInflater.inflate(R.layout.card_detail_picture_item, this, true);
        initPhotoView();
    }

    public void initPhotoView() {
        mViewGroup = (ViewGroup) findViewById(R.id.card_photoview_viewgroup);
        mPhotoViewPager = (PhotoViewPager) this.mLayout.findViewById(R.id.card_photoview_viewpager);
        ViewPager.OnPageChangeListener p = new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // Wraps the pager position into the range 0 to mCapability minus 1, so mCapability
                // must be above zero here. The callback below still receives the raw position, not
                // the wrapped one.
                mIndex = position % mCapability;
                if (mCardPhotoPictureViewCallBack != null)
                    mCardPhotoPictureViewCallBack.changeSource(position);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        };
        mPhotoViewPager.setOnPageChangeListener(p);
    }

    public void setCard(ModCard card, int index) {
        // The adapter is created only on the first call, and only then is a null card replaced by
        // an empty ModCard. Later calls reuse the adapter and pass the card on as given.
        if (mAttachmentDetailAdapter == null) {
            if(card == null){
                card = new ModCard();
            }
            mAttachmentDetailAdapter = new AttachmentPhotoDetailAdapter(this.mContext);
        }
        mAttachmentDetailAdapter.setDataSource(card);
        mPhotoViewPager.setAdapter(mAttachmentDetailAdapter);
        mViewGroup.setVisibility(GONE);
        mPhotoViewPager.setCurrentItem(index);
        // mIndex takes index directly, without the modulo that the page listener applies.
        this.mIndex = index;
    }

    public void setCallback(AttachmentPhotoViewCallBack callBack) {
        this.mCardPhotoPictureViewCallBack = callBack;
    }

    public void setCapability(int capability) {
        mCapability = capability;
    }

    /**
     * Both this method and refreshView need setCard to have run first, because the adapter is null
     * until then. The page count is lowered before deleteItem runs, and the adapter's result is
     * returned unchanged.
     */
    public int deleteAttachment(int aidIndex) {
        mCapability--;
        return mAttachmentDetailAdapter.deleteItem(aidIndex);
    }

    public void refreshView(){
        mAttachmentDetailAdapter.notifyDataSetChanged();
    }
    public interface AttachmentPhotoViewCallBack {
        void changeSource(int index);
    }
}
