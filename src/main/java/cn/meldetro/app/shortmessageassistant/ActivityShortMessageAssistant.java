/*
 * Resolves the message recipients from the launching intent and builds the screen parts that share
 * them. initData takes exactly one source: a serialized card under "card", else a single id under
 * CID looked up in the local database, else an id array under CIDS. It fills cards and a parallel
 * mobiles array whose indices match. The six parts are then constructed and initialized in a fixed
 * order, and they read the recipients and each other's state back through the package-private
 * accessors and forwarding methods at the bottom.
 */
package cn.meldetro.app.shortmessageassistant;

import android.os.Bundle;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.shortmessageassistant.ShortMessageAssistantUtil;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.util.UsefulUtility;
import cn.meldetro.module.widget.CommonTopView;

public class ActivityShortMessageAssistant extends MCBaseActivity
{
    public static final String CID = "CID";
    public static final String CIDS = "CIDS";
    public static final String MOBILE_NUM = "MOBILE_NUM";
    /**
     * These start as empty arrays, so parts see empty arrays rather than null when no intent
     * source yields a card.
     */
    private ModCard[] cards = new ModCard[0];
    private String[] mobiles = new String[0];
    private boolean overTwoHour;
    private CommonTopView mTopView = null;


    PartTo ptTo;
    PartContent ptContent;
    PartSuggest ptSuggest;
    PartUseful ptUseful;
    PartSoftKeyBoard ptSoftKeyBoard;
    PartSend ptSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_short_message_assistant);
    }

    @Override
    public void initViews() {
        mTopView = (CommonTopView) this.findViewById(R.id.sms_assistant_topview);
        mTopView.setTitle(R.string.sms_assistant_title);

        mTopView.setGoBackVisible(true);
        mTopView.setGoBackClick(true);
    }

    @Override
    public void initData()
    {
        String cid = getIntent().getStringExtra(CID);
        ModCard sCard = (ModCard) getIntent().getSerializableExtra("card");
        if (sCard != null)
        {
            cards = new ModCard[]{sCard};
            // In the single-card paths the number comes from the MOBILE_NUM extra rather than from
            // the card, and it is null if that extra is absent.
            mobiles = new String[]{getIntent().getStringExtra(MOBILE_NUM)};
        }
        else if (cid != null)
        {
            ModCard card = mcApp.localDB.uiFindCardById(cid);
            if (card != null)
            {
                cards = new ModCard[]{mcApp.localDB.uiFindCardById(cid)};
                mobiles = new String[]{getIntent().getStringExtra(MOBILE_NUM)};
            }
        }
        else
        {
            String[] strings = getIntent().getStringArrayExtra(CIDS);
            if (strings != null && strings.length > 0)
            {
                cards = new ModCard[strings.length];
                for (int i = 0; i < strings.length; i++)
                {
                    cards[i] = mcApp.localDB.uiFindCardById(strings[i]);
                }

                // The loop below reads mobile1 on every entry without a null check, so it relies
                // on this call leaving only cards whose ids were found.
                cards = UsefulUtility.deleteNullItem(cards);

                int len = cards.length;
                mobiles = new String[len];
                for (int i = 0; i < len; i++)
                {
                    String m = cards[i].mobile1;
                    // Falls back to mobile2 only when mobile1 is empty.
                    if (FormatUtil.isEmpty(m)) m = cards[i].mobile2;
                    mobiles[i] = m;
                }
            }
        }

        overTwoHour = false;
        if (cards != null && cards.length == 1)
        {
            long cr = cards[0].createtime;
            // Only a single recipient gets this check: it is true when more than 7200 (60*60*2)
            // units of net time have passed since the card's createtime. For example, a card
            // created at 1000 with the net time at 9000 gives 8000 > 7200.
            overTwoHour = (mcApp.netTime.getNetTime() - cr) > 60 * 60 * 2;
        }

        // Construction order matters: PartTo reads cards and mobiles in its constructor, and
        // PartSuggest.initData calls back into ptContent, so ptContent must exist before ptSuggest
        // is initialized.
        ptTo = new PartTo(this);
        ptContent = new PartContent(this);
        ptSuggest = new PartSuggest(this);
        ptUseful = new PartUseful(this);
        ptSoftKeyBoard = new PartSoftKeyBoard(this);
        ptSend = new PartSend(this);

        ptTo.initData();
        ptContent.initData();
        ptSuggest.initData();
        ptUseful.initData();
        ptSoftKeyBoard.initData();
        ptSend.initData();
    }

    ModCard[] getCards()
    {
        return cards;
    }

    String[] getMobiles()
    {
        return mobiles;
    }

    boolean isOverTwoHour()
    {
        return overTwoHour;
    }

    String getContent()
    {
        return ptContent.getContent();
    }

    void onUsefulClick(String name)
    {
        ptContent.onUsefulClick(name);
    }

    void onSuggestClick(ShortMessageAssistantUtil.SuggestInfo suggest)
    {
        ptContent.onSuggestClick(suggest);
    }

    void hideSuggest()
    {
        ptSuggest.hideSuggest();
    }
}
