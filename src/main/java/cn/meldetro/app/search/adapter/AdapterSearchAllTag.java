/*
 * Shows tag names from a private copy of a list and forwards taps on a tag's title to a listener,
 * together with that tag's ModelWithSelectTags. setData replaces the copy and refreshes the whole
 * list. The listener type is AdapterSearchTag.OnItemClickListener, so callers register the same
 * listener type for both tag adapters.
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

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchAllTag extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ModelWithSelectTags> mAllTagList = new ArrayList<>();
    private ActivitySearch mActivity;

    private AdapterSearchTag.OnItemClickListener mListener;

    public AdapterSearchAllTag(ActivitySearch activity){
        mActivity = activity;
    }

    public void setData(List<ModelWithSelectTags> allTagList) {
        // The list is copied, so later changes to the caller's list do not appear until setData is
        // called again.
        mAllTagList.clear();
        mAllTagList.addAll(allTagList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(mActivity).inflate(R.layout.all_tag_item_layout, parent, false);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final ModelWithSelectTags modTag = mAllTagList.get(position);
        viewHolder.mTitle.setText(modTag.tag.tagname);

        // mListener is read when the tap happens, so a listener set after binding still receives
        // taps; a null listener ignores them.
        viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onItemClick(v, modTag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAllTagList.size();
    }

    public void setOnItemClickListener(AdapterSearchTag.OnItemClickListener listener) {
        this.mListener = listener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;

        private ViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.all_tag_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ModelWithSelectTags modTag);
    }

}
