/*
 * Displays attendees as titled groups in a RecyclerView, flattening each group into one header row
 * followed by its member rows, and lets the user tick single members or whole groups.
 * getDoublePosition turns a flat adapter position into a group index and an item index, with item
 * -1 meaning the header. Selection state lives in collections shared with the caller: mCheckIds
 * holds new picks, mOldCheckIds holds earlier picks that stay locked, and mCheckData maps ids to 1
 * or 0. Clicks edit these, ask the hosting activity's checkMaxNum before adding, report the count
 * through setRightText and rebind every row; updateData must run before anything is shown.
 */
package cn.meldetro.app.meeting.nimui.addmember;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.module.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdapterMembers extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType: TYPE_TITLE when the mapped item index is negative,
     * TYPE_ITEM otherwise.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM  = 1;
    /**
     * Parallel to titles: arrays.get(i) holds the members shown under titles.get(i), and both are
     * filled only by setDatas.
     */
    private List<List<ModelAttendee>> arrays = new ArrayList<List<ModelAttendee>>();
    private List<String> titles = new ArrayList<String>();
    /**
     * The constructor replaces this empty set with the caller's set, so removals and additions
     * made by clicks here are seen by the caller too.
     */
    private Set<String> mCheckIds = new HashSet<>();
    /**
     * Ids chosen earlier; their rows are shown checked and disabled, and group clicks skip them.
     */
    private Set<String> mOldCheckIds;
    /**
     * Per-id flag, 1 for selected and 0 for not; a member row with no entry renders unchecked and
     * its clicks do nothing.
     */
    private Map<String,Integer> mCheckData;
    /**
     * The cast in the constructor means the Context passed in must be an AddMembersActivity,
     * otherwise construction throws ClassCastException.
     */
    private AddMembersActivity context;
    /**
     * Only compared with "2", which picks the checkbox drawable for publisher rows and the
     * publisher header.
     */
    private String tagtype;

    public AdapterMembers(Set<String> mCheckIds, Set<String> mOldCheckIds,
                          Context context, Map<String,Integer> mCheckData, String tagtype) {
        this.mOldCheckIds = mOldCheckIds;
        this.mCheckIds = mCheckIds;
        this.context = (AddMembersActivity) context;
        this.mCheckData = mCheckData;
        this.tagtype = tagtype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        if(viewType == TYPE_TITLE){
            view = LayoutInflater.from(context).inflate(R.layout.add_member_header_item, parent, false);
            holder = new TitleViewHolder(view);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.item_add_member_layout,parent,false);
            holder = new ContentViewHolder(view);
        }
        return holder;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final DoublePosition dp = getDoublePosition(position);
        // 显示title
        if (dp.item < 0) {
            final TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.title.setText(titles.get(dp.group));
            // A header whose text equals the meeting_publisher string is treated as the publisher
            // group: greyed, disabled and not clickable.
            if (titles.get(dp.group).equals(context.getResources().getString(R.string.meeting_publisher))) {
                viewHolder.mGrayLay.setVisibility(View.VISIBLE);
                viewHolder.check.setEnabled(false);
                viewHolder.allTextLayout.setBackgroundResource(R.color.white);
                viewHolder.allTextLayout.setOnClickListener(null);
                if (tagtype.equals("2")) {
                    viewHolder.check.setButtonDrawable(context.getResources().getDrawable(R.drawable.label_choice_selector));
                } else {
                    viewHolder.check.setButtonDrawable(context.getResources().getDrawable(R.drawable.label_choice_selector_2));
                }
            } else {
                viewHolder.mGrayLay.setVisibility(View.GONE);
                viewHolder.check.setEnabled(true);
                viewHolder.check.setButtonDrawable(context.getResources().getDrawable(R.drawable.label_choice_selector));
                // The loop sets isOperate if any member was not chosen earlier and clears isCheck
                // if any member's flag is 0; e.g. three members, two earlier picks and one new
                // with flag 0, give isOperate true and isCheck false, so the header shows
                // unchecked.
                boolean isCheck = true; // 父布局的默认状态
                boolean isOperate = false; // 父布局是否可以操作
                for (ModelAttendee item : arrays.get(dp.group)) {
                    if (!mOldCheckIds.contains(item.enrolluid)) {
                        isOperate = true; // 判断当前布局是否可以操作
                    }
                    if (mCheckData.get(item.enrolluid) == 0) {
                        isCheck = false;
                    }
                }
                viewHolder.check.setEnabled(isOperate);
                // When not operable every member was chosen before, so the checkbox shows checked.
                if (isOperate) {
                    viewHolder.check.setChecked(isCheck);
                } else {
                    viewHolder.check.setChecked(true);
                }

                if (isOperate) {
                    // The listener captures this bind's dp; since every click ends in
                    // notifyDataSetChanged, headers are rebound and get fresh listeners.
                    viewHolder.allTextLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unchecking a group clears only members not chosen earlier; earlier
                            // picks keep their state.
                            if (viewHolder.check.isChecked()) { // 取消选择
                                viewHolder.check.setChecked(false);
                                for (ModelAttendee card : arrays.get(dp.group)) {
                                    if (!mOldCheckIds.contains(card.enrolluid)) {
                                        mCheckData.put(card.enrolluid, 0);
                                        if (mCheckIds.contains(card.enrolluid)) {
                                            mCheckIds.remove(card.enrolluid);
                                        }
                                    }
                                }
                            } else {
                                // selectCount is how many members this click would add, those
                                // neither already picked nor chosen earlier; e.g. five members,
                                // two earlier picks and one already ticked, give 2.
                                List<ModelAttendee> cards = arrays.get(dp.group);
                                int selectCount = 0;
                                for (ModelAttendee card : cards) {
                                    if (!mCheckIds.contains(card.enrolluid) && !mOldCheckIds.contains(card.enrolluid)) {
                                        selectCount++;
                                    }
                                }
                                // Members are added only when checkMaxNum returns true; otherwise
                                // the maps stay unchanged and the header stays unchecked.
                                if (context.checkMaxNum(selectCount,(mCheckIds.size() + mOldCheckIds.size()+1))) {
                                    viewHolder.check.setChecked(true);
                                    List<ModelAttendee> list = arrays.get(dp.group);
                                    for (ModelAttendee card : list) {
                                        if (!mOldCheckIds.contains(card.enrolluid)) {
                                            mCheckData.put(card.enrolluid, 1);
                                            mCheckIds.add(card.enrolluid);
                                        }
                                    }
                                }
                            }
                            // The count passed on covers only new picks in mCheckIds, not the
                            // earlier ones.
                            context.setRightText((mCheckIds.size()));
                            // A full refresh is needed because a group click changes member rows
                            // and a member click can change its header's checked state.
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    viewHolder.allTextLayout.setOnClickListener(null);
                }
            }
            // Header rows stop here so the member binding below never sees a TitleViewHolder.
            return;
        }
        // 显示卡片
        final ModelAttendee modelAttendee = arrays.get(dp.group).get(dp.item);
        final ContentViewHolder viewHolder = (ContentViewHolder) holder;
        // Publisher rows are greyed, disabled, marked with the publisher badge and get no click
        // handling.
        if (modelAttendee.publisher) {
            viewHolder.mGrayLay.setVisibility(View.VISIBLE);
            viewHolder.check.setEnabled(false);
            viewHolder.mPublisher.setVisibility(View.VISIBLE);
            viewHolder.view.setBackgroundResource(R.color.white);
            viewHolder.view.setOnClickListener(null);
            if (tagtype.equals("2")) {
                viewHolder.check.setButtonDrawable(context.getResources().getDrawable(R.drawable.label_choice_selector));
            } else {
                viewHolder.check.setButtonDrawable(context.getResources().getDrawable(R.drawable.label_choice_selector_2));
            }
        } else {
            viewHolder.mGrayLay.setVisibility(View.GONE);
            viewHolder.check.setEnabled(true);
            viewHolder.mPublisher.setVisibility(View.GONE);
            viewHolder.check.setButtonDrawable(context.getResources().getDrawable(R.drawable.label_choice_selector));
            boolean isCheck = false; // 默认状态
            boolean isOperate = false; // 是否可以操作
            // A missing flag counts as unchecked, like 0.
            if (mCheckData.get(modelAttendee.enrolluid) != null &&
                    mCheckData.get(modelAttendee.enrolluid) == 1) {
                isCheck = true;
            } else {
                isCheck = false;
            }
            if (!mOldCheckIds.contains(modelAttendee.enrolluid)) {
                isOperate = true;
            } else {
                isOperate = false;
            }
            viewHolder.check.setEnabled(isOperate);
            // Rows for earlier picks always show checked, whatever their flag in mCheckData.
            if (isOperate) {
                viewHolder.check.setChecked(isCheck);
            } else {
                viewHolder.check.setChecked(true);
            }

            if (isOperate) {
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 判断是可选择的
                        if (!mOldCheckIds.contains(modelAttendee.enrolluid)) {
                            String cid = modelAttendee.enrolluid;
                            // Ids without an entry in mCheckData ignore the click entirely,
                            // including the count update and refresh.
                            if (mCheckData.get(cid) != null) {
                                if (viewHolder.check.isChecked()) { // 取消选择
                                    viewHolder.check.setChecked(false);
                                    mCheckData.put(cid, 0);
                                    if (mCheckIds.contains(cid)) {
                                        mCheckIds.remove(modelAttendee.enrolluid);
                                    }
                                } else {
                                    // A single member asks checkMaxNum the same way as a group
                                    // click, with one member to add.
                                    if (context.checkMaxNum(1,(mCheckIds.size() + mOldCheckIds.size()+1))) {
                                        viewHolder.check.setChecked(true);
                                        mCheckData.put(modelAttendee.enrolluid, 1);
                                        mCheckIds.add(modelAttendee.enrolluid);
                                    }
                                }
                                context.setRightText((mCheckIds.size()));
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            } else {
                viewHolder.view.setOnClickListener(null);
            }
        }
        viewHolder.modCard = modelAttendee;
        viewHolder.nameTV.setText(modelAttendee.enrollname);
        // The card picture is loaded asynchronously into the logo view with the shared list
        // options.
        ImageLoader.getInstance().displayImage(modelAttendee.cardpic,viewHolder.logoIV, ImageLoaderUtil.getListOptions());
        // 设置职位
        if(TextUtils.isEmpty(modelAttendee.enrollpos) && !TextUtils.isEmpty(modelAttendee.enrollcompany)){
            viewHolder.positionTV.setText(modelAttendee.enrollcompany);
            viewHolder.companyTV.setText("");
        }else{
            viewHolder.positionTV.setText(modelAttendee.enrollpos);
            viewHolder.companyTV.setText(modelAttendee.enrollcompany);
        }
    }

    /**
     * Replaces the shown groups and redraws every row; selection state is left as it is.
     */
    public void updateData(List<List<ModelAttendee>> list,List<String> title){
        setDatas(list,title);
        notifyDataSetChanged();
    }

    /**
     * Copies the outer lists' elements into this adapter's own lists, so the inner member lists
     * are the caller's objects.
     */
    private void setDatas(List<List<ModelAttendee>> list, List<String> title){
        arrays.clear();
        titles.clear();
        arrays.addAll(list);
        titles.addAll(title);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for(List<ModelAttendee> list : arrays){
            count += list.size();
        }
        return count + titles.size();
    }

    private int getGroupCount(){
        return titles.size();
    }

    private int getGroupItemCount(int group){
        return arrays.get(group).size();
    }

    @Override
    public int getItemViewType(int position) {
        DoublePosition dp = getDoublePosition(position);
        if(dp.item < 0){
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    /**
     * Subtracts each group's size plus its header until the position falls inside a group; with
     * groups of sizes 2 and 3, position 0 gives group 0 item -1, position 3 gives group 1 item -1,
     * and position 5 gives 5 - 3 = 2, so group 1 item 1.
     */
    private DoublePosition getDoublePosition(int position){
        DoublePosition dp = new DoublePosition();
        int titleCount = getGroupCount();
        dp.group = titleCount;
        for(int i = 0; i < titleCount; i++){
            int itemCount = getGroupItemCount(i)+1;
            if(position < itemCount){
                dp.group = i;
                break;
            }
            position -= itemCount;
        }
        // The header takes offset 0 within a group, so subtracting one makes it -1 and the first
        // member 0.
        dp.item = position-1;
        return dp;
    }

    /**
     * Mapped position: group indexes titles and arrays, item is the index within that group or -1
     * for the header.
     */
    public class DoublePosition{
        int group;
        int item;
    }

    /**
     * Holds the header row's title, group checkbox, clickable layout and grey overlay.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private CheckBox check;
        private LinearLayout allTextLayout;
        private View mGrayLay;
        TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            check = (CheckBox) itemView.findViewById(R.id.title_check);
            allTextLayout = (LinearLayout)itemView.findViewById(R.id.header_layout);
            mGrayLay = itemView.findViewById(R.id.head_lay);
        }
    }

    /**
     * Holds a member row's views; modCard keeps the attendee last bound to it.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout view;
        private CheckBox check;
        private ImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        private LinearLayout allTextLayout;
        private View mGrayLay;
        private ModelAttendee modCard;
        private View mPublisher;

        private ContentViewHolder(View mView) {
            super(mView);
            view =(RelativeLayout) mView.findViewById(R.id.add_member_item_view);
            check = (CheckBox) mView.findViewById(R.id.add_member_label_check);
            logoIV = (ImageView)mView.findViewById(R.id.add_member_item_logo_iv);
            nameTV = (TextView)mView.findViewById(R.id.add_member_item_name);
            positionTV = (TextView)mView.findViewById(R.id.add_member_item_position);
            companyTV = (TextView)mView.findViewById(R.id.add_member_item_company);
            allTextLayout = (LinearLayout) mView.findViewById(R.id.add_member_item_layout);
            mGrayLay = mView.findViewById(R.id.section_cover_lay);
            mPublisher = itemView.findViewById(R.id.publisher);
        }
    }
}
