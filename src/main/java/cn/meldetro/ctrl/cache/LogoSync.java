/*
 * Manages a set of image views whose pictures load through Floor3ImageView and decides when each
 * becomes visible. setImageViewBitmap registers a view, configures it and requests its image. When
 * the image is ready, onBackImageView shows the view at once on the main thread; from other
 * threads it posts this runnable to the app handler instead. While a list scrolls, showing waits
 * for the idle state, except that a burst of off-thread callbacks forces it. onStart and onStop
 * re-request or recycle every still-live view, and setVisibility hides or shows them all.
 */
package cn.meldetro.ctrl.cache;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cache2.Floor3ImageView;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.framework.utils.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogoSync implements AbsListView.OnScrollListener, Floor3ImageView.BackImageView, Runnable, MCBaseActivity.StackElement {

	private MCBaseActivity activity;
	/**
	 * Weak references keep this owner from holding list rows alive; cleared entries are pruned
	 * only in sub_add.
	 */
	private List<WeakReference<ImageView>> weakList;
	/**
	 * Latest AbsListView scroll state; 0 is idle, the only state in which sub_showAll shows views
	 * unless forced.
	 */
	private int m_scrollState;
	private boolean isShow;

	private int rid;
	private int pxWidth;
	private int pxHeight;
	private int corner;
	private Floor3ImageView.ImageType type;

	private static final int NEED_MAX = 3;
	/**
	 * Counts callbacks posted from other threads since the last forced show.
	 */
	private int needNum = 0;

	public LogoSync(final MCBaseActivity activity, final int rid, final float width, final float height, final boolean isDip, final boolean cutCorner, final Floor3ImageView.ImageType type) {
		this.activity = activity;
		weakList = new ArrayList<WeakReference<ImageView>>();
		m_scrollState = 0;
		isShow = true;
		this.rid = rid;
		this.pxWidth = isDip ? AppUtil.dip2px(activity.getResources(), width) : (int) width;
		this.pxHeight = isDip ? AppUtil.dip2px(activity.getResources(), height) : (int) height;
		// The corner radius is a fixed 5 pixels here, while the square constructor uses 1 dip
		// converted to pixels.
		this.corner = cutCorner ? 5 : 0;
		this.type = type;
		activity.addStackElement(this);
	}

	public LogoSync(final MCBaseActivity activity, final int rid, final float size, final boolean isDip, final boolean cutCorner, final Floor3ImageView.ImageType type) {
		this.activity = activity;
		weakList = new ArrayList<WeakReference<ImageView>>();
		m_scrollState = 0;
		isShow = true;
		this.rid = rid;
		this.pxWidth = isDip ? AppUtil.dip2px(activity.getResources(), size) : (int) size;
		this.pxHeight = this.pxWidth;
		this.corner = cutCorner ? AppUtil.dip2px(activity.getResources(), 1) : 0;
		this.type = type;
		activity.addStackElement(this);
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		m_scrollState = scrollState;
		// Reaching idle (0) shows every registered view; in other states the show pass stops at
		// once.
		sub_showAll();
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// EMPTY
	}

	@Override
	public void onBackImageView(final ImageView imageView) {
		if (ThreadOrMain.isMain()) {
			sub_showOne(imageView);
		} else {
			// Example: during a scroll, the first three posted callbacks leave needNum at 1, 2 and
			// 3 and show nothing. The fourth raises it to 4, above NEED_MAX, so sub_showAll shows
			// all views and resets the counter.
			needNum += 1;
			activity.mcApp.handler.post(this);
		}
	}

	@Override
	public void run() {
		sub_showAll();
	}

	@Override
	public void onStart() {
		for (WeakReference<ImageView> one : weakList) {
			ImageView imageView = one.get();
			if (imageView != null) {
				Floor3ImageView.gettingImageView(imageView, this);
			}
		}
	}

	@Override
	public void onStop() {
		for (WeakReference<ImageView> one : weakList) {
			ImageView imageView = one.get();
			if (imageView != null) {
				Floor3ImageView.recycleImageView(imageView);
			}
		}
	}

	public void setVisibility(final boolean showLogo) {
		if (isShow != showLogo) {
			isShow = showLogo;
			sub_showAll();
		}
	}

	public void setImageViewBitmap(final ImageView imageView, final String url) {
		if (imageView != null) {
			// The view is tracked first so show-all and lifecycle passes include it; its source,
			// style and type are all set before gettingImageView requests the image.
			sub_add(imageView);
			Floor3ImageView.initImageView(imageView, url, rid);
			Floor3ImageView.initImageViewStyle(imageView, pxWidth, pxHeight, corner);
			Floor3ImageView.initImageViewType(imageView, type);
			Floor3ImageView.gettingImageView(imageView, this);
		}
	}

	private void sub_add(final ImageView imageView) {
		// Cleared references are pruned only once the list passes 32 entries, which keeps the
		// usual add cheap. Duplicates are matched by identity, so a reused row is stored once.
		if (weakList.size() > 32) {
			Iterator<WeakReference<ImageView>> it = weakList.iterator();
			while (it.hasNext()) {
				WeakReference<ImageView> one = it.next();
				if (one.get() == null) {
					it.remove();
				}
			}
		}
		boolean has = false;
		for (WeakReference<ImageView> one : weakList) {
			if (one.get() == imageView) {
				has = true;
				break;
			}
		}
		if (!has) {
			weakList.add(new WeakReference<ImageView>(imageView));
		}
	}

	private void sub_showAll() {
		if (isShow) {
			boolean isAlways = false;
			if (needNum > NEED_MAX) {
				isAlways = true;
				needNum = 0;
			}
			for (WeakReference<ImageView> one : weakList) {
				// When scrolling and not forced, the loop stops at the first entry, so nothing is
				// shown; a cleared reference passes null, which sub_showOne ignores.
				if (isAlways || m_scrollState == 0) {
					sub_showOne(one.get());
				} else {
					break;
				}
			}
		} else {
			// Hiding applies whatever the scroll state.
			for (WeakReference<ImageView> one : weakList) {
				ImageView imageView = one.get();
				if (imageView != null) {
					imageView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void sub_showOne(final ImageView imageView) {
		if (imageView != null) {
			// Visibility follows isShow even for single callbacks, so a view that finishes loading
			// while logos are hidden stays gone.
			imageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
			if (isShow) {
				Floor3ImageView.showImageView(imageView);
			}
		}
	}

}
