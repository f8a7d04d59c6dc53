/*
 * Fills a TagView with one CheckBox chip for each checked ModTag, styled by its tagcolor, and
 * returns how many chips it added. Each chip opens LabelSelectedActivity for the card held by the
 * hosting activity. That activity is found by its class name, so a tap only does something when
 * the context is ActivityCardDetailViewPage or ActivityCardProcessing and it returns a non-null
 * card.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.ActivityCardDetailViewPage;
import cn.meldetro.app.cardprocessing.ActivityCardProcessing;
import cn.meldetro.app.label.view.LabelSelectedActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.view.TagView;

import java.util.List;

public class CardDetailLabelView extends TagView {
    private Context mContext;

    public CardDetailLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CardDetailLabelView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Null or empty input returns 0 before removeAllViews, so chips added earlier stay on screen.
     * Otherwise old chips are cleared and only items with checked != 0 are shown and counted.
     * Example: three tags with checked 1, 0, 1 give two chips and a result of 2.
     */
    public int setData(List<ModTag> items){
        if (items == null || items.size() <= 0) {
            return 0;
        }
        removeAllViews();

        int datanum = 0;
        for (int i = 0; i < items.size(); i++) {
            ModTag item = items.get(i);
            if (item.checked == 0)
                continue;

            datanum++;

            // The item is inflated without a parent, so it takes its layout params from the
            // TagView's defaults when addView attaches it.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_label_carddetail_view, null);
            CheckBox label = (CheckBox) view.findViewById(R.id.item_label);

            int textcolor;
            int textbg;
            // tagcolor values 1 to 5 select the gray, red, green, orange and purple text colour
            // and background; any other value falls back to gray. Every branch leaves the box
            // unchecked.
            if (item.tagcolor == 1) {
                textcolor = getResources().getColor(R.color.gray_label_color);
                textbg = R.drawable.tip_hui;
                label.setChecked(false);
            } else if (item.tagcolor == 2) {
                textcolor = getResources().getColor(R.color.red_label_color);
                textbg = R.drawable.tip_red;
                label.setChecked(false);
            } else if (item.tagcolor == 3) {
                textcolor = getResources().getColor(R.color.green_label_color);
                textbg = R.drawable.tip_green;
                label.setChecked(false);
            } else if (item.tagcolor == 4) {
                textcolor = getResources().getColor(R.color.orange_label_color);
                textbg = R.drawable.tip_orange;
                label.setChecked(false);
            } else if (item.tagcolor == 5) {
                textcolor = getResources().getColor(R.color.purple_label_color);
                textbg = R.drawable.tip_zi;
                label.setChecked(false);
            } else {
                textcolor = getResources().getColor(R.color.gray_label_color);
                textbg = R.drawable.tip_hui;
                label.setChecked(false);
            }

            label.setTextColor(textcolor);
            label.setBackgroundResource(textbg);
            label.setText(item.tagname);

            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModCard card = null;
                    // The match is on the exact simple class name rather than instanceof, so a
                    // subclass of either activity does not match and the tap does nothing.
                    if (mContext.getClass().getSimpleName().equals("ActivityCardDetailViewPage")) {
                        card = ((ActivityCardDetailViewPage) mContext).getCard();
                    } else if (mContext.getClass().getSimpleName().equals("ActivityCardProcessing")) {
                        card = ((ActivityCardProcessing) mContext).getCard();
                    }

                    if (card != null) {
                        Intent intent = new Intent(mContext, LabelSelectedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("card", card);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                }
            });

            addView(view);
        }

        return datanum;
    }
}
