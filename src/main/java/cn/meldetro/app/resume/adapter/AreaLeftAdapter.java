/*
 * Drives the left column of a two-level place picker: each string in data is one row, one row at a
 * time is the current row (index), and the rows listed in checkLetter are marked as holding picks.
 * The current row is drawn bold on white, marked rows bold on grey, and the rest plain on grey.
 * Callers load rows with makeData, then move the current row with either updateData overload. A
 * tap also moves it and reports the new position through ItemClick.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;

import java.util.ArrayList;
import java.util.List;

public class AreaLeftAdapter extends RecyclerView.Adapter implements ApplyFace, View.OnClickListener {
    private Context context;
    private List<String> data = new ArrayList<>();
    /**
     * A value of -1 means there is no current row yet; the first marked row drawn while it is -1
     * becomes the current row.
     */
    private int index = -1;
    /**
     * These are row positions, not codes. After updateData this field holds the caller's list
     * itself.
     */
    private List<Integer> checkLetter = new ArrayList<>();
    private ItemClick onClick;

    public interface ItemClick {
        void onItemClick(int right_index);
    }

    public void makeData(List<String> new_data) {
        data.clear();
        data.addAll(new_data);
        notifyDataSetChanged();
    }

    /**
     * Example: [3, 5] makes row 3 current and bolds row 5. An empty list makes row 0 current and
     * draws every other row plain on grey.
     */
    public void updateData(List<Integer> checkLetter) {
        this.checkLetter = checkLetter;
        int size = checkLetter.size();
        if (size > 0) {
            index = checkLetter.get(0).intValue();
        } else {
            index = 0;
        }
        notifyDataSetChanged();
    }

    public void updateData(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.hunter_search_place_left_item, parent, false);
        return new HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HeadHolder headHolder = (HeadHolder) holder;
        headHolder.textView.setText(data.get(position));
        if (index == position) {
            setItemBg(true, headHolder);
        } else {
            int size = checkLetter.size();
            if (size > 0) {
                boolean isHave = false;
                // indexOf compares with equals, so the int position is boxed and matches stored
                // Integer values by value.
                if (checkLetter.indexOf(position) >= 0) {
                    isHave = true;
                }
                if (isHave) {
                    // Adopts this row as current, so rows bound after it compare against this
                    // position.
                    if (index == -1) {
                        index = position;
                        setItemBg(true, headHolder);
                    } else {
                        setBold(true, headHolder);
                    }
                } else {
                    setBold(false, headHolder);
                }

            } else {
                // With nothing marked, every non-current row gets the plain grey look.
                setItemBg(false, headHolder);
            }
        }
        headHolder.itemView.setOnClickListener(this);
        // onClick reads this tag back, so both places must use the same key.
        headHolder.itemView.setTag(R.id.position, position);
    }

    private void setItemBg(boolean b, HeadHolder headHolder) {
        if (b) {
            headHolder.textView.getPaint().setFakeBoldText(true);
            headHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            headHolder.textView.getPaint().setFakeBoldText(false);
            headHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
        }
    }

    private void setBold(boolean b, HeadHolder headHolder) {
        if (b) {
            headHolder.textView.getPaint().setFakeBoldText(true);
        } else {
            headHolder.textView.getPaint().setFakeBoldText(false);
        }
        headHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        index = (int) v.getTag(R.id.position);
        // A negative tag is clamped so the listener never receives a position below 0.
        if (index < 0) {
            index = 0;
        }
        if (onClick != null) {
            onClick.onItemClick(index);
        }
        // The redraw runs after the callback, so the new current row and any state the listener
        // changed appear in the same pass.
        notifyDataSetChanged();
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        private HeadHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.name_tv);
        }

    }

    public void setOnClick(ItemClick onClick) {
        this.onClick = onClick;
    }
}
