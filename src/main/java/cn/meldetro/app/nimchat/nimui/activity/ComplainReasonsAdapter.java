/*
 * Shows an array of strings as a single-choice list in which one tapped row becomes the selection.
 * The chosen index lives in the adapter and is read back through getSelect. Each bind sets the
 * checked state from that index, and a tap rebinds every row so that only one stays checked.
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 举报原因单选列表，默认选中第一项。
 */
public class ComplainReasonsAdapter extends RecyclerView.Adapter<ComplainReasonsAdapter.ReasonHolder> {
    private final Context context;
    private final String[] reasons;
    /**
     * Starts at 0, so the first row shows as checked before any tap. With an empty array this
     * index points at no row.
     */
    private int select = 0;

    public ComplainReasonsAdapter(Context context, String[] reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    public int getSelect() {
        return select;
    }

    @Override
    public ReasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReasonHolder((CheckedTextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(ReasonHolder holder, int position) {
        holder.reasonTV.setText(reasons[position]);
        holder.reasonTV.setChecked(position == select);
        holder.reasonTV.setOnClickListener(v -> {
            // Reads the holder's position at tap time rather than the position it was bound with.
            select = holder.getAdapterPosition();
            // Rebinds all rows so the row that was checked before is unchecked by
            // onBindViewHolder.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return reasons.length;
    }

    static class ReasonHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView reasonTV;

        ReasonHolder(CheckedTextView itemView) {
            super(itemView);
            reasonTV = itemView;
        }
    }
}
