/*
 * Shows the cards related to the current card as a horizontal row of rounded logo thumbnails with
 * a count badge. On the UI thread, setCard first calls updateRelateCard, which posts a message;
 * the handler reads the related list from the local database and rebuilds the row and the count.
 * setCard then calls requestRelateCard, which asks the server for the related card ids. When the
 * server's update time is newer than the one stored for this card id in the shared preferences
 * object, the ids are saved locally, the time and a "normal" state are persisted, and the local
 * read runs again.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.adapter.RelateBusinessCardAdapter;
import cn.meldetro.app.historycard.HistoryCardActivity;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtRelateCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.nodoubleclick.NoDoubleClickListener;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class RelateBusinessCardView extends LinearLayout  {

    private LayoutInflater mInflater;
    private View mLayout = null;
    private LinearLayout mMainLayout;
    private TextView mNumber;
    private RelativeLayout mClick;
    private LinearLayout mListviewLayout;
    private HorizontalScrollView mHorizontalScrollView;
    private RelateBusinessCardAdapter mAdapter;
    /**
     * Card whose related cards are shown; setCard must set it before the handler, the server
     * request or a click reads its cid.
     */
    private ModCard mCard;
    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs this view.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 is used and updateRelateCard is its only sender, so each
            // database read and view rebuild runs here, one message at a time.
            if (msg.what == 1){
                DataItemResult mCards = activity.mcApp.localDB.getRelateCardList(mCard.cid);
                setDataSource(mCards);
                showNumbers(mCards);
            }
        }
    };
    /**
     * Taken by casting the constructor context, so building this view with a context that is not
     * an MCBaseActivity throws ClassCastException.
     */
    private  MCBaseActivity activity;
    private RelateBusinessViewCallBack mCallback;

    public RelateBusinessCardView(Context context) {
        super(context);
        activity = (MCBaseActivity)context;
        initView(context);
    }

    public RelateBusinessCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MCBaseActivity)context;
        initView(context);
    }

    private void initView(Context c){
        mInflater = LayoutInflater.from(c);
        // Inflates with attachToRoot true and this view as root, so the returned mLayout is this
        // view itself and the layout's children become its own.
        mLayout = mInflater.inflate(R.layout.view_carddetail_relate_card_ll,this,true);
        mNumber = (TextView) mLayout.findViewById(R.id.card_detail_relate_card_info_number);
        mClick = (RelativeLayout) mLayout.findViewById(R.id.card_detail_relate_card_ll);
        mListviewLayout = (LinearLayout) mLayout.findViewById(R.id.card_detail_relate_card_layout_horizontal);
        mHorizontalScrollView = (HorizontalScrollView)mLayout.findViewById(R.id.card_detail_relate_card_layout_horizontal_scrollview);
        mMainLayout = (LinearLayout) mLayout.findViewById(R.id.card_detail_relate_card_layout);
        // A click anywhere in the main layout opens the history screen of the current card.
        mMainLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showHistoryActivity();
            }
        });
    }

    /**
     * 联系人历史记录
     */
    private void showHistoryActivity(){
        // The history screen receives the current card's id under the "cardid" key, the same key
        // that thumbnail clicks use.
        Bundle bundle = new Bundle();
        bundle.putString("cardid",mCard.cid);
        activity.showActivity(HistoryCardActivity.class, bundle);
    }

    public void setCard(ModCard card){
        mCard = card;
        // Shows the local data at once, then asks the server; a newer server reply triggers a
        // second local refresh.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRelateCard(mCard);
                requestRelateCard();
            }
        });
    }

    public void updateRelateCard(ModCard card){
        mCard = card;
        // Posts a message instead of rebuilding directly, so the rebuild runs on the handler's
        // thread whatever thread calls this method.
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    private void requestRelateCard(){
        activity.mcApp.httpUtil.requestRelateCard(mCard.cid, new SameExecute.HttpBack<RtRelateCard>() {
            @Override
            public void onHttpBack(RtRelateCard it,int code,String msg) {
                DataItemDetail relateCardTime = XmlHolder.getOther().relateCardTime;
                // A null reply or a nonzero result code leaves the local data untouched.
                if (it != null && it.result == 0){

                    // Compares with the time stored for this card id. A stored "1000" and a server
                    // time of 1200 give an update, and a server time of 1000 gives none. With no
                    // stored map, or no entry for this id, any nonzero server time counts as
                    // newer.
                    boolean isUpdate = false;
                    Long updateTime = it.updateTime;
                    //最新update time 比本地存的update time新时才更新
                    if (relateCardTime != null){
                        if (!TextUtils.isEmpty(relateCardTime.getString(mCard.cid))){
                            Long periUpdateTime = Long.parseLong(relateCardTime.getString(mCard.cid));
                            if (updateTime > periUpdateTime){
                                isUpdate = true;
                            }
                        }else {
                            if (updateTime != 0){
                                isUpdate = true;
                            }
                        }
                    }else {
                        if (updateTime != 0){
                            isUpdate = true;
                        }
                    }
                    //如果需要更新
                    if (isUpdate){
                        String[] cids = it.relationCardsCids;
                        // The ids, time and state are stored before updateRelateCard is called, so
                        // the handler's read sees the new list.
                        activity.mcApp.localDB.saveRelateCardList(mCard.cid,cids);
                        saveRelateCardTime(mCard.cid, it.updateTime);
                        saveRelateCardState(mCard.cid, "normal");
                        updateRelateCard(mCard);
                    }

                }
            }
        });
    }

    private void setDataSource(DataItemResult dir){

        // Clears the old thumbnails first so that repeated refreshes do not stack duplicate items.
        mListviewLayout.removeAllViews();
        // An empty list hides the whole scroll row; otherwise the loop makes the row visible
        // again.
        if (dir.getDataCount() == 0){
            mHorizontalScrollView.setVisibility(View.GONE);
        }else {

            for (int i = 0; i < dir.getDataCount(); i++) {

                View view = LayoutInflater.from(activity).inflate(R.layout.view_carddetail_relate_card_item, null);
                final ImageView mImageView = (ImageView) view.findViewById(R.id.carddetail_relate_card_item_imageview);
                final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.carddetail_relate_card_item_loading);
                View right_spilt_view = view.findViewById(R.id.carddetail_relate_card_item_right_spilt_view);

                mHorizontalScrollView.setVisibility(View.VISIBLE);
                // The divider is hidden on the last item only, so with three items the first two
                // show one.
                if (i == dir.getDataCount()-1){
                    right_spilt_view.setVisibility(GONE);
                }else {
                    right_spilt_view.setVisibility(VISIBLE);
                }

                DataItemDetail item = dir.getItem(i);
                final ModCard card = activity.mcApp.localDB.uiFindCardById(item.getString("cardid"));
                // Skipping here leaves only this item's view out of the row. Later items are still
                // added.
                if (card == null){
                    continue;
                }
                // Uses the remote logo URL when there is one. If it is empty, a local path from
                // UploadPictureTool is used and marked as local, which changes how the bitmap is
                // rotated.
                String logoURL = ModCard.getLogoUrl(card);
                boolean isLocal = false;
                if (TextUtils.isEmpty(logoURL)) {
                    logoURL = UploadPictureTool.setLogoImage(activity.mcApp, card);
                    isLocal = true;
                }

                final boolean finalIsLocal = isLocal;
                ImageLoader.getInstance().displayImage(logoURL, mImageView, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                        // On failure, shows the card's local logo file if it exists and the
                        // built-in icon if not. The click is still set up so the thumbnail still
                        // opens the history screen.
                        String logPicPath = UploadPictureTool.setLogoImage(activity.mcApp, card);
                        if (new File(logPicPath).exists()){
                            ImageLoader.getInstance().displayImage(logPicPath, mImageView, ImageLoaderUtil.getOptions());
                        }else {
                            mImageView.setImageResource(R.drawable.namecard2_icon);
                        }

                        progressbar.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, HistoryCardActivity.class);
                                intent.putExtra("cardid",mCard.cid);
                                activity.startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        int rotate;
                        // Local images are turned -90 degrees only when portrait: a 600x900 bitmap
                        // is rotated, while 900x600 is kept as is.
                        if (finalIsLocal){
                            //本地地址，目前是-90度
                            if (bitmap.getWidth() < bitmap.getHeight()) {
                                bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
                            }
                        }else {
                            //从网络获取的要根据图片的旋转角度
                            if(card.picstatus == 2) {   //经过裁剪
                                rotate = -card.piccutangle;
                            }else {
                                rotate = -card.picangle;
                            }

                            // The angle comes from piccutangle when picstatus is 2 and from
                            // picangle otherwise, negated; for example, picangle 90 gives a -90
                            // degree turn, and 0 skips the rotation.
                            if (rotate != 0){
                                bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, rotate);
                            }
                        }
                        // The rounded copy is made from the possibly rotated bitmap, and the click
                        // and progress bar are only updated when a bitmap is present.
                        if (bitmap != null){

                            Bitmap newBitmap = ImageLoaderUtil.createRoundConerImage(activity ,bitmap);
                            mImageView.setImageBitmap(newBitmap);
                            mImageView.setVisibility(View.VISIBLE);
                            mImageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, HistoryCardActivity.class);
                                    intent.putExtra("cardid",mCard.cid);
                                    activity.startActivity(intent);
                                }
                            });
                            progressbar.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });


                // The item is added right after its image load starts; the load callbacks fill in
                // its image later.
                mListviewLayout.addView(view);
            }

        }

    }

    /**
     * 显示关联卡片数字
     */
    private void showNumbers(DataItemResult dir){

        // The badge shows the list's entry count, which includes entries whose card was not found
        // and so got no thumbnail. The callback receives true whether the count is zero or not.
        if (dir.getDataCount() > 0){
            mNumber.setText(String.valueOf(dir.getDataCount()));
            mNumber.setVisibility(VISIBLE);
            if(mCallback != null) {
                mCallback.closeSpiltView(true);
            }
        }else {
            mNumber.setVisibility(GONE);
            if(mCallback != null) {
                mCallback.closeSpiltView(true);
            }
        }
    }

    /**
     * Stores the time as a string keyed by card id and creates the map on first use;
     * requestRelateCard later parses it back with Long.parseLong. The whole shared object is then
     * persisted.
     */
    private void saveRelateCardTime(String cardid , Long updateTime ){
        if (XmlHolder.getOther().relateCardTime == null){
            XmlHolder.getOther().relateCardTime = new DataItemDetail();
        }
        XmlHolder.getOther().relateCardTime.setStringValue(cardid, String.valueOf(updateTime));
        PreferencesManager.putEx(activity, XmlHolder.getOther());
    }

    /**
     * Same pattern for the per-card state. Each save persists the full shared object, so one
     * update writes it twice.
     */
    private void saveRelateCardState(String cardid , String state ){
        if (XmlHolder.getOther().relateCardState == null){
            XmlHolder.getOther().relateCardState = new DataItemDetail();
        }
        XmlHolder.getOther().relateCardState.setStringValue(cardid, state);
        PreferencesManager.putEx(activity, XmlHolder.getOther());
    }

    public void setCallBack(RelateBusinessViewCallBack relateBusinessViewCallBack) {
        mCallback = relateBusinessViewCallBack;
    }

    /**
     * Lets the host react after each count refresh; this view only ever passes true to
     * closeSpiltView.
     */
    public interface RelateBusinessViewCallBack{
        void closeSpiltView(boolean isClose);
    }
}
