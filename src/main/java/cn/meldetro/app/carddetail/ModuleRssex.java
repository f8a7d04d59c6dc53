/*
 * Shows the card's extra-info groups on the card detail page, fetched from the server, and manages
 * the logo images those groups load. refreshRssex requests the details for the activity's current
 * card and, on a successful reply, rebuilds rssex_ll with one inflated block per non-empty group,
 * showing at most two items plus a "more" button. Every logo loaded through setLogo is tracked in
 * recyleList, so onStop can recycle those images, onStart can reload them, and each rebuild can
 * drop them. The isFocus flag, set by onStart and onStop, decides whether a newly loaded logo is
 * kept or recycled at once.
 */
package cn.meldetro.app.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.ActivityCommonWeb;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.RssexApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.cache2.Floor3ImageView;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtCardDetails;
import cn.meldetro.framework.utils.FormatUtil;

import java.util.ArrayList;

/**
 * card details page - rssex module
 */
public class ModuleRssex implements MCBaseActivity.StackElement,DefineFace {
    private ActivityCardDetail activity;
    private LinearLayout rssex_ll;
    /**
     * Every ImageView given a logo since the last rebuild; onStop and onStart walk this list, and
     * recyleAll empties it.
     */
    private ArrayList<ImageView> recyleList;
    /**
     * True between onStart and onStop; while false, setLogo recycles each image right after
     * loading it.
     */
    private boolean isFocus;

    /**
     * Constructor
     */
    public ModuleRssex(ActivityCardDetail activity) {
        this.activity = activity;
        this.rssex_ll = (LinearLayout) activity.findViewById(R.id.card_detail_rssex_ll);
        this.recyleList = new ArrayList<ImageView>();
        isFocus = false;
        // Registers with the activity as a StackElement, the interface whose onStart and onStop
        // this class implements below.
        activity.addStackElement(this);
    }

