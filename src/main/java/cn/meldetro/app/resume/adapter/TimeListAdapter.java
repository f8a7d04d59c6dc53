/*
 * Shows a vertical timeline of resume entries, one row per ResumeListTimeModel, each with a time,
 * a name line and an optional detail line. The list is fixed at construction. Binding styles the
 * first row as the current step and trims the connector after the last row. A tap reports the
 * tapped entry's id through the onClick interface, routed through a ResumeClick built with the
 * resume id.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.app.resume.model.ResumeListTimeModel;
import cn.meldetro.app.resume.util.ResumeClick;

import java.util.ArrayList;
import java.util.List;

public class TimeListAdapter extends RecyclerView.Adapter implements ApplyFace {

    /**
     * Filled once by the constructor from the given list; no method replaces it later.
     */
    private List<ResumeListTimeModel> modFeedBacks = new ArrayList<>();
    private Context context;
    /**
     * Handed to every ResumeClick created during binding.
     */
    private String resumeId;

    public TimeListAdapter(List<ResumeListTimeModel> model, String resumeId) {
        modFeedBacks.addAll(model);
        this.resumeId = resumeId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.resume_time_item_layout, parent, false);
        return new HeadHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadHolder headHolder = (HeadHolder) holder;
        headHolder.time_tv.setText(modFeedBacks.get(position).time);
        headHolder.coname_tv.setText(modFeedBacks.get(position).second);

        // TextUtils.isEmpty treats null and "" alike, and either removes the detail view entirely,
        // so the row shrinks instead of leaving a blank line.
        if (TextUtils.isEmpty(modFeedBacks.get(position).third)) {
            headHolder.duty_tv.setVisibility(View.GONE);
        } else {
            headHolder.duty_tv.setVisibility(View.VISIBLE);
            headHolder.duty_tv.setText(modFeedBacks.get(position).third);
        }

        // The first row hides the line above its dot and uses the blue icon; every later row shows
        // that line and the grey icon.
        if (position == 0) {
            headHolder.timeLineFirstDV.setVisibility(View.INVISIBLE);
            headHolder.feedbackStateIV.setImageResource(R.drawable.feedback_state_blue);
        } else {
            headHolder.timeLineFirstDV.setVisibility(View.VISIBLE);
            headHolder.feedbackStateIV.setImageResource(R.drawable.feedback_state_gray);
        }

        // The last row hides the line below its dot and drops the spacer. A one-item list meets
        // both this branch and the first-row branch, giving a blue dot with no line on either
        // side.
        if (position == modFeedBacks.size() - 1) {
            headHolder.feedbackLineView.setVisibility(View.INVISIBLE);
            headHolder.spaceView.setVisibility(View.GONE);
        } else {
            headHolder.feedbackLineView.setVisibility(View.VISIBLE);
            headHolder.spaceView.setVisibility(View.VISIBLE);
        }

        headHolder.itemView.setOnClickListener(new ResumeClick(resumeId, new ResumeClick.onClick() {
            @Override
            public void onResumeClick(View view) {
                if (onClick != null) {
                    // The position is read when the row is tapped, not captured when it is bound,
                    // and the callback does nothing while no listener is set.
                    onClick.onItemClick(modFeedBacks.get(headHolder.getAdapterPosition()).id);
                }
            }
        }));
    }

    @Override
    public int getItemCount() {
        return modFeedBacks.size();
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView time_tv;
        private TextView coname_tv;
        private TextView duty_tv;
        private View timeLineFirstDV;
        private View feedbackLineView;
        private ImageView feedbackStateIV;
        private View spaceView;

        private HeadHolder(View itemView) {
            super(itemView);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            coname_tv = (TextView) itemView.findViewById(R.id.coname_tv);
            duty_tv = (TextView) itemView.findViewById(R.id.duty_tv);
            timeLineFirstDV = itemView.findViewById(R.id.time_line_first_dv);
            feedbackLineView = itemView.findViewById(R.id.feedback_line_view);
            feedbackStateIV = (ImageView) itemView.findViewById(R.id.feedback_state_iv);
            spaceView = itemView.findViewById(R.id.space_view);
        }
    }

    public interface onClick{
        void onItemClick(String id);
    }

    /**
     * Stays null until setOnClick is called.
     */
    private onClick onClick;

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }
}
