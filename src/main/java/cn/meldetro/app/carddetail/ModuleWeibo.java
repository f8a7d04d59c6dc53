/*
 * Drives the weibo section of the card detail screen by switching among four layouts: a paired
 * account's latest post (back_ground_ll), a pager of candidate accounts to pair with (unpair_ll),
 * a login prompt (login_ll), or nothing. refreshWeibo picks the state from the card's first pair
 * record and the bind state. Candidate lists arrive asynchronously through the onApiBack
 * overloads, which fill reusable pager pages and pagination dots. pairedWid carries the shown
 * account's id from doShowWeibo to the click handler and the long-press unpair menu, and images
 * are recycled in onStop and reloaded in onStart.
 */
package cn.meldetro.app.carddetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.timeline.HttpMumWait;
import cn.meldetro.app.weibosearch.WeiboSearchUtility;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.cache2.Floor3ImageView;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModPairWeibo;
import cn.meldetro.ctrl.models.RtPairWeibo;
import cn.meldetro.ctrl.weibo.WeiboUtil;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.widget.HPageView;

import gao.weibo.models.ModWeiboShows;

/**
 * Implements both weibo callback interfaces for the same array type so this object can be handed
 * straight to getPairDb and getPairNet; one instance also serves as the click, long-click and page
 * listener for all its views and dispatches on view id.
 */
public class ModuleWeibo implements MCBaseActivity.StackElement, View.OnClickListener, View.OnLongClickListener, WeiboUtil.WeiboBack<ModWeiboShows[]>, WeiboUtil.WeiboApiBack<ModWeiboShows[]>, HPageView.PageChangeListener, DefineFace {
   private ActivityCardDetail activity;

    private LinearLayout unpair_ll;
    private HPageView introduce_hpv;
    private RadioGroup introduce_rg;

    private LinearLayout login_ll;
    private Button login_btn;

    private TextView cut_off_rule_tv;
    private LinearLayout back_ground_ll;
    private ImageView logo_iv;
    private TextView content_tv, time_tv, transpond_tv, comment_tv;
    private Button yes_btn, no_btn;

    public ModuleWeibo(ActivityCardDetail activity) {
        this.activity = activity;

        cut_off_rule_tv = (TextView) activity.findViewById(R.id.card_detail_weibo_cut_off_rule_tv);

        unpair_ll = (LinearLayout) activity.findViewById(R.id.card_detail_weibo_unpair_ll);
        introduce_hpv = (HPageView) activity.findViewById(R.id.card_detail_weibo_introduce_hpv);
        introduce_rg = (RadioGroup) activity.findViewById(R.id.card_detail_weibo_introduce_rg);
        yes_btn = (Button) activity.findViewById(R.id.card_detail_weibo_yes_btn);
        no_btn = (Button) activity.findViewById(R.id.card_detail_weibo_no_btn);
        login_ll = (LinearLayout) activity.findViewById(R.id.card_detail_weibo_login_ll);
        login_btn = (Button) activity.findViewById(R.id.card_detail_weibo_login_btn);
        back_ground_ll = (LinearLayout) activity.findViewById(R.id.card_detail_weibo_back_ground_ll);
        logo_iv = (ImageView) activity.findViewById(R.id.card_detail_weibo_logo_iv);
        content_tv = (TextView) activity.findViewById(R.id.card_detail_weibo_content_tv);
        time_tv = (TextView) activity.findViewById(R.id.card_detail_weibo_time_tv);
        transpond_tv = (TextView) activity.findViewById(R.id.card_detail_weibo_transpond_tv);
        comment_tv = (TextView) activity.findViewById(R.id.card_detail_weibo_comment_tv);

        yes_btn.setOnClickListener(this);
        no_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        back_ground_ll.setOnClickListener(this);
        back_ground_ll.setOnLongClickListener(this);

        // Clears any dots already in the layout, so resetRadioGroup counts only the dots it
        // created itself.
        introduce_rg.removeAllViews();
        introduce_hpv.setOnPageChangeListener(this);
        // Registers with the activity's stack, whose onStart and onStop hooks this class
        // implements.
        activity.addStackElement(this);
    }

