/*
 * Manages the top area of the processing screen, which shows one of two panels. The first is the
 * card photo with a sweeping scan bar, or with the bar stopped when the card cannot be recognized.
 * The second is a local ad page in a WebView with a countdown. Each countdown tick comes from the
 * handler every 1200 ms. When the countdown passes zero, it opens the card detail screen for the
 * current card and finishes this activity. All panel sizes come from imageViewWidth, which the
 * constructor computes once.
 */
package cn.meldetro.app.cardprocessing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.carddetail.ActivityCardDetail;
import cn.meldetro.ctrl.api.AdvertisementApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.logutil.LogUtil;

import java.io.File;

/**
 * 名片刚导入后 在上部显示存根加载中或广告页面
 */
@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class ControlerTop {
    // What the handler does for MSG_AD_SHOW: decrement the remaining ad ticks and refresh the
    // timer text.
    private static final int MSG_AD_SHOW = 1;
    private LinearLayout topLL;
    private FrameLayout topStickFL;
    private ImageView topPhotoIV;
    private ImageView topScanningStickIV;
    private ImageView topPhotoShadowIV;
    private FrameLayout topAdFL;
    private WebView topAdShowWV;
    private ImageView topShadowIV;
    private TextView topTimerTV;
    // Remaining countdown ticks. Each handler tick lowers it by one, and navigation happens once
    // it drops below zero.
    private long time;
    private ActivityCardProcessing activity;
    // Screen width minus 20dp, in pixels. For example, 1080 px at density 3 gives 1080 − 60 =
    // 1020. The ad is then 1020×765 (4:3), and the photo is 1020×573 (9/16, rounded down by
    // integer division).
    private int imageViewWidth;

    public ControlerTop(View view, ActivityCardProcessing activity) {
        this.activity = activity;
        this.topLL = (LinearLayout) view;
        topStickFL = (FrameLayout) topLL
                .findViewById(R.id.card_processing_top_stick_fl);
        topPhotoIV = (ImageView) topLL
                .findViewById(R.id.card_processing_top_photo_iv);
        topScanningStickIV = (ImageView) topLL
                .findViewById(R.id.card_processing_top_scanning_stick_iv);
        topPhotoShadowIV = (ImageView) topLL
                .findViewById(R.id.card_processing_top_photo_shadow_iv);
        topAdFL = (FrameLayout) topLL
                .findViewById(R.id.card_processing_top_ad_fl);
        topAdShowWV = (WebView) topLL
                .findViewById(R.id.card_processing_top_ad_show_wv);
        topShadowIV = (ImageView) topLL
                .findViewById(R.id.card_processing_top_shadow_iv);
        topTimerTV = (TextView) topLL
                .findViewById(R.id.card_processing_top_timer_tv);
        // JavaScript is enabled for the ad page. The client below decides where each link the page
        // opens will go.
        topAdShowWV.getSettings().setJavaScriptEnabled(true);
        topAdShowWV.requestFocusFromTouch();
        topAdShowWV.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only local ad pages under meldetro/ad stay in the WebView. Every other link is
                // handed to an external viewer, and returning true stops the WebView from loading
                // it itself.
                if (checkUrl(url)) {
                    view.loadUrl(url);
                } else {
                    doWeb(ControlerTop.this.activity, url);
                }
                // Returning true in both branches means the framework never loads the URL itself.
                // Here it either reloads the URL in place or passes it on.
                return true;
            }
        });
        imageViewWidth = AppUtil.getResolution(activity).widthPixels
                - AppUtil.dip2px(activity.getResources(), 20.0);

    }

    private static boolean checkUrl(String url) {
        return url.startsWith("file:///") && url.indexOf("meldetro/ad") >= 0;
    }

    private static void doWeb(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                String adHttp = "http";
                if (!url.toLowerCase().startsWith(adHttp)) {
                    url = adHttp + "://" + url;
                }
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(it);
            } catch (Exception e) {
                LogUtil.print(e);
            }
        }
    }

    public void showAd() {
        topStickFL.setVisibility(View.GONE);
        topAdFL.setVisibility(View.VISIBLE);
        // The WebView and its shadow overlay get the same 4:3 size, so the shadow lines up with
        // the ad.
        topAdShowWV.setLayoutParams(new FrameLayout.LayoutParams(
                imageViewWidth, imageViewWidth * 3 / 4));
        topShadowIV.setLayoutParams(new FrameLayout.LayoutParams(
                imageViewWidth, imageViewWidth * 3 / 4));
        File adfile = AdvertisementApi.getPath(activity.mcApp);
        if (adfile != null) {
            // The ad page loads only when AdvertisementApi returns a file. With null, the panel
            // still shows and the countdown still runs.
            topAdShowWV.loadUrl("file:///" + adfile.getPath());
        }
        // The first tick comes 1200 ms later, so setting time below still happens before any tick
        // reads it.
        handler.sendEmptyMessageDelayed(MSG_AD_SHOW, 1200);
        time = AdvertisementApi.getRestTime(activity.mcApp,
                activity.getCard());
        // The rest time is scaled to 1200 ms ticks. For example, a rest time of 12 gives 10. Ticks
        // then show 9 down to 0, and the 11th tick navigates, about 13.2 s in all.
        time = (int) (time / 1.2);
    }

    public void removeAdHandler() {
        // Drops pending ticks, so the countdown can no longer start the detail screen or finish
        // the activity.
        handler.removeMessages(MSG_AD_SHOW);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AD_SHOW) {
                time--;
                if (time >= 0) {
                    topTimerTV.setText(activity
                            .getString(R.string.ad_remaining_time) + time);
                    handler.sendEmptyMessageDelayed(MSG_AD_SHOW, 1200);
                } else {
                    // If there is no card when the countdown ends, nothing is queued and the
                    // countdown just stops without navigating.
                    ModCard card = activity.getCard();
                    if (card != null) {
                        Intent intent = new Intent(activity,
                                ActivityCardDetail.class);
                        intent.putExtra("CID", card.cid);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        activity.startActivity(intent);
                        // Finishing this activity takes it off the back stack, so Back from the
                        // detail screen does not return here.
                        activity.finish();
                    }
                }
            }
        }
    };

    // Releases the ad WebView and the bitmap shown in topPhotoIV.
    public void destory() {
        topAdShowWV.destroy();
        CacheCardDetailApi.recycleImageView(topPhotoIV);
    }

    // Switches to the photo panel at 16:9 and starts an endlessly repeating scan-bar animation.
    // Nothing happens if there is no current card.
    public void showStick() {
        ModCard card = activity.getCard();
        if (card != null) {
            topStickFL.setVisibility(View.VISIBLE);
            topAdFL.setVisibility(View.GONE);
            topPhotoIV.setLayoutParams(new FrameLayout.LayoutParams(
                    imageViewWidth, imageViewWidth * 9 / 16));
            CacheCardDetailApi.setBitmap(activity.mcApp, card, topPhotoIV, 0);
            // The scan bar is three screen widths wide but only as tall as the photo.
            topScanningStickIV.setLayoutParams(new FrameLayout.LayoutParams(3 * Api.getResolution(activity).widthPixels, imageViewWidth * 9 / 16));
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.stick_bar_from_left_to_right);
            animation.setRepeatCount(Animation.INFINITE);
            topScanningStickIV.setAnimation(animation);
            topPhotoShadowIV.setLayoutParams(new FrameLayout.LayoutParams(
                    imageViewWidth, imageViewWidth * 9 / 16));
        }
    }

    // Same photo panel as showStick, but the scan-bar animation is cleared and the bar is hidden.
    // showStick does not set the bar visible again.
    public void showCannotRecognize() {
        ModCard card = activity.getCard();
        if (card != null) {
            topStickFL.setVisibility(View.VISIBLE);
            topAdFL.setVisibility(View.GONE);
            CacheCardDetailApi.setBitmap(activity.mcApp, card, topPhotoIV, 0);
            topScanningStickIV.clearAnimation();
            topScanningStickIV.setVisibility(View.GONE);
            topPhotoIV.setLayoutParams(new FrameLayout.LayoutParams(
                    imageViewWidth, imageViewWidth * 9 / 16));
            topPhotoShadowIV.setLayoutParams(new FrameLayout.LayoutParams(
                    imageViewWidth, imageViewWidth * 9 / 16));
        }
    }

}
