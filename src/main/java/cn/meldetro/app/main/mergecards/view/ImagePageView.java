/*
 * Horizontal image pager view that inflates its layout into itself and pages through the images of
 * a MergeCardBean. setDatas must run before paging works, because it creates the adapter and
 * attaches it to the ViewPager. The position of the last selected page is kept so that getPosition
 * can report it.
 */
package cn.meldetro.app.main.mergecards.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.mergecards.adapter.ImagePageViewAdapter;
import cn.meldetro.app.main.mergecards.data.MergeCardBean;

public class ImagePageView extends LinearLayout {
	private Context mContext;
	private LayoutInflater mInflater;
	private View mLayout;
	private ViewPager mPhotoViewPager;
	private ImagePageViewAdapter imagePageViewAdapter;
	private int imagePosition;

	public ImagePageView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public ImagePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public ImagePageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		// With attachToRoot set to true, inflate returns this view itself, so mLayout refers to
		// the pager's own container.
		mLayout = mInflater.inflate(R.layout.merge_cards_item_image, this, true);
		mPhotoViewPager = mLayout.findViewById(R.id.merge_cards_image);
	}

	/**
	 * Reuses one adapter across calls and only replaces its data. It sets the offscreen limit to 3
	 * pages and the page margin to 6 pixels before attaching the adapter.
	 */
	public void setDatas(MergeCardBean dataBean){
		if (imagePageViewAdapter == null) {
			imagePageViewAdapter = new ImagePageViewAdapter(mContext);
		}
		imagePageViewAdapter.setDatas(dataBean);
		mPhotoViewPager.setCurrentItem(0);
		mPhotoViewPager.setOffscreenPageLimit(3);
		mPhotoViewPager.setPageMargin(6);
		mPhotoViewPager.setAdapter(imagePageViewAdapter);
		mPhotoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// Redraws the container on every scroll step so that the neighbouring pages shown
				// in the margins repaint while the pager moves.
				if (mLayout != null) {
					mLayout.invalidate();
				}
			}
			public void onPageSelected(int position) {
				imagePosition = position;
			}
		});

	}

    /**
     * Gives the index of the most recently selected page. It starts at 0 and changes only when
     * onPageSelected fires.
     */
    public int getPosition(){
        return imagePosition;
    }
	
	
}
