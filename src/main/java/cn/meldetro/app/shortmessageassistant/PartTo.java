/*
 * Fills the recipient line once, in the constructor, from the activity's cards and mobiles, so it
 * must be built after those are set. It also registers itself as an activity stack element, with
 * empty onStart and onStop.
 */
package cn.meldetro.app.shortmessageassistant;

import android.text.TextUtils;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;

public class PartTo implements PartInterface, MCBaseActivity.StackElement {

    private TextView to_mobile_tv;
    private TextView mRecipient;

    public PartTo(ActivityShortMessageAssistant activity){
        activity.addStackElement(this);

        to_mobile_tv = (TextView) activity.findViewById(R.id.short_message_assistant_mobile_tv);
        mRecipient = (TextView) activity.findViewById(R.id.short_message_recipient);

        ModCard[] cards = activity.getCards();
        String[] mobiles = activity.getMobiles();;
        if (cards == null || cards.length == 0)
        {
            to_mobile_tv.setText("");
        }
        else if (cards.length == 1)
        {
            // A single recipient is shown as name<number>.
            to_mobile_tv.setText(String.format("%s<%s>", cards[0].name, mobiles[0]));
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            // Each entry is the name, if any, then <number> or <>, followed by '、', so the text
            // ends with a separator. For example, two cards give "A<1>、B<>、". The mobiles array
            // must be at least as long as cards.
            for (int i = 0; i < cards.length; i++)
            {
                if (!TextUtils.isEmpty(cards[i].name))
                    sb.append(cards[i].name);

                if (!TextUtils.isEmpty(mobiles[i]))
                    sb.append("<" +mobiles[i]+ ">"+ '、');
                else
                    sb.append("<>" + '、');
            }
            to_mobile_tv.setText(sb.toString());
            mRecipient.setText(activity.getResources().getString(R.string.recipient)+"(" + cards.length + ")");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
