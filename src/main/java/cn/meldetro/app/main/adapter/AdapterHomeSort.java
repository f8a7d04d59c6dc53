/*
 * Drives a RecyclerView list of integer sort or display options. update replaces the list and
 * records which mode is open. onBindViewHolder labels each row through SortUtility.getShowTitle
 * and highlights the row that matches the current choice, which HomeSortPopupWindow holds
 * statically. A tap hands the row's value to the ItemClick callback. In mode 0 the match is
 * against mSortString and in any other mode against mShowString, so the same adapter serves both
 * choices.
 */
package cn.meldetro.app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.HomeSortPopupWindow;
import cn.meldetro.app.main.SortUtility;

import java.util.ArrayList;
import java.util.List;

public class AdapterHomeSort extends RecyclerView.Adapter {
    List<Integer> mData=new ArrayList<>();
    private ItemClick itemClick;
    /**
     * Chooses which HomeSortPopupWindow field marks the current row: 0 compares against
     * mSortString, and any other value against mShowString. It is set only through update.
     */
    private int mNowType;
    private SortUtility mSortUtility;
    /**
     * Captured in onCreateViewHolder and read in onBindViewHolder for colours, so binding relies
     * on RecyclerView having created a holder first.
     */
    private Context context;

    public AdapterHomeSort( SortUtility sortUtility) {
        mSortUtility = sortUtility;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_sort_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        context = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final Integer type = mData.get(position);
        String showTitle = mSortUtility.getShowTitle(type);
        viewHolder.title.setText(showTitle);

        // Both branches set colour and visibility explicitly, so a recycled row that was
        // highlighted is reset when it no longer matches.
        if (mNowType == 0) {
            if (HomeSortPopupWindow.mSortString.equals(type)) {
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
            } else {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.grey_666666));
                viewHolder.image.setVisibility(View.GONE);
            }
        }else {
            if (HomeSortPopupWindow.mShowString.equals(type)) {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
                viewHolder.image.setVisibility(View.VISIBLE);
            }else{
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.grey_666666));
                viewHolder.image.setVisibility(View.GONE);
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no null check here, so setItemClick must be called before any row can
                // be tapped.
                itemClick.onItemClick(type);
            }
        });
    }

    /**
     * Copies the elements into the adapter's own list, so later edits to the caller's list are not
     * seen until update is called again. notifyDataSetChanged then rebinds every row under the new
     * mode.
     */
    public void update(List<Integer> data,int nowType){
        mData.clear();
        mData.addAll(data);
        mNowType = nowType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private ImageView image;
        private ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick{
        void onItemClick(Integer type);
    }
}
