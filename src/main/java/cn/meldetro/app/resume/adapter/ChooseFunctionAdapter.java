/*
 * Lists the top-level groups of a function dictionary, naming each by value or evalue according to
 * ResumeLanguageUtil and drawing rows whose positions are in checkPos in the highlight colour.
 * Tapping a group packs its child items, the choose type, the earlier picks and the from-page
 * value into a Bundle. When the adapter's context is a ChooseFunctionActivity, it then asks that
 * activity to open FunctionDetailActivity with request code 1002. makeData supplies the groups and
 * picks; refresh supplies the highlighted positions.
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
import cn.meldetro.app.resume.ChooseFunctionActivity;
import cn.meldetro.app.resume.FunctionDetailActivity;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseFunctionAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<RtDict.Parent> mGroupItem = new ArrayList<>();
    private ResumeOneDict mChooseItem = new ResumeOneDict();
    /**
     * Multi-select picks, set only by makeData, so this is null until makeData runs.
     */
    private List<ResumeOneDict> mChooseMore;
    private Context context;
    private int index = -1;
    /**
     * Positions of the groups that hold picks; refresh stores the caller's list itself.
     */
    private List<Integer> checkPos = new ArrayList<>();
    private int chooseType;
    private String mFromPage;

    public ChooseFunctionAdapter(String fromPage, int chooseType) {
        this.chooseType = chooseType;
        this.mFromPage = fromPage;
    }

    /**
     * Keeps references to the caller's lists and item rather than copies.
     */
    public void makeData(List<RtDict.Parent> list, List<ResumeOneDict> moreItem, ResumeOneDict item) {
        mGroupItem = list;
        mChooseItem = item;
        mChooseMore = moreItem;
        notifyDataSetChanged();
    }

    public void refresh(List<Integer> checkPos) {
        this.checkPos = checkPos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The context is captured here and reused in both bind and onClick, so both depend on a
        // holder having been created first.
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.choose_function_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        RtDict.Parent mParent = mGroupItem.get(position);
        itemHolder.itemName.setText(ResumeLanguageUtil.getInstance().isChinese() ? mParent.value : mParent.evalue);
        int mCcolor = context.getResources().getColor(R.color.black_333333);
        // A row is highlighted by its position, not its code; rows not highlighted get
        // black_333333.
        if (index == position) {
            mCcolor = context.getResources().getColor(R.color.color_2d7eff);
        } else if (checkPos.size() > 0 && checkPos.indexOf(position) >= 0) {
            mCcolor = context.getResources().getColor(R.color.color_2d7eff);
        }
        itemHolder.itemName.setTextColor(mCcolor);

        itemHolder.itemView.setOnClickListener(this);
        itemHolder.itemView.setTag(R.id.item, mParent);
    }

    @Override
    public int getItemCount() {
        return mGroupItem.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView itemName;

        public ItemHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.function_item_name);
        }
    }

    @Override
    public void onClick(View v) {
        RtDict.Parent mParent = (RtDict.Parent) v.getTag(R.id.item);
        List<RtDict.Child> mItem = mParent.item;

        Bundle bundle = new Bundle();
        // The child list is cast to Serializable for the Bundle, so its runtime class must
        // implement that interface.
        bundle.putSerializable("dict", (Serializable) mItem);//字典项目
        bundle.putInt("choose_type", chooseType);//单选,多选 2
        // Type 2 passes the whole pick list. Any other type passes the single pick so the next
        // screen can show it again.
        if (chooseType == 2) {//多选(已选过的字典项目)
            bundle.putSerializable("choose_item", (Serializable) mChooseMore);
        } else {//单选(1级已经选中的字典项目,以便回显字段)
            bundle.putSerializable("choose_item", mChooseItem);
        }
        bundle.putString("from_page", mFromPage);
        // With any other context, the tap builds the Bundle but opens nothing.
        if (context instanceof ChooseFunctionActivity) {
            ((ChooseFunctionActivity) context).showActivity(FunctionDetailActivity.class, bundle, 1002);
        }
    }
}