    /**
     * refresh rssex info
     */
    public void refreshRssex() {
        final ModCard card = this.activity.getCard();
        if (card != null) {
            // Does nothing when the activity has no card.
            RssexApi.getCardDetails(this.activity.mcApp, card, new SameExecute.HttpBack<RtCardDetails>() {
                public void onHttpBack(final RtCardDetails rt, final int responseCode, String resultString) {
                    // The view and note updates are posted with runOnUiThread, since the code does
                    // not rely on this callback arriving on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // A null reply or any result other than 0 leaves the timeline time and
                            // the current views untouched.
                            if (rt != null && rt.result == 0) {
                                activity.mcApp.timelineMain.setLastTime(card, rt.lasttime);
                                activity.mNote.refreshLastTime();
                                refreshRssex(rt.data);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * refresh rssex
     */
    private void refreshRssex(RtCardDetails.CardDetail[] data) {
        // Old blocks and their tracked images are cleared first, so repeated refreshes neither
        // stack blocks nor keep stale images in recyleList.
        rssex_ll.removeAllViews();
        recyleAll();
        for (RtCardDetails.CardDetail cd:data) {

            final RtCardDetails.Item[] items = cd.items;
            final int size = items.length;
            // Groups with no items get no block at all.
            if (size == 0) {
                continue;
            }
            LinearLayout ll = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.common_other_addition_ll, null);
            TextView typeTV = (TextView) ll.findViewById(R.id.common_other_addition_type_tv);
            LinearLayout moreLL = (LinearLayout) ll.findViewById(R.id.common_other_addition_more_ll);
            final Button moreBtn = (Button) ll.findViewById(R.id.common_other_addition_more_btn);
            LinearLayout item1LL = (LinearLayout) ll.findViewById(R.id.common_other_addition_item1_ll);
            ImageView logo1IV = (ImageView) ll.findViewById(R.id.common_other_addition_photo1_iv);
            TextView line1TV = (TextView) ll.findViewById(R.id.common_other_addition_vertical_line1_tv);
            TextView title1TV = (TextView) ll.findViewById(R.id.common_other_addition_title1_tv);
            TextView content1TV = (TextView) ll.findViewById(R.id.common_other_addition_content1_tv);
            TextView time1TV = (TextView) ll.findViewById(R.id.common_other_addition_time1_tv);
            LinearLayout item2LL = (LinearLayout) ll.findViewById(R.id.common_other_addition_item2_ll);
            ImageView logo2IV = (ImageView) ll.findViewById(R.id.common_other_addition_photo2_iv);
            TextView line2TV = (TextView) ll.findViewById(R.id.common_other_addition_vertical_line2_tv);
            TextView title2TV = (TextView) ll.findViewById(R.id.common_other_addition_title2_tv);
            TextView content2TV = (TextView) ll.findViewById(R.id.common_other_addition_content2_tv);
            TextView time2TV = (TextView) ll.findViewById(R.id.common_other_addition_time2_tv);
            typeTV.setText(cd.title);
            // The button appears only when there are more items than the two rows can show; its
            // text is the "more" string followed by the group title.
            if (size > 2) {
                moreBtn.setText(activity.getString(R.string.more) + cd.title);
                moreLL.setVisibility(View.VISIBLE);
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        GAUtil.sendEvent(activity.mcApp, 316, null, null, null);
                        // The list holds every item, including the two already shown, and the
                        // button's text becomes the title of the next screen.
                        ArrayList<RtCardDetails.Item> list = new ArrayList<RtCardDetails.Item>();
                        for (int i = 0; i < size; i++) {
                            list.add(items[i]);
                        }
                        Intent intent = new Intent(activity, ActivityCardMore.class);
                        intent.putExtra("TITLE", moreBtn.getText().toString());
                        intent.putExtra("ITEMS", list);
                        activity.startActivity(intent);
                    }
                });
            }else{
                moreLL.setVisibility(View.GONE);
            }

            // For 3 or more items, both rows are filled and the first row gets the blue selector
            // background.
            if(size>=3){
                item1LL.setBackgroundResource(R.drawable.common_blue_selector);
                item2LL.setVisibility(View.VISIBLE);
                refreshCardDetailItem(items[0], item1LL, logo1IV, line1TV, title1TV, content1TV, time1TV);
                refreshCardDetailItem(items[1], item2LL, logo2IV, line2TV, title2TV, content2TV, time2TV);
            }else if(size>1&&size<3){
                item1LL.setBackgroundResource(R.drawable.fillet_top_left_right_selector);
                item2LL.setVisibility(View.VISIBLE);
                refreshCardDetailItem(items[0], item1LL, logo1IV, line1TV, title1TV, content1TV, time1TV);
                refreshCardDetailItem(items[1], item2LL, logo2IV, line2TV, title2TV, content2TV, time2TV);
            }else{
                item1LL.setBackgroundResource(R.drawable.fillet_all_selector);
                refreshCardDetailItem(items[0], item1LL, logo1IV, line1TV, title1TV, content1TV, time1TV);
                item2LL.setVisibility(View.GONE);
            }

            rssex_ll.addView(ll);
        }

    }

    private void refreshCardDetailItem(RtCardDetails.Item item,LinearLayout itemLL,ImageView logoIV,TextView lineTV,TextView titleTV,TextView contentTV,TextView timeTV){
        // With no logo, both the image and its divider line are hidden; otherwise the logo is
        // loaded at size 60 with cut corners and the line is shown.
        if (FormatUtil.isEmpty(item.logo)) {
            logoIV.setVisibility(View.GONE);
            lineTV.setVisibility(View.GONE);
        } else {
            logoIV.setVisibility(View.VISIBLE);
            setLogo(logoIV, item.logo, 0, 60, true, true, null);
            lineTV.setVisibility(View.VISIBLE);
        }
        // Empty fields are skipped, so those views keep whatever text the freshly inflated layout
        // holds.
        if(!FormatUtil.isEmpty(item.title)){
            titleTV.setText(item.title);
        }
        if(!FormatUtil.isEmpty(item.description)){
            contentTV.setText(item.description);
        }
        if(!FormatUtil.isEmpty(item.more)){
            timeTV.setText(item.more);
        }
        // A tap always sends the analytics event when a card exists, but opens the web page only
        // if the item has a link.
        itemLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ModCard card = activity.getCard();
                if (card != null) {
                    GAUtil.sendEvent(activity.mcApp, 306, null, null, null);
                }
                if(!FormatUtil.isEmpty(item.link)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", item.link);
                    activity.showActivity(ActivityCommonWeb.class,bundle);
                }

            }
        });
    }

    /**
     * set logo image
     */
    public void setLogo(ImageView imageView, String url, int rid, float size, boolean isDip,boolean cutCorner, Floor3ImageView.ImageType type) {
        // Loads the image through the card-detail cache, then recycles it at once when the page is
        // not focused. The view is tracked either way, so onStart can reload it later.
        CacheCardDetailApi.setLogo(imageView, url, rid, size, isDip, cutCorner, type);
        if (!this.isFocus) {
            CacheCardDetailApi.recycleImageView(imageView);
        }
        recyleList.add(imageView);
    }

    /**
     * recycle all the image
     */
    private void recyleAll() {
        // Recycles every tracked image and empties the list; refreshRssex calls it before building
        // new views.
        if (recyleList.size() > 0) {
            for (ImageView one : recyleList) {
                CacheCardDetailApi.recycleImageView(one);
            }
            recyleList.clear();
        }
    }


    /**
     * Marks the module focused and asks the cache to reload every tracked image, including those
     * recycled by onStop or by setLogo while unfocused.
     */
    public void onStart() {
        this.isFocus = true;
        for (ImageView view : recyleList) {
            CacheCardDetailApi.gettingImageView(view, null);
        }
    }

    /**
     * Recycles every tracked image but keeps the list, so the next onStart can reload the same
     * views.
     */
    public void onStop() {
        this.isFocus = false;
        for (ImageView one : recyleList) {
            CacheCardDetailApi.recycleImageView(one);
        }
    }
}
