/*
 * Shows a company's departments as an expandable list whose member rows are fetched per department
 * the first time its group is tapped. The fetch request goes through the host activity's
 * presenter, and `setChildList` and `setChildEmpty` store the result in the fragment's cache and
 * hand it to the adapter. The adapter shows each department's members seven at a time. It keeps a
 * start index, an exclusive end index and a remaining count per division id, and a change control
 * on the first row steps through the pages. When a send-card button is tapped, the group and
 * absolute child index are recorded so `andCompanyFriendSuccess` can replace that entry later.
 * `setData` creates `madapter`, so it must run before `setChildList`, `setChildEmpty` or
 * `andCompanyFriendSuccess`.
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

public class DepartmentFragment extends LazyLoadFragment  implements View.OnClickListener {
    private NewCompanyActivity mActivity;
    public ExpandableListView mDepartmentListView;
    private LinearLayout resultLayout;
    public EmptyView emptyView;
    public DepartmentExpandableAdapter madapter;
    /**
     * Empty until `setData` copies the activity's array. Group positions from the list index
     * straight into this array.
     */
    private ModCompanyStructure[] mCompanyStructureDivision = new ModCompanyStructure[0];
    /**
     * Cache of member lists keyed by division id. A key that is present, even with an empty list,
     * counts as loaded, so a later group tap toggles expansion instead of fetching again. The
     * stored lists are the same instances given to the adapter, so changing one changes both.
     */
    public HashMap<String,List<ModRecommendedFriend>> modRecommendedFriends = new HashMap<>();
    /**
     * Group expanded last. `onGroupExpand` collapses it when another group opens, which keeps at
     * most one group open. It starts at 0.
     */
    public int mTagPosition = 0;
    /**
     * Absolute index into the department's list (`startIndex` plus row), not the visible row
     * position.
     */
    private int sendPosition = 0;
    private int sendGroupPosition = 0;
    /**
     * The "index" argument is stored in the bundle but is not read anywhere in this class.
     */
    public static DepartmentFragment newInstance(int index) {
        DepartmentFragment fragment = new DepartmentFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be a `NewCompanyActivity`; any other host throws
        // `ClassCastException` here.
        mActivity = (NewCompanyActivity)context;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        resultLayout = mLayout.findViewById(R.id.department_have_result);
        emptyView = mLayout.findViewById(R.id.department_no_result_empty_view);
        mDepartmentListView = (ExpandableListView)mLayout.findViewById(R.id.new_company_structure_department_list);
        mDepartmentListView.setNestedScrollingEnabled(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutID() {
        return R.layout.new_company_structure_department_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return true;
    }

    @Override
    protected void loadData() {
        // The activity's failure flag is passed as `isRefresh`, so true selects the failure
        // message with a retry action.
        setData(mActivity.isGetCompanyStructureFail);
    }

    /**
     * Each call builds a new adapter and attaches new listeners, so the adapter's child lists and
     * paging start empty again. `modRecommendedFriends` is not cleared here.
     */
    public void setData(boolean isRefresh) {
        mCompanyStructureDivision = mActivity.mCompanyStructureDivision;
        if(isRefresh) {
            // Both branches make the same call and differ only in message, icon and callback. On
            // failure, the retry shows the loading state and asks the activity to fetch the
            // structure again.
            emptyView.setVisibility(resultLayout, Arrays.asList(mCompanyStructureDivision),
                    R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                        @Override
                        public void doRefresh() {
                            emptyView.setLoadingView();
                            mActivity.getCompanyStructure();
                        }
                    },true);
        }else{
            emptyView.setVisibility(resultLayout, Arrays.asList(mCompanyStructureDivision),
                    R.string.no_department, R.drawable.kong_pic, null,null);
        }

        madapter = new DepartmentExpandableAdapter(mActivity);
        madapter.setGroupList(mCompanyStructureDivision);
        mDepartmentListView.setAdapter(madapter);
        mDepartmentListView.setGroupIndicator(null);
        // Divider height of 0.33 dp, converted to pixels for the current screen density.
        mDepartmentListView.setDividerHeight(AppUtil.dip2px(getResources(), 0.33));
        mDepartmentListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Uncached department: show a loading dialog, request its details and return false
                // so the list applies its default click handling. Cached department: toggle
                // expansion here and return true to consume the click.
                if (modRecommendedFriends.get(mCompanyStructureDivision[groupPosition].divid) == null) {
                    mActivity.showLoadingProgressDialog("加载中");
                    mActivity.mPresenter.getCompanyStructureDepartmentDetail(mActivity.mcApp,
                            mCompanyStructureDivision[groupPosition].divid,
                            mActivity.companyDetailId);
                    return false;
                } else {
                    if (parent.isGroupExpanded(groupPosition)) {
                        parent.collapseGroup(groupPosition);
                    } else {
                        parent.expandGroup(groupPosition, false);
                        // Also selects the group so the list scrolls to it.
                        parent.setSelectedGroup(groupPosition);
                    }
                    return true;
                }
            }
        });

        mDepartmentListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: group 1 is open and group 3 is tapped. `onGroupExpand(3)` collapses 1
                // and sets `mTagPosition` to 3. Re-expanding the same group collapses nothing.
                if (mTagPosition != groupPosition && mDepartmentListView.isGroupExpanded(mTagPosition)) {
                    mDepartmentListView.collapseGroup(mTagPosition);
                }
                mTagPosition = groupPosition;

            }
        });

        madapter.setOnClick(new DepartmentExpandableAdapter.onClick() {
            @Override
            public void sendCard(ModRecommendedFriend friend,int position,int groupPosition) {
                // Stored before the activity call so `andCompanyFriendSuccess` can find the entry
                // when the result arrives. A newer tap overwrites both values.
                sendPosition = position;
                sendGroupPosition = groupPosition;
                mActivity.sendOneWord(friend,NewCompanyActivity.PAGE_DEPARTMENT);
            }
        });
    }
    /**
     * Copies into a new list so the caller's list is not kept. Null or empty input still stores an
     * empty list, which marks the division as loaded. The adapter then resets that division to its
     * first page.
     */
    public void setChildList(String divid,List<ModRecommendedFriend> list){
        List<ModRecommendedFriend> friends =new ArrayList<>();
        if (list != null && list.size() >0) {
            friends.addAll(list);
        }
        modRecommendedFriends.put(divid,friends);
        madapter.setChildList(divid,friends);
    }
    /**
     * Stores an empty list so the group counts as loaded, then flags the adapter to show one
     * empty-message row for it.
     */
    public void setChildEmpty(String divid){
        List<ModRecommendedFriend> friends;
        friends = new ArrayList<>();
        modRecommendedFriends.put(divid,friends);
        madapter.setChildEmpty(divid);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the entry at the position recorded by the last `sendCard` in that department's
     * list. It acts only when the cache and that list are non-empty. The list is the instance the
     * adapter holds, so the adapter only needs a refresh.
     */
    public void andCompanyFriendSuccess(ModRecommendedFriend friend){
        if(modRecommendedFriends !=null && modRecommendedFriends.size() >0) {
            List<ModRecommendedFriend> list = modRecommendedFriends.get(mCompanyStructureDivision[sendGroupPosition].divid);
           if(list!=null && list.size() >0){
               list.set(sendPosition,friend);
               madapter.updateChildList(mCompanyStructureDivision[sendGroupPosition].divid,list);
           }
        }

    }
    /**
     * Groups come from `rt`. Per division id it keeps the member list, the shown window
     * [`startIndex`, `endIndex`), `loadableNum` for members after the window that have not yet
     * been shown, and a flag that replaces the rows with one empty-message row.
     */
    public static class DepartmentExpandableAdapter extends BaseExpandableListAdapter {

        public ModCompanyStructure[] rt;
        private HashMap<String,List<ModRecommendedFriend>> ModRecommendedFriends = new HashMap<>();
        private Context context;

        /**
         * Exclusive end of the shown window, so `endIndex` minus `startIndex` is the row count.
         */
        private Map<String,Integer> endIndex = new HashMap<>();
        private HashMap<String,Integer> startIndex = new HashMap<>();
        private HashMap<String,Integer> loadableNum = new HashMap<>();
        private HashMap<String,Boolean> needShowEmpty = new HashMap<>();
        private onClick onClick;

        private DepartmentExpandableAdapter(Context context) {
            this.context = context;
        }

        private void setGroupList(ModCompanyStructure[] groupList) {
            this.rt = groupList;
            this.notifyDataSetChanged();
        }

        /**
         * Example with 17 friends: `endIndex` is 7, `loadableNum` is 10 and `startIndex` is 0, so
         * rows 0 to 6 are shown. With 5 friends, `endIndex` is 5 and `loadableNum` is 0.
         */
        private void setChildList(String divid,List<ModRecommendedFriend> childList) {
            this.ModRecommendedFriends.put(divid,childList);
            endIndex.put(divid,Math.min(childList.size(),7));
            if(childList.size() >7){
                loadableNum.put(divid,childList.size() - 7);
            }else {
                loadableNum.put(divid,0);
            }
            startIndex.put(divid,0);
            needShowEmpty.put(divid,false);
            this.notifyDataSetChanged();
        }
        /**
         * Only the flag changes. With it set, `getChildrenCount` returns 1 and `getChildView`
         * draws the empty message instead of a member.
         */
        private void setChildEmpty(String divid) {
            needShowEmpty.put(divid,true);
            this.notifyDataSetChanged();
        }
        private void updateChildList(String divid,List<ModRecommendedFriend> childList) {
            this.ModRecommendedFriends.put(divid,childList);
            this.notifyDataSetChanged();
        }
        @Override
        public int getGroupCount() {
            return rt.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            String divid = rt[groupPosition].divid;
            if(needShowEmpty.containsKey(divid) && needShowEmpty.get(divid)){
                return 1;
            }
            if(endIndex.containsKey(divid) && startIndex.containsKey(divid)) {
                return endIndex.get(divid) - startIndex.get(divid);
            }else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return rt[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String divid = rt[groupPosition].divid;
            if(needShowEmpty.containsKey(divid) && needShowEmpty.get(divid)){
                return null;
            }
            if(ModRecommendedFriends.containsKey(divid)) {
                return ModRecommendedFriends.get(divid).get(startIndex.get(divid) + childPosition);
            }else {
                return null;
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, and `hasStableIds` returns false to match.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v;
            GroupViewHolder groupViewHolder;
            if (null == convertView) {
                groupViewHolder = new GroupViewHolder();
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_company_structure_department_item, null);
                groupViewHolder.mName = (TextView) v.findViewById(R.id.company_structure_department_item_name);
                groupViewHolder.mNum = (TextView)v.findViewById(R.id.company_department_num);
                groupViewHolder.number = v.findViewById(R.id.num);
                v.setTag(groupViewHolder);
            } else {
                v = convertView;
                groupViewHolder = (GroupViewHolder) v.getTag();
            }

            groupViewHolder.mName.setText(rt[groupPosition].name);
            groupViewHolder.mNum.setText(rt[groupPosition].count);
            // One-based group number, so the first department shows "1".
            groupViewHolder.number.setText(""+(groupPosition+1));
            v.setBackgroundResource(R.color.white);

            return v;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = null;
            ChildViewHolder childViewHolder;

                if (null == convertView) {
                    childViewHolder = new ChildViewHolder();
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_company_addman_contact_item, null);
                    childViewHolder.logoIV = (CircleImageView) v.findViewById(R.id.main_right_contact_item_logo_iv);
                    childViewHolder.dutyTv = (TextView)v.findViewById(R.id.home_group_item_position);
                    childViewHolder.companyTV = (TextView)v.findViewById(R.id.home_group_item_company);
                    childViewHolder.line = v.findViewById(R.id.line);
                    childViewHolder.allTextLayout = (LinearLayout)v.findViewById(R.id.home_group_item_layout);
                    childViewHolder.renzhengIcon = (ImageView)v.findViewById(R.id.renzheng_icon);
                    childViewHolder.mAddFriend = (TextView)v.findViewById(R.id.send_cards);
                    childViewHolder.mState = (TextView)v.findViewById(R.id.accept_cards_hint);
                    childViewHolder.mSendLayout = (LinearLayout)v.findViewById(R.id.send_cards_layout);
                    childViewHolder.mChangeLayout = (RelativeLayout)v.findViewById(R.id.change_data_layout);
                    childViewHolder.mChange = (TextView)v.findViewById(R.id.change_other_contact);
                    childViewHolder.emptyView = (EmptyView)v.findViewById(R.id.empty_company_recommend);
                    childViewHolder.mItemLayout = (RelativeLayout)v.findViewById(R.id.main_layout);

                    v.setTag(childViewHolder);
                } else {
                    v = convertView;
                    childViewHolder = (ChildViewHolder)v.getTag();
                }

               // Empty-state row: the empty view and change area are shown, while the member
               // layout and the change button are hidden.
               if(needShowEmpty.containsKey(rt[groupPosition].divid) && needShowEmpty.get(rt[groupPosition].divid)) {
                   childViewHolder.emptyView.setVisibility(View.VISIBLE);
                   childViewHolder.mItemLayout.setVisibility(View.GONE);
                   childViewHolder.mChangeLayout.setVisibility(View.VISIBLE);
                   childViewHolder.mChange.setVisibility(View.GONE);
                   childViewHolder.emptyView.setEmptyViewShow(R.string.no_open_recommend,R.drawable.kong_pic,null,false);
                   childViewHolder.line.setVisibility(View.VISIBLE);
               }else {
                   childViewHolder.emptyView.setVisibility(View.GONE);
                   childViewHolder.mItemLayout.setVisibility(View.VISIBLE);
                   // Only the first row carries the change control. Other rows hide its layout so
                   // recycled views do not keep it.
                   if (childPosition == 0) {
                       childViewHolder.mChangeLayout.setVisibility(View.VISIBLE);
                       childViewHolder.mChange.setVisibility(View.VISIBLE);
                       childViewHolder.mChange.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // Show the next page of up to 7 contacts, or go back to the first page
                               String divid = rt[groupPosition].divid;
                               // Trace with 17 friends, starting at start 0, end 7, remaining 10.
                               // The first click gives start 7, end 14, remaining 3. The next
                               // click gives start 14, end 17, remaining 0. With nothing
                               // remaining, the next click resets to start 0, end 7, remaining 10.
                               // With 7 or fewer friends, a click always resets to the same page.
                               if (loadableNum.get(divid) > 0) {
                                   int count = 7;
                                   startIndex.put(divid, endIndex.get(divid));
                                   endIndex.put(divid, Math.min(loadableNum.get(divid), count) + startIndex.get(divid));
                                   if (loadableNum.get(divid) > count) {
                                       loadableNum.put(divid, loadableNum.get(divid) - count);
                                   } else {
                                       loadableNum.put(divid, 0);
                                   }
                               } else {
                                   endIndex.put(divid, Math.min(ModRecommendedFriends.get(divid).size(), 7));
                                   if (ModRecommendedFriends.get(divid).size() > 7) {
                                       loadableNum.put(divid, ModRecommendedFriends.get(divid).size() - 7);
                                   } else {
                                       loadableNum.put(divid, 0);
                                   }
                                   startIndex.put(divid, 0);
                               }
                               notifyDataSetChanged();
                           }
                       });
                   } else {
                       childViewHolder.mChangeLayout.setVisibility(View.GONE);
                   }

                   // The divider shows on the last row only when the group has more than one row
                   // and there is more than one department.
                   if ((childPosition == getChildrenCount(groupPosition) - 1) && (getChildrenCount(groupPosition) > 1 && rt.length > 1)) {
                       childViewHolder.line.setVisibility(View.VISIBLE);
                   } else {
                       childViewHolder.line.setVisibility(View.GONE);
                   }
                   // Absolute index into the department's list. It is used for the lookup and
                   // passed to `sendCard`, where it becomes `sendPosition`.
                   final int childId = startIndex.get(rt[groupPosition].divid)+childPosition;
                   final ModRecommendedFriend recommendedFriend = ModRecommendedFriends.get(rt[groupPosition].divid).get(childId);

                   // With no position but a company name, the company name goes into the duty
                   // line and the company line is hidden. The else branch shows the company line
                   // again, so a recycled row does not keep the hidden state.
                   if (TextUtils.isEmpty(recommendedFriend.position) && !TextUtils.isEmpty(recommendedFriend.companyname)) {
                       childViewHolder.dutyTv.setText(recommendedFriend.companyname);
                       childViewHolder.companyTV.setVisibility(View.INVISIBLE);
                   } else {
                       childViewHolder.dutyTv.setText(recommendedFriend.position);
                       childViewHolder.companyTV.setText(recommendedFriend.companyname);
                       childViewHolder.companyTV.setVisibility(View.VISIBLE);

                   }
                   setLogoImage("", recommendedFriend, childViewHolder);
                   // Send state: "0" shows the send button, "1" shows the handed-out text, and any
                   // other value shows the exchanged text. The send button hands the friend, its
                   // absolute index and the group to the fragment's callback.
                   if (recommendedFriend.issend.equals("0")) {
                       childViewHolder.mSendLayout.setVisibility(View.VISIBLE);
                       childViewHolder.mAddFriend.setText(R.string.friend);
                       childViewHolder.mState.setVisibility(View.GONE);
                       childViewHolder.mSendLayout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               onClick.sendCard(recommendedFriend, childId, groupPosition);
                           }
                       });
                   } else {
                       if (recommendedFriend.issend.equals("1")) {

                           childViewHolder.mState.setText(R.string.handed_out);
                           childViewHolder.mState.setVisibility(View.VISIBLE);
                           childViewHolder.mSendLayout.setVisibility(View.GONE);
                       } else {
                           childViewHolder.mState.setText(R.string.exchanged);
                           childViewHolder.mState.setVisibility(View.VISIBLE);
                           childViewHolder.mSendLayout.setVisibility(View.GONE);
                       }
                   }
               }

            return v;
        }
        /**
         * Only `cname` is drawn, via `setDrawText` with size 15. The `logoText` argument is not
         * read, and nothing is drawn when `friendInfo` is null.
         */
        private void setLogoImage(String logoText, ModRecommendedFriend friendInfo, ChildViewHolder holder) {
            if(friendInfo != null) {
                holder.logoIV.setDrawText(friendInfo.cname, 15);
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public void setOnClick(DepartmentExpandableAdapter.onClick onClick) {
            this.onClick = onClick;
        }

        /**
         * Callback fired by a row's send button. `position` is the index within the whole
         * department list, not the visible row.
         */
        public interface onClick{
            void sendCard(ModRecommendedFriend peopleInfo, int position,int groupPosition);
        }
        public class GroupViewHolder {
            public TextView mName;
            public TextView mNum;
            public TextView number;
        }
        private static class ChildViewHolder {
            private CircleImageView logoIV;
            private TextView dutyTv;
            private TextView companyTV;
            private View line;
            private LinearLayout allTextLayout;
            private ImageView renzhengIcon;
            private TextView mAddFriend;
            private TextView mState;
            private LinearLayout mSendLayout;
            private RelativeLayout mChangeLayout;
            private TextView mChange;
            private EmptyView emptyView;
            private RelativeLayout mItemLayout;
        }
    }
}
