/*
 * Shows the host NewCompanyActivity's areas as groups of an ExpandableListView, with each area's
 * recommended people as child rows that are fetched on demand. setData reads the area array from
 * the activity, shows the fail or empty state, binds the adapter and installs the listeners.
 * Clicking a group with no cached people asks the activity's presenter for them, and the results
 * come back through setChildList or setChildEmpty, which fill both the fragment's cache and the
 * adapter. The adapter shows at most seven people per area at a time, and the first row's change
 * button steps through the rest. Sending a card records the row's group and list index so
 * andCompanyFriendSuccess can put the updated person in its place afterwards.
 */
package cn.meldetro.app.newcompany.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.LazyLoadFragment;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.ctrl.models.ModCompanyStructure;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * @descriptions 地区Fragment
 * 
 */
public class AreaFragment extends LazyLoadFragment {

	private NewCompanyActivity mActivity;
	public ExpandableListView mAreaListView;
	/**
	 * Per-area cache keyed by areaid, holding the same list instances given to the adapter; a
	 * missing key means the area has not been loaded, and the group click listener uses this to
	 * decide whether to request it.
	 */
	public HashMap<String,List<ModRecommendedFriend>> ModRecommendedFriends = new HashMap<>();

	public AreaExpandableAdapter mAreaAdapter;
	private LinearLayout resultLayout;
	public EmptyView emptyView;
	/**
	 * Position of the most recently expanded group, used to collapse it when another group opens;
	 * it starts at 0.
	 */
	public int mTagPosition = 0;
	/**
	 * Index of the sent person within the whole area list, not within the visible window of seven,
	 * because the adapter passes startIndex plus the row position.
	 */
	private int sendPosition = 0;
	private int sendGroupPosition = 0;

	private ModCompanyStructure[] mCompanyStructureArea = new ModCompanyStructure[]{};

