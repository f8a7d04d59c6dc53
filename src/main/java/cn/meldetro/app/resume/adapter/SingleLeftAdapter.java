/*
 * Lists dictionary children in a RecyclerView as single lines of text, tracking one selected row
 * plus a set of marked rows. setData fills the rows. updateData supplies the marked positions and
 * moves the selection to the first of them. A tap moves the selection and reports the tapped
 * position through OnClick. Every change redraws the whole list, and each bind picks one of three
 * styles from selectPos and checkLetter.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

import java.util.ArrayList;
import java.util.List;

public class SingleLeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApplyFace, View.OnClickListener {

    /**
     * The adapter's own row list; setData refills it from the caller's list instead of keeping
     * that list.
     */
    private List<RtDict.Child> mChild = new ArrayList<>();
    private Context context;
    /**
     * -1 matches no row, so nothing is highlighted until updateData or a tap sets it.
     */
    private int selectPos = -1;
    private OnClick onClick;
    private List<Integer> checkLetter = new ArrayList<>();//获取设置一个List来获取所有的首字母进行判断

    public void setData(List<RtDict.Child> child) {
        mChild.clear();
        mChild.addAll(child);
        notifyDataSetChanged();
    }

    public void updateData(List<Integer> checkLetter) {
        // The caller's list itself is kept, so later changes the caller makes to it show up on the
        // next bind.
        this.checkLetter = checkLetter;

        // With marked positions [3, 7] the selection becomes row 3; with none it falls back to row
        // 0.
        if (checkLetter.size() > 0) {
            selectPos = checkLetter.get(0);
        } else {
            selectPos = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for setItemBg and setBold, which read colours from it; a holder is always created
        // before it is bound, so this is set by then.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.function_search_left_item, parent, false);
        return new HeadHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadHolder headHolder = (HeadHolder) holder;
        RtDict.Child child = mChild.get(position);

        headHolder.coname_tv.setText(ResumeLanguageUtil.getInstance().isChinese() ? child.value : child.evalue);

        // Selection wins over marking: with selectPos 3 and checkLetter [3, 7], row 3 is bold on
        // white, row 7 is bold on grey, and the rest are plain on grey.
        if (selectPos == position) {
            setItemBg(true, headHolder);
        } else if (checkLetter.size() > 0 && checkLetter.indexOf(position) >= 0) {
            setBold(true, headHolder);
        } else {
            setItemBg(false, headHolder);
        }

        // The bound position is stored as a tag so the one shared listener can tell which row was
        // tapped; getAdapterPosition can return -1 (NO_POSITION), which onClick clamps to 0.
        int mPosition = headHolder.getAdapterPosition();
        headHolder.itemView.setOnClickListener(this);
        headHolder.itemView.setTag(R.id.position, mPosition);
    }

    private void setItemBg(boolean is, HeadHolder holder) {
        if (is) {
            holder.coname_tv.getPaint().setFakeBoldText(true);
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.coname_tv.getPaint().setFakeBoldText(false);
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
        }
    }

    /**
     * Sets boldness from the flag but always uses the grey background, so a marked row never looks
     * selected.
     */
    private void setBold(boolean is, HeadHolder holder) {
        if (is) {
            holder.coname_tv.getPaint().setFakeBoldText(true);
        } else {
            holder.coname_tv.getPaint().setFakeBoldText(false);
        }
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
    }

    @Override
    public int getItemCount() {
        return mChild.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag(R.id.position);
        if (position < 0) {
            position = 0;
        }
        if (onClick != null) {
            // The listener runs before selectPos changes, so during the callback the adapter still
            // holds the old selection.
            onClick.onItemClick(position);
        }
        selectPos = position;
        notifyDataSetChanged();
    }

    public interface OnClick {
        void onItemClick(int postion);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView coname_tv;

        private HeadHolder(View itemView) {
            super(itemView);
            coname_tv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }
}
