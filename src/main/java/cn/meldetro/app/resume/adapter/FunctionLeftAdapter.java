/*
 * Drives the left column of a two-level picker, with one row per dictionary group. The selected
 * row is drawn bold on white, and groups holding chosen entries are drawn bold on grey. makeData
 * with groups sets the rows and the shared list of chosen entries. makeData with positions sets
 * which groups hold choices and selects the first of them, or row 0 when there are none. A tap
 * selects the row, redraws, and reports its position to OnClick; removeBold unmarks a group that
 * holds a given entry but no chosen one.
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
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

import java.util.ArrayList;
import java.util.List;

public class FunctionLeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApplyFace, View.OnClickListener{
    private List<RtDict.Child> mChild = new ArrayList<>();
    private Context context;
    private OnClick onClick;
    private List<ResumeOneDict> chooseMore;
    /**
     * Positions of groups holding at least one chosen entry; these are compared by value against
     * row positions.
     */
    private List<Integer> checkLetter = new ArrayList<>();
    /**
     * Selected row; -1 means none yet, which lets a marked row claim the selection while binding.
     */
    private int selectPos = -1;

    public void makeData(List<RtDict.Child> child, List<ResumeOneDict> chooseMore) {
        mChild.clear();
        mChild.addAll(child);
        this.chooseMore = chooseMore;
        notifyDataSetChanged();
    }

    public void makeData(List<Integer> checkLetter) {
        this.checkLetter = checkLetter;
        // For example, [3, 7] selects row 3, and an empty list selects row 0.
        if(checkLetter.size() > 0) {
            this.selectPos = checkLetter.get(0);
        }else{
            this.selectPos = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.function_search_left_item, parent, false);
        return new HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HeadHolder headHolder = (HeadHolder)holder;
        RtDict.Child child = mChild.get(position);
        headHolder.coname_tv.setText(ResumeLanguageUtil.getInstance().isChinese() ? child.value:child.evalue);
        if(selectPos == position) {
            setItemBg(true,headHolder);
        }else{
            if(checkLetter.size() > 0) {
                boolean show = checkLetter.indexOf(position) >= 0 ? true : false;
                // With no selection yet, the first marked row to be bound takes the selection and
                // is drawn as selected, so binding order decides which row wins.
                if (show && selectPos == -1) {
                    selectPos = position;
                    setItemBg(true, headHolder);
                } else {
                    // Other marked rows are bold on grey; unmarked rows are plain on grey.
                    setBold(show, headHolder);
                }
            }else{
                // With no marked groups, every row except the selected one is drawn plain on grey.
                setItemBg(false,headHolder);
            }
        }

        // The position is read at bind time and stored on the row, because onClick gets only the
        // view.
        int index = headHolder.getAdapterPosition();
        headHolder.itemView.setOnClickListener(this);
        headHolder.itemView.setTag(R.id.position,index);
    }

    private void setItemBg(boolean selected, HeadHolder holder) {
        if(selected) {
            holder.coname_tv.getPaint().setFakeBoldText(true);
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else{
            holder.coname_tv.getPaint().setFakeBoldText(false);
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
        }
    }

    private void setBold(boolean boo, HeadHolder holder) {
        if(boo) {
            holder.coname_tv.getPaint().setFakeBoldText(true);
        }else{
            holder.coname_tv.getPaint().setFakeBoldText(false);
        }
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
    }

    @Override
    public int getItemCount() {
        return mChild.size();
    }

    @Override
    public void onClick(View baseView) {
        int index = (int)baseView.getTag(R.id.position);
        int position = 0;
        // A negative stored position, such as RecyclerView.NO_POSITION, falls back to row 0.
        if(index >= 0) {
            position = index;
        }
        if(onClick != null) {
            onClick.onItemClick(position);
        }
        // The listener hears of the tap first; the new selection is drawn by the full redraw that
        // follows.
        selectPos = position;
        notifyDataSetChanged();
    }

    /**
     * Needs chooseMore from makeData. It collects the codes of all chosen entries, then walks the
     * groups in order. A group containing any chosen code is skipped. The first marked group that
     * contains chooseNow's code and no chosen code is unmarked, and the walk stops. Example:
     * chosen codes {A}, chooseNow B, group 0 holds A and B, and group 2 holds only B and is
     * marked; group 0 is skipped and group 2 is unmarked.
     */
    public void removeBold(ResumeOneDict chooseNow) {
        List<String> keys = new ArrayList<>();
        boolean find;
        boolean findChoose;
        for(ResumeOneDict resumeOneDict : chooseMore) {
            keys.add(resumeOneDict.code);
        }
        for(int i = 0;i < mChild.size();i ++) {
            List<ResumeOneDict> item = mChild.get(i).item;
            find = false;
            findChoose = false;
            for(ResumeOneDict resumeOneDict : item) {
                int search = keys.indexOf(resumeOneDict.code);
                if(search >= 0) {
                    findChoose = true;
                    break;
                }else{
                    if(chooseNow.code.equals(resumeOneDict.code)) {
                        find = true;
                    }
                }
            }
            if(find && !findChoose && checkLetter.indexOf(i) >= 0) {
                // Integer.valueOf makes this remove the value i rather than the element at index
                // i.
                checkLetter.remove(Integer.valueOf(i));
                break;
            }
        }
        notifyDataSetChanged();
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView coname_tv;
        private HeadHolder(View view) {
            super(view);
            coname_tv = (TextView)view.findViewById(R.id.name_tv);
        }
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onItemClick(int position);
    }

}
