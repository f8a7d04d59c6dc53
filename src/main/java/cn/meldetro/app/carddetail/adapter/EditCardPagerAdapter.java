/*
 * Header pages for the card editor, taken from the card's photo list. The fixed count of 10000
 * lets the pager swipe almost without end, and position % 2 picks the photo: index 0 (front) on
 * even pages, index 1 (back) on odd ones. setDataSource reloads the list, and because
 * getItemPosition returns POSITION_NONE every page already built is rebuilt.
 */
package cn.meldetro.app.carddetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.ActivityPersonalCardEdit;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.app.carddetail.view.TouchImageView;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.models.ModCard;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑名片时头部的正反面图片：页数很大以便循环滑动，偶数页为正面、奇数页为背面；mViewGroup 为所在的ViewPager
 */
public class EditCardPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> mPhotos = new ArrayList<String>();
	public ViewGroup mViewGroup;

	public EditCardPagerAdapter(Context context) {
		mContext = context;
	}

	public void setDataSource(ModCard card) {
		// The last argument is true only when the host context is an ActivityPersonalCardEdit.
		mPhotos = CardDetailUtility.getCardDetailPhoto(mContext, card, mContext instanceof ActivityPersonalCardEdit);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 10000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Set again on every page build, so it holds the most recent container.
		mViewGroup = container;
		View view = LayoutInflater.from(mContext).inflate(R.layout.card_photoview_editcard, container, false);
		TouchImageView imageView = (TouchImageView) view.findViewById(R.id.card_photo_image);
		int side = position % 2;
		// A missing entry is treated like an empty one; e.g. a card with only a front photo shows
		// the back placeholder on position 3 (side 1).
		String url = side < mPhotos.size() ? mPhotos.get(side) : "";
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(side == 0 ? R.drawable.front_button : R.drawable.back_button);
		} else {
			// Strings containing the SD card path get a file: scheme so the loader reads them from
			// storage; any other string is passed unchanged.
			ImageLoader.getInstance().displayImage(url.contains(AppSettingStore.SDCARD_PATH) ? "file:/" + url : url, imageView);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
