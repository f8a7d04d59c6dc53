/*
 * Lists labels as tappable titles. setDatas copies a list of Label objects in and redraws, each
 * row shows the label's labelname, and a tap forwards the view and its Label to the listener from
 * setOnItemClickListener.
 */
package cn.meldetro.app.meeting.meetingdetail.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.ActivityAttendeeLabel;
import cn.meldetro.app.meeting.model.Label;

import java.util.ArrayList;
import java.util.List;

public class AdapterHorTag extends RecyclerView.Adapter {
    private List<Label> labels = new ArrayList<>();
    private ActivityAttendeeLabel mActivity;
    private OnItemClickListener mListener;

    public AdapterHorTag(ActivityAttendeeLabel context) {
        // The activity is kept only to inflate item layouts.
        mActivity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.search_tag_list_item, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        final Label modTag = labels.get(position);
        viewHolder.mTitle.setText(modTag.labelname);
        viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if(mListener != null) mListener.onItemClick(v,modTag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    /**
     * Copies the entries into the adapter's own list, so changes to the caller's list don't reach
     * the rows until setDatas runs again.
     */
    public void setDatas(List<Label> list){
        labels.clear();
        labels.addAll(list);
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view,Label data);
    }

    // 为Item添加监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView mTitle;

        private ViewHolder(View mView) {
            super(mView);
            mTitle = (TextView) mView.findViewById(R.id.search_tag_title);
        }
    }
}
