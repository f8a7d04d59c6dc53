/*
 * Shows a drop-down list under an anchor view that lets the user pick either a sort order (values
 * 1, 2, 4, 5) or a display filter (values 6, 7, 8), depending on the type passed in. The
 * constructor builds the list and shows the window at once, and showWindow reopens it with
 * whichever list is asked for. A tapped value is stored in the static field mSortString or
 * mShowString and passed to the fragment's setSort and setSortTitle, and then the window closes.
 * Sort picks are also saved to shared preferences. The matte view is shown while the window is
 * open and hidden on dismiss, and tapping it closes the window.
 */
package cn.meldetro.app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.adapter.AdapterHomeSort;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeSortPopupWindow{

	private PopupWindow mPopupWindow;
	private FragmentMain mFragment;
	//菜单布局类
	private View mLayout;
	private View matte;
	//菜单内容
	private List<Integer> mData = new ArrayList<Integer>();

	public static final int TYPE_SORT = 0;
	public static final int TYPE_SHOW = 1;
	/**
	 * 记录当前是显示选择还是排序选择
	 */
	private int mNowType = TYPE_SORT;
	private RecyclerView mSortRV;
	private AdapterHomeSort adapterHomeSort;

	/**
	 * Static, so the last choices are shared by every instance and are readable without one;
	 * values match those placed in mData by setData.
	 */
	public static Integer mSortString = 1;//排序
	public static Integer mShowString = 6;//显示
	private SortUtility mSortUtility;

	public HomeSortPopupWindow(FragmentMain fragment, View view, View matte, int type, Integer s, SortUtility sortUtility){
		this.mFragment = fragment;
		this.matte = matte;
		// These static fields are written through this, so each new window replaces the shared
		// sort choice with s and resets the display choice to 6.
		this.mSortString = s;
		this.mShowString = 6;
		this.mSortUtility = sortUtility;
		initView(view, type);
	}

	public void initView(View view, int type){
		mLayout = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.home_sort_pop_layout, null);
		mSortRV = (RecyclerView) mLayout.findViewById(R.id.sort_rv);
		mSortRV.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getActivity());
		mSortRV.setLayoutManager(layoutManager);
		// 分割线
		mSortRV.addItemDecoration(new RecyclerViewDivider(mFragment.getActivity(), 0, AppUtil.dip2px(mFragment.getResources(), 0.33), mFragment.getResources().getColor(R.color.split_eeefef),
				12, 12));
		adapterHomeSort = new AdapterHomeSort(mSortUtility);
		// 设置adapter
		mSortRV.setAdapter(adapterHomeSort);

		// Must run after the adapter exists, because setData only pushes the list to the adapter
		// when it is non-null.
		setData(type);

		adapterHomeSort.setItemClick(new AdapterHomeSort.ItemClick() {
			@Override
			public void onItemClick(Integer position) {
				// mNowType, set by the last setData call, decides which shared field takes the
				// tapped value; click then sets the same field again in each handled case.
				if (mNowType == TYPE_SORT) {
					//如果是排序
					mSortString = position;
				} else {
					//如果是显示
					mShowString = position;
				}
				click(position);
			}
		});

		matte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		int elemWidth = view.getWidth();

		initPopWindow(view);
	}

	private void initPopWindow(View view) {
		// Width fills the parent and height wraps the list; the last argument makes the window
		// focusable so it takes touches first.
		mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		mPopupWindow.setBackgroundDrawable(mFragment.getActivity().getResources().getDrawable(android.R.color.transparent));    //这里必须设置一个背景,否则点击外部无法dismiss

		// Whichever list was last shown, its arrow in the fragment is reset and the matte hidden,
		// whether the window closed by a pick, an outside touch or the matte.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//更改图标
				mFragment.setArrowAnimation(mNowType, false);
				if(matte != null){
					matte.setVisibility(View.GONE);
				}
			}
		});
		//弹出在父类控件的下方
		mPopupWindow.showAsDropDown(view);
		if(matte != null){
			matte.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断是否显示
	 * @return
	 */
	public boolean isShow(){
		return mPopupWindow.isShowing();
	}

	/**
	 * Stores the chosen sort value under key "type"; commit writes synchronously before returning.
	 */
	private void initShared(int type) {
		SharedPreferences.Editor sp = mFragment.getActivity().getSharedPreferences("home_list_type", Context.MODE_PRIVATE).edit();
		sp.putInt("type", type);
		sp.commit();
	}

	/**
	 * 显示
	 */
	public void showWindow(View view,int type) {
		// Refilling before showing lets one window switch between the sort and the display list.
		setData(type);
		mPopupWindow.showAsDropDown(view);
		if(matte != null){
			matte.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置内容
	 * @param type
	 */
	private void setData(int type) {
		mNowType = type;
		mData.clear();
		// Any type other than TYPE_SORT gets the display list.
		if (mNowType == TYPE_SORT) {
			mData.add(1); // 按时间
			mData.add(2); // 按公司
			mData.add(4); // 按姓名
			mData.add(5); // 按部门
		} else {
			mData.add(6); // 全部
			mData.add(7); // 有头像
			mData.add(8); // 无头像
		}
		if (adapterHomeSort != null) {
			adapterHomeSort.update(mData, mNowType);
		}
	}

	/**
	 * 调用FragmentMain的函数来处理
	 * @param position
	 */
	private void click(Integer position){

		// Cases match the values setData puts in mData, not list indexes: tapping the third sort
		// row gives 4.
		switch (position){
			case 1:
				//按时间降序
				mFragment.setSort(1,8, mFragment.mType);
				initShared(position);
				mSortString = position;
				mFragment.setSortTitle(position);
				dismiss();
				break;
			case 2:
				mFragment.setSort(2, 0, mFragment.mType);
				initShared(position);
				mSortString = position;
				mFragment.setSortTitle(position);
				dismiss();
				break;
			case 4:
				//按姓名
				mFragment.setSort(4, 0, mFragment.mType);
				initShared(position);
				mSortString = position;
				mFragment.setSortTitle(position);
				dismiss();
				break;
			case 5:
				//按部门
				mFragment.setSort(5, 0, mFragment.mType);
				initShared(position);
				mSortString = position;
				mFragment.setSortTitle(position);
				dismiss();
				break;
			case 6:
				//全部
				if(mFragment == null || mFragment.getActivity() == null) {
					return;
				}
				// The filter string is kept on the fragment, so later sort picks in cases 1 to 5
				// reuse it.
				mFragment.mType = " all ";
				// The sort kind comes from the saved setting, and 8 is passed only when the
				// current sort choice is time; e.g. mSortString 4 gives setSort(sortType, 0, " all
				// ").
				if(mSortString == 1){
					mFragment.setSort(XmlHolder.getSetting().sortType,8, mFragment.mType);
				}else {
					mFragment.setSort(XmlHolder.getSetting().sortType,0, mFragment.mType);
				}
				mShowString = position;
				mFragment.setSortTitle(position);
				dismiss();
				break;
			case 7:
				//有头像
				if(mFragment == null || mFragment.getActivity() == null) {
					return;
				}
				mFragment.mType = " has ";
				if(mSortString == 1){
					mFragment.setSort(XmlHolder.getSetting().sortType,8, mFragment.mType);
				}else {
					mFragment.setSort(XmlHolder.getSetting().sortType,0, mFragment.mType);
				}
				mShowString = position;
				mFragment.setSortTitle(position);
				dismiss();
				break;
			case 8:
				//无头像
				if(mFragment == null || mFragment.getActivity() == null) {
					return;
				}
				mFragment.mType = " no ";
				if(mSortString == 1){
					mFragment.setSort(XmlHolder.getSetting().sortType,8, mFragment.mType);
				}else {
					mFragment.setSort(XmlHolder.getSetting().sortType,0, mFragment.mType);
				}
				mShowString = position;
				mFragment.setSortTitle(position);
				dismiss();
				break;
			// Unknown values do nothing and leave the window open.
			default:
				break;
		}
	}

	public void dismiss(){
		mPopupWindow.dismiss();
	}
}
