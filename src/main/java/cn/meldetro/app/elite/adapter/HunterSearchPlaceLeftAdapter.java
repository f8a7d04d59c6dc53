/*
 * Shows a list of names with one row highlighted and marks rows whose positions appear in
 * checkLetter. setData or updateCheck sets the highlight to the first checked position, or to row
 * 0 when none is checked. A tap moves the highlight, reports the position to the listener and
 * redraws every row.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;

import java.util.ArrayList;
import java.util.List;

public class HunterSearchPlaceLeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApplyFace, View.OnClickListener {

    private Context context;
    private List<String> modFeedBacks = new ArrayList<>();
    private onClick onClick;
    /**
     * Highlighted row; -1 means none has been chosen yet.
     */
    private int selectPos = -1;
    /**
     * Positions of rows drawn bold as holding a choice; the caller's list is stored by reference,
     * not copied.
     */
    private List<Integer> checkLetter = new ArrayList<>();

    public void setData(List<String> modDicts, List<Integer> checkLetter) {
        modFeedBacks.clear();
        modFeedBacks.addAll(modDicts);
        this.checkLetter = checkLetter;
        // E.g. checkLetter [4, 7] highlights row 4; an empty list highlights row 0.
        if (checkLetter.size() > 0) {
            selectPos = checkLetter.get(0);
        } else {
            selectPos = 0;
        }
        notifyDataSetChanged();
    }

    public void updateCheck(List<Integer> checkLetter) {
        this.checkLetter = checkLetter;
        if (checkLetter.size() > 0) {
            selectPos = checkLetter.get(0);
        } else {
            selectPos = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is taken here and used by setItemBg and setBold at bind time.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.hunter_search_place_left_item, parent, false);
        return new HeadHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadHolder headHolder = (HeadHolder) holder;
        headHolder.coname_tv.setText(modFeedBacks.get(position));
        // The highlighted row gets a white background and bold text. Other checked rows stay bold
        // on grey, and unchecked rows are plain on grey.
        if (selectPos == position) {                    // 选中项为白色背景
            setItemBg(true, headHolder);
        } else {
            if (checkLetter.size() > 0) {
                boolean contain = checkLetter.contains(position);
                // While nothing is highlighted, the first checked row bound takes the highlight.
                if (contain && selectPos == -1) {
                    selectPos = position;
                    setItemBg(true, headHolder);
                } else {
                    setBold(contain, headHolder);
                }
            } else {
                setItemBg(false, headHolder);
            }
        }

        headHolder.itemView.setOnClickListener(this);
        // The position is stored on the view so the adapter itself can act as the single click
        // listener for all rows.
        headHolder.itemView.setTag(R.id.position, position);
    }


    private void setItemBg(boolean isSelect, HeadHolder holder) {
        if (isSelect) {
            holder.coname_tv.getPaint().setFakeBoldText(true);
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.coname_tv.getPaint().setFakeBoldText(false);
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
        }
    }

    private void setBold(boolean contain, HeadHolder holder) {
        if (contain) {       // 包含已选项时显示加粗效果
            holder.coname_tv.getPaint().setFakeBoldText(true);
        } else {
            holder.coname_tv.getPaint().setFakeBoldText(false);
        }
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
    }

    @Override
    public int getItemCount() {
        return modFeedBacks.size();
    }


    @Override
    public void onClick(View v) {
        // Reads back the stored position, clamps negatives to 0, notifies the listener, then
        // rebinds so only the tapped row is white.
        selectPos = (int) v.getTag(R.id.position);
        if (selectPos < 0) selectPos = 0;

        if (onClick != null) {
            onClick.onItemClick(selectPos);
        }
        notifyDataSetChanged();
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView coname_tv;

        private HeadHolder(View itemView) {
            super(itemView);
            coname_tv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }

    public interface onClick {
        void onItemClick(int selectPos);
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }
}
