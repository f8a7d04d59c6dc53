/*
 * Shows and extends the list of cards related to one card, whose id arrives as the "cardid" intent
 * extra. The list is read from the local database by background tasks into the shared mAllResult,
 * which the adapter displays; onResume, local broadcasts and the recent-update listener all
 * trigger a reload. New relations come back from a search or camera screen through
 * onActivityResult, which sends the new id followed by the existing ids to the server through
 * submit. Only after the server reports success are the new ids stored locally, the update time
 * saved and the list reloaded.
 */
package cn.meldetro.app.historycard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.search.ActivitySearch;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.ctrl.api.UploadPictureOnce;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtRelateCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.framework.utils.NetworkManager;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;

public class HistoryCardActivity extends MCBaseActivity implements View.OnClickListener {
    /**
     * Compared against the result code in onActivityResult and also used as the request code when
     * the camera and search screens are started.
     */
    private final int COME_FROM_CAMERA = 0;
    private final int COME_FROM_SEARCH = 1;

    private CommonTopView mTopView = null;
    protected SwipeMenuRecyclerView mListView = null;
    private HistoryCardAdapter mAdapter = null;
    protected String cardid = null;
    private TextView mTakeCardAdd = null;
    private TextView mFromCardAdd = null;
    /**
     * Created with the activity, registered in initData and unregistered in onDestroy.
     */
    private RefreshReceiver mReceiver = new RefreshReceiver();
    protected EmptyView mEmptyView = null;
    private ProgressBar mProgress = null;
    /**
     * Passed to every UploadPictureOnce started after a camera card is saved.
     */
    protected UploadPictureOnce.PingType mPingType = UploadPictureOnce.PingType.FAST;
    /**
     * The adapter is built once over this same object, so the tasks refill it in place with clear
     * and appendItems instead of replacing it.
     */
    private DataItemResult mAllResult = new DataItemResult();
    /**
     * Comma-joined related ids from updateAllId, passed to the search screen as "allId"; null
     * until a non-empty list has loaded.
     */
    private String mAllId;

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_card);
        // The helper schedules itself on the app handler and starts a ping from its constructor,
        // so no reference is kept.
        new SlowDlg(this);

    }

    @Override
    public void initViews() {
        mTopView = (CommonTopView) findViewById(R.id.history_card_topView);
        mTopView.setGoBackVisible(true);
        mTopView.setTitle(R.string.history_card_title);
        mListView = (SwipeMenuRecyclerView) findViewById(R.id.history_card_listview);
        mTakeCardAdd = (TextView) findViewById(R.id.take_card_add);
        mTakeCardAdd.setOnClickListener(this);
        mFromCardAdd = (TextView) findViewById(R.id.from_cardlist_add);
        mFromCardAdd.setOnClickListener(this);
        mEmptyView = (EmptyView) findViewById(R.id.history_card_empty_view);
        mProgress = (ProgressBar) findViewById(R.id.history_dialog_progress);
        mEmptyView.setVisibility(mListView, null, R.string.relate_card_empty_layout_tips, R.drawable.kong_pic,
                null, false);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        cardid = intent.getStringExtra("cardid");

        mListView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        // Adds a divider 0.33 dp high, converted to pixels, in the split colour, with 14 passed
        // for each side inset.
        mListView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, AppUtil.dip2px(getResources(), 0.33),
                getResources().getColor(R.color.split_eeefef), 14, 14));

        // All three actions lead to the same FreshListTask reload in RefreshReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("fresh.relatedcard");
        filter.addAction("cardpicture.change.finish");
        filter.addAction("card.upload.code.fail");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the local database on each return to the screen; this task also creates the
        // adapter on first use, which FreshListTask relies on.
        new RelateCardCacheTask().execute();
    }

    @Override
    public void onClick(View view) {
        // The network check comes first, so with no connection neither button starts a screen and
        // only the toast is shown.
        if (NetworkManager.networkIsConnected(mcApp)) {
            Intent intent;
            switch (view.getId()) {
                case R.id.from_cardlist_add:
                    intent = new Intent();
                    intent.setClass(HistoryCardActivity.this, ActivitySearch.class);
                    intent.putExtra("frompage", "HistoryCardActivity");
                    intent.putExtra("cardId", cardid);
                    intent.putExtra("allId",mAllId);
                    startActivityForResult(intent, COME_FROM_SEARCH);
                    break;
                case R.id.take_card_add:
                    intent = new Intent();
                    intent.setClass(HistoryCardActivity.this, ActivityCamera.class);
                    intent.putExtra("CameraType", 3);
                    intent.putExtra("IntentType", 3);
                    startActivityForResult(intent, COME_FROM_CAMERA);
                    break;
            }
        } else {
            Toast.makeText(HistoryCardActivity.this, getResources().getString(R.string.error_by_net), Toast.LENGTH_SHORT).show();
        }
    }

    private ModCard newCard;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode, the code set by the returning screen, so the camera branch
        // runs for 0 and the search branch for 1.
        switch (resultCode) {
            case COME_FROM_CAMERA:
                if (data != null) {
                    // Kept in the newCard field because submit's callback reads its pictures after
                    // the server replies.
                    ModCard newCardStr = (ModCard) data.getSerializableExtra("historycard");
                    newCard = newCardStr;
                    if (newCardStr != null && newCardStr.cid != null) {
                        ArrayList<String> newRelateCardList = new ArrayList<>();
                        newRelateCardList.add(newCard.cid);
                        int aLen = newRelateCardList.size();
                        String[] saveid = new String[aLen];
                        if (aLen > 0) {
                            if (NetworkManager.networkIsConnected(mcApp)) {
                                mProgress.setVisibility(View.VISIBLE);
                                for (int i = 0; i < aLen; i++) {
                                    saveid[i] = newRelateCardList.get(i);
                                }
                                // The ids sent to the server are the new id first, then the stored
                                // ids; for example new "c" with stored ["a","b"] gives
                                // ["c","a","b"], while saveid stays ["c"].
                                String[] arr = mcApp.localDB.getRelateId(cardid);
                                String[] relateid;
                                relateid = new String[saveid.length + arr.length];
                                System.arraycopy(saveid, 0, relateid, 0, saveid.length);
                                System.arraycopy(arr, 0, relateid, saveid.length, arr.length);
                                submit(relateid, saveid, COME_FROM_CAMERA);
                            } else {
                                mProgress.setVisibility(View.GONE);
                                Toast.makeText(HistoryCardActivity.this,
                                        getResources().getString(R.string.error_by_net), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            case COME_FROM_SEARCH:
                if (data != null) {
                    // The progress bar is shown before the id and network checks, and is hidden
                    // later through mHandler message 0.
                    mProgress.setVisibility(View.VISIBLE);
                    String newRelateCard = data.getStringExtra("card_id");
                    if (!TextUtils.isEmpty(newRelateCard)) {
                        if (NetworkManager.networkIsConnected(mcApp)) {
                            String[] newid = new String[]{newRelateCard};
                            String[] arr = mcApp.localDB.getRelateId(cardid);
                            String[] relateid;
                            relateid = new String[newid.length + arr.length];
                            System.arraycopy(newid, 0, relateid, 0, newid.length);
                            System.arraycopy(arr, 0, relateid, newid.length, arr.length);
                            submit(relateid, newid, COME_FROM_SEARCH);
                        } else {
                            mProgress.setVisibility(View.GONE);
                            Toast.makeText(HistoryCardActivity.this, getResources().getString(R.string.error_by_net), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void goBackButtonClick() {
        // Both the top-bar back button and the hardware back key go through save, which only
        // finishes the activity.
        save();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            save();
            // Returning true consumes the back key so the default handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void save() {
        finish();
    }

    /**
     * id is the full list sent to the server, while saveid holds only the ids to add locally once
     * the server accepts them; type tells whether the camera card's pictures must be uploaded.
     */
    private void submit(final String[] id,final String[] saveid , final int type) {
        mcApp.httpUtil.saveRelateCard(cardid, id, new SameExecute.HttpBack<RtRelateCard>() {

            @Override
            public void onHttpBack(RtRelateCard rtRelateCard, int requestCode, String jsonResult) {
                // Sent before the result is checked, so the progress bar is hidden on both success
                // and failure.
                mHandler.sendEmptyMessage(0);
                if (rtRelateCard != null && rtRelateCard.result == 0) {
                    // A single id goes through saveRelateCard and several through
                    // saveRelateCardList; both callers pass exactly one id.
                    if (saveid.length > 1) {
                        mcApp.localDB.saveRelateCardList(cardid, saveid);
                    } else {
                        mcApp.localDB.saveRelateCard(cardid, saveid[0]);
                    }
                    saveRelateCardTime(cardid, rtRelateCard.updateTime);
                    if (type == COME_FROM_CAMERA) {
                        // The card is stored locally before its back picture upload starts; the
                        // front picture is uploaded without this extra store.
                        if (newCard.picb != null && !newCard.picb.equals("")) {
                            mcApp.localDB.safePutOne(newCard);
                            new UploadPictureOnce(mcApp, newCard, null, UploadPictureOnce.UpType.BACK, mPingType);
                        }
                        if (newCard.pic != null && !newCard.pic.equals("")) {
                            new UploadPictureOnce(mcApp, newCard, null, UploadPictureOnce.UpType.FRONT, mPingType);
                        }
                    }
                    // Runs only after the local save, so the reload sees the new relation.
                    refreshList();
                } else {
                    // A null reply or any non-zero result shows the failure toast, and nothing is
                    // stored locally.
                    mHandler.sendEmptyMessage(1);
                }

            }
        });
    }

    private class RelateCardCacheTask extends SilentTask {

        @Override
        protected DataItemResult doInBackground(String... aurl) {
            return mcApp.localDB.getRelateCardList(cardid);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // Clears and refills even for an empty result, so a card with no relations shows an
            // empty adapter.
            mAllResult.clear();
            mAllResult.appendItems(result);
            if (result.getDataCount() > 0) {
                updateAllId(result);
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
            if (mAdapter == null) {
                // Built only once; later loads just notify it, because it shares mAllResult.
                mAdapter = new HistoryCardAdapter(HistoryCardActivity.this, mAllResult);
                mListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void refreshList() {
        new FreshListTask().execute();
        // Reloads this list and also tells the card detail screen through a local broadcast that
        // its related cards changed.
        sendLocalBroadcast(this, "carddetail_relatedcard.finish");
    }

    public class FreshListTask extends SilentTask {

        @Override
        protected DataItemResult doInBackground(String... aurl) {
            return mcApp.localDB.getRelateCardList(cardid);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            if (result.getDataCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                updateAllId(result);
                mAllResult.clear();
                mAllResult.appendItems(result);
                mAdapter.notifyDataSetChanged();
            } else {
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("fresh.relatedcard") || action.equals("cardpicture.change.finish")
                    || action.equals("card.upload.code.fail")) {
                new FreshListTask().execute();
            }
        }
    }

    protected void saveRelateCardTime(String cardId, Long updateTime) {
        // Creates the per-card map on first use so setStringValue has a target.
        if (XmlHolder.getOther().relateCardTime == null) {
            XmlHolder.getOther().relateCardTime = new DataItemDetail();
        }
        // Stores the time as a string keyed by card id, then writes the whole settings object back
        // so the value survives restarts.
        XmlHolder.getOther().relateCardTime.setStringValue(cardId, String.valueOf(updateTime));
        PreferencesManager.putEx(this, XmlHolder.getOther());
    }

    private class SlowDlg implements UploadPictureTool.PingListener, Runnable {
        HistoryCardActivity activity = null;

        /**
         * Posts this Runnable to the app handler with a 3000 ms delay and starts a ping that
         * reports back to this object.
         */
        public SlowDlg(HistoryCardActivity owner) {
            activity = owner;
            activity.mcApp.handler.postDelayed(this, 3 * 1000);
            UploadPictureTool.safePing(activity.mcApp, this);
        }

        @Override
        public void run() {
        }

        @Override
        public void onPingBack(UploadPictureOnce.PingType type, String errorCode) {

        }
    }

    public void updateAllId(DataItemResult result) {
        // Appends a comma after every id, including the last; for example ids "a" and "b" give
        // "a,b,".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < result.getDataCount(); i++) {
            DataItemDetail item = result.getItem(i);
            stringBuilder.append(item.getString("relatecardid")).append(",");
        }
        mAllId = stringBuilder.toString();
    }

    @Override
    protected void onStart() {
        // Registered before super.onStart and removed in onDestroy, so updates can refresh the
        // list while the activity exists.
        mcApp.httpUtil.registerUpdateEventForRecent(new ListenerUpdateAll(this));
        super.onStart();
    }

    private class ListenerUpdateAll implements HttpUtil.UpdateRecent {
        private HistoryCardActivity activity;

        public ListenerUpdateAll(HistoryCardActivity historyCardActivity) {
            activity = historyCardActivity;
        }

        @Override
        public void onUpdateRecent(int allCardUpdateCount, int allCardNoCid, int needUpdateCardCount, int needUpdateCardNoCid) {
            // needUpdateCardNoCid is not part of this check, so a change in that count alone does
            // not refresh.
            if (allCardNoCid > 0 || needUpdateCardCount > 0 || allCardUpdateCount > 0) {
                // The callback may arrive off the main thread, so the refresh is moved to the UI
                // thread before tasks start and broadcasts are sent.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       refreshList();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onStart and initData are released here so the callbacks no
        // longer reach a destroyed activity.
        mcApp.httpUtil.unRegisterUpdateEventForRecent();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Lets the HTTP callback update the UI: message 0 hides the progress bar and message 1 shows
     * the save-failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mProgress.setVisibility(View.GONE);
                    break;
                case 1:
                    Toast.makeText(HistoryCardActivity.this, getResources().getString(R.string.relate_card_upload_fail), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
