/*
 * Shows a ranking of up to ten names taken from one of two string tables that the host
 * NewCompanyActivity holds, with two clickable header layouts that switch between the tables. The
 * host activity is captured in onAttach, and the lazy loadData hands its failure flag to setData.
 * setData then shows a retryable failure view, a no-data view, or the list for the current table.
 * The selected flag records which table is showing, so a later setData call, or a header click,
 * rebuilds the adapter for the same or the other table.
 */
package cn.meldetro.app.newcompany.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.LazyLoadFragment;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.view.EmptyView;

public class TopFragment extends LazyLoadFragment implements View.OnClickListener{

	/**
	 * Cached copies of the activity's two tables, refreshed on each setData; onClick reads them,
	 * so a click before the first setData hands the adapter null, which getCount treats as zero
	 * rows.
	 */
	private String[][] modCompanyContext1;
	private String[][] modCompanyContext2;
	
	public LinearLayout mComeLayout;
	public LinearLayout mGotoLayout;
	public TextView mComeTitle;
	public TextView mComeTop;
	public TextView mComeTen;
	public TextView mGoTitle;
	public TextView mGoTop;
	public TextView mGoTen;
	
	private LinearLayout resultLayout;
	private EmptyView emptyView;
	public ListView mTopListView;
	public TopAdapter mTopAdapter;
	
	public String coname;
	/**
	 * True while the come-from table is shown, false for the go-to table; it starts true, so the
	 * first load shows the come-from table.
	 */
	public boolean selected = true;
	
	private NewCompanyActivity mActivity;
	
	public static TopFragment newInstance(int position){
		TopFragment fragment = new TopFragment();
		Bundle args = new Bundle();
		args.putInt("index",position);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be a NewCompanyActivity; any other host throws
		// ClassCastException here.
		mActivity = (NewCompanyActivity)context;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.new_company_structure_top_layout;
	}
	
	@Override
	public boolean needNotReloadView() {
		return false;
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		resultLayout = (LinearLayout) mLayout.findViewById(R.id.top_have_result);
		emptyView = (EmptyView) mLayout.findViewById(R.id.top_no_result_empty_view);
		
		
		mComeLayout = (LinearLayout)mLayout.findViewById(R.id.company_staff_come_from);
		mGotoLayout = (LinearLayout)mLayout.findViewById(R.id.company_staff_go_to);
		mComeLayout.setOnClickListener(this);
		mGotoLayout.setOnClickListener(this);
		mComeTitle = (TextView) mLayout.findViewById(R.id.company_staff_come_from_title);
		mComeTop = (TextView) mLayout.findViewById(R.id.company_top);
		mComeTen = (TextView) mLayout.findViewById(R.id.company_ten);
		
		mGoTitle = (TextView) mLayout.findViewById(R.id.company_staff_go_to_title);
		mGoTop = (TextView) mLayout.findViewById(R.id.company_top_ll);
		mGoTen = (TextView) mLayout.findViewById(R.id.company_ten_ll);
		
		mTopListView = (ListView) mLayout.findViewById(R.id.company_structure_top_list);
		// Lets the list take part in nested scrolling inside its scrolling parent.
		mTopListView.setNestedScrollingEnabled(true);
		
	}
	
	@Override
	protected void loadData() {
		setData(mActivity.isGetCompanyStructureFail);
	}
	
