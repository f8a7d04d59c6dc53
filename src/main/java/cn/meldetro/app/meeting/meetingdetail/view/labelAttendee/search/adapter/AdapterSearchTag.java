/*
 * Shows every label in the activity's mAllTagList as a tappable chip. A chip is blue with white
 * text when isSelect is set and gray otherwise. The adapter keeps no list of its own and reads the
 * activity's list for both count and binding, so changes to that list appear only after the
 * adapter is notified. A tap only hands the Label to the listener; the adapter never toggles
 * selection itself.
 */
package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.search.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.search.ActivityMeetSearch;
import cn.meldetro.app.meeting.model.Label;

public class AdapterSearchTag extends RecyclerView.Adapter {

    private ActivityMeetSearch mActivity;

    public interface OnItemClickListener {
        void onItemClick(View view, Label data);
    }

    private OnItemClickListener mListener;

    public AdapterSearchTag(ActivityMeetSearch context) {
        this.mActivity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.search_tag_list_item, parent, false);
        final RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Final so that the click listener below captures the label bound at this position.
        final Label modTag = mActivity.mAllTagList.get(position);
        viewHolder.mTitle.setText(modTag.labelname);

        // Both branches set the style, so a recycled chip never keeps the previous label's look.
        if (modTag.isSelect) {
            mActivity.setTagBackground(viewHolder.mTitle, R.drawable.blues_button, R.color.white);
        } else {
            mActivity.setTagBackground(viewHolder.mTitle, R.drawable.tip_hui, R.color.gray_label_color);
        }

        viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps are ignored.
                if (mListener != null) {
                    mListener.onItemClick(v, modTag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Count and bind read the same list, so positions stay aligned only while it is unchanged
        // between notifications.
        return mActivity.mAllTagList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;

        private ViewHolder(View mView) {
            super(mView);
            this.mTitle = (TextView) mView.findViewById(R.id.search_tag_title);
        }
    }
}
