/*
 * Shows the fixed reason list from NimNotFitUtil as single-choice chips. A tap stores the chosen
 * reason's text in selectReason and redraws, so only the matching row is highlighted. It then
 * hands the listener the value that getReasonMap maps that reason to. reset clears the choice.
 * Because selection is matched by text, two reasons with identical text would both be highlighted.
 */
package cn.meldetro.app.nimchat.nimui.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.nimchat.util.NimNotFitUtil;

public class AdapterNotFit extends RecyclerView.Adapter {

    private Context context;
    private ItemClick itemClick;
    /**
     * An empty string means nothing is selected. Each bound reason is compared with this value
     * using equals.
     */
    private String selectReason = "";
    private NimNotFitUtil notFitUtil = new NimNotFitUtil();

    public void reset() {
        selectReason = "";
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.not_fit_reason_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Holder rHolder = (Holder) holder;
        // The same reason array sizes the list in getItemCount, so any valid adapter position
        // indexes it safely.
        final String reason = notFitUtil.getReasonList()[rHolder.getAdapterPosition()];
        rHolder.mReasonItem.setText(reason);
        if (reason.equals(selectReason)) {
            rHolder.mReasonItem.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
            rHolder.mReasonItem.setBackground(context.getResources().getDrawable(R.drawable.job_search_tab_blue_bg));
        } else {
            rHolder.mReasonItem.setTextColor(context.getResources().getColor(R.color.grey_666666));
            rHolder.mReasonItem.setBackground(context.getResources().getDrawable(R.drawable.job_search_gray_tag_bg));
        }
    }

    @Override
    public int getItemCount() {
        return notFitUtil.getReasonList().length;
    }

    public void setOnItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    private class Holder extends RecyclerView.ViewHolder {
        private TextView mReasonItem;

        public Holder(View itemView) {
            super(itemView);
            mReasonItem = (TextView) itemView.findViewById(R.id.reason_item_tv);
            // The listener is attached once per holder. getAdapterPosition is read at tap time, so
            // a recycled holder reports the row it currently shows.
            mReasonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectReason = notFitUtil.getReason(getAdapterPosition());
                    // If getReason returns empty text, selectReason is left empty and neither a
                    // redraw nor a callback happens.
                    if (!TextUtils.isEmpty(selectReason)) {
                        notifyDataSetChanged();
                        if (itemClick != null) {
                            itemClick.onItemClick(notFitUtil.getReasonMap().get(selectReason));
                        }
                    }
                }
            });
        }
    }

    public interface ItemClick {
        void onItemClick(String reason);
    }
}
