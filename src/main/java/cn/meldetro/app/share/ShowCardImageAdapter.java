/*
 * Pages a card's front and back images. setDataSource turns the card into a list of image URLs
 * through CacheCardDetailApi and evicts each from the image loader's caches; instantiateItem
 * inflates a page per position and showImage loads the matching URL asynchronously, rotating the
 * bitmap and hiding the spinner when loading ends. The page count comes from the constructor flag,
 * and the context must be an MCBaseActivity because the constructor and setDataSource cast it.
 */
package cn.meldetro.app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.SingleCardPictureActivity;
import cn.meldetro.app.carddetail.view.TouchImageView;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.util.RotateUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowCardImageAdapter extends PagerAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private ModCard mCard;
	public List<String> mCardImageData = new ArrayList<String>();
	/**
	 * Filled by instantiateItem: the view for position 0 is inserted at the front, any other is
	 * appended.
	 */
	public List<TouchImageView> mCardImages = new ArrayList<TouchImageView>(2);// 保存显示的图片控件
	private boolean tag = false; // 反正名片正反面的图片显示开关
	String  filepath= null;
	String  backpath = null;
	/**
	 * URL handed to SingleCardPictureActivity by onClick.
	 */
	private String touchUrl = "";
	private int shareUid;


	/**
	 * POSITION_NONE marks every existing page stale on a data change, so the pager destroys and
	 * re-instantiates all of them.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	public ShowCardImageAdapter(Context context, boolean tag , int shareUid) {
		mContext = context;
		mInflater = ((MCBaseActivity)context).getLayoutInflater();
		this.tag = tag;
		this.shareUid = shareUid;
	}

	/**
	 * Front URL comes first, then back, so with both present index 0 is the front; if pic is null
	 * but picb is set, the back URL lands at index 0. A status of 2 selects the other URL helper
	 * for that side.
	 */
	public void setDataSource(ModCard card) {
		mCard = card;
		mCardImageData.clear();

		if (mCard.pic != null) {
			if(mCard.picstatus  == 2){
				 filepath = CacheCardDetailApi.sub_getShareQUrl(((MCBaseActivity)mContext).mcApp,mCard,shareUid);
			}else{
			    filepath = CacheCardDetailApi.sub_getShareUrl(((MCBaseActivity)mContext).mcApp, mCard,shareUid);
			}
			mCardImageData.add(filepath);
			// Evicting the URL from disk and memory caches forces the next display to fetch the
			// image anew.
			DiskCacheUtils.removeFromCache(filepath, ImageLoader.getInstance().getDiskCache());
			MemoryCacheUtils.removeFromCache(filepath, ImageLoader.getInstance().getMemoryCache());
		}
		if (mCard.picb != null) {
			if(mCard.picbstatus  == 2){
				backpath = CacheCardDetailApi.sub_getShareCutUrlBack(((MCBaseActivity)mContext).mcApp,mCard,shareUid);
			}else{
				backpath = CacheCardDetailApi.sub_getShareUrlBack(((MCBaseActivity)mContext).mcApp, mCard,shareUid);
			}
			mCardImageData.add(backpath);
			DiskCacheUtils.removeFromCache(backpath, ImageLoader.getInstance().getDiskCache());
			MemoryCacheUtils.removeFromCache(backpath, ImageLoader.getInstance().getMemoryCache());
		}
	}

	@Override
	public int getCount() {
		// Two pages when the flag is set, otherwise one.
		return tag ? 2 : 1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Positions are folded modulo 2, e.g. 3 becomes 1, to match the indices of mCardImageData.
		position = position % 2;
		View layout = mInflater.inflate(R.layout.card_photoview_picture_detailinfo, container, false);

		TouchImageView cardImage = (TouchImageView)layout.findViewById(R.id.card_photo_image);
		ImageView      cardDefaultImage = (ImageView)layout.findViewById(R.id.card_photo_default_image);
	    ProgressBar    progressBar = (ProgressBar)layout.findViewById(R.id.card_photoview_loading);

		if(position == 0){
			mCardImages.add(position, cardImage);
		}else{
			mCardImages.add(cardImage);
		}
		// A position past the end of the list yields an empty URL, and showImage then does
		// nothing, leaving the page as inflated.
		String url = position < mCardImageData.size() ? mCardImageData.get(position) : "";
		if (!TextUtils.isEmpty(url)) {
			showImage(true, cardImage, position ,progressBar);
		} else {
			showImage(false, cardImage, position ,progressBar);
		}

		// The layout is both the added child and the key object, which isViewFromObject compares
		// by equality.
		container.addView(layout);
		return layout;
	}

	/**
	 * With isLoading false nothing happens. Otherwise the spinner shows, the view is tagged with
	 * its position for onClick, and the load runs only when the card's pic is non-null.
	 */
	private void showImage(boolean isLoading, final ImageView imageView, final int position , final ProgressBar progressbar) {
		if (isLoading) {
			progressbar.setVisibility(View.VISIBLE);

			String imageUri = mCardImageData.get(position);
			imageView.setTag(position );

			if (mCard.pic != null) {



				ImageLoader.getInstance().displayImage(imageUri, imageView, ImageLoaderUtil.getOptions(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String url, View view) {
							}
							@Override
							public void onLoadingFailed(String url, View view, FailReason reason) {
								// On failure a fallback drawable is shown stretched with FIT_XY
								// and the spinner is hidden.
								imageView.setImageResource(R.drawable.mingpian);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								imageView.setVisibility(View.VISIBLE);
								progressbar.setVisibility(View.GONE);
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmapReal) {

								// The bitmap is rotated by the degree RotateUtil gives for this
								// card and position; a portrait result keeps the layout's scale
								// type, a landscape one is stretched with FIT_XY.
								Bitmap bitmap =UsefulUtility.rotateBitmapByDegree(bitmapReal, RotateUtil.getInstance().getRotateDegree(mCard, position));
								if (bitmap.getHeight() > bitmap.getWidth()) {
									imageView.setImageBitmap(bitmap);
								} else {
									imageView.setScaleType(ImageView.ScaleType.FIT_XY);
									imageView.setImageBitmap(bitmap);
								}
								imageView.setVisibility(View.VISIBLE);
								progressbar.setVisibility(View.GONE);
							}
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {

							}
						});
			}

		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void onClick(View v) {
		// The position tag from showImage picks the URL: 0 opens the first entry, any other tag
		// the second, passed under the key touchUrl.
		if (v.getId() == R.id.card_photo_image) {
			if ((Integer)v.getTag() == 0) {
				touchUrl = mCardImageData.get(0);
			} else {
				touchUrl = mCardImageData.get(1);
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("touchUrl", touchUrl);
			intent.putExtras(bundle);
			intent.setClass(mContext, SingleCardPictureActivity.class);
			mContext.startActivity(intent);
		}
	}
}
