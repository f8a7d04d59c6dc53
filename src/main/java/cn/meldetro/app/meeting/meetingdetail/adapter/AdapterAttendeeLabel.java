/*
 * Shows a meeting's attendees grouped under title rows, each attendee card with photo, name, job,
 * a sign-in mark and a row of label tags. setDatas loads the rows together with two lookup maps,
 * enrolluid to label ids and label id to Label, which onBindViewHolder and initAllTagView read to
 * build the tags. A collapsed card shows only the tags that onMeasureWidth finds fit on one line.
 * When some tags are cut off, an arrow appears; tapping it expands that card and collapses the
 * card that was open, so at most one card, tracked by mLastShowPos, is expanded. Tag taps go to
 * the listener given to setOnItemClickListener.
 */
package cn.meldetro.app.meeting.meetingdetail.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.MeetingCardDetail;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.ActivityAttendeeLabel;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.BaseItem;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.CardItem;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.TitleItem;
import cn.meldetro.app.meeting.model.Label;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdapterAttendeeLabel extends RecyclerView.Adapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * The constructor casts to this type, and binding reads its meetid and meetshowenrollinfo and
     * calls its toast and arrow-animation helpers.
     */
    private ActivityAttendeeLabel context;
    private List<BaseItem> arrays = new ArrayList<>();
    private Map<String, Boolean> mShowMap = new HashMap<>();// 是否展开
    /**
     * One layout-params object shared by every tag added to a TagView: wrap-content width and 23
     * dp height.
     */
    private ViewGroup.MarginLayoutParams lp;
    private Map<String, Set<String>> allCardLabelIds = new HashMap<>();// key=enrolluid  values=labelIds
    private Map<String, Label> allIdLabels = new HashMap<>();// key=labelid  values=labels
    private OnItemClickListener mListener;

    /**
     * Adapter position of the one expanded card, or -1 when none; setDatas resets it because
     * positions change with new data.
     */
    int mLastShowPos = -1;

    public AdapterAttendeeLabel(Context context) {
        // Any Context other than ActivityAttendeeLabel fails this cast with a ClassCastException.
        this.context = (ActivityAttendeeLabel) context;
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(context, 23));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_attendee_label_title, parent, false);
            holder = new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_attendee_layout, parent, false);
            holder = new ContentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // measureTextSum is a running width total shared with onMeasureWidth; it is cleared here
        // and in each initAllTagView call so widths from another row never carry over.
        measureTextSum = 0;
        BaseItem item = arrays.get(position);
        if (item.mType == TYPE_TITLE) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.title.setText(((TitleItem) item).mData);


        } else {
            final ModelAttendee card = ((CardItem) item).mData;
            final ContentViewHolder viewHolder = (ContentViewHolder) holder;

                // Publisher cards show the publisher badge and no labels; other cards hide the
                // badge and show labels only when their enrolluid maps to a non-empty set.
                if(!card.publisher){
                viewHolder.mPublisher.setVisibility(View.GONE);

                if (allCardLabelIds.containsKey(card.enrolluid) && allCardLabelIds.get(card.enrolluid).size() > 0) {//有标签

                    viewHolder.mLabelLayout.setVisibility(View.VISIBLE);
                    // Copies the set into a list so tags can be laid out by index, in the set's
                    // iteration order.
                    List<String> labelIds = new ArrayList<>(allCardLabelIds.get(card.enrolluid));
                    // The first pass is always collapsed; a true result means some tags did not
                    // fit on one line, which is the only case where the arrow and expansion apply.
                    boolean showArrow = initAllTagView(labelIds, viewHolder.labelTV, false);
                    // A row is expanded only if it overflows and sits at the remembered position,
                    // so a recycled holder bound to any other position shows collapsed.
                    boolean expanded = showArrow && position == mLastShowPos;
                    if (expanded) {
                        initAllTagView(labelIds, viewHolder.labelTV, true);
                    }

                    if(showArrow){
                        viewHolder.mLabelArrow.setVisibility(View.VISIBLE);
                        viewHolder.mLabelArrow.setImageResource(R.drawable.m_arrow2_btn);
                        if (expanded) {
                            // Turns the arrow to its open state for a row rebound while expanded.
                            context.setArrawAnima(true, viewHolder.mLabelArrow, R.drawable.m_arrow2_btn);
                        }
                    }else {
                        viewHolder.mLabelArrow.setVisibility(View.GONE);
                    }


                } else {
                    viewHolder.mLabelLayout.setVisibility(View.GONE);
                }
            }else {
                    viewHolder.mPublisher.setVisibility(View.VISIBLE);
                    viewHolder.mLabelLayout.setVisibility(View.GONE);
            }

            viewHolder.modCard = card;
            viewHolder.nameTV.setText(card.enrollname);
            ImageLoader.getInstance().displayImage(card.cardpic, viewHolder.logoIV, ImageLoaderUtil.getListOptions());
            // With no position but a company, the company text moves into the position line and
            // the company line is cleared.
            if (TextUtils.isEmpty(card.enrollpos) && !TextUtils.isEmpty(card.enrollcompany)) {
                viewHolder.positionTV.setText(card.enrollcompany);
                viewHolder.companyTV.setText("");
            } else {
                viewHolder.positionTV.setText(card.enrollpos);
                viewHolder.companyTV.setText(card.enrollcompany);
            }

            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The attendee detail screen opens only when meetshowenrollinfo is "1";
                    // otherwise a short toast from R.string.close_see is shown.
                    if(context.meetshowenrollinfo.equals("1")) {
                        Intent recentcontacts = new Intent(context, MeetingCardDetail.class);
                        recentcontacts.putExtra("yxuid", card.yxuid);
                        recentcontacts.putExtra("enrolluid", card.enrolluid);
                        recentcontacts.putExtra("enrollid", card.enrollid);
                        recentcontacts.putExtra("meetid", context.meetid);
                        recentcontacts.putExtra("publisher", card.publisher);
                        recentcontacts.putExtra("page", "chat");
                        recentcontacts.putExtra("meetshowenrollinfo", context.meetshowenrollinfo);
                        context.startActivity(recentcontacts);
                    }else{
                        context.showShortToast(context.getResources().getString(R.string.close_see));
                    }
                }
            });

            viewHolder.mLabelArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the label set at click time; the arrow is visible only on cards whose
                    // labels overflow.
                    List<String> labelIds = new ArrayList<>(allCardLabelIds.get(card.enrolluid));
                    // getAdapterPosition gives the row's current position even if rows moved after
                    // binding, so that is what gets compared with mLastShowPos.
                    if (viewHolder.getAdapterPosition() == mLastShowPos) {//点的是同一项
                        initAllTagView(labelIds, viewHolder.labelTV, false);
                        context.setArrawAnima(false, viewHolder.mLabelArrow, R.drawable.m_arrow2_btn);
                        mLastShowPos = -1;
                    } else {
                        // The rebind runs on a later layout pass, after mLastShowPos below already
                        // points at this row, so the old row redraws collapsed.
                        notifyItemChanged(mLastShowPos);
                        initAllTagView(labelIds, viewHolder.labelTV, true);
                        mLastShowPos = viewHolder.getAdapterPosition();
                        context.setArrawAnima(true, viewHolder.mLabelArrow, R.drawable.m_arrow2_btn);
                    }
                }
            });
            viewHolder.mLabelLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


            // A qrcodestatus of "1" shows the sign-in mark; any other value hides it.
            if (card.qrcodestatus.equals("1")) {
                viewHolder.mSignTV.setVisibility(View.VISIBLE);

            } else {
                viewHolder.mSignTV.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Copies the rows and both lookup maps into the adapter's own collections, clears the expanded
     * position, then redraws every row.
     */
    public void setDatas(List<BaseItem> list, Map<String, Set<String>> labelIds, Map<String, Label> allLabels) {
        mLastShowPos = -1;
        arrays.clear();
        arrays.addAll(list);
        allCardLabelIds.clear();
        allCardLabelIds.putAll(labelIds);
        allIdLabels.clear();
        allIdLabels.putAll(allLabels);
        notifyDataSetChanged();
        mShowMap.clear();
    }

    @Override
    public int getItemCount() {
        return arrays.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, matching TYPE_TITLE and TYPE_ITEM, which onCreateViewHolder uses to pick
        // a layout.
        return arrays.get(position).mType == TYPE_TITLE ? 0 : 1;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder
    {
        private TextView title;

        TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.attendee_label_title);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout view;//整个item
        private ImageView logoIV;//头像
        private TextView nameTV;//名字
        private TextView positionTV;//职位
        private TextView companyTV;//公司

        private ModelAttendee modCard;
        private RecyclerView horizontalRV;
        private TagView labelTV;
        private ImageView mLabelArrow;
        private View mLabelLayout;
        private View mLabelLine;
        private TextView mSignTV;
        private View mPublisher;

        private ContentViewHolder(View mView) {
            super(mView);

            view = (RelativeLayout) mView.findViewById(R.id.attendee_item);


            logoIV = (ImageView) mView.findViewById(R.id.add_member_item_logo_iv);

            nameTV = (TextView) mView.findViewById(R.id.add_member_item_name);

            positionTV = (TextView) mView.findViewById(R.id.add_member_item_position);

            companyTV = (TextView) mView.findViewById(R.id.add_member_item_company);

            horizontalRV = (RecyclerView) mView.findViewById(R.id.horizontal_label_rv);

            labelTV = (TagView) mView.findViewById(R.id.meet_label_tv);
            mLabelArrow = (ImageView) mView.findViewById(R.id.meet_label_arrow);
            mLabelLayout = mView.findViewById(R.id.labels_layout);
            mLabelLine = mView.findViewById(R.id.item_attendee_fox);
            mSignTV = (TextView) mView.findViewById(R.id.attendee_sign_icon);
            mPublisher = itemView.findViewById(R.id.publisher);
        }
    }

    /**
     * Adds one TextView per label id found in allIdLabels and skips unknown ids. With zhankai
     * false, it checks each tag's width before adding it and returns true at the first tag that
     * would overflow, leaving only the tags that fit. With zhankai true, every tag is added and
     * the result is false. Each tag's click passes its Label to mListener, so
     * setOnItemClickListener must be called before tags are tapped.
     */
    private boolean initAllTagView(List<String> list, TagView tagView, boolean zhankai) {
        tagView.removeAllViews();
        measureTextSum = 0;
        for (int i = 0; i < list.size(); i++) {


            String id = list.get(i);
            if (allIdLabels.containsKey(id)) {
                final Label label = allIdLabels.get(id);
                String name = label.labelname;
                final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.meet_tag_item, null, false);
                textView.setText(name);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onItemClick(view,label);
                    }
                });
                if(!zhankai){
                       // i+1 counts positions in the id list, skipped ids included, and sets the
                       // per-tag padding and gap terms in onMeasureWidth.
                       if(onMeasureWidth(textView,i+1)) return true;
                }
                tagView.addView(textView, lp);
            }
        }
        return false;
    }


    private int measureTextSum = 0;

    /**
     * Adds this tag's width to measureTextSum and reports whether the total, plus margins, exceeds
     * the screen width. Fixed margins of 36, 14 and 16 dp come off, plus 14 dp per tag and 8 dp
     * between tags. If those come to 108, 42, 48 and 24 px on a 1080 px screen, tags of 300 and
     * 500 leave 1080-800-24-108-84-48=16, so both fit. A third tag of 100 gives
     * 1080-900-48-108-126-48=-150, so the call returns true.
     */
    public boolean onMeasureWidth(TextView textView, int size) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
        int allSize = (wm.getDefaultDisplay().getWidth() - textWidth - AppUtil.dip2px(context, 36) -
                AppUtil.dip2px(context, 14) - AppUtil.dip2px(context, 16));
        // A tag wider than the whole free line adds only the line's free width to the total, not
        // its text width.
        if (allSize < 0) {
            // 多屏
            allSize = (wm.getDefaultDisplay().getWidth() - AppUtil.dip2px(context, 36) -
                    AppUtil.dip2px(context, 14) - AppUtil.dip2px(context, 16));
            measureTextSum = measureTextSum + allSize;
        } else {
            // 单屏
            measureTextSum = measureTextSum + textWidth;

        }
        int allMeasureSize = (wm.getDefaultDisplay().getWidth() - measureTextSum - (size - 1) * AppUtil.dip2px(context, 8) - AppUtil.dip2px(context, 36) -
                AppUtil.dip2px(context, 14) * size - AppUtil.dip2px(context, 16));
        return allMeasureSize < 0;

    }



    /**
     * Receives the tapped tag's view and its Label.
     */
    public interface OnItemClickListener {
        void onItemClick(View view,Label data);
    }

    // 为Item添加监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