    @Override
    public void onStart() {
        // Covers the post thumbnail and each page's verified badge, which are the same views
        // onStop recycles; the loop runs over every existing page, including hidden ones.
        CacheCardDetailApi.gettingImageView(logo_iv, null);
        int n = introduce_hpv.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = introduce_hpv.getChildAt(i);
            ImageView v_iv = (ImageView) child.findViewById(R.id.card_detail_head_pageitem_v_iv);
            CacheCardDetailApi.gettingImageView(v_iv, null);
        }
    }

    @Override
    public void onStop() {
        //recycle the images, they are loaded again at onStart
        CacheCardDetailApi.recycleImageView(logo_iv);
        int n = introduce_hpv.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = introduce_hpv.getChildAt(i);
            ImageView v_iv = (ImageView) child.findViewById(R.id.card_detail_head_pageitem_v_iv);
            CacheCardDetailApi.recycleImageView(v_iv);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click needs a loaded card, and without one the click is dropped.
        ModCard card = activity.getCard();
        if (card == null)
            return;
        switch (view.getId()) {
            // Declining is handled before the login check, so suggestions can be dismissed without
            // logging in; the choice is stored per card id, and refreshWeibo then hides the
            // section for that card.
            case R.id.card_detail_weibo_no_btn:
                activity.mcApp.weiboMain.setShowPair(card.cid, false);
                doHideAll();
                return;
        }

        // All remaining actions require login; when the user is not logged in, the helper shows
        // its dialog and the click ends here.
        if (!CardDetailUtility.checkLoginElseShowDlg(activity, activity.tempRefresh))
            return;

        Object tag;

        switch (view.getId()) {
            case R.id.card_detail_weibo_back_ground_ll:
                GAUtil.sendEvent(activity.mcApp, 350, null, null, null);
                // Opens the paired account by pairedWid, which doShowWeibo sets; only this case
                // passes the card along.
                WeiboSearchUtility.showWeiboDetail(activity, pairedWid, card);
                break;
            case R.id.card_detail_weibo_yes_btn:
                // The current page index doubles as the child index because pages are only hidden,
                // never removed, and showPairPageView tags page i with shows[i].
                int pageId = introduce_hpv.getPageId();
                View page = introduce_hpv.getChildAt(pageId);
                tag = page.getTag();
                if (tag instanceof ModWeiboShows) {
                    ModWeiboShows show = (ModWeiboShows) tag;
                    userPaired(show, card.cid);
                }
                break;
            // Passing the login check above is the only thing this button needs, so nothing more
            // happens.
            case R.id.card_detail_weibo_login_btn:
                break;
            default:
                // Page views inflated in resetPages share this listener and land here; each tag
                // holds the candidate account shown on that page.
                tag = view.getTag();
                if (tag instanceof ModWeiboShows) {
                    ModWeiboShows show = (ModWeiboShows) tag;
                    WeiboSearchUtility.showWeiboDetail(activity, show.id, null);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so the background's click handler does not also
        // open the detail.
        ModCard card = activity.getCard();
        if (card == null)
            return false;

        switch (view.getId()) {
            case R.id.card_detail_weibo_back_ground_ll:
                // The constructor shows the unpair menu itself, and only when a card and a nonzero
                // pairedWid exist.
                LongClickMenu menu = new LongClickMenu();
                return true;
        }
        return false;
    }

    @Override
    public void onPageChange(int pageId) {
        // The guard is needed because resetRadioGroup adds no dots for one page or none, so the
        // group can have fewer children than the pager.
        int radioCount = introduce_rg.getChildCount();
        if (pageId < radioCount) {
            View view = introduce_rg.getChildAt(pageId);
            if (view instanceof RadioButton) {
                RadioButton radioBtn = (RadioButton) view;
                radioBtn.setChecked(true);
            }
        }
    }

    @Override
    public void onApiBack(ModWeiboShows[] shows, Exception error, boolean isEnd) {
        do {
            if (shows == null || error != null)
                break;
            if (shows.length <= 0)
                break;

            if (!isEnd) {
                cut_off_rule_tv.setVisibility(View.VISIBLE);
                unpair_ll.setVisibility(View.VISIBLE);
                login_ll.setVisibility(View.GONE);
                back_ground_ll.setVisibility(View.GONE);
            }

            showPairPageView(shows);

        } while (false);
    }

    @Override
    public void onApiBack(ModWeiboShows[] shows, Exception error) {
        do {
            if (shows == null || error != null)
                break;
            if (shows.length <= 0)
                break;

            cut_off_rule_tv.setVisibility(View.VISIBLE);
            unpair_ll.setVisibility(View.VISIBLE);
            login_ll.setVisibility(View.GONE);
            back_ground_ll.setVisibility(View.GONE);

            showPairPageView(shows);

        } while (false);
    }

    /**
     * Ensures pages 0 to n-1 exist and are visible before they are filled. The dots are reset
     * first, so they read the pager's current page before resetPages may scroll back to 0.
     */
    private void showPairPageView(ModWeiboShows[] shows) {
        int n = shows.length;

        resetRadioGroup(n);

        resetPages(n);

        for (int i = 0; i < n; i++) {
            View pageView = introduce_hpv.getChildAt(i);
            ModWeiboShows show = shows[i];

            // The yes button and a page click read this tag back to learn which account was
            // chosen.
            pageView.setTag(show);

            LogUtil.print(show.id + "=" + show.name);

            ImageView logo_iv = (ImageView) pageView.findViewById(R.id.card_detail_head_pageitem_logo_iv);
            TextView name_tv = (TextView) pageView.findViewById(R.id.card_detail_head_pageitem_name_tv);
            ImageView v_iv = (ImageView) pageView.findViewById(R.id.card_detail_head_pageitem_v_iv);
            TextView location_tv = (TextView) pageView.findViewById(R.id.card_detail_head_pageitem_location_tv);
            TextView content_tv = (TextView) pageView.findViewById(R.id.card_detail_head_pageitem_content_tv);
            TextView footer_tv = (TextView) pageView.findViewById(R.id.card_detail_head_pageitem_footer_tv);

            name_tv.setText(show.name);
            location_tv.setText(show.location);

            // Verified accounts show the badge and the verified reason; others show their own
            // description.
            if (show.verified) {
                v_iv.setVisibility(View.VISIBLE);
                content_tv.setText(show.verified_reason);
            } else {
                v_iv.setVisibility(View.GONE);
                content_tv.setText(show.description);
            }

            CacheCardDetailApi.setLogo(logo_iv, show.avatar_large, R.drawable.item_head, 50.0f, true, false, null);

            // This section never uses the footer, so it stays hidden on every page.
            footer_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Grows the pager to at least n pages but never shrinks it, and hides extra pages so later
     * calls can reuse them. For example, with 5 existing pages and n = 3, nothing is inflated,
     * pages 3 and 4 become GONE, and a pager sitting on page 4 scrolls back to page 0.
     */
    private void resetPages(int n) {
        //add page if necessary
        int count = introduce_hpv.getChildCount();
        for (int i = count; i < n; i++) {
            // Each new page uses this class as its listener, so a tap reaches the default branch
            // of onClick and opens that candidate's detail.
            View view = LayoutInflater.from(activity).inflate(R.layout.card_detail_head_pageitem_ll, null);
            view.setOnClickListener(this);
            introduce_hpv.addView(view);
        }
        //hide not using page
        count = introduce_hpv.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = introduce_hpv.getChildAt(i);
            int visible = ((i < n) ? View.VISIBLE : View.GONE);
            child.setVisibility(visible);
        }
        //move page if necessary
        if (introduce_hpv.getPageId() >= n) {
            introduce_hpv.scrollTo(0);
        }
        //reset the paddingBottom, leaving room for the radiogroup
        int dp = (n > 1 ? 20 : 10);
        int margin = AppUtil.dip2px(introduce_rg.getResources(), dp);

        for (int i = 0; i < n; i++) {
            View view = introduce_hpv.getChildAt(i);
            int bottom = view.getPaddingBottom();
            // Padding is rewritten only when the bottom value differs, and the other three sides
            // are kept as they are.
            if (bottom != margin) {
                int left = view.getPaddingLeft();
                int right = view.getPaddingRight();
                int top = view.getPaddingTop();
                view.setPadding(left, top, right, margin);
            }
        }
    }

    /**
     * Dots are 8dp squares with 6dp side margins and exist only for two or more pages. For 0 or 1
     * pages the whole group is hidden and existing dots stay untouched.
     */
    private void resetRadioGroup(int n) {
        int size = AppUtil.dip2px(introduce_rg.getResources(), 8);
        int margin = AppUtil.dip2px(introduce_rg.getResources(), 6);

        if (n > 1) {
            for (int i = introduce_rg.getChildCount(); i < n; i++) {
                RadioButton radio = new RadioButton(introduce_hpv.getContext());
                // The dots only mirror the pager: they take no taps, and the transparent button
                // drawable leaves the background drawable as the visible dot.
                radio.setClickable(false);
                radio.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                radio.setBackgroundResource(R.drawable.common_paginationdots);

                RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(size, size);
                param.setMargins(margin, 0, margin, 0);

                introduce_rg.addView(radio, param);
            }
            for (int i = 0, count = introduce_rg.getChildCount(); i < count; i++) {
                View child = introduce_rg.getChildAt(i);
                int visible = (i < n) ? View.VISIBLE : View.GONE;
                child.setVisibility(visible);
            }
            int currId = introduce_hpv.getPageId();
            // getChildAt returns null for an index past the end, and the instanceof test rejects
            // that too.
            View view = introduce_rg.getChildAt(currId);
            if (view instanceof RadioButton) {
                RadioButton radioBtn = (RadioButton) view;
                radioBtn.setChecked(true);
            }

            introduce_rg.setVisibility(View.VISIBLE);
        } else {
            introduce_rg.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the pairing request for the chosen account; the flow id it returns ties the waiting
     * dialog to this request.
     */
    private void userPaired(ModWeiboShows show, String cid) {
        SameExecute.HttpBack<RtPairWeibo> back = new SameExecute.HttpBack<RtPairWeibo>() {
            @Override
            public void onHttpBack(RtPairWeibo rt, int flow, String error) {
                do {
                    // A null result shows the generic failure text and a nonzero result code shows
                    // the server's errinfo; only result 0 refreshes the section so the new pair
                    // appears.
                    if (rt == null) {
                        activity.showShortToast(R.string.pair_fail);
                        break;
                    }
                    if (rt.result != 0) {
                        activity.showShortToast(rt.errinfo);
                        break;
                    }

                    activity.refreshWeiboOnly();
                } while (false);
            }
        };
        HttpMumWait<RtPairWeibo, Object> desp = new HttpMumWait<RtPairWeibo, Object>(activity, back);
        int flow = activity.mcApp.weiboMain.userPaired(cid, show, desp);
        desp.show(flow, "提示", R.string.pairing);
    }

    /**
     * Hides every layout, including the divider, leaving the section empty.
     */
    private void doHideAll() {
        cut_off_rule_tv.setVisibility(View.GONE);
        unpair_ll.setVisibility(View.GONE);
        login_ll.setVisibility(View.GONE);
        back_ground_ll.setVisibility(View.GONE);
    }

    /**
     * Login prompt layout: only the divider and login_ll are visible.
     */
    private void doTestAgain() {
        cut_off_rule_tv.setVisibility(View.VISIBLE);
        unpair_ll.setVisibility(View.GONE);
        login_ll.setVisibility(View.VISIBLE);
        back_ground_ll.setVisibility(View.GONE);
    }

    /**
     * Both loaders pass this object as the callback, so their results arrive through one of the
     * onApiBack overloads above.
     */
    private void doLoadTheDb(String cid) {
        activity.mcApp.weiboMain.getPairDb(cid, this);
    }

    private void doLoadTheNet(String namepy) {
        activity.mcApp.weiboMain.getPairNet(namepy, this);
    }

    /**
     * Zero means no paired account is currently shown, and LongClickMenu relies on that to skip
     * the menu.
     */
    private long pairedWid = 0;

    /**
     * Switches to the post layout at once, then fills it when the account data returns.
     */
    private void doShowWeibo(final ModPairWeibo first) {
        //show relative layout
        pairedWid = first.wid;

        cut_off_rule_tv.setVisibility(View.VISIBLE);
        unpair_ll.setVisibility(View.GONE);
        login_ll.setVisibility(View.GONE);
        back_ground_ll.setVisibility(View.VISIBLE);
        //show relative content
        activity.mcApp.weiboMain.getShowsFromWid(first.wid, new WeiboUtil.WeiboBack<ModWeiboShows>() {
            @Override
            public void onApiBack(ModWeiboShows weiboShows, Exception error, boolean isEnd) {
                do {
                    if (weiboShows == null || error != null)
                        break;
                    // Partial callbacks are ignored; only the final, error-free result fills the
                    // views.
                    if (!isEnd)
                        break;

                    // When upadtePaired reports a change and an avatar is known, the card header's
                    // logo is reloaded; that header view lies outside this section.
                    boolean updateLogo = activity.mcApp.weiboMain.upadtePaired(first, weiboShows);
                    if (updateLogo && !FormatUtil.isEmpty(first.avatar)) {
                        ImageView logo_iv = (ImageView) activity.findViewById(R.id.card_detail_head_logo_iv);
                        CacheCardDetailApi.setLogo(logo_iv, first.avatar, R.drawable.item_head, 70, true, false, Floor3ImageView.ImageType.CARDLOGO);
                    }

                    // From here logo_iv is again this module's post image field, because the local
                    // of the same name ends with the if block. A missing or empty thumbnail URL
                    // hides the image.
                    String url = weiboShows.status.thumbnail_pic;
                    if (url != null && url.length() > 0) {
                        CacheCardDetailApi.setBitmap(logo_iv, url, 0, 0, 0, 0, true);
                        logo_iv.setVisibility(View.VISIBLE);
                    } else {
                        logo_iv.setVisibility(View.GONE);
                    }

                    content_tv.setText(weiboShows.status.text);
                    time_tv.setText(WeiboUtil.prettyTimeFormat(weiboShows.status.created_at));
                    transpond_tv.setText(String.valueOf(weiboShows.status.reposts_count));
                    comment_tv.setText(String.valueOf(weiboShows.status.comments_count));

                } while (false);
            }
        });
    }


    /**
     * The breaks pick the first matching case in this order: paired and bound shows the post;
     * paired but unbound asks to log in again; isShowPair false for the card (the no button sets
     * this) hides everything; a pair record with flg other than 1 loads suggestions from the
     * database; unbound hides everything. Otherwise the section stays hidden until network
     * suggestions, looked up by the card's _namepy, arrive and switch it on.
     */
    public void refreshWeibo() {
        ModCard card = activity.getCard();
        if (card == null)
            return;
        ModPairWeibo first = activity.mcApp.weiboMain.getPairFirst(card.cid);
        do {
            if (first != null && first.flg == 1) {
                WeiboUtil.WeiboBindState bind = activity.mcApp.weiboMain.getBindState();
                if (bind == WeiboUtil.WeiboBindState.BINDED) {
                    doShowWeibo(first);
                    break;
                }
                //paired, but weibo is not bound any more: ask to log in again
                doTestAgain();
                break;
            }
            if (!activity.mcApp.weiboMain.isShowPair(card.cid)) {
                doHideAll();
                break;
            }
            if (first != null && first.flg != 1) {
                doLoadTheDb(card.cid);
                break;
            }

            WeiboUtil.WeiboBindState bind = activity.mcApp.weiboMain.getBindState();
            if (bind == WeiboUtil.WeiboBindState.UNBIND) {
                doHideAll();
                break;
            }
            doHideAll();
            doLoadTheNet(card._namepy);
        } while (false);
    }

    /**
     * Captures the card and pairedWid at the moment of the long press, so the unpair request uses
     * those values even if the section refreshes before the user picks. The dialog is shown from
     * the constructor.
     */
    private class LongClickMenu implements DialogInterface.OnClickListener {
        private ModCard card;
        private long wid;

        public LongClickMenu() {
            card = activity.getCard();
            wid = pairedWid;

            do {
                if (card == null)
                    break;
                if (wid == 0)
                    break;

                final String[] items = {activity.getString(R.string.unpair_weibo)};

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.weibo_operation).setItems(items, this).setNegativeButton(R.string.cancel, null).show();
            } while (false);

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // The only item is at index 0; the Runnable passed along refreshes the section
                // after unpairing.
                case 0: //unpair weibo
                    GAUtil.sendEvent(activity.mcApp, 353, null, null, null);
                    WeiboSearchUtility.userUnpaired(activity, card.cid, wid, new Runnable() {
                        @Override
                        public void run() {
                            activity.refreshWeiboOnly();
                        }
                    });
                    break;
            }
        }
    }
}
