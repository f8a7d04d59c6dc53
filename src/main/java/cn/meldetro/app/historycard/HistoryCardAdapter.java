/*
 * Shows a card's related cards as RecyclerView rows, each looked up in the local database by the
 * row's cardid, with its logo, name, title, company and date, and lets the user open or delete a
 * row. Delete from a row's swipe menu checks the network, then calls saveRelateCard with ids from
 * getRelateCardId. A reply with result 0 starts DeleteTask, which clears the local relation, drops
 * the row, updates the activity and sends a broadcast; other replies go to mHandler. Tapping a row
 * posts its cid through handler, which collects every row's relatecardid and opens the card detail
 * screen. The adapter edits the DataItemResult the activity passed in place, so row positions
 * follow its indices.
 */
package cn.meldetro.app.historycard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtRelateCard;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.framework.utils.NetworkManager;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing onMoveAndSwipedListener lets drag and left-swipe gestures move or remove rows;
 * DeleteTask also reuses onItemLeftMove to drop a deleted row.
 */
public class HistoryCardAdapter extends RecyclerView.Adapter implements onMoveAndSwipedListener{

    private HistoryCardActivity mActivity;
    private DataItemResult mRelateCardData;
    /**
     * Built on the first setPicture call with ImageLoaderUtil.getListOptions and reused for every
     * later row.
     */
    private DisplayImageOptions option;
    //关闭划出界面
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mActivity.mListView.closeMenu();
            Toast.makeText(mActivity,mActivity.getString(R.string.relate_card_delete_fail),Toast.LENGTH_SHORT).show();
        }
    };

    public HistoryCardAdapter(HistoryCardActivity activity, DataItemResult result){
        mActivity = activity;
        mRelateCardData = result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_card_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder mHolder = (HistoryCardAdapter.ViewHolder) holder;
        final DataItemDetail item = mRelateCardData.getItem(position);
        // Name, title and company come from the local card, while the row item supplies cardid,
        // carddate, createtime, relatecardid and cid.
        final ModCard card = mActivity.mcApp.localDB.uiFindCardById(item.getString("cardid"));
        // A row whose card is missing locally is cleared, so a recycled holder shows none of the
        // previous row's text, picture or actions.
        if (card == null) {
            ImageLoader.getInstance().cancelDisplayTask(mHolder.logo);
            mHolder.logo.setImageDrawable(null);
            mHolder.name.setText("");
            mHolder.date.setText("");
            mHolder.position.setText("");
            mHolder.company.setText("");
            mHolder.delete.setOnClickListener(null);
            mHolder.view.setOnClickListener(null);
            return;
        }
        int state = card.getState();

        setPicture(mHolder.logo,item);
        mHolder.name.setText(getName(card,state));
        // carddate wins when present; otherwise createtime is parsed as a long and formatted by
        // NetTime.Time2String2.
        String carddate = item.getString("carddate");
        if (TextUtils.isEmpty(carddate)){
            mHolder.date.setText(NetTime.Time2String2(Long.parseLong(item.getString("createtime"))));
        }else {
            mHolder.date.setText(carddate);
        }
        // With no duty but a company name, the company text moves up into the position line and
        // the company line gets a single space, so the row keeps two lines of text.
        if (TextUtils.isEmpty(card.duty) && !TextUtils.isEmpty(card.coname)){
            mHolder.position.setText(getCompany(card,state,mActivity.mcApp.netTime.getNetTime()));
            mHolder.company.setText(" ");
        }else {
            mHolder.position.setText(getDuty(card,state));
            mHolder.company.setText(getCompany(card,state,mActivity.mcApp.netTime.getNetTime()));
        }

        // The listener captures this row's item and holder rather than its position, because rows
        // can shift before the server replies.
        mHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the swipe menu is closed and an error toast shown without sending any
                // request.
                if (NetworkManager.networkIsConnected(mActivity.mcApp)) {
                    final String[] cardId = mActivity.mcApp.localDB.getRelateCardId(mActivity.cardid,
                            item.getString("relatecardid"));
                    submit(cardId,item,mHolder);
                } else {
                    mActivity.mListView.closeMenu();
                    Toast.makeText(mActivity,mActivity.getResources().getString(R.string.error_by_net),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Row taps pass only the card's cid, in a Bundle, to handler.
        mHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("cid",card.cid);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Builds the related card ids in current row order and opens the detail screen for the tapped
     * cid; with no rows, null is passed instead of a list.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String cardid = msg.getData().getString("cid");
            List<String> mId = null;
            //收集相互关联的名片id并跳转
            if (mRelateCardData != null && mRelateCardData.getDataCount() > 0){
                mId = new ArrayList<>();
                for (int i = 0; i < mRelateCardData.getDataCount(); i++){
                    mId.add(mRelateCardData.getItem(i).getString("relatecardid"));
                }
                if (mId.isEmpty()) mId = null;
            }
            ActivityCardInfo.toCardDetail(mActivity,cardid,mId);
        }
    };

    @Override
    public int getItemCount() {
        // The count reads mRelateCardData directly, so each removal from it must be followed by a
        // notify call.
        return mRelateCardData.getDataCount();
    }

    @Override
    public void onItemDrag(int fromPosition, int toPosition) {
        // Only notifies RecyclerView of the move; mRelateCardData is not reordered here.
        notifyItemMoved(fromPosition,toPosition);
    }

    @Override
    public void onItemLeftMove(int position) {
        // The data entry is removed before notifying so getItemCount already reflects the removal.
        mRelateCardData.removeByIndex(position);
        notifyItemRemoved(position);
    }

    /**
     * Matches by reference, so it finds the exact DataItemDetail captured by a delete listener,
     * and returns -1 once that entry is gone.
     */
    private int indexOfItem(DataItemDetail item) {
        for (int i = 0; i < mRelateCardData.getDataCount(); i++) {
            if (mRelateCardData.getItem(i) == item) return i;
        }
        return -1;
    }

    /**
     * Holds the row views, looked up once per inflated layout, so binding avoids repeated
     * findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        View view;
        ImageView logo;
        TextView name;
        TextView position;
        TextView company;
        TextView date;
        TextView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            logo = itemView.findViewById(R.id.item_logo);
            name = itemView.findViewById(R.id.item_name);
            position = itemView.findViewById(R.id.item_position);
            company = itemView.findViewById(R.id.item_company);
            date = itemView.findViewById(R.id.item_date);
            delete = itemView.findViewById(R.id.item_delete);
        }
    }

    /**
     * Loads the card logo into the row image, shows a locally built image if loading fails, and
     * rotates a loaded bitmap before showing it.
     */
    private void setPicture(final ImageView imageView, DataItemDetail item) {
        //处理名片LOGO
        ModCard card = mActivity.mcApp.localDB.uiFindCardById(item.getString("cardid"));
        // A missing card becomes an empty ModCard so getLogoUrl and setLogoImage still get a
        // non-null argument.
        if (card == null)
            card = new ModCard();
        if(option==null){
            option= ImageLoaderUtil.getListOptions();
        }
        final ModCard finalCard = card;
        String logo = ModCard.getLogoUrl(card);
        boolean isLocalPath = false;
        // A logo URL shorter than 10 characters is replaced by the path from
        // UploadPictureTool.setLogoImage, and isLocalPath records this for the rotation step.
        if(logo!=null && logo.length()<10){//图片不存在
            isLocalPath = true;
            logo = UploadPictureTool.setLogoImage(mActivity.mcApp, card);
        }
        final boolean finalIsLocalPath = isLocalPath;
        ImageLoader.getInstance().displayImage(logo, imageView, option, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The fallback image uses ImageLoaderUtil.getOptions and no listener, so this code
                // does not rotate it.
                String logo = UploadPictureTool.setLogoImage(mActivity.mcApp, finalCard);
                ImageLoader.getInstance().displayImage(logo,imageView,ImageLoaderUtil.getOptions());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // A local image taller than wide is turned by -90 degrees, e.g. 600x1000 becomes
                // 1000x600; wider images are shown as loaded.
                if (finalIsLocalPath){
                    if(bitmap.getWidth() < bitmap.getHeight()){
                        bitmap = UsefulUtility.rotateBitmapByDegree(bitmap,-90);
                    }
                }else {
                    // Remote images turn by the negated picangle, or piccutangle when picstatus is
                    // 2; e.g. picangle 90 with picstatus 1 gives -90, and an angle of 0 skips
                    // rotation.
                    int angle = -(finalCard.picstatus.intValue() != 2 ? finalCard.picangle.intValue() : finalCard.piccutangle.intValue());
                    if(angle != 0)
                        bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, angle);
                }
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Sends the relation update for the activity's card; only a non-null reply with result 0
     * starts DeleteTask, and anything else goes to mHandler.
     */
    private void submit(final String[] cardId, final DataItemDetail item, final ViewHolder holder) {
        mActivity.mcApp.httpUtil.saveRelateCard(mActivity.cardid,cardId,new SameExecute.HttpBack<RtRelateCard>(){
            @Override
            public void onHttpBack(RtRelateCard t, int netState, String errorInfo) {
                if (t != null && t.result == 0) {
                    new DeleteTask(item,holder,t).execute();
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Deletes the relation from the local database in doInBackground, then updates the list, the
     * activity and listeners in onTaskFinished.
     */
    private class DeleteTask extends SilentTask{

        private DataItemDetail item;
        private ViewHolder holder;
        private RtRelateCard rt;

        public DeleteTask(DataItemDetail item, ViewHolder holder, RtRelateCard t) {
            this.item = item;
            this.holder = holder;
            this.rt = t;
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            mActivity.mcApp.localDB.deleteRelateCard(item.getString("relatecardid"), item.getString("cid"));
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            mActivity.mListView.closeMenu();
            // Uses the item's current index in the list, since earlier deletions may have shifted
            // the index bound at click time.
            int index = indexOfItem(item);
            if (index >= 0) onItemLeftMove(index);
            // Rebinds every remaining row after the removal.
            notifyItemRangeChanged(0,mRelateCardData.getDataCount());
            // The activity gets the shortened list, and when it is empty the list view is swapped
            // for the empty view.
            mActivity.updateAllId(mRelateCardData);
            if (mRelateCardData.getDataCount() == 0){
                mActivity.mListView.setVisibility(View.GONE);
                mActivity.mEmptyView.setVisibility(View.VISIBLE);
            }
            // Saves the reply's updateTime for the activity's card, then sends a local broadcast
            // with action carddetail_relatedcard.finish to any registered receiver.
            mActivity.saveRelateCardTime(mActivity.cardid,rt.updateTime);
            Intent intent = new Intent("carddetail_relatedcard.finish");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    }

    /**
     * Chooses the row title by state: fixed status text for states 0, 1, -1 and 4, the card name
     * for state 2 unless it is empty, and the card name for any other state.
     */
    private static String getName(ModCard card,int state){
        String name = card.name;
        switch (state){
            case 0:
                name = "准备识别";
                break;
            case 1:
                name = "正在识别";
                break;
            case 2:
                if (TextUtils.isEmpty(card.name)){
                    name = "正在识别";
                }
                break;
            case -1:
                name = "上传失败";
                break;
            case 4:
                name = "无法识别";
                break;
        }
        return name;
    }
    /**
     * State 0 shows a message depending on the time gap, states 1 and -1 blank text, state 4 fixed
     * text, and state 2 or others the card's company name.
     */
    private static String getCompany(ModCard card, int state, long netTime){
        String company = card.coname;
        switch (state){
            case 0:
                company = getUploadingCompany(card,netTime);
                break;
            case 1:
                company = "";
                break;
            case 2:
                break;
            case -1:
                company = "";
                break;
            case 4:
                company = "名片模糊或不是名片";
                break;
        }
        return company;
    }
    /**
     * States 0, 1, -1 and 4 give fixed status text; state 2 and any other state keep card.duty.
     */
    private static String getDuty(ModCard card, int state){
        String duty = card.duty;
        switch (state){
            case 0:
                duty = ("准备识别，请稍等...");
                break;
            case 1:
                duty = ("正在识别，请稍候...");
                break;
            case 2:
                break;
            case -1:
                duty = ("网络连接后自动上传名片");
                break;
            case 4:
                duty = ("无法识别");
                break;
        }
        return duty;
    }
    /**
     * Returns the waiting message only when netTime exceeds updatetime by more than 20, e.g. 130
     * against 100 gives the message and 115 gives empty text.
     */
    private static String getUploadingCompany(ModCard mCard, long netTime){
        if (netTime - mCard.updatetime > 20) {
            return "网络不稳定，请稍等...";
        }
        return "";
    }
}
