/*
 * Shows a card's header pictures in a swipeable pager with rows of two indicator dots, and
 * switches the pager between a card-viewing adapter and an edit adapter according to a type
 * string. Construction inflates the layout, wires the page listener and builds the dot rows; the
 * edit row is built only when the host is ActivityCardEdit. setCard and refreshPhoto attach a
 * lazily created CardDetailPagerAdapter for "card" or EditCardPagerAdapter for "editcard", then
 * restore the page from mIndex. Page changes go through the listener to the dots, the detail
 * adapter and, in edit mode, the edit callback, with the page index reduced modulo two to pick a
 * dot.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.ActivityCardEdit;
import cn.meldetro.app.carddetail.adapter.CardDetailPagerAdapter;
import cn.meldetro.app.carddetail.adapter.EditCardPagerAdapter;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.cardinfo.inteface.TackAttachmentClickListener;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.models.ModCard;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class CardPhotoView extends LinearLayout {
	private Context mContext = null;
	private LayoutInflater mInflater;
	private View mLayout = null;
	public PhotoViewPager mPhotoViewPager = null;
	public ViewGroup mViewGroup;
	private ModCard mCard = new ModCard();
	private ImageView[] mImageViews = null;
	private ImageView mImageView = null;
	private CardPhotoViewCallBack mCardPhotoViewCallBack;
	private CardDetailPagerAdapter mCardDetailAdapter;
	public EditCardPagerAdapter mCardEditPagerAdapter;
	private View mMatte;
	public ViewGroup mViewGroupEditCard;
	private ImageView[] mEditCardImageViews = null;
	private ImageView mEditCardImageView = null;
	/**
	 * Last selected pager position; refreshPhoto and every setCard call after the first return to
	 * it.
	 */
	public int mIndex = 0;
	/**
	 * True until the first setCard call, which jumps to page 5000 instead of mIndex.
	 */
	private boolean mIsCreate = true;
	/**
	 * Set by callers; the edit callback and edit dots react to page changes only while it is true.
	 */
	public boolean mIsEditCard = false;
	private View mScrollMatte;
	private TackAttachmentClickListener tackAttachmentClickListener;

	public CardPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public CardPhotoView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mLayout = mInflater.inflate(R.layout.card_detail_header_item, this, true);
		initPhotoView();
	}

	/**
	 * Toggles the photo_view_matte overlay, using GONE so the hidden overlay takes no layout
	 * space.
	 */
	public void setmMatte(boolean isScrolling) {
		if (isScrolling) {
			mScrollMatte.setVisibility(VISIBLE);
		} else {
			mScrollMatte.setVisibility(GONE);
		}
	}

	public void initPhotoView() {
		mViewGroup = (ViewGroup) findViewById(R.id.card_photoview_viewgroup);
		mViewGroupEditCard = (ViewGroup) findViewById(R.id.card_photoview_editcard_viewgroup);
		mScrollMatte = findViewById(R.id.photo_view_matte);
		mPhotoViewPager = (PhotoViewPager) mLayout.findViewById(R.id.card_photoview_viewpager);
		mPhotoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mIndex = position;
				// The main dots are refreshed on every page change, even outside edit mode;
				// reFrushBottonNavigation returns early inside ActivityCardInfo.
				reFrushBottonNavigation(position);
				if (mCardDetailAdapter != null) {
					mCardDetailAdapter.setImageCurrentItem(position);
				}
				if (mCardPhotoViewCallBack != null && mIsEditCard) {
					// The position is folded to 0 or 1 before it reaches the callback, so page
					// 5001 reports 1.
					int pos = position % 2;
					if (mContext instanceof ActivityCardEdit) {
						mCardPhotoViewCallBack.editcardchange(pos);
						reFrushEditCardBottonNavigation(position);
					}
				}
			}
		});
		// Both rows get exactly two dots; initBottomImage does nothing inside ActivityCardInfo,
		// which leaves mImageViews null there.
		initBottomImage(2);
		if (mContext instanceof ActivityCardEdit) {
			initEditCardBottomImage(2);
		}
	}

	public void showCardBottomImage(boolean show) {
		if (show) {
			mViewGroup.setVisibility(View.VISIBLE);
		} else {
			mViewGroup.setVisibility(View.GONE);
		}
	}

	public void setTackAttachmentClick(TackAttachmentClickListener l) {
		tackAttachmentClickListener = l;
	}

	/**
	 * mPhototype must be non-null because equals is called on it; any value other than "card" or
	 * "editcard" leaves the adapter alone and only re-selects mIndex. Unlike setCard, this creates
	 * the detail adapter without the matte view and sets the adapter again on every call.
	 */
	public void refreshPhoto(ModCard card, String mPhototype, boolean hasOriginal, boolean deletePhoto) {
		if (mPhototype.equals("card")) {
			if (mCardDetailAdapter == null) {
				mCardDetailAdapter = new CardDetailPagerAdapter(mContext);
				mCardDetailAdapter.setTackAttachmentClick(new TackAttachmentClickListener() {
					@Override
					public void onClickTack() {
						if (tackAttachmentClickListener != null) {
							tackAttachmentClickListener.onClickTack();
						}
					}
				});
			}

			mCardDetailAdapter.setDataSource(card, hasOriginal);
			mCardDetailAdapter.setPhotoViewPager(mPhotoViewPager);
			// Setting the adapter again makes the pager rebuild its pages from the new data
			// source.
			mPhotoViewPager.setAdapter(mCardDetailAdapter);
		} else if (mPhototype.equals("editcard")) {
			if (mCardEditPagerAdapter == null) {
				mCardEditPagerAdapter = new EditCardPagerAdapter(mContext);
			}
			mCardEditPagerAdapter.setDataSource(card);
			mPhotoViewPager.setAdapter(mCardEditPagerAdapter);
		}
		mPhotoViewPager.setCurrentItem(mIndex);
	}

	private void setIsScroll(ModCard card) {
		if (!TextUtils.isEmpty(card.pic)) {
			mPhotoViewPager.setSlipable(true);
			mViewGroup.setVisibility(View.VISIBLE);
		} else {
			mPhotoViewPager.setSlipable(false);
			mViewGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Enables swiping and shows the dot row only when card.picb is non-empty; otherwise the pager
	 * is locked and the dots hidden.
	 */
	public void cardProceeingSetIsScroll(ModCard card) {
		if (!TextUtils.isEmpty(card.picb)) {
			mPhotoViewPager.setSlipable(true);
			mViewGroup.setVisibility(View.VISIBLE);
		} else {
			mPhotoViewPager.setSlipable(false);
			mViewGroup.setVisibility(View.GONE);
		}
	}

	public void setCard(ModCard card, String mPhototype, boolean mIsFromCache) {

		if (mPhototype.equals("card")) {
			// Casts the host to MCBaseActivity to read mcApp, so "card" mode needs such a host.
			boolean phtotoExists = getExistsState(card, ((MCBaseActivity) mContext).mcApp);

			// When getExistsState is true and an adapter already exists, the adapter and its data
			// are kept, and only the page and dots are updated below.
			if (phtotoExists && mCardDetailAdapter != null) {

			} else {
				if (mCardDetailAdapter == null) {
					// Receives the view from setMatte, so setMatte has to run before the first
					// "card" setCard for the adapter to get it.
					mCardDetailAdapter = new CardDetailPagerAdapter(mContext, mMatte);
					mCardDetailAdapter.setTackAttachmentClick(new TackAttachmentClickListener() {
						@Override
						public void onClickTack() {
							if (tackAttachmentClickListener != null) {
								tackAttachmentClickListener.onClickTack();
							}
						}
					});
				}
				mCardDetailAdapter.setDataSource(card, mIsFromCache);
				mCardDetailAdapter.setPhotoViewPager(mPhotoViewPager);
				mPhotoViewPager.setAdapter(mCardDetailAdapter);
			}
		} else if (mPhototype.equals("editcard")) {
			if (mCardEditPagerAdapter == null) {
				mCardEditPagerAdapter = new EditCardPagerAdapter(mContext);
			}
			mCardEditPagerAdapter.setDataSource(card);
			mPhotoViewPager.setAdapter(mCardEditPagerAdapter);
		}
		// The first call starts at page 5000; since 5000 % 2 is 0, dot 0 is the one refreshed to
		// match. Later calls return to mIndex.
		if (mIsCreate) {
			mPhotoViewPager.setCurrentItem(5000);
			mIsCreate = false;
			reFrushBottonNavigation(0);
		} else {
			mPhotoViewPager.setCurrentItem(mIndex);
			reFrushBottonNavigation(mIndex);
		}

	}

	/**
	 * Rebuilds the dot row from scratch, calling removeAllViews first so repeated calls do not add
	 * duplicates. Dot 0 starts with the _h drawable and the others with _b.
	 */
	private void initBottomImage(int size) {
		if (mContext instanceof ActivityCardInfo) {
			return;
		}
		mViewGroup.removeAllViews();
		mImageViews = new ImageView[size];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(mContext);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.setMargins(5, 0, 5, 0);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageView.setLayoutParams(mLayoutParams);
			mImageViews[i] = mImageView;
			if (i == 0) {
				mImageViews[i].setBackgroundResource(R.drawable.bigcard_button_h);
			} else {

				mImageViews[i].setBackgroundResource(R.drawable.bigcard_button_b);
			}
			mViewGroup.addView(mImageViews[i]);
		}

	}

	private void initEditCardBottomImage(int size) {
		mViewGroupEditCard.removeAllViews();
		mEditCardImageViews = new ImageView[size];
		for (int i = 0; i < mEditCardImageViews.length; i++) {
			mEditCardImageView = new ImageView(mContext);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.setMargins(5, 0, 5, 0);
			mEditCardImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mEditCardImageView.setLayoutParams(mLayoutParams);
			mEditCardImageViews[i] = mEditCardImageView;
			if (i == 0) {
				mEditCardImageViews[i].setBackgroundResource(R.drawable.bigcard_button_h);
			} else {
				mEditCardImageViews[i].setBackgroundResource(R.drawable.bigcard_button_b);
			}
			mViewGroupEditCard.addView(mEditCardImageViews[i]);
		}
		reFrushEditCardBottonNavigation(0);
	}

	/**
	 * Marks the dot for position % 2: all dots get bigcard_button_h, then the chosen one gets
	 * bigcard_button_b, so position 5001 marks dot 1. It indexes mImageViews, so it must run after
	 * initBottomImage.
	 */
	public void reFrushBottonNavigation(int position) {
		if (mContext instanceof ActivityCardInfo) {
			return;
		}
		int index = position % 2;
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i].setBackgroundResource(R.drawable.bigcard_button_h);
		}
		mImageViews[index].setBackgroundResource(R.drawable.bigcard_button_b);
	}

	/**
	 * Same scheme for the edit row; mEditCardImageViews exists only when the host is
	 * ActivityCardEdit.
	 */
	public void reFrushEditCardBottonNavigation(int position) {
		if (mContext instanceof ActivityCardInfo) {
			return;
		}
		int index = position % 2;
		for (int i = 0; i < mEditCardImageViews.length; i++) {
			mEditCardImageViews[i].setBackgroundResource(R.drawable.bigcard_button_h);
		}
		mEditCardImageViews[index].setBackgroundResource(R.drawable.bigcard_button_b);
	}

	/**
	 * Receives the page position folded to 0 or 1 while edit mode is on.
	 */
	public interface CardPhotoViewCallBack {
		void editcardchange(int position);
	}

	public void setCallback(CardPhotoViewCallBack callback) {
		mCardPhotoViewCallBack = callback;
	}

	/**
	 * Looks up disk-cache files for the front and back image addresses. The value returned is the
	 * host ActivityCardInfo's mSaving flag, or false for any other host.
	 */
	public boolean getExistsState(ModCard card, MCApplication mMcApp) {
		File cacheDir;
		// picstatus 2 selects the sub_getQUrl address and any other value selects sub_getUrl;
		// picbstatus picks the back address the same way.
		if (card.picstatus == 2) {
			String urlQ = CacheCardDetailApi.sub_getQUrl(mMcApp, card);
			cacheDir = ImageLoader.getInstance().getDiskCache().get(urlQ);
			cacheDir.exists();
		} else {
			String uri = CacheCardDetailApi.sub_getUrl(mMcApp, card);
			cacheDir = ImageLoader.getInstance().getDiskCache().get(uri);
			cacheDir.exists();
		}
		if (card.picbstatus == 2) {
			String uri = CacheCardDetailApi.sub_getUrlBack(mMcApp, card);
			cacheDir = ImageLoader.getInstance().getDiskCache().get(uri);
			cacheDir.exists();
		} else {
			String urlBCut = CacheCardDetailApi.sub_getCutUrlBack(mMcApp, card);
			cacheDir = ImageLoader.getInstance().getDiskCache().get(urlBCut);
			cacheDir.exists();
		}
		if (mContext instanceof ActivityCardInfo) {
			return ((ActivityCardInfo) mContext).mSaving;
		} else {
			return false;
		}
	}

	public void setMatte(View matte) {
		mMatte = matte;
	}
}
