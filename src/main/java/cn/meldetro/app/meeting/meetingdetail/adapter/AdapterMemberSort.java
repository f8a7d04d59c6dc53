/*
 * Shows the ways to sort members, one row per ModelTagType, each reading "按" + its name + "查看".
 * The row whose tagtypeid equals mSortId shows the image and blue text; the others show black text
 * and no image. setmSortString changes that selection and redraws all rows. A tap passes the row's
 * ModelTagType to the ItemClick given to setItemClick.
 */
package cn.meldetro.app.meeting.meetingdetail.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.ModelTagType;

import java.util.ArrayList;
import java.util.List;

public class AdapterMemberSort extends RecyclerView.Adapter {
    List<ModelTagType> mData = new ArrayList<>();
    private String mSortString = "按姓名查看";
    /**
     * Selected tagtypeid, public so callers can read the current choice; at the start it marks
     * whichever row, if any, has this id.
     */
    public String mSortId = "-10011";
    private MCBaseActivity context;
    private ItemClick itemClick;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent at creation and must be an MCBaseActivity;
        // onBindViewHolder reads colors through it.
        context = (MCBaseActivity) parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.home_sort_item_layout, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        String  title = "按" + mData.get(position).name + "查看";
        viewHolder.title.setText(title);
        if (mSortId.equals(mData.get(position).tagtypeid)) {
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.blue_01a9f0));
        } else {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black_333333));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the entry by current adapter position, so a tap after list changes
                // reports the right option; setItemClick must have been called first.
                itemClick.onItemClick(mData.get(viewHolder.getAdapterPosition()));
            }
        });
    }

    /**
     * Replaces all options but keeps mSortId, so a matching option stays marked.
     */
    public void update(List<ModelTagType> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;

        private ViewHolder(View mView) {
            super(mView);
            title = (TextView) mView.findViewById(R.id.title);
            image = (ImageView) mView.findViewById(R.id.image);
        }
    }

    /**
     * Redraws every row because both the old and new selected rows change look.
     */
    public void setmSortString(String str, String id) {
        mSortString = str;
        mSortId = id;
        notifyDataSetChanged();
    }

    public interface ItemClick {
        void onItemClick(ModelTagType tag);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }
}
