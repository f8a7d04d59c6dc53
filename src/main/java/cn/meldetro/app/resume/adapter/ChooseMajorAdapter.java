/*
 * Lists top-level major groups and hands a tapped group's child list to a single-choice picker
 * screen. The caller supplies the groups and the current choice through makeData and marks one row
 * through refresh. Binding colours the marked row blue and the others dark grey. The adapter is
 * the click listener for every row: it reads the group back from a view tag and starts
 * ChooseSingleActivity for request 1001 from the hosting ChooseMajorActivity.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.resume.ChooseMajorActivity;
import cn.meldetro.app.resume.ChooseSingleActivity;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

import java.util.ArrayList;
import java.util.List;

public class ChooseMajorAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<RtDict.Parent> mGroupItem = new ArrayList<>();
    private Context context;
    private ResumeOneDict mChooseItem = new ResumeOneDict();
    /**
     * Position drawn in the highlight colour; the starting value -1 matches no row, so nothing is
     * highlighted until refresh is called.
     */
    private int index = -1;

    /**
     * The caller's list and choice are stored by reference, not copied, so later changes to them
     * show after the next redraw.
     */
    public void makeData(List<RtDict.Parent> mGroupItem,ResumeOneDict mChooseItem) {
        this.mGroupItem = mGroupItem;
        this.mChooseItem = mChooseItem;
        notifyDataSetChanged();
    }

    public void refresh(int index){
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here because onBindViewHolder and onClick both need it to reach resources and
        // the host screen.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.choose_function_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder)holder;
        RtDict.Parent parent = mGroupItem.get(position);
        itemHolder.itemName.setText(ResumeLanguageUtil.getInstance().isChinese()? parent.value:parent.evalue);
        if(index == position) {
            itemHolder.itemName.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
        }else{
            itemHolder.itemName.setTextColor(context.getResources().getColor(R.color.black_333333));
        }

        itemHolder.itemView.setOnClickListener(this);
        // One listener instance serves every row, so the group is stored on the row for onClick to
        // recover which row was tapped.
        itemHolder.itemView.setTag(R.id.item,parent);
    }

    @Override
    public int getItemCount() {
        return mGroupItem.size();
    }

    @Override
    public void onClick(View v) {
        RtDict.Parent parent = (RtDict.Parent)v.getTag(R.id.item);
        List<RtDict.Child> child = parent.item;
        Bundle bundle = new Bundle();
        bundle.putSerializable("dict_type", "major");
        // The cast needs parent.item to be an ArrayList at run time; any other List type throws
        // ClassCastException here.
        bundle.putSerializable("dict", (ArrayList<RtDict.Child>) child);
        bundle.putSerializable("choose_item", mChooseItem);
        // The picker opens only when the rows were inflated inside ChooseMajorActivity; in any
        // other host a tap builds the bundle and does nothing more.
        if(context instanceof ChooseMajorActivity) {
            ((ChooseMajorActivity)context).showActivity(ChooseSingleActivity.class, bundle,1001);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView itemName;
        public ItemHolder(View view) {
            super(view);
            itemName = (TextView)view.findViewById(R.id.function_item_name);
        }
    }
}
