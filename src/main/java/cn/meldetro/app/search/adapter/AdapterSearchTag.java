/*
 * Binds tag chips straight from the activity's mAllTagList rather than from a copy, so the item
 * count and contents follow that list, and the activity must notify this adapter after changing
 * it. Each chip's background and text color reflect its isSelect flag through
 * mActivity.setTagBackground, and a tap passes that tag to the listener.
 */
package cn.meldetro.app.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.search.ActivitySearch;
import cn.meldetro.app.search.model.ModelWithSelectTags;

public class AdapterSearchTag extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ActivitySearch mActivity;
    private OnItemClickListener mListener;

    public AdapterSearchTag(ActivitySearch activity){
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(mActivity).inflate(R.layout.job_search_tag_item, parent, false);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final ModelWithSelectTags modTag = mActivity.mAllTagList.get(position);
        viewHolder.mTitle.setText(modTag.tag.tagname);
        // 把选中状态的tag背景变成蓝色
        if (modTag.isSelect) {
            mActivity.setTagBackground(viewHolder.mTitle, R.drawable.job_search_tab_blue_bg, R.color.blue_0f82e4);
        } else {
            mActivity.setTagBackground(viewHolder.mTitle, R.drawable.job_search_gray_tag_bg, R.color.grey_666666);
        }

        viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, and a null listener ignores the tap.
                if (mListener!=null){
                    mListener.onItemClick(v, modTag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mActivity.mAllTagList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;

        private ViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.search_tag_title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    /**
     * AdapterSearchAllTag also takes this interface in its setOnItemClickListener, so one listener
     * can serve both tag lists.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ModelWithSelectTags modTag);
    }
}
