/*
 * Flattens groups of meeting photos into one RecyclerView list, in which each group is a title row
 * followed by its photos, with optional header views before and footer rows after.
 * getDoublePosition turns an adapter position, after the headers, into a group and item pair,
 * where item -1 marks the title; counting, view types and binding all rely on it. setDatas fills
 * the parallel titles and arrays lists, so entry i of titles describes the photos in arrays at i.
 * When the list uses a GridLayoutManager, photos take one column and other rows take the full
 * width. Ticking a photo's checkbox updates the activity's mDeleteList and then calls
 * setmRightText.
 */
package cn.meldetro.app.meeting.meetingdetail.adapter;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.meetingdetail.view.photogallery.MeetingPhotoActivity;
import cn.meldetro.app.meeting.model.MeetPic;
import cn.meldetro.app.meeting.model.ModMeetPhoto;
import cn.meldetro.framework.utils.AppUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MeetPhotoListAdapter extends RecyclerView.Adapter {

    private MeetingPhotoActivity context;
    private LayoutInflater layoutInflater;
    public List<ModMeetPhoto> meetPhotos = new ArrayList<>();
    /**
     * Parallel to arrays: one title entry per group, giving upload time, uploader name and
     * uploader id.
     */
    public List<ModMeetPhoto> titles     = new ArrayList<>();
    public List<List<MeetPic>> arrays = new ArrayList<>();
    public List<String> footview = new ArrayList<>();
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    /**
     * Header and footer view types start at these bases, far from TYPE_TITLE (0) and TYPE_ITEM
     * (1), so the values cannot clash.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM  = 1;
    private int width;

    public class PhotoViewHolder extends RecyclerView.ViewHolder{
        public ImageView mPhoto;
        public CheckBox mCheckBox;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            mPhoto = (ImageView) itemView.findViewById(R.id.meet_photo_item_image);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.meet_photo_item_checkbox);
            ViewGroup.LayoutParams lp=mPhoto .getLayoutParams();
            lp.width=width;
            lp.height=width;
            mPhoto.setLayoutParams(lp);
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder{

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder{
        public TextView mTime;
        public TextView mName;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTime = (TextView) itemView.findViewById(R.id.meeting_photo_upload_time);
            mName = (TextView) itemView.findViewById(R.id.meeting_photo_upload_name);
        }
    }

    public MeetPhotoListAdapter(MeetingPhotoActivity mActivity, List<ModMeetPhoto> meetPhotos) {
        context = mActivity;
        this.meetPhotos=meetPhotos;
        layoutInflater = LayoutInflater.from(mActivity);
        // Square cell side: screen width minus three 4 dp gaps, split over four columns; for
        // example, 1080 px with 4 dp = 12 px gives (1080 - 36) / 4 = 261 px.
        width = (AppUtil.getScreenWidth(context) - AppUtil.dip2px(context, 4) * 3) / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Header view types are wrapped around the view that was added for them.
        if (mHeaderViews.get(viewType) != null) {
            holder = new RecyclerView.ViewHolder(mHeaderViews.get(viewType)) {};
        } else if (mFootViews.get(viewType) != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.meeting_photo_footview, parent, false);
            holder = new FootViewHolder(view);
        } else if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.meeting_photo_item_title_layout, parent, false);
            holder = new TitleViewHolder(view);
        } else {
            View view =  LayoutInflater.from(context).inflate(R.layout.meeting_photo_grid_item_layout, parent, false);
            holder = new PhotoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Worked out before the header and footer checks; for those positions the result is
        // ignored.
        DoublePosition dp = getDoublePosition(position - getHeadersCount());
        if (isHeaderViewPos(position)) {
            return;
        } else if (isFooterViewPos(position)) {
            return;
        } else {
            if(dp.item < 0) {
                final TitleViewHolder viewHolder = (TitleViewHolder) holder;
                setNameMaxWidth(viewHolder, titles.get(dp.group).createdt, titles.get(dp.group).enrollname);
            } else {
                final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
                final MeetPic meetPic = arrays.get(dp.group).get(dp.item);
                // The checkbox shows only when the group's uploader id matches the current user's
                // id as text.
                if (titles.get(dp.group).enrolluid.equals(String.valueOf(XmlHolder.getUser().user_id))) {
                    viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mCheckBox.setVisibility(View.GONE);
                }
                Glide.with(context)
                        .load(meetPic.piclogo)
                        .placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                        .error(R.drawable.loadfailed_big_icon)
                        .into(viewHolder.mPhoto);
                // The checked state is set on every bind because recycled holders keep the
                // previous photo's state.
                if (meetPic.isCheck) {
                    viewHolder.mCheckBox.setChecked(true);
                } else {
                    viewHolder.mCheckBox.setChecked(false);
                }
                // The listener is replaced on each bind, so it always updates the MeetPic bound
                // last.
                viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.mCheckBox.isChecked()) {
                            meetPic.isCheck = true;
                            context.mDeleteList.add(meetPic.id);
                        } else {
                            meetPic.isCheck = false;
                            context.mDeleteList.remove(meetPic.id);
                        }
                        context.setmRightText();
                    }
                });
            }
        }
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    /**
     * Counts one title row per group plus every photo; groups of 3 and 5 photos give 3 + 5 + 2 =
     * 10.
     */
    private int getRealItemCount(){
        int i = 0;
        for(List<MeetPic> list : arrays) {
            i += list.size();
        }
        return i + titles.size();
    }



    public void addHeaderView(View view) {
        // Keys follow insertion order, so the first header is 100000 and the second 100001;
        // getItemViewType depends on keyAt returning these in order.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFootView(View view) {
        mFootViews.put(mFootViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    /**
     * Copies the caller's lists into this adapter's own lists, then redraws everything.
     */
    public void setDatas(List<List<MeetPic>> list, List<ModMeetPhoto> title) {
        arrays.clear();
        titles.clear();
        arrays.addAll(list);
        titles.addAll(title);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Header types come from their position, footer types from their offset after the real
        // rows, and the rest are title or photo according to getDoublePosition.
        return isHeaderViewPos(position) ? mHeaderViews.keyAt(position)
                : isFooterViewPos(position) ? mFootViews.keyAt(position - getHeadersCount() - getRealItemCount())
                : (getDoublePosition(position - getHeadersCount()).item < 0) ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {

        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Measures the time text and the full name line in pixels against the window width minus 36 dp
     * and 30 dp of space. When nothing is left over, only the name is shortened with an ending
     * ellipsis, to the width that remains after the time and the fixed wrapper text.
     */
    private void setNameMaxWidth(TitleViewHolder titleViewHolder,String time, String name) {
        WindowManager wm = this.context.getWindowManager();
        int windowWidth = wm.getDefaultDisplay().getWidth();
        int timeWidth = (int) getTextViewLength(titleViewHolder.mTime, time);
        int nameWidth = (int) getTextViewLength(titleViewHolder.mName, "来自"+ name +"的分享");
        int shareWidth = (int) getTextViewLength(titleViewHolder.mName, "来自的分享");
        int maxWidth = windowWidth - AppUtil.dip2px(context, 36) - AppUtil.dip2px(context, 30) - timeWidth - nameWidth;
        int nameMaxWidth = windowWidth - AppUtil.dip2px(context, 36) - AppUtil.dip2px(context, 30) - timeWidth - shareWidth;
        if (maxWidth > 0) {
            titleViewHolder.mName.setText("来自" + name + "的分享");
            titleViewHolder.mTime.setText(time);
        } else {
            TextPaint paint = titleViewHolder.mName.getPaint();
            String nameStr = (String)TextUtils.ellipsize(name, paint, nameMaxWidth, TextUtils.TruncateAt.END);
            titleViewHolder.mName.setText("来自" + nameStr + "的分享");
            titleViewHolder.mTime.setText(time);
        }
    }

    /**
     * Falls back to measuring the view's current text when the given text is empty.
     */
    public float getTextViewLength(TextView textView, String text) {
        float textLength = 0;
        TextPaint paint = textView.getPaint();
        if (TextUtils.isEmpty(text)) {
            textLength = paint.measureText(textView.getText().toString());
        } else {
            textLength = paint.measureText(text);
        }
        return textLength;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager  = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Headers and footers span the whole row and photos one cell; titles take 4
                    // cells, so each group's photos start on a new row of a 4-column grid.
                    return mHeaderViews.get(type) != null ? gridLayoutManager.getSpanCount()
                            : mFootViews.get(type) != null ? gridLayoutManager.getSpanCount()
                            : (type == TYPE_ITEM) ? 1 : 4;
                }
            });
        }
    }

    private int getGroupCount() {
        return titles.size();
    }

    private int getGroupItemCount(int group) {
        return arrays.get(group).size();
    }

    /**
     * Subtracts each group's size plus one for its title until the position fits. With groups of 3
     * and 5 photos, position 4 gives group 1, item -1 (a title), and position 5 gives group 1,
     * item 0. A position past every group leaves group equal to the group count.
     */
    private DoublePosition getDoublePosition(int position) {
        DoublePosition dp = new DoublePosition();
        int groupCount = getGroupCount();
        dp.group = groupCount;
        int lPos = position;
        for (int i = 0; i < groupCount; ++i) {
            int itemCount = getGroupItemCount(i) + 1;
            if (lPos < itemCount) {
                dp.group = i;
                break;
            }
            lPos -= itemCount;
        }
        dp.item = lPos - 1;
        return dp;
    }

    /**
     * A group index paired with an index within that group, where -1 means the group's title row.
     */
    public class DoublePosition {
        int group;
        int item;
    }
}
