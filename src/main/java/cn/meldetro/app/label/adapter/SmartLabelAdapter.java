/*
 * Shows each label model as a row whose first line is the tag name followed by a member count
 * suffix, and whose second line is member text, both produced by the LabelItem helper. Before the
 * first line is set, the name is measured against the screen width and shortened with an ellipsis
 * if name and suffix would not fit. refresh swaps the list and redraws all rows. Clicks report the
 * position and view type through the nested ItemClickListener, which must be set before holders
 * are created, since each holder keeps the listener it was built with.
 */
package cn.meldetro.app.label.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.presenter.LabelItem;
import cn.meldetro.app.label.presenter.LabelItemImpl;
import cn.meldetro.app.label.view.LabelUIView;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能标签
 */
public class SmartLabelAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<LabelModel> mLabel    = new ArrayList<>();
    private LayoutInflater  layoutInflater;
    private ItemClickListener mItemListener;
    private LabelUIView mView;
    private LabelItem   mItem;
    private int           position;
    private ModTag        tag;

    public SmartLabelAdapter(Context mContext, List<LabelModel> mLabel) {
        this.mContext        = mContext;
        this.layoutInflater  = LayoutInflater.from(mContext);
        this.mLabel          = mLabel;
        mItem = new LabelItemImpl(mContext,this);
    }

    public void refresh(List<LabelModel> mLabel) {
        this.mLabel     = mLabel;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = layoutInflater.inflate(R.layout.item_label_manage_content, viewGroup, false);
        return new ViewHolder(v,mItemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder)holder;
        ModTag     tagName = mLabel.get(position).getTag();
        List<ModCard> cards   = mLabel.get(position).getCards();
        // Sets the first line of the row, the name plus count, after fitting it to the width.
        setLabelMaxWidth(vh,tagName.tagname,cards.size());
        vh.memberName.setText(mItem.getMember(cards));
    }

    @Override
    public int getItemCount() {
        return mLabel.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemListener = listener;
    }

    private void setLabelMaxWidth(SmartLabelAdapter.ViewHolder vh,String tagname,int size) {
        // The context must be an MCBaseActivity, because the cast is needed to reach the window
        // manager; any other context throws ClassCastException.
        int screenWidth = ((MCBaseActivity)mContext).getWindowManager().getDefaultDisplay().getWidth(); // Screen width
        int width = (int)getTextViewLength(vh.labelName,tagname); // Label name width
        int tagWidth = (int)getTextViewLength(vh.labelName,mItem.num(size)); // Label number width
        // Width left after a fixed 50dp margin, the full name and the count suffix; a negative
        // value means the line overflows.
        int staffWidth = screenWidth - AppUtil.dip2px(mContext, 50.0F) - width - tagWidth; // Remaining width
        int maxWidth = screenWidth - AppUtil.dip2px(mContext, 50.0F) - tagWidth; // Max width
        // Example: on a 1080px screen where 50dp is 150px, a 60px suffix and a 1000px name give
        // 1080-150-1000-60 = -130, so the name is ellipsized to 1080-150-60 = 870px and the suffix
        // is appended after it.
        if (staffWidth < 0) {
            tagname = (String) TextUtils.ellipsize(tagname, vh.labelName.getPaint(), maxWidth, TextUtils.TruncateAt.END);
            vh.labelName.setText(tagname + mItem.num(size));
        } else {
            vh.labelName.setText(tagname + mItem.num(size));
        }
    }

    public float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // An empty text falls back to measuring what the view currently shows.
        if (TextUtils.isEmpty(text)) {
            text = textView.getText().toString();
        }
        return paint.measureText(text);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemClickListener mListener;
        private TextView labelName;
        private TextView memberName;

        public ViewHolder(View cell, ItemClickListener listener) {
            super(cell);
            labelName = (TextView)cell.findViewById(R.id.label_name);
            memberName = (TextView)cell.findViewById(R.id.member_name);
            mListener = listener;
            cell.setOnClickListener(this);      // view holder add listener
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The adapter does not override getItemViewType, so the view type passed here is
                // always 0.
                mListener.onItemClick(v, getPosition(),getItemViewType());
            }
        }
    }

    /**
     * Callback for row clicks, given the clicked view, its position and the view type.
     */
    public interface ItemClickListener {
        public void onItemClick(View v, int pos,int viewType);
    }
}
