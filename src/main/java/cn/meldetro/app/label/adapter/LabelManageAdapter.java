/*
 * Lists tags for the label management screen in one of two modes. PAGE_LABEL binds LabelModel
 * entries with member summaries and a swipe delete button, and PAGE_SMART_LABEL binds
 * SmartLabelModel groups with swiping turned off. refresh and refreshSmartLabel swap in new lists,
 * setPageStatus picks the mode and rebinds, and getItemCount reads whichever list the mode
 * selects. Deletion takes two steps: the delete button stores the tag and position and asks
 * LabelManageActivity to show a dialog, and delete() then passes that stored pair to the LabelItem
 * helper. Row clicks go to an ItemClickListener that each holder captures when it is created.
 */
package cn.meldetro.app.label.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.model.SmartLabelModel;
import cn.meldetro.app.label.presenter.LabelItem;
import cn.meldetro.app.label.presenter.LabelItemImpl;
import cn.meldetro.app.label.presenter.LabelMoveListener;
import cn.meldetro.app.label.view.LabelManageActivity;
import cn.meldetro.ctrl.interfaces.ListFase;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签管理recyclerview适配器
 */

public class LabelManageAdapter extends RecyclerView.Adapter implements LabelMoveListener, ListFase {

    public static final int PAGE_LABEL = 1;
    public static final int PAGE_SMART_LABEL = 2;
    private LabelManageActivity mContext;
    private List<LabelModel> mLabel = new ArrayList<>();
    private List<SmartLabelModel> smartGroups = new ArrayList<>();

    private ItemClickListener mItemListener;
    /**
     * Tag and position saved by doDelete and read by delete(). Only the most recent delete request
     * is kept.
     */
    private ModTag tag;
    private int position;
    private int pageType = PAGE_LABEL;

    private LayoutInflater layoutInflater;
    private LabelItem mItem;

    public LabelManageAdapter(LabelManageActivity context){
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        mItem = new LabelItemImpl(context,this);
    }

    /**
     * Switches between PAGE_LABEL and PAGE_SMART_LABEL and rebinds all rows.
     */
    public void setPageStatus(int type){
        pageType = type;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.label_manage_item, parent, false);
        // The current listener is handed to each new holder, so setOnItemClickListener has to be
        // called before rows are created for its listener to reach them.
        return new ViewHolder(view, mItemListener);
    }

    public interface ItemClickListener{
        void onItemClick(View view , int position, int viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (pageType == PAGE_LABEL) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Holders in label mode are marked not recyclable, so each bound row keeps its own
            // view.
            viewHolder.setIsRecyclable(false);
            final ModTag tag = mLabel.get(position).getTag();
            List<ModCard> data = mLabel.get(position).getCards();

            viewHolder.labelName.setText(tag.tagname + mItem.num(data.size()));
            viewHolder.memberName.setText(mItem.member(data));

            viewHolder.delete.setTag(position);
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is the one doDelete stores.
                    doDelete(tag, position);
                }
            });
            viewHolder.mSwipeMenu.setSwipeEnable(true);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The size check skips binding when no smart groups are loaded.
            if (smartGroups.size() > 0) {
                SmartLabelModel smartLabelModel = smartGroups.get(position);
                String tagName = smartLabelModel.tagName;
                // Three named smart labels count their cards and every other smart label counts
                // its items. The count is shown in brackets after the name.
                int size = (tagName.equals(mContext.getResources().getString(R.string.smart_label_shooting_within_30_days)) || tagName.equals(mContext.getResources().getString(R.string.smart_label_view_within_30_days))
                        || tagName.equals(mContext.getResources().getString(R.string.smart_label_no_add_label))) ? smartLabelModel.cards.size() : smartLabelModel.items.size();
                viewHolder.labelName.setText(tagName + "(" + size + ")");
                viewHolder.memberName.setText(mItem.smartItems(smartLabelModel));
                viewHolder.mSwipeMenu.setSwipeEnable(false);
            }
        }
    }

    /**
     * Saves the tag and position for delete() and shows a confirmation message that names the tag.
     */
    private void doDelete(final ModTag tag, int position){

        this.tag = tag;
        this.position = position;
        String message = String.format(mContext.getResources().getString(R.string.label_delete_tips), this.tag.tagname);

        mContext.showDialog(R.string.ok, R.string.cancel, message);
    }

    /**
     * Replaces the list reference without notifying, so rows change only after a later notify or
     * setPageStatus call.
     */
    public void refresh(List<LabelModel> list){
        mLabel = list;
    }

    public void refreshSmartLabel(List<SmartLabelModel> smartLabels) {
        smartGroups = smartLabels;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        SwipeMenuLayout mSwipeMenu;

        private TextView labelName;
        private TextView memberName;
        private TextView delete;

        private ItemClickListener mListener;

        private ViewHolder(View view, ItemClickListener listener){
            super(view);
            labelName = view.findViewById(R.id.label_name);
            memberName = view.findViewById(R.id.member_name);
            delete = view.findViewById(R.id.item_delete);
            mSwipeMenu = view.findViewById(R.id.swipe_menu);

            mListener = listener;

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports getPosition() and the view type. getItemViewType keeps the default type in
            // both modes.
            if(mListener != null){
                mListener.onItemClick(view, getPosition(), getItemViewType());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    @Override
    public int getItemCount() {
        // The item count follows the mode: the tag list in label mode and the smart groups
        // otherwise.
        if(pageType == PAGE_LABEL) {
            return mLabel.size();
        }
        return smartGroups.size();
    }

    /**
     * recyclerview左滑删除，左移监听
     */
    @Override
    public void onItemLeftMove(int position) {
        // After the removal, notifyItemRemoved is used while more than one label remains; with one
        // or none left, the whole list is rebound. For example, removing from 3 labels leaves 2
        // and uses notifyItemRemoved, while removing from 2 leaves 1 and rebinds everything.
        mLabel.remove(position);
        if(mLabel.size() > 1) {
            notifyItemRemoved(position);
        }else{
            notifyDataSetChanged();
        }
    }

    /**
     * 设置点击事件监听
     * @param listener 事件
     */
    public void setOnItemClickListener(ItemClickListener listener){
        mItemListener = listener;
    }

    public List<LabelModel> getData(){
        return mLabel;
    }

    /**
     * Deletes, through the LabelItem helper, the tag and position stored by the latest doDelete
     * call.
     */
    public void delete() {
        mItem.delTag(tag,position);
    }

}
