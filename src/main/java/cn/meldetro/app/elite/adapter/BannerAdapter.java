/*
 * Feeds a ViewPager banner from a list of Advert entries, where wrapped index 0 is a fixed header
 * page and every other index loads that advert's picture with Glide. With more than one entry,
 * refreshBanner repeats the list ten times so the pager can keep swiping, and positions map back
 * to entries by modulo. Taps on the header go to the onHeadClick callback; taps on advert pages
 * open the advert URL in CommonWebActivity.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.present.DrawListener;
import cn.meldetro.app.simple.CommonWebActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.model.elite.Advert;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.utils.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.UUID;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {
	private final int max = 10;
	private final int mHeight = 100;

	private MCBaseActivity context;
	private List<Advert> data;
	private int maxCount;
	private JobMarketAdapter.onHeadClick onHeadClick;
	private DrawListener listener;

	/**
	 * Images are cached on disk as their source data but skip the memory cache, and the
	 * clearMemory calls also empty Glide's memory cache.
	 */
	private RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true);

	public BannerAdapter(MCBaseActivity context, List<Advert> data, JobMarketAdapter.onHeadClick clickListener, DrawListener listener) {
		this.context = context;
		this.data = data;
		this.onHeadClick = clickListener;
		this.listener = listener;
		// Counts the list once here; only refreshBanner applies the tenfold repeat.
		this.maxCount = data.size();
		setDefaultHeight();

		Glide.get(context).clearMemory();
	}

	public void refreshBanner(List<Advert> data) {
		this.data = data;
		if (data.size() > 1) {
			// For example three adverts give 30 pages.
			maxCount = data.size() * max;
		} else {
			maxCount = data.size();
		}

		Glide.get(context).clearMemory();
	}

	@Override
	public int getCount() {
		return maxCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	//解决数据源变化viewPage不刷新问题
	@Override
	public int getItemPosition(Object object) {
		// With a single page, every notifyDataSetChanged destroys and rebuilds it.
		if (data.size() == 1)
			return POSITION_NONE;
		else {
			return super.getItemPosition(object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example position 17 with three entries gives index 2, and every multiple of the list
		// size maps to the header.
		int index = position % data.size();
		View view;
		if (index == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.item_banner_header_layout, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_banner_content_layout, null);
			showBanner(view, index);
		}

		view.setOnClickListener(this);
		// The wrapped index travels on the view so onClick can tell the header from an advert.
		view.setTag(index);
		container.addView(view);

		return view;
	}

	private void showBanner(View view, int index) {
		ImageView imageView = (ImageView) view.findViewById(R.id.banner_image_view);
		if (index < data.size()) {
			Advert advert = data.get(index);
			Glide.with(context).asBitmap().load(advert.pic).apply(options).into(imageView);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}

	@Override
	public void onClick(View view) {
		// This index is the one set in instantiateItem, already reduced by modulo.
		int index = (int) view.getTag();
		if (index == 0) {
			if (onHeadClick != null) {
				onHeadClick.onApplyClick();
			}
		} else {
			if (UsefulApi.isNetAvailable(context)) {
				if (index < data.size()) {
					// The advert URL gets the user's account id, two tokens and a fresh random
					// UUID appended as query parameters after a "?".
					String url = data.get(index).url + "?accountid=" + XmlHolder.getUser().accountid + "&jytoken=" + XmlHolder.getUser().jytoken
							+ "&token=" + XmlHolder.getUser().jobtoken + "&uuid=" + UUID.randomUUID().toString();
					Intent intent = new Intent(context, CommonWebActivity.class);
					intent.putExtra("LoadPage", CommonWebActivity.MAIN_ADVERT);
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			} else {
				context.showShortToast(R.string.common_error);
			}
		}
	}

	/**
	 * Only with exactly one entry does the adapter report a height: 100 dp converted to pixels,
	 * passed to the DrawListener.
	 */
	private void setDefaultHeight() {
		if (data.size() == 1) {
			int height = AppUtil.dip2px(context, mHeight);
			listener.onDraw(height);
		}
	}

}
