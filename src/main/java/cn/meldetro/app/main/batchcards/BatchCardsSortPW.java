/*
 * Shows a dropdown list of sort or filter choices for the batch cards screen and applies the
 * chosen one to the activity. The constructor inflates a RecyclerView list, wires item clicks and
 * a matte overlay, and builds the PopupWindow once. showWindow refills the list for the requested
 * mode (TYPE_SORT codes 1, 2, 4, 5 or TYPE_SHOW codes 6 to 8), then anchors the window below the
 * given view and shows the matte. A chosen item calls back into the activity's setSort and
 * setSortTitle, records the choice and dismisses; the dismiss listener resets the activity's arrow
 * and colours and hides the matte.
 */
package cn.meldetro.app.main.batchcards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.SortUtility;
import cn.meldetro.app.main.batchcards.adapter.AdapterBatchsSort;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class BatchCardsSortPW
{
	/**
	 * These values pick which code list setData loads, and the current one is passed back to the
	 * activity's arrow animation on dismiss.
	 */
	public static final int TYPE_SORT = 0;
	public static final int TYPE_SHOW = 1;
	private PopupWindow mPopupWindow;
	private View mLayout;
	private RecyclerView mSortRV;
	private AdapterBatchsSort adapterHomeSort;
	/**
	 * One list object is reused: setData clears and refills it on every call and hands it to the
	 * adapter.
	 */
	private List<Integer> mData = new ArrayList<>();
	private int mNowType = TYPE_SORT;
	
	/**
	 * The constructor replaces these defaults with the caller's values; they are public so the
	 * activity can read back the latest sort and show codes.
	 */
	public Integer mSortString = 1;
	public Integer mShowString = 6;
	
	/**
	 * The matte is shown while the popup is open, and tapping it dismisses the popup.
	 */
	private View matte;
	private BatchCardsActivity mActivity;
	private SortUtility mSortUtility;
	
	
	public BatchCardsSortPW(BatchCardsActivity activity, View anchor, View m,int setType
			, Integer mSortString, Integer mShowString, SortUtility mSortUtility)
	{
		
		mActivity = activity;
		matte = m;
		this.mSortString = mSortString;
		this.mShowString = mShowString;
		this.mSortUtility = mSortUtility;
		// initView must run after the assignments above, because the adapter takes mSortUtility
		// and the matte listener uses matte.
		initView(anchor, setType);
	}
	
	public void initView(final View anchor, int type)
	{
		mLayout = LayoutInflater.from(mActivity).inflate(R.layout.home_sort_pop_layout, null);
		mSortRV = (RecyclerView) mLayout.findViewById(R.id.sort_rv);
		mSortRV.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
		mSortRV.setLayoutManager(mLayoutManager);
		mSortRV.addItemDecoration(new RecyclerViewDivider(mActivity, 0, AppUtil.dip2px(mActivity.getResources(), 0.33), mActivity.getResources().getColor(R.color.split_eeefef), 12, 12));
		adapterHomeSort = new AdapterBatchsSort(mSortUtility, this);
		mSortRV.setAdapter(adapterHomeSort);
		// The adapter already exists at this point, so setData passes it the initial list.
		setData(type);
		adapterHomeSort.setItemClick(new AdapterBatchsSort.ItemClick()
		{
			@Override
			public void onItemClick(Integer index)
			{
				// The show code is recorded before click runs, so it is kept even if click returns
				// early.
				if (mNowType == TYPE_SHOW)
					mShowString = index;
				click(index);
				
			}
		});
		matte.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		
		anchor.getWidth();
		// initPopWindow only creates the window; nothing appears until showWindow is called.
		initPopWindow(anchor);
		
	}
	
	private void initPopWindow(View view)
	{
		//popupWindow的宽高
		mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		//监听
		mPopupWindow.setOutsideTouchable(true);
		//获取焦点
		mPopupWindow.setFocusable(true);
		//需要时显示输入法
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		//软键盘不会挡着popupwindow
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		//设置背景
		mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(android.R.color.transparent));
		//popupWindow消失监听
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// The arrow for the mode that was open is reset, whichever way the window closed.
				mActivity.setArrowAnimation(mNowType, false);
				mActivity.setSortShowColor();
				
				if (matte != null)
					matte.setVisibility(View.GONE);
			}
		});
	}
	
	public void showWindow(View anchor, int setType)
	{
		// Refilling the list before each show lets the same window switch between sort and show
		// modes.
		setData(setType);
		mPopupWindow.showAsDropDown(anchor);
		if (matte != null)
			matte.setVisibility(View.VISIBLE);
	}
	
	public boolean isShow()
	{
		return mPopupWindow.isShowing();
	}
	
	/**
	 * For example, setData(TYPE_SHOW) leaves mData as [6, 7, 8], and any other value gives [1, 2,
	 * 4, 5].
	 */
	private void setData(int setType)
	{
		mNowType = setType;
		mData.clear();
		if (mNowType == TYPE_SORT)
		{
			mData.add(1);
			mData.add(2);
			mData.add(4);
			mData.add(5);
		} else
		{
			mData.add(6);
			mData.add(7);
			mData.add(8);
		}
		if (adapterHomeSort != null)
		{
			adapterHomeSort.update(mData, mNowType);
		}
		
	}
	
	private void click(Integer index)
	{
		// Codes 1, 2, 4 and 5 change the sort and keep mActivity.mType; codes 6, 7 and 8 change
		// mActivity.mType and keep the activity's sorttype. Each case updates the title and then
		// dismisses.
		switch (index)
		{
			//时间新增
			case 1:
				mActivity.setSort(1, 8, mActivity.mType);
				initShared(1);
				mSortString = index;
				mActivity.setSortTitle(mSortString);
				dismiss();
				break;
			//A-Z排序
			case 2:
				mActivity.setSort(2, 0, mActivity.mType);
				initShared(2);
				mSortString = index;
				mActivity.setSortTitle(mSortString);
				dismiss();
				break;
			//时间升序
			case 4:
				mActivity.setSort(4, 0, mActivity.mType);
				initShared(4);
				mSortString = index;
				mActivity.setSortTitle(mSortString);
				dismiss();
				break;
			//未跟进排序
			case 5:
				mActivity.setSort(5, 0, mActivity.mType);
				initShared(5);
				mSortString = index;
				mActivity.setSortTitle(mSortString);
				dismiss();
				break;
			//全部
			case 6:
				if (mActivity == null)
				{
					return;
				}
				// The filter string is stored on the activity first, so the setSort call below
				// reads the new value.
				mActivity.mType = " all ";
				mActivity.setSort(mActivity.sorttype, 8, mActivity.mType);
				mShowString = index;
				mActivity.setSortTitle(mShowString);
				dismiss();
				break;
			//已绑定联系人
			case 7:
				if (mActivity == null)
				{
					return;
				}
				mActivity.mType = " has ";
				mActivity.setSort(mActivity.sorttype, 8, mActivity.mType);
				mShowString = index;
				mActivity.setSortTitle(mShowString);
				dismiss();
				break;
			//未绑定联系人
			case 8:
				if (mActivity == null)
				{
					return;
				}
				mActivity.mType = " no ";
				mActivity.setSort(mActivity.sorttype, 0, mActivity.mType);
				mShowString = index;
				mActivity.setSortTitle(mShowString);
				dismiss();
				break;
			
			
			// An unknown code changes nothing and leaves the popup open.
			default:
				break;
		}
		
	}
	
	/**
	 * Dismissing fires the OnDismissListener set in initPopWindow.
	 */
	public void dismiss()
	{
		mPopupWindow.dismiss();
	}
	
	private void initShared(int type)
	{
		
	}
	
}
