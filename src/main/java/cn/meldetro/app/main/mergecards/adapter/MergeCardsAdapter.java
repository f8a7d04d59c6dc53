/*
 * Feeds a RecyclerView with the rows of a card-merge screen, built from a list of MergeCardBean
 * whose type picks the row: 1 is a title, 2 a selectable content line, and anything else an image
 * pager row. onBindViewHolder fills each holder from its bean. Content rows report checkbox
 * changes to an optional OnCheckListener, together with a flag that separates binding-time changes
 * from user taps. Image rows hand the whole bean to an ImagePageView, which shows its pictures.
 */
package cn.meldetro.app.main.mergecards.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.mergecards.data.MergeCardBean;
import cn.meldetro.app.main.mergecards.view.ImagePageView;

import java.util.ArrayList;

public class MergeCardsAdapter extends RecyclerView.Adapter{
    private MCBaseActivity context;
    /**
     * Private copy of the list given to setDatas; the caller's list object itself is not kept.
     */
    private ArrayList<MergeCardBean> cardBeans = new ArrayList<>();
    private ArrayList<String> url=new ArrayList<>();

    public MergeCardsAdapter(MCBaseActivity context) {
        this.context = context;
    }

    public void setDatas(ArrayList<MergeCardBean> card_list) {
        // Clears before adding so repeated calls replace rows rather than append;
        // notifyDataSetChanged then rebinds every row.
        cardBeans.clear();
        cardBeans.addAll(card_list);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // viewType is the bean's own type; any value other than 1 or 2 gets the image layout,
        // while onBindViewHolder fills only type 3, so rows of other types are inflated but left
        // unfilled.
        if (viewType == 1) {
            //title
            View view = LayoutInflater.from(context).inflate(R.layout.merge_cards_item_title, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == 2) {
            // 其他
            View view = LayoutInflater.from(context).inflate(R.layout.merge_cards_item_content, parent, false);
            viewHolder = new ContentViewHolder(view);
        } else {

            View view = LayoutInflater.from(context).inflate(R.layout.merge_cards_item_image_main, parent, false);
            viewHolder = new ImageViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * True only while onBindViewHolder sets a content checkbox programmatically; listeners read
     * this field at call time, not at creation.
     */
    private boolean isbind;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MergeCardBean cardBean = cardBeans.get(position);
        if (cardBean.getType() == 1) {
            //title
            if (cardBean.isShow()) {
                ((TitleViewHolder) holder).title.setVisibility(View.VISIBLE);
                ((TitleViewHolder) holder).title.setText(cardBean.getTitle());

                // Titles equal to merge_card_pic or merge_card_picb hide the divider line; every
                // other shown title shows it.
                if (cardBean.getTitle().equals(context.getString(R.string.merge_card_pic)) || cardBean.getTitle().equals(context.getString(R.string.merge_card_picb))) {
                    ((TitleViewHolder) holder).line.setVisibility(View.GONE);
                } else {
                    ((TitleViewHolder) holder).line.setVisibility(View.VISIBLE);
                }

                // The spite view is shown only for the note and merge_card_pic titles.
                if (cardBean.getTitle().equals(context.getString(R.string.note)) || cardBean.getTitle().equals(context.getString(R.string.merge_card_pic))) {
                    ((TitleViewHolder) holder).spite.setVisibility(View.VISIBLE);
                } else {
                    ((TitleViewHolder) holder).spite.setVisibility(View.GONE);
                }
            } else {
                ((TitleViewHolder) holder).title.setVisibility(View.GONE);
                ((TitleViewHolder) holder).line.setVisibility(View.GONE);
            }
        } else if (cardBean.getType() == 2) {
            //content

            if(cardBean.getTeam().equals("note")){

                ((ContentViewHolder) holder).content.setLines(1);
                ((ContentViewHolder) holder).content.setEllipsize(TextUtils.TruncateAt.END);
                ((ContentViewHolder) holder).content.setText(cardBean.getContent());
            }else{
                ((ContentViewHolder) holder).content.setText(cardBean.getContent());
            }

            // setChecked on a recycled checkbox fires the listener left from an earlier bind
            // before the new one is attached; that call sees isbind true along with the bean
            // captured by the older listener, so the receiver can ignore it.
            isbind = true;

            ((ContentViewHolder) holder).checkBox.setChecked(cardBean.isCheck());

            // Reset before the new listener is attached, so later user taps report isbind false.
            isbind = false;

            ((ContentViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // With no listener set, check changes are not recorded anywhere by this
                    // adapter.
                    if (mCheckListener != null) {
                        mCheckListener.onCheck(compoundButton, cardBean, b,isbind);
                    }
                }
            });


        } else if (cardBean.getType() == 3) {
            //Image
            if (cardBean.getCardsUrl() != null && cardBean.getDegree() != null) {
                ((ImageViewHolder) holder).content.setDatas(cardBean);
                ((ImageViewHolder) holder).content.getPosition();
            }

        }

    }

    @Override
    public int getItemCount() {
        return cardBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the bean's getType value, so the view types handled in
        // onCreateViewHolder come straight from the data.
        return cardBeans.get(position).getType();
    }


    /**
     * isbind is true when the change came from binding rather than from the user.
     */
    public interface OnCheckListener {
        void onCheck(View view,MergeCardBean cardBean, boolean isCheck,boolean isbind);
    }

    private OnCheckListener mCheckListener;

    public void setCheckListener(OnCheckListener mCheckListener) {
        this.mCheckListener = mCheckListener;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private View line;
        private View spite;

        TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.merge_cards_content_title);
            line = itemView.findViewById(R.id.merge_title_line);
            spite = itemView.findViewById(R.id.spite_view);
        }
    }

    /**
     * content is the ImagePageView that receives the whole bean for type 3 rows.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImagePageView content;

        ImageViewHolder(View itemView) {
            super(itemView);
            content = (ImagePageView) itemView.findViewById(R.id.merge_cards_image_ll);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView content;
        private CheckBox checkBox;

        ContentViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.merge_cards_content);
            checkBox = (CheckBox) itemView.findViewById(R.id.merge_cards_select);
        }
    }

}
