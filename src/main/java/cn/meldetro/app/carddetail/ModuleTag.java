/*
 * Drives the tag-and-weibo section of the card detail page: the tag button, which shows the card's
 * selected tags, and the weibo-pairing button. refreshTagView decides from the card, its weibo
 * pairing and the local tag database whether each part is shown, then showTheView sets
 * visibilities. A tap on the tag button opens an AddTagListener, which reports back through
 * onPositiveBtn, and that method saves the new selection and refreshes the view. The weibo button
 * only jumps onward for an ActivityCardDetail that passes the login check.
 */
package cn.meldetro.app.carddetail;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.cardprocessing.ActivityCardProcessing;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModPairWeibo;
import cn.meldetro.ctrl.models.ModTag;

import java.util.ArrayList;

/**
 * card details page - tag module
 */
public class ModuleTag implements View.OnClickListener, DefineFace, AddTagListener.OnSelectedTag {
    private BaseDetailActivity activity;
    private TextView title_tv;
    private LinearLayout backgroup_ll;
    private LinearLayout layout_ll;
    private Button tag_btn;
    private LinearLayout weibo_ll;
    private Button weibo_btn;

    /**
     * Constructor
     */
    public ModuleTag(BaseDetailActivity activity) {
        this.activity = activity;
        this.title_tv = (TextView) activity.findViewById(R.id.card_detail_tag_title_tv);
        this.backgroup_ll = (LinearLayout) activity.findViewById(R.id.card_detail_tag_backgroup_ll);
        this.layout_ll = (LinearLayout) activity.findViewById(R.id.card_detail_tag_layout_ll);
        this.tag_btn = (Button) activity.findViewById(R.id.card_detail_tag_tag_btn);
        this.weibo_ll = (LinearLayout) activity.findViewById(R.id.card_detail_tag_weibo_ll);
        this.weibo_btn = (Button) activity.findViewById(R.id.card_detail_tag_weibo_btn);
        this.tag_btn.setOnClickListener(this);
        this.weibo_btn.setOnClickListener(this);
    }

    /**
     * intercept button event
     */
    public void onClick(View v) {
        // The card is read only for the weibo branch; the tag branch reads it again from the
        // activity.
        ModCard card = activity.getCard();
        switch (v.getId()) {
            case R.id.card_detail_tag_tag_btn:
                GAUtil.sendEvent(activity.mcApp, 308, null, null, null);
                // The listener receives this object as its OnSelectedTag, so a confirmed selection
                // comes back to onPositiveBtn.
                AddTagListener addTagListener = new AddTagListener(activity, activity.getCard(), this);
                addTagListener.onAddTag();
                break;
            case R.id.card_detail_tag_weibo_btn:
                GAUtil.sendEvent(activity.mcApp, 352, null, null, null);
                // Requires a card and an ActivityCardDetail host; the weibo jump then happens only
                // if the login check succeeds.
                if (card != null && activity instanceof ActivityCardDetail) {
                    ActivityCardDetail dtl = (ActivityCardDetail) activity;
                    if (CardDetailUtility.checkLoginElseShowDlg(dtl, dtl.tempRefresh)) {
                        CardDetailUtility.jumpWeiboPaired(dtl);
                    }
                }
                break;
        }
    }

    public void refreshTagView(ArrayList<ModTag> selects) {
        ModCard card = activity.getCard();
        if (card != null) {
            // Only an ActivityCardDetail can show the weibo part, and only when the card's first
            // pairing is missing or its flg is not 1.
            boolean iswb = false;
            if (activity instanceof ActivityCardDetail) {
                ModPairWeibo wb = activity.mcApp.weiboMain.getPairFirst(card.cid);
                if (wb != null && wb.flg == 1) {
                    iswb = false;
                } else {
                    iswb = true;
                }
            }

            boolean istag = false;
            int tagNum = 0;
            // The tag part is shown whenever any tag exists in the local database, even if none is
            // selected for this card.
            if (activity.mcApp.localDB.uiGetTags().size() > 0) {
                istag = true;
                LocalDB.TagsAndBools tab = activity.mcApp.localDB.uiGetTagsAndBools(card);
                StringBuilder sb = new StringBuilder();
                for(int i=0;i<tab.bools.length;i++) {
                    if (tab.bools[i]) {
                        sb.append(" ").append(tab.tags[i].tagname);
                        tagNum++;
                    }
                }
                // Each selected name is prefixed with a space, so the first space is removed: tags
                // A, B, C with bools true, false, true give " A C", then "A C".
                if(sb.length()>0){
                    sb.deleteCharAt(0);
                }
                tag_btn.setText(sb.toString());
            }
            // In card processing the title reads as a group, and a card in state 4 with no
            // selected tags hides the tag part.
            if (activity instanceof ActivityCardProcessing) {
                title_tv.setText(activity.getString(R.string.group));
                if(card.getState()== 4 && tagNum==0) {
                    istag = false;
                }
            }

            showTheView(card,iswb, istag);
        }
    }

    /**
     * Saves the selection for the current card, refreshes the shared UI data, and then redraws the
     * button text and visibility.
     */
    public void onPositiveBtn(ArrayList<ModTag> selects, LocalDB.TagsAndBools tagsAndBools) {
        activity.mcApp.localDB.uiUpdateTagcards(activity.getCard(), tagsAndBools);
        activity.mcApp.uidata.updateData();
        refreshTagView(selects);
    }

    /**
     * The whole section is hidden only when neither part is shown; otherwise the section stays
     * visible with just the parts that apply.
     */
    private void showTheView(ModCard card,boolean iswb, boolean istag) {
        if (iswb) {
            if (istag) {
                backgroup_ll.setVisibility(View.VISIBLE);
                tag_btn.setVisibility(View.VISIBLE);
                weibo_ll.setVisibility(View.VISIBLE);
            } else {
                backgroup_ll.setVisibility(View.VISIBLE);
                tag_btn.setVisibility(View.GONE);
                weibo_ll.setVisibility(View.VISIBLE);
            }
        } else {
            if (istag) {
                backgroup_ll.setVisibility(View.VISIBLE);
                tag_btn.setVisibility(View.VISIBLE);
                weibo_ll.setVisibility(View.GONE);
            } else {
                backgroup_ll.setVisibility(View.GONE);
            }
        }

        // Corners are cut on the inner layout only when the section is actually visible.
        if(backgroup_ll.getVisibility()==View.VISIBLE) {
            activity.mcApp.cutCorner.cutCorner(layout_ll);
        }
    }
}
