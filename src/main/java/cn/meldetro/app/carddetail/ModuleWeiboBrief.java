/*
 * Builds a summary panel on the card detail screen for a bound, paired weibo account: the
 * description or verified reason, the account's tags, and a scrolling list of people the card's
 * person may know. It inflates its own layout into card_detail_weibobrief_ll and keeps every part
 * hidden until it has content. refreshWeibo shows the description at once and requests tags and
 * friends. Each section turns visible on its own as its data arrives, and sub_showLineAndFather
 * then reveals the panel and decides on the divider. Friend avatars are collected in logoList so
 * onStop can recycle them and onStart reload them.
 */
package cn.meldetro.app.carddetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModPairWeibo;
import cn.meldetro.ctrl.weibo.WeiboUtil;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.autolinefeedview.AutoLinefeedView;

import gao.weibo.models.ModWeiboFriends;
import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.ModWeiboTags;

import java.util.ArrayList;

public class ModuleWeiboBrief implements MCBaseActivity.StackElement {
    private ActivityCardDetail activity;

    private View father;
    private ImageButton ask_ib;
    private TextView answer_tv;

    private TextView desc_tv;
    private AutoLinefeedView auto_alv;
    private TextView line_tv;
    private LinearLayout know_ll;
    private TextView know_tv;
    private LinearLayout scroll_ll;

    /**
     * sub_buildKnow appends every friend avatar it builds to this list, and onStart and onStop
     * walk the whole list.
     */
    private ArrayList<ImageView> logoList = new ArrayList<ImageView>();

    public ModuleWeiboBrief(ActivityCardDetail activity) {
        this.activity = activity;

        father = LayoutInflater.from(activity).inflate(R.layout.detail_wbbrief, null);

        // Registers with the activity's stack, whose onStart and onStop hooks this class
        // implements.
        activity.addStackElement(this);

        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.card_detail_weibobrief_ll);
        ll.addView(father);

        ask_ib = (ImageButton) father.findViewById(R.id.detail_wbbrief_ask_ib);
        answer_tv = (TextView) father.findViewById(R.id.detail_wbbrief_answer_tv);

        desc_tv = (TextView) father.findViewById(R.id.detail_wbbrief_desc_tv);
        auto_alv = (AutoLinefeedView) father.findViewById(R.id.detail_wbbrief_auto_alv);
        line_tv = (TextView) father.findViewById(R.id.detail_wbbrief_line_tv);
        know_ll = (LinearLayout) father.findViewById(R.id.detail_wbbrief_know_ll);
        know_tv = (TextView) father.findViewById(R.id.detail_wbbrief_know_tv);
        scroll_ll = (LinearLayout) father.findViewById(R.id.detail_wbbrief_scroll_ll);

        // Everything starts hidden, and the panel appears only once a section has content.
        father.setVisibility(View.GONE);

        desc_tv.setVisibility(View.GONE);
        auto_alv.setVisibility(View.GONE);
        line_tv.setVisibility(View.GONE);
        know_ll.setVisibility(View.GONE);

        scroll_ll.removeAllViews();
        auto_alv.setSpaceDip(15, 15);

        answer_tv.setVisibility(View.GONE);

