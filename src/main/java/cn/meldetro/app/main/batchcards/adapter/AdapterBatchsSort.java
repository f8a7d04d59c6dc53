/*
 * Lists sort or display options, each given as an Integer type code, for BatchCardsSortPW's popup.
 * Each row's title comes from SortUtility.getShowTitle. The currently chosen row is highlighted
 * with blue text and a visible marker image, and a tap passes the row's type to the ItemClick
 * callback. update sets both the rows and mNowType, which decides whether rows are matched against
 * the popup's mSortString (type 0) or mShowString (any other type).
 */
package cn.meldetro.app.main.batchcards.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.SortUtility;
import cn.meldetro.app.main.batchcards.BatchCardsSortPW;

import java.util.ArrayList;
import java.util.List;

public class AdapterBatchsSort extends RecyclerView.Adapter{

    List<Integer> mData=new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder; onBindViewHolder relies on it, which works
     * because a holder is always created before it is bound.
     */
    private Context context;

    private SortUtility mSortUtility;
    private BatchCardsSortPW mBatchCardsSortPW;
    private int mNowType;

    public AdapterBatchsSort(SortUtility sortUtility, BatchCardsSortPW batchCardsSortPW) {
        mSortUtility=sortUtility;
        mBatchCardsSortPW=batchCardsSortPW;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_sort_item_layout, parent, false);
        ViewHolder viewHolder=new ViewHolder(convertView);
        this.context=parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Integer type = mData.get(position);
        String data=mSortUtility.getShowTitle(type);
        viewHolder.title.setText(data);
        // The highlight branch sets both the text colour and the marker visibility on every bind,
        // so a recycled row never keeps an old highlight.
        if(mNowType==0){
            if(mBatchCardsSortPW.mSortString.equals(type)){
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
            }else{
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.grey_666666));
                viewHolder.image.setVisibility(View.GONE);
            }
        }else{
            if(mBatchCardsSortPW.mShowString.equals(type)){
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
                viewHolder.image.setVisibility(View.VISIBLE);
            }else{
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.grey_666666));
                viewHolder.image.setVisibility(View.GONE);
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setItemClick must be called before any row is tapped, because the callback is
                // invoked without a null check.
                itemClick.onItemClick(type);
            }
        });
    }

    /**
     * Replaces the option list and the mode together and rebinds all rows, so the highlight rule
     * and the options always change at once.
     */
    public void update(List<Integer> list,int type){
        mData.clear();
        mData.addAll(list);
        this.mNowType=type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private ImageView image;
        private ViewHolder(View convertView) {
            super(convertView);
            title=(TextView)convertView.findViewById(R.id.title);
            image=(ImageView)convertView.findViewById(R.id.image);
        }
    }

    private ItemClick itemClick;

    public void setItemClick(ItemClick click){
        itemClick=click;
    }

    public interface ItemClick{
        public void onItemClick(Integer type);
    }
}