	/**
	 * The retry callback shows the loading state and asks the activity to fetch again; this method
	 * is public so it can be called again with the new result.
	 */
	public void setData(boolean isFail) {
		modCompanyContext1 = mActivity.modCompanyContextsFrom;
		modCompanyContext2 = mActivity.modCompanyContextsTo;
		
		if(isFail){
			emptyView.setVisibility(resultLayout,null, R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
				@Override
				public void doRefresh() {
					emptyView.setLoadingView();
					mActivity.getCompanyStructure();
				}
			}, true);
		}else{
			// A table counts as empty when it is null, has no rows, or has a single row with no
			// columns; the no-data view appears only when both tables are empty, so one non-empty
			// table is enough to show the list.
			if ((modCompanyContext1 == null || modCompanyContext1.length == 0 || (modCompanyContext1.length == 1 && modCompanyContext1[0].length == 0)) &&
					(modCompanyContext2 == null || modCompanyContext2.length == 0 || (modCompanyContext2.length == 1 && modCompanyContext2[0].length == 0))) {
				//暂无数据
				emptyView.setVisibility(resultLayout, null, R.string.no_top,R.drawable.kong_pic, null, null);
			}else{
				resultLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// Rebuilds the adapter for whichever table was last chosen, so a reload keeps the
				// user's current choice.
				if(selected){
					mTopAdapter = new TopAdapter(mTopListView,modCompanyContext1);
					mTopListView.setAdapter(mTopAdapter);
					mTopListView.setOnItemClickListener(mTopAdapter);
				}else{
					mTopAdapter = new TopAdapter(mTopListView,modCompanyContext2);
					mTopListView.setAdapter(mTopAdapter);
					mTopListView.setOnItemClickListener(mTopAdapter);
				}
			}
		}
	}
	
	
	@Override
	public void onClick(View view) {
		// Each branch recolors the headers, updates selected, and swaps in a fresh adapter over
		// the cached table, with no new request.
		switch (view.getId()) {
			case R.id.company_staff_come_from:
				comeSelected();
				selected = true;
				mTopAdapter = new TopAdapter(mTopListView,modCompanyContext1);
				mTopListView.setAdapter(mTopAdapter);
				mTopListView.setOnItemClickListener(mTopAdapter);
				break;
			case R.id.company_staff_go_to:
				goSelected();
				selected = false;
				mTopAdapter = new TopAdapter(mTopListView,modCompanyContext2);
				mTopListView.setAdapter(mTopAdapter);
				mTopListView.setOnItemClickListener(mTopAdapter);
				break;
		}
	}
	
	
	//=======直接点击选择
	public void comeSelected(){
		mComeTitle.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected_text));
		mComeTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
		mComeTen.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
		
		mGoTitle.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_text));
		mGoTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_top));
		mGoTen.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_top));
	}

	public void goSelected(){
		mGoTitle.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected_text));
		mGoTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
		mGoTen.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
		
		mComeTitle.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_text));
		mComeTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_top));
		mComeTen.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_top));
	}
	
	public static class ViewHolder {
		public TextView mName;
		public TextView mNum;
	}
	
	/**
	 * Serves as both the list's adapter and its item click listener over one table; each row's
	 * first column is the name shown and opened.
	 */
	public class TopAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
		
		public ListView mListView;
		public String[][] rt;
		
		
		public TopAdapter(ListView listView,String[][] rt) {
			mListView = listView;
			this.rt = rt;
		}
		
		@Override
		public int getCount() {
			// Example: a table with one zero-length row gives 0 rows; 3 rows give 3; 25 rows give
			// 10, so rows past the tenth are never shown.
			if (rt == null || rt.length == 0 || (rt.length == 1 && rt[0].length == 0)) {
				return 0;
			}
			
			if (rt == null || rt.length == 0 || rt.length < 10) {
				return rt.length;
			} else {
				return 10;
			}
		}
		
		@Override
		public Object getItem(int position) {
			return rt[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retView;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_structure_top_item, null);
				holder.mName = (TextView) retView.findViewById(R.id.company_structure_top_item_name);
				holder.mNum = (TextView) retView.findViewById(R.id.company_structure_top_item_num);
				retView.setTag(holder);
			} else {
				retView = convertView;
				holder = (ViewHolder) retView.getTag();
			}
			
			// Ranks start at 1, so position 0 shows "1".
			int num = position+1;
			holder.mName.setText(rt[position][0]);
			holder.mNum.setText(""+num);
			// The background is reset on every bind because reused row views keep whatever state
			// they had before.
			retView.setBackgroundResource(R.color.white);
			
			return retView;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opening the entry goes ahead only when the network check passes; otherwise the tap
			// does nothing.
			if (UsefulApi.checkNetworkState(mActivity)) {
				if (position > -1) {
					// Opens another NewCompanyActivity keyed by the tapped row's first column.
					NewCompanyActivity.gotoNewCompanyActivity(mActivity, rt[position][0], false);
				}
			}
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}
}