        // The ask button toggles the answer text; no other code changes its visibility after
        // construction.
        ask_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (answer_tv.getVisibility() == View.VISIBLE) {
                    answer_tv.setVisibility(View.GONE);
                } else {
                    answer_tv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onStart() {
        for (ImageView view : logoList) {
            CacheCardDetailApi.gettingImageView(view, null);
        }
    }

    @Override
    public void onStop() {
        for (ImageView view : logoList) {
            CacheCardDetailApi.recycleImageView(view);
        }
    }

    public void refreshWeibo() {
        setView();
    }

    private void setView() {
        do {
            ModCard card = activity.getCard();
            // A missing card, or an account that is not bound, hides the panel and all its
            // sections.
            if (card == null || activity.mcApp.weiboMain.getBindState() != WeiboUtil.WeiboBindState.BINDED) {
                father.setVisibility(View.GONE);

                desc_tv.setVisibility(View.GONE);
                auto_alv.setVisibility(View.GONE);
                line_tv.setVisibility(View.GONE);
                know_ll.setVisibility(View.GONE);

                break;
            }

            ModPairWeibo first = activity.mcApp.weiboMain.getPairFirst(card.cid);
            // Without a pair record whose flg is 1, the method returns without changing any view.
            if (first == null || first.flg != 1)
                break;

            know_tv.setText(String.format(activity.getString(R.string.he_mey_know), card.name));

            // The description is filled synchronously before the two requests; each request acts
            // only on its final, error-free callback.
            onDesc(first);

            activity.mcApp.weiboMain.getBriefTag(first.wid, new WeiboUtil.WeiboBack<ModWeiboTags>() {
                @Override
                public void onApiBack(ModWeiboTags tags, Exception error, boolean isEnd) {
                    do {
                        if (tags == null || error != null)
                            break;
                        if (!isEnd)
                            break;

                        onTagBack(tags);
                    } while (false);
                }
            });
            activity.mcApp.weiboMain.getBriefKnow(first.wid, new WeiboUtil.WeiboBack<ModWeiboFriends>() {
                @Override
                public void onApiBack(ModWeiboFriends friends, Exception error, boolean isEnd) {
                    do {
                        if (friends == null || error != null)
                            break;
                        if (!isEnd)
                            break;

                        onKnowsBack(friends);
                    } while (false);
                }
            });
        } while (false);
    }

    private void onDesc(ModPairWeibo first) {
        // Uses the verified reason when vflg is 1 and the plain description otherwise; an empty
        // result leaves desc_tv as it was.
        String vreason = (first.vflg == 1 ? first.vreason : first.desc);
        if (!FormatUtil.isEmpty(vreason)) {
            //set the text for desc_tv, and show it
            desc_tv.setText(vreason);
            desc_tv.setVisibility(View.VISIBLE);

            sub_showLineAndFather();
        }
    }

    private void onTagBack(ModWeiboTags tags) {
        do {
            ModWeiboTags.Tag[] tagArr = tags.tags;
            // An empty or missing tag array leaves the previous tags in place.
            if (tagArr == null || tagArr.length <= 0)
                break;

            //add tag to auto_line, and show it
            auto_alv.removeAllViews();
            for (ModWeiboTags.Tag one : tagArr) {
                View view = sub_buildTag(one);
                auto_alv.addView(view);
            }
            auto_alv.setVisibility(View.VISIBLE);

            sub_showLineAndFather();
        } while (false);
    }

    private void onKnowsBack(ModWeiboFriends knows) {
        do {
            ModWeiboShows[] arr = knows.users;
            if (arr == null || arr.length <= 0)
                break;
            //add know to scroll_ll, and show it
            scroll_ll.removeAllViews();
            for (ModWeiboShows one : arr) {
                View view = sub_buildKnow(one);
                scroll_ll.addView(view);
            }
            know_ll.setVisibility(View.VISIBLE);

            sub_showLineAndFather();
        } while (false);
    }

    private View sub_buildTag(ModWeiboTags.Tag one) {
        TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.detail_wbbrief_tag_item, null);
        item.setText(one.tagName);
        return item;
    }

    private View sub_buildKnow(ModWeiboShows show) {
        View item = LayoutInflater.from(activity).inflate(R.layout.detail_wbbrief_know_item, null);
        ImageView logo_iv = (ImageView) item.findViewById(R.id.detail_wbbrief_know_item_logo_iv);
        TextView name_tv = (TextView) item.findViewById(R.id.detail_wbbrief_know_item_name_tv);

        CacheCardDetailApi.setLogo(logo_iv, show.avatar_large, R.drawable.item_head, 46f, true, false, null);
        name_tv.setText(show.name);

        logoList.add(logo_iv);
        return item;
    }

    /**
     * Each section calls this after turning visible, so the divider is decided whatever order the
     * results arrive in. The divider shows only when the friend list and at least one of the
     * description or tags are visible, and it is never hidden here. For example, with an empty
     * description, friends arriving first leave the divider hidden; tags arriving next find both
     * visible and show it.
     */
    private void sub_showLineAndFather() {
        father.setVisibility(View.VISIBLE);

        boolean descShown = (desc_tv.getVisibility() == View.VISIBLE);
        boolean alvShown = (auto_alv.getVisibility() == View.VISIBLE);
        boolean knowShown = (know_ll.getVisibility() == View.VISIBLE);

        if (knowShown) {
            if (descShown || alvShown) {
                line_tv.setVisibility(View.VISIBLE);
            }
        }
    }
}
