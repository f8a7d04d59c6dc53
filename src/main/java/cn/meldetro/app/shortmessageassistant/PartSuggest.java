/*
 * Shows suggested openings, and only when there is exactly one recipient. For a card not over two
 * hours old, both suggestions are applied to the text at once and the bar is hidden. Otherwise the
 * button offers one suggestion at a time, and each click applies the shown one before advancing.
 * Several recipients, or running out of suggestions, hide the bar.
 */
package cn.meldetro.app.shortmessageassistant;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.shortmessageassistant.ShortMessageAssistantUtil;

public class PartSuggest implements PartInterface, View.OnClickListener
{
    private ActivityShortMessageAssistant activity;

    public Button suggest_btn;
    private LinearLayout suggest_ll;

    private int times = 0;
    /**
     * The people values offered, in order; times indexes into this array.
     */
    private int[] peoples = new int[]{0, 1};

    public PartSuggest(ActivityShortMessageAssistant activity)
    {
        this.activity = activity;

        this.suggest_btn = (Button) activity.findViewById(R.id.short_message_assistant_suggest_btn);
        this.suggest_ll = (LinearLayout) activity.findViewById(R.id.short_message_assistant_suggest_ll);

        this.suggest_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        showNext();
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the suggestion shown on the button, so a click applies that one and then
        // moves on.
        Object o = v.getTag();
        if (o != null && o instanceof ShortMessageAssistantUtil.SuggestInfo)
            activity.onSuggestClick((ShortMessageAssistantUtil.SuggestInfo) o );

        showNext();
    }

    private void showNext()
    {
        ModCard[] cards = activity.getCards();
        if (cards != null && cards.length == 1) {
            if (!activity.isOverTwoHour()) {
                int first = peoples[0];
                int second = peoples[1];

                ShortMessageAssistantUtil.SuggestInfo firstSuggest = activity.mcApp.msgAss.getSuggest(first, cards[0]);
                ShortMessageAssistantUtil.SuggestInfo secondSuggest = activity.mcApp.msgAss.getSuggest(second, cards[0]);
                activity.onSuggestClick(firstSuggest);
                activity.onSuggestClick(secondSuggest);

                suggest_ll.setVisibility(View.GONE);

            } else if (cards != null && cards.length == 1) {
                if (times < peoples.length)
                {
                    // For example, initData shows people 0 and sets times to 1. The first click
                    // applies it and shows people 1, and the second click applies that and hides
                    // the bar.
                    int people = peoples[times++];
                    ShortMessageAssistantUtil.SuggestInfo suggest = activity.mcApp.msgAss.getSuggest(people, cards[0]);
                    suggest_btn.setText(suggest.txShort);
                    suggest_btn.setTag(suggest);
                }
                else
                {
                    suggest_ll.setVisibility(View.GONE);
                }
            }
            else
            {
                suggest_ll.setVisibility(View.GONE);
            }
        }
        else
        {
            suggest_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing in this class makes the bar visible again once it is hidden.
     */
    public void hideSuggest()
    {
        if (suggest_ll.getVisibility() != View.GONE)
        {
            suggest_ll.setVisibility(View.GONE);
        }
    }
}
