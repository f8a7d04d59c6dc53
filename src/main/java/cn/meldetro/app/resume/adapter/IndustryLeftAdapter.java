/*
 * Left column of a two-level picker: one row per category, labelled with value or evalue depending
 * on ResumeLanguageUtil's language check. selectPos marks the open category, drawn bold on white.
 * Indexes in checkLetter mark categories that hold chosen items, drawn bold on grey. A click
 * reports the position and moves the selection. removeBold drops a category's index once none of
 * its items is still chosen, and every change ends in a full notifyDataSetChanged.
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
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

import java.util.ArrayList;
import java.util.List;

public class IndustryLeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ApplyFace, View.OnClickListener {

    private List<RtDict.Child> mChild = new ArrayList<>();
    private OnClick onClick;
    /**
     * -1 means no selection yet; binding then takes the first checked row it meets as the
     * selection.
     */
    private int selectPos = -1;
    private List<ResumeOneDict> chooseMore;
    private List<Integer> checkLetter = new ArrayList<>();
    private Context context;

    /**
     * The children are copied into the adapter's own list, but chooseMore is kept by reference and
     * read again later by removeBold.
     */
    public void makeData(List<RtDict.Child> childList, List<ResumeOneDict> chooseMore) {
        mChild.clear();
        mChild.addAll(childList);
        this.chooseMore = chooseMore;
        notifyDataSetChanged();
    }

    /**
     * checkLetter is kept by reference. The selection jumps to the first checked index, e.g. [3,
     * 5] selects row 3, or to row 0 when the list is empty.
     */
    public void makeData(List<Integer> checkLetter) {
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
        context = parent.getContext();
        View headLayout = LayoutInflater.from(context).inflate(R.layout.function_search_left_item, parent, false);
        return new HeadHolder(headLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        HeadHolder head = (HeadHolder) holders;
        RtDict.Child child = mChild.get(position);
        head.coname_tv.setText(ResumeLanguageUtil.getInstance().isChinese() ? child.value : child.evalue);
        if (selectPos == position) {
            setItemBg(true, head);
        } else {
            if (checkLetter.size() > 0) {
                // Autoboxes position, so indexOf looks for the Integer value in the list, not an
                // index.
                boolean isChecker = checkLetter.indexOf(position) >= 0;
                // Only while nothing is selected does the first checked row become the selected
                // one; the other checked rows only turn bold.
                if (isChecker && selectPos == -1) {
                    selectPos = position;
                    setItemBg(true, head);
                } else {
                    setBold(isChecker, head);
                }
            } else {
                // With no checked categories at all, every unselected row is plain on grey.
                setItemBg(false, head);
            }
        }
        // getAdapterPosition can be -1 for a holder not yet in the list; onClick clamps that to
        // row 0.
        int p = head.getAdapterPosition();
        head.itemView.setOnClickListener(this);
        head.itemView.setTag(R.id.position, p);

    }

    /**
     * Selected look: bold text on white. Unselected: plain text on grey.
     */
    private void setItemBg(boolean checked, HeadHolder head) {
        if (checked) {
            head.coname_tv.getPaint().setFakeBoldText(true);
            head.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            head.coname_tv.getPaint().setFakeBoldText(false);
            head.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
        }
    }

    /**
     * Unlike setItemBg, the background stays grey either way, so checked rows differ from the
     * selected one only by colour.
     */
    private void setBold(boolean checked, HeadHolder head) {
        if (checked) {
            head.coname_tv.getPaint().setFakeBoldText(true);
        } else {
            head.coname_tv.getPaint().setFakeBoldText(false);
        }
        head.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
    }

    @Override
    public int getItemCount() {
        return mChild.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag(R.id.position);
        if (position < 0) position = 0;
        if (onClick != null) {
            onClick.onItemClick(position);
        }
        // The callback runs before the selection moves, and then every row is redrawn to move the
        // white background.
        selectPos = position;
        notifyDataSetChanged();
    }

    /**
     * Call only after oneDict is gone from chooseMore. While its code is still listed, the loop
     * finds it as a chosen item and keeps the category. Each category is scanned until a
     * still-chosen code appears. Its index is dropped only if it held the removed code and no
     * remaining chosen one, and the loop stops after the first category dropped.
     */
    public void removeBold(ResumeOneDict oneDict) {
        List<String> list = new ArrayList<>();
        for (ResumeOneDict in : chooseMore) {
            list.add(in.code);
        }
        for (int i = 0; i < mChild.size(); i++) {
            RtDict.Child child = mChild.get(i);
            boolean isHere = false;
            boolean removeHere = false;
            for (ResumeOneDict item : child.item) {
                if (list.indexOf(item.code) >= 0) {
                    isHere = true;
                    break;
                }
                if (oneDict.code.equals(item.code)) {
                    removeHere = true;
                }
            }
            if (removeHere && !isHere && checkLetter.indexOf(i) >= 0) {
                // Integer.valueOf makes this remove(Object), taking out the value i rather than
                // the element at index i.
                checkLetter.remove(Integer.valueOf(i));
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnClick(OnClick click) {
        this.onClick = click;
    }


    public interface OnClick {
        void onItemClick(int position);
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView coname_tv;

        private HeadHolder(View itemView) {
            super(itemView);
            coname_tv = itemView.findViewById(R.id.name_tv);
        }
    }
}