	/**
	 * Stores the given index in the arguments bundle under the key "index".
	 */
	public static AreaFragment newInstance(int index) {
		AreaFragment fragment = new AreaFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initView(Bundle view) {
		mActivity = (NewCompanyActivity)getActivity();
		resultLayout = (LinearLayout) mLayout.findViewById(R.id.area_have_result);
		emptyView = (EmptyView) mLayout.findViewById(R.id.area_no_result_empty_view);
		mAreaListView = (ExpandableListView) mLayout.findViewById(R.id.company_structure_area_list);
		// The empty footer is attached here, before setData sets the adapter.
		mAreaListView.addFooterView(new View(mActivity));
		mAreaListView.setNestedScrollingEnabled(true);
		mAreaAdapter = new AreaExpandableAdapter(mActivity);
	}

	@Override
	protected void loadData() {
		//加载数据
		setData(mActivity.isGetCompanyStructureFail);
	}

	@Override
	public int getLayoutID() {
		return R.layout.new_company_structure_area_layout;
	}

	@Override
	public boolean needNotReloadView() {
		return false;
	}

	/**
	 * Rebinds everything on each call: it takes the current area array from the activity, hands it
	 * with the result layout to EmptyView, resets the adapter's groups and reinstalls every
	 * listener. When isFail is true, the empty view offers a refresh that shows the loading state
	 * and asks the activity to fetch the structure again.
	 */
	public void setData(boolean isFail){
		// The group click listener below indexes this local array, captured at the time of this
		// call.
		ModCompanyStructure[] mCompanyStructureArea = mActivity.mCompanyStructureArea;
		this.mCompanyStructureArea = mCompanyStructureArea;
		if(isFail) {
			emptyView.setVisibility(resultLayout, Arrays.asList(mCompanyStructureArea), R.string.fail_load,
					R.drawable.offline_icon,new EmptyView.Refresh() {
						@Override
						public void doRefresh() {
							emptyView.setLoadingView();
							mActivity.getCompanyStructure();
						}
					},true);
		} else {
			emptyView.setVisibility(resultLayout, Arrays.asList(mCompanyStructureArea), R.string.no_area,
					R.drawable.kong_pic, null, null);
		}
			this.mAreaAdapter.setGroupList(mCompanyStructureArea);
			this.mAreaListView.setAdapter(mAreaAdapter);
			mAreaListView.setGroupIndicator(null);

			//listview 的 item 的分割线
			mAreaListView.setDividerHeight(AppUtil.dip2px(getResources(), 0.33));
			mAreaListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					// Keeps only one group open: opening group 3 while group 1 is expanded
					// collapses group 1.
					if (mTagPosition != groupPosition) {
						if (mAreaListView.isGroupExpanded(mTagPosition)) {
							mAreaListView.collapseGroup(mTagPosition);
						}
					}
					mTagPosition = groupPosition;
				}
			});
			mAreaListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// With no cache entry, it shows a loading dialog and requests the area detail,
					// then returns false so the list expands the group itself; the group shows no
					// rows until setChildList or setChildEmpty supplies them.
					if (ModRecommendedFriends.get(mCompanyStructureArea[groupPosition].areaid) == null) {
						mActivity.showLoadingProgressDialog("加载中");
						mActivity.mPresenter.getCompanyStructureAreaDetail(mActivity.mcApp, mCompanyStructureArea[groupPosition].areaid,mActivity.companyDetailId);
						return false;
					} else {
						// With a cached area, it toggles expansion by hand without animation and
						// scrolls the group into view; returning true stops the default toggle
						// from running a second time.
						if (parent.isGroupExpanded(groupPosition)) {
							parent.collapseGroup(groupPosition);

						} else {
							parent.expandGroup(groupPosition, false);
							parent.setSelectedGroup(groupPosition);
						}
						return true;
					}
				}
			});
			mAreaAdapter.setOnClick(new AreaExpandableAdapter.onClick() {
				@Override
				public void sendCard(ModRecommendedFriend item, int childPosition, int groupPosition) {
					// childPosition here is the absolute list index the adapter passes, so
					// andCompanyFriendSuccess replaces the right entry.
					sendPosition = childPosition;
					sendGroupPosition = groupPosition;
					mActivity.sendOneWord(item,NewCompanyActivity.PAGE_AREA);
				}
			});
	}
	/**
	 * Called after a card send succeeds: it replaces the person at sendPosition in the list of the
	 * area at sendGroupPosition and pushes that list back to the adapter. It does nothing while
	 * the cache is empty.
	 */
	public void andCompanyFriendSuccess(ModRecommendedFriend item) {
		if (ModRecommendedFriends != null && ModRecommendedFriends.size() > 0) {
			List<ModRecommendedFriend> list = ModRecommendedFriends.get(mCompanyStructureArea[sendGroupPosition].areaid);
			if (list != null && list.size() > 0) {
				list.set(sendPosition, item);
			}
			mAreaAdapter.updateChildList(mCompanyStructureArea[sendGroupPosition].areaid, list);
		}
	}

	public void setChildList(String areaid, List<ModRecommendedFriend> list) {
		// The copy is stored in both the fragment cache and the adapter, so a later list.set
		// changes what the adapter draws. A null or empty input stores an empty list, which gives
		// the group zero rows rather than the placeholder row.
		List<ModRecommendedFriend> mList = new ArrayList<ModRecommendedFriend>();
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
		ModRecommendedFriends.put(areaid, mList);
		mAreaAdapter.setChildList(areaid, mList);
	}

	public void setChildEmpty(String areaid) {
		List<ModRecommendedFriend> mList = new ArrayList<ModRecommendedFriend>();
		// The empty list keeps a later group click from requesting this area again, and the
		// adapter is told to show a single placeholder row.
		ModRecommendedFriends.put(areaid, mList);
		mAreaAdapter.setChildEmpty(areaid);
	}

	/**
	 * Group rows come from rt. An area's child rows are the window [startIndex, endIndex) over its
	 * list, loadableNum counts the items after that window, and needShowEmpty replaces the rows
	 * with one placeholder.
	 */
	public static class AreaExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		public interface onClick{
			void sendCard(ModRecommendedFriend item, int childPosition, int groupPosition);
		}
		private onClick onClick;
		public ModCompanyStructure[] rt;
		private HashMap<String, List<ModRecommendedFriend>> modRecommendedFriends = new HashMap<>();
		private Map<String, Integer> endIndex = new HashMap<>();
		private HashMap<String, Integer> startIndex = new HashMap<>();
		private HashMap<String, Integer> loadableNum = new HashMap<>();
		private HashMap<String, Boolean> needShowEmpty = new HashMap<>();


		private AreaExpandableAdapter(Context context) {
			this.context = context;
		}

		private void setGroupList(ModCompanyStructure[] rt) {
			this.rt = rt;
			notifyDataSetChanged();
		}

		private void setChildList(String areaid, List<ModRecommendedFriend> list) {
			this.modRecommendedFriends.put(areaid, list);
			// Starts the window at the first seven: a list of 17 gives start 0, end 7 and 10 still
			// loadable, while a list of 5 gives end 5 and 0 loadable.
			this.endIndex.put(areaid, Math.min(list.size(), 7));
			this.loadableNum.put(areaid, list.size() > 7 ? list.size() - 7 : 0);
			this.startIndex.put(areaid, 0);
			this.needShowEmpty.put(areaid, false);
			notifyDataSetChanged();
		}

		private void setChildEmpty(String areaid) {
			// Leaves the stored list untouched; getChildrenCount and getChildView check this flag
			// before anything else.
			this.needShowEmpty.put(areaid, true);
			notifyDataSetChanged();
		}

		private void updateChildList(String areaid, List<ModRecommendedFriend> list) {
			this.modRecommendedFriends.put(areaid, list);
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return this.rt.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String areaid = rt[groupPosition].areaid;
			// The placeholder counts as one row, and an area with no window yet, such as one still
			// loading, has zero rows.
			if (this.needShowEmpty.containsKey(areaid) && this.needShowEmpty.get(areaid)) {
				return 1;
			}
			if (this.endIndex.containsKey(areaid) && this.startIndex.containsKey(areaid)) {
				return this.endIndex.get(areaid) - this.startIndex.get(areaid);
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.rt[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String areaid = rt[groupPosition].areaid;
			if (this.needShowEmpty.containsKey(areaid) && this.needShowEmpty.get(areaid)) {
				return null;
			}
			if (modRecommendedFriends.containsKey(areaid)) {
				// Maps the visible row to the absolute index by adding the window start.
				return this.modRecommendedFriends.get(areaid).get(this.startIndex.get(areaid) + childPosition);
			}
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder groupHolder;
			if (convertView == null) {
				groupHolder = new GroupViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_company_structure_area_item, null);
				groupHolder.mName = (TextView) convertView.findViewById(R.id.company_structure_area_item_name);
				groupHolder.mNum = (TextView) convertView.findViewById(R.id.company_area_num);
				groupHolder.number = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}
			groupHolder.mName.setText(rt[groupPosition].name);
			groupHolder.mNum.setText(rt[groupPosition].count);
			// Group numbers are shown starting from 1.
			groupHolder.number.setText((groupPosition + 1) + "");
			// 加背景色
			convertView.setBackgroundResource(R.color.white);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildViewHolder childHolder;
			if (convertView == null) {
				childHolder = new ChildViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_company_addman_contact_item, null);

				childHolder.logoIV = (CircleImageView) convertView.findViewById(R.id.main_right_contact_item_logo_iv);
				childHolder.dutyTv = (TextView) convertView.findViewById(R.id.home_group_item_position);
				childHolder.companyTV = (TextView) convertView.findViewById(R.id.home_group_item_company);
				childHolder.line = convertView.findViewById(R.id.line);
				childHolder.allTextLayout = (LinearLayout) convertView.findViewById(R.id.home_group_item_layout);
				childHolder.renzhengIcon = (ImageView) convertView.findViewById(R.id.renzheng_icon);
				childHolder.mAddFriend = (TextView) convertView.findViewById(R.id.send_cards);
				childHolder.mSendLayout = (LinearLayout) convertView.findViewById(R.id.send_cards_layout);
				childHolder.mState = (TextView) convertView.findViewById(R.id.accept_cards_hint);
				childHolder.mChangeLayout = (RelativeLayout) convertView.findViewById(R.id.change_data_layout);
				childHolder.mChange = (TextView) convertView.findViewById(R.id.change_other_contact);
				childHolder.emptyView = (EmptyView) convertView.findViewById(R.id.empty_company_recommend);
				childHolder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildViewHolder) convertView.getTag();
			}

			String areaid = rt[groupPosition].areaid;
			// The placeholder row shows the EmptyView and the change layout but hides the change
			// button and the person row.
			if (needShowEmpty.containsKey(areaid) && needShowEmpty.get(areaid)) {
				childHolder.emptyView.setVisibility(View.VISIBLE);
				childHolder.mItemLayout.setVisibility(View.GONE);
				childHolder.mChangeLayout.setVisibility(View.VISIBLE);
				childHolder.mChange.setVisibility(View.GONE);
				childHolder.emptyView.setEmptyViewShow(R.string.no_open_recommend, R.drawable.kong_pic, null,false);
				childHolder.line.setVisibility(View.VISIBLE);
			} else {
				childHolder.emptyView.setVisibility(View.GONE);
				childHolder.mItemLayout.setVisibility(View.VISIBLE);
				// Only the first visible row carries the change button for the whole group.
				if (childPosition == 0) {
					childHolder.mChangeLayout.setVisibility(View.VISIBLE);
					childHolder.mChange.setVisibility(View.VISIBLE);
					childHolder.mChange.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String areaid = rt[groupPosition].areaid;
							// Advances the window by up to seven, then wraps back to the start.
							// For 17 people: start 0, end 7, left 10; then start 7, end 14, left
							// 3; then start 14, end 17, left 0; then back to start 0, end 7, left
							// 10.
							if (loadableNum.get(areaid) > 0) {
								startIndex.put(areaid, endIndex.get(areaid));
								endIndex.put(areaid, startIndex.get(areaid) + Math.min(loadableNum.get(areaid), 7));
								if (loadableNum.get(areaid) > 7) {
									loadableNum.put(areaid, loadableNum.get(areaid) - 7);
								} else {
									loadableNum.put(areaid, 0);
								}
							} else {
								endIndex.put(areaid, Math.min(modRecommendedFriends.get(areaid).size(), 7));
								if (modRecommendedFriends.get(areaid).size() > 7) {
									loadableNum.put(areaid, modRecommendedFriends.get(areaid).size() - 7);
								} else {
									loadableNum.put(areaid, 0);
								}
								startIndex.put(areaid, 0);
							}
							//更改后，免得不刷新
							notifyDataSetChanged();
						}
					});
				} else {
					childHolder.mChangeLayout.setVisibility(View.GONE);
				}
				// The divider is drawn only under the last row, and only when the group has more
				// than one row and the list has more than one group.
				if (childPosition == getChildrenCount(groupPosition) - 1) {
					if (getChildrenCount(groupPosition) > 1 && rt.length > 1) {
						childHolder.line.setVisibility(View.VISIBLE);
					}else {
						childHolder.line.setVisibility(View.GONE);
					}
				} else {
					childHolder.line.setVisibility(View.GONE);
				}
				// Absolute index into the area list; it goes to sendCard so the sent person can be
				// replaced later.
				final int childId = this.startIndex.get(rt[groupPosition].areaid) + childPosition;
				final ModRecommendedFriend recommendedFriend = this.modRecommendedFriends.get(rt[groupPosition].areaid).get(childId);
				// With no position but a company name, the company name moves to the first line
				// and the second line is hidden. The other branch makes companyTV visible again,
				// so a recycled row shows it.
				if (TextUtils.isEmpty(recommendedFriend.position) && !TextUtils.isEmpty(recommendedFriend.companyname)) {
					childHolder.dutyTv.setText(recommendedFriend.companyname);
					childHolder.companyTV.setVisibility(View.INVISIBLE);
				} else {
					childHolder.dutyTv.setText(recommendedFriend.position);
					childHolder.companyTV.setText(recommendedFriend.companyname);
					childHolder.companyTV.setVisibility(View.VISIBLE);
				}
				setLogoImage("", recommendedFriend, childHolder);
				// issend "0" shows the send button, "1" shows the handed-out state and any other
				// value shows the exchanged state; equals is called on issend, so it must be
				// non-null.
				if (recommendedFriend.issend.equals("0")) {
					childHolder.mSendLayout.setVisibility(View.VISIBLE);
					childHolder.mAddFriend.setText(R.string.friend);
					childHolder.mState.setVisibility(View.GONE);
					childHolder.mSendLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onClick.sendCard(recommendedFriend,childId,groupPosition);
						}
					});
				} else if (recommendedFriend.issend.equals("1")) {
					childHolder.mState.setText(R.string.handed_out);
					childHolder.mState.setVisibility(View.VISIBLE);
					childHolder.mSendLayout.setVisibility(View.GONE);
				} else {
					childHolder.mState.setText(R.string.exchanged);
					childHolder.mState.setVisibility(View.VISIBLE);
					childHolder.mSendLayout.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Draws the friend's cname as text at size 15 in the round logo; a null friend leaves the
		 * logo as it was.
		 */
		private void setLogoImage(String logoUrl, ModRecommendedFriend friend, ChildViewHolder mHolder) {
			if (friend != null) {
				mHolder.logoIV.setDrawText(friend.cname, 15);
			}
		}

		public void setOnClick(onClick onClick) {
			this.onClick = onClick;
		}

		/**
		 * Child rows are not selectable, so taps reach only the buttons' own listeners.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private static class GroupViewHolder {
			private TextView mName;
			private TextView mNum;
			private TextView number;
		}

		private static class ChildViewHolder {
			private CircleImageView logoIV;
			private TextView dutyTv;
			private TextView companyTV;
			private View line;
			private LinearLayout allTextLayout;
			private ImageView renzhengIcon;

			private TextView mAddFriend;
			private LinearLayout mSendLayout;
			private TextView mState;

			private EmptyView emptyView;

			private RelativeLayout mChangeLayout;
			private TextView mChange;
			private RelativeLayout mItemLayout;

		}
	}
}
