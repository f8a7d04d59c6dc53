/*
 * Shows one meeting's detail screen. A RecyclerView holds the meeting rows, under a top bar with
 * three tabs (info, detail, photos) and a title strip that fades in as the list scrolls. initData
 * builds a MeetingDetailPresenterImplLL from the "meetId" intent extra and starts it. Public
 * methods such as refreshAdapter, setBottomStatus, the progress and error dialogs, and sendMessage
 * take results back into the views. Picked photos go from onActivityResult to the presenter for
 * compression, and sendMessage hands the file list through a Handler that starts the upload. The
 * index and isClick fields are shared by onClick and the scroll and layout listeners, so a tab
 * tap's jump is not undone by the scroll-driven underline logic.
 */
package cn.meldetro.app.meeting.meetingdetail.view.meetdetail;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.meetingdetail.adapter.MeetDetailAdapterLL;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingDetailData;
import cn.meldetro.app.meeting.meetingdetail.presenter.MeetingDetailPresenter;
import cn.meldetro.app.meeting.meetingdetail.presenter.MeetingDetailPresenterImplLL;
import cn.meldetro.ctrl.view.CustomDialog;
import cn.meldetro.app.meeting.meetingdetail.view.MeetingDetailBottomView;
import cn.meldetro.app.meeting.meetingdetail.view.MeetingReportPopupWindow;
import cn.meldetro.app.meeting.meetingdetail.view.map.ActivityMeetingDetailMap;
import cn.meldetro.app.meeting.model.ModMeetPhoto;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.meeting.model.RtMeeting;
import cn.meldetro.app.meeting.model.UploadPic;
import cn.meldetro.app.nimchat.util.NimHttpUtil;
import cn.meldetro.app.nimchat.models.RtYxId;
import cn.meldetro.app.meeting.share.MeetingSharePopupWindow;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.AppUtil;

import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MeetDetailActivity extends MCBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private RelativeLayout mReportLayout;
    /**
     * Handed to the MeetingSharePopupWindow constructor together with the loaded meeting.
     */
    public View mMatte;
    private View mLayout;
    public RelativeLayout mTopTitle;
    public TextView mTitleView;

    /**
     * Built in initData with the meeting id, and used for every load, upload and refresh on this
     * screen, including the retries from the error dialogs.
     */
    public MeetingDetailPresenter mPresenter;
    /**
     * Created on the first showLoadingProgress call and reused afterwards, and
     * closeLoadingProgress cancels it.
     */
    public CustomDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar height is added back by hand in initTopHeight and initTopTitleHeight.
        setSysBarImmersion();
        setContentView(R.layout.activity_meeting_detail_ll);
    }

    public ImageView mGoBackTop;
    @Override
    public void initViews() {
        mRecycler = (RecyclerView) findViewById(R.id.meet_detail_recyclerView);
        mTopTitle = (RelativeLayout) findViewById(R.id.meeting_top_view);
        mTitleView = (TextView) findViewById(R.id.meet_title_view);
        meetInfo = (TextView) findViewById(R.id.meeting_top_textview_one);
        meetDetail = (TextView) findViewById(R.id.meeting_top_textview_two);
        meetPhoto = (TextView) findViewById(R.id.meeting_top_textview_three);
        mLineMeet = findViewById(R.id.meet_cursor_one);
        mLineDetail = findViewById(R.id.meet_cursor_two);
        mLinePhoto = findViewById(R.id.meet_cursor_three);
        mBack = (ImageView) findViewById(R.id.meeting_back);
        mReport = (TextView) findViewById(R.id.meeting_report);
        mReportLayout = (RelativeLayout) findViewById(R.id.meeting_report_layout);
        mTopLayout = (RelativeLayout) findViewById(R.id.meeting_detail_top_layout);
        mShare = (ImageView) findViewById(R.id.meeting_share);
        mMatte = findViewById(R.id.meeting_report_matte);
        // GridLayoutManager extends LinearLayoutManager, so the field type, the casts in onClick
        // and findFirstVisibleItemPosition all work with this four-span vertical grid.
        linearLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL,false);
        mRecycler.setLayoutManager(linearLayoutManager);
        mBottom = (MeetingDetailBottomView) findViewById(R.id.meeting_bottom_layout);
        mGoBackTop = (ImageView) findViewById(R.id.gobacktop_meeting_detail);
    }

    /**
     * Only users whose user_status is 0 are logged into the NIM client. If no neteaseid is stored,
     * one is fetched, saved and then used to log in. Otherwise login runs only when the client is
     * not already LOGINED. The login callbacks are empty, so the outcome does not change this
     * screen.
     */
    protected void onResume(){
        super.onResume();
        if(XmlHolder.getUser().user_status == 0){
            // An empty stored id means none has been fetched yet, so one is requested from the
            // server first.
            if(XmlHolder.getPersonal().neteaseid.equals("")) {
                mcApp.httpUtil.getYxid(new SameExecute.HttpBack<RtYxId>() {
                    @Override
                    public void onHttpBack(RtYxId rt, int msg, String emsg) {
                        if (rt != null && rt.result == 0) {
                            // An empty id in the reply leaves the stored personal data unchanged
                            // and skips the login.
                            if (!TextUtils.isEmpty(rt.neteaseid)) {
                                XmlHolder.getPersonal().neteaseid = rt.neteaseid;
                                // Writes the new id to preferences so that later resumes take the
                                // direct-login branch.
                                PreferencesManager.putEx(mcApp, XmlHolder.getPersonal());
                                mcApp.nimHttpUtil.nimDoLogin(mcApp, new NimHttpUtil.HelperRequestCallback() {
                                    @Override
                                    public void onSuccess(int imToken) {

                                    }

                                    @Override
                                    public void onFailed(int code) {
                                    }

                                    @Override
                                    public void onException(Throwable exception) {
                                    }
                                });
                            }
                        }
                    }
                });
            }else{
                if(NIMClient.getStatus() != StatusCode.LOGINED) {
                    mcApp.nimHttpUtil.nimDoLogin(mcApp, new NimHttpUtil.HelperRequestCallback() {
                        @Override
                        public void onSuccess(int imToken) {

                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
                }
            }
        }
    }
    private RelativeLayout mTopLayout;
    public ModelAttendee modelAttendee;
    public String source;
    public RtMeeting.Meeting meeting;
    private TextView mReport;
    public TextView meetInfo,meetDetail,meetPhoto;
    /**
     * Request code for the photo picker, whose result onActivityResult reads with
     * PickerContract.getPhotos.
     */
    public final static int CHATACITIVITY = 4;
    /**
     * Comes from the "comFrom" extra, which defaults to 0, and is passed on to the bottom bar.
     */
    public int comFrom = 0;
    private ImageView mShare;

    public String enrollName = "";
    /**
     * Holds the last code given to setBottomStatus, including codes that matched no case.
     */
    public String mCheckStatus = "";
    public MeetingDetailBottomView mBottom;
    public View mLineMeet,mLineDetail,mLinePhoto;
    public MeetingReportPopupWindow mReportPop;
    private RecyclerView mRecycler;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The adapter is given this same list, and refreshAdapter refills it in place, so the
     * adapter's reference never goes stale.
     */
    public List<MeetingDetailData> mList = new ArrayList<>();
    private MeetDetailAdapterLL meetDetailAdapter;
    /**
     * Its size sets where the photo section begins: row 0 is the meeting, row 1 the detail, and
     * the photos start at uploadPics.size() + 1. For example, 3 upload entries put the photo tab's
     * target at position 4.
     */
    public List<UploadPic> uploadPics = new ArrayList<>();
    public List<ModMeetPhoto> meetPhotos = new ArrayList<>();
    public List<String> signList = new ArrayList<>();
    public MeetingSharePopupWindow mShareMeetingPop;

    @Override
    public void initData(){
        // getStringExtra returns null when the extra is absent, which replaces the "" default of
        // mid.
        mid = getIntent().getStringExtra("meetId");
        source = getIntent().getStringExtra("source");
        comFrom = getIntent().getIntExtra("comFrom",0);
        mPresenter =new MeetingDetailPresenterImplLL(MeetDetailActivity.this,mid);
        initTopHeight();
        initTopTitleHeight();
        mPresenter.start();

        mGoBackTop.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        meetInfo.setOnClickListener(this);
        meetDetail.setOnClickListener(this);
        meetPhoto.setOnClickListener(this);
        scrollListener();
        initBroadcast();
        mBottom.setComFrom(comFrom);
        if(!TextUtils.isEmpty(source)){
            mBottom.setSource(source);
            mPresenter.getMeetActivate();
        }
    }

    private void initTopHeight(){
        // Pushes the whole top layout below the status bar by giving it a top margin. The cast
        // requires that its parent is a RelativeLayout.
        int barHeight = getStatusBarHeight();
        RelativeLayout.LayoutParams  lp= (RelativeLayout.LayoutParams)
                mTopLayout.getLayoutParams();
        lp.setMargins(0,barHeight,0,0);
        mTopLayout.setLayoutParams(lp);
    }

    private void initTopTitleHeight(){
        // Makes the title strip exactly as tall as the status bar, so setBarAlpha can tint the
        // area behind it.
        int barHeight = getStatusBarHeight();
        RelativeLayout.LayoutParams  lp= (RelativeLayout.LayoutParams)
                mTitleView.getLayoutParams();
        lp.height = barHeight;
        mTitleView.setLayoutParams(lp);
    }

    public String mid="";
    public String meetshowenrollinfo = "1";

    public int maxUploadNum =0;
    /**
     * Set to true by a tab tap. While it is true, the scroll listener leaves the underline alone
     * and the layout listener keeps re-applying the jump. Any scroll state change clears it.
     */
    public boolean isClick = false;
    /**
     * Target row of the last tab tap: 0, 1 or uploadPics.size() + 1. A value of 0 turns off the
     * layout listener's correction, which needs index > 0.
     */
    public int index = 0;

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.meeting_back:
              finish();
              break;
            case R.id.meeting_share:
                // The status "04" and "03" checks need meeting to be loaded; a tap on share before
                // that is ignored.
                if(meeting == null){
                    break;
                }
                if("04".equals(meeting.status)){
                    showAlert(null,getString(R.string.meeting_share_close));
                }else if("03".equals(meeting.status)){
                    showAlert(null,getString(R.string.meeting_share_finish));
                }else{
                    if(mShareMeetingPop == null) {
                        mShareMeetingPop = new MeetingSharePopupWindow(this,mMatte,meeting);
                    }else{
                        mShareMeetingPop.showWindow();
                    }
                }
                break;
            case R.id.gobacktop_meeting_detail:
                // The list returns to row 0, where setBarAlpha would hide both bars anyway, so
                // they are hidden at once.
                mTitleView.setVisibility(View.GONE);
                mTopTitle.setVisibility(View.GONE);
                ((LinearLayoutManager)mRecycler.getLayoutManager()).scrollToPositionWithOffset(0,0);
                break;
            case R.id.meeting_top_textview_one:
                index = 0;
                isClick = true;
                ((LinearLayoutManager)mRecycler.getLayoutManager()).scrollToPositionWithOffset(0,0);
                setUnderlineChange(true,false,false);
                break;
            case R.id.meeting_top_textview_two:
                index = 1;
                isClick = true;
                ((LinearLayoutManager)mRecycler.getLayoutManager()).scrollToPositionWithOffset(1,AppUtil.dip2px(this,68));
                setUnderlineChange(false,true,false);
                break;
            case R.id.meeting_top_textview_three:
                isClick = true;
                // The photo section follows row 0, row 1 and one row for each upload entry.
                int indexThree = uploadPics.size() + 1;
                index = indexThree;
                setUnderlineChange(false,false,true);
                ((LinearLayoutManager)mRecycler.getLayoutManager()).scrollToPositionWithOffset(indexThree,AppUtil.dip2px(this,68));
                break;
        }
    }

    /**
     * Only the first true flag counts. All-false arguments leave the three underlines as they
     * were.
     */
    public void setUnderlineChange(boolean one,boolean two,boolean three){
        if(one){
            mLineMeet.setVisibility(View.VISIBLE);
            mLineDetail.setVisibility(View.INVISIBLE);
            mLinePhoto.setVisibility(View.INVISIBLE);
        }else if(two){
            mLineMeet.setVisibility(View.INVISIBLE);
            mLineDetail.setVisibility(View.VISIBLE);
            mLinePhoto.setVisibility(View.INVISIBLE);
        }else if(three){
            mLineMeet.setVisibility(View.INVISIBLE);
            mLineDetail.setVisibility(View.INVISIBLE);
            mLinePhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list clears the rows. The adapter is created and attached only on the first call,
     * and later calls just hand it the refilled list.
     */
    public void refreshAdapter(List<MeetingDetailData> meetingInfos){
        mList.clear();
        mList.addAll(meetingInfos);
        if(meetDetailAdapter == null){
            meetDetailAdapter = new MeetDetailAdapterLL(this,mList);
            mRecycler.setAdapter(meetDetailAdapter);
            meetDetailAdapter.setMeetingDetailDatas(mList);
        }else{
            meetDetailAdapter.setMeetingDetailDatas(mList);
        }
    }

    int topHeight = 0;
    /**
     * Exact only while row 0 is the first visible row: position * itemHeight is 0 there, so the
     * result is minus the top of row 0. For example, if row 0 is scrolled up 100px, the result is
     * 100. Past row 0 it returns a fixed 173dp, which is above the 171dp limit in setBarAlpha, so
     * the bars stay fully opaque.
     */
    public int getScollYDistance(){
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        linearLayoutManager.getItemCount();
        if(position == 0) {
            View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
            int itemHeight = firstVisiableChildView.getHeight();
            topHeight = (position) * itemHeight - firstVisiableChildView.getTop();
        }else {
            topHeight = AppUtil.dip2px(this,173);
        }
        return topHeight;
    }

    /**
     * Codes "1", "2" and "4" show the bottom bar with types 2, 1 and 4, but type 7 when
     * meeting.status is "03". Code "3" always shows type 3, and "5" hides the bar. Any other code
     * leaves the bar untouched but is still stored. These cases read meeting.status, so meeting
     * must be set before this is called.
     */
    public void setBottomStatus(String checkStatus){
        switch (checkStatus) {
            case "1":
                mBottom.setVisibility(View.VISIBLE);
                if ("03".equals(meeting.status)) {
                    mBottom.setType(7);
                } else {
                    mBottom.setType(2);
                }
                break;
            case "2":
                mBottom.setVisibility(View.VISIBLE);
                if ("03".equals(meeting.status)) {
                    mBottom.setType(7);
                } else {
                    mBottom.setType(1);
                }
                break;
            case "3":
                mBottom.setVisibility(View.VISIBLE);
                mBottom.setType(3);
                break;
            case "4":
                mBottom.setVisibility(View.VISIBLE);
                if ("03".equals(meeting.status)) {
                    mBottom.setType(7);
                } else {
                    mBottom.setType(4);
                }
                break;
            case "5":
                mBottom.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        mCheckStatus = checkStatus;
    }

    public void showCardMap(){
        // putExtra only accepts the meeting because RtMeeting.Meeting is Serializable or
        // Parcelable.
        Intent intent = new Intent(this, ActivityMeetingDetailMap.class);
        intent.putExtra("meeting",meeting);
        this.startActivity(intent);
    }

    /**
     * Request codes read by onActivityResult. They differ from each other and from CHATACITIVITY
     * (4).
     */
    public final int DELETE_PHOTO = 5;
    public final int TICKET_ACTIVITY = 6;
    public final int RESULT_FROM_SCHEDULE = 7;

    public List<File> files = new ArrayList<>();
    /**
     * A non-empty list becomes message 1, which starts the upload, and an empty list becomes
     * message 2, which shows a retry toast. The parameter hides the files field, which is filled
     * only in the handler.
     */
    public void sendMessage(List<File> files){
        Message msg = new Message();
        if(files.size()>0) {
            msg.what = 1;
        }else{
            msg.what = 2;
        }
        msg.obj = files;
        handler.sendMessage(msg);
    }

    /**
     * Made without an explicit Looper, so it runs on the thread that constructs the activity,
     * which is the main thread. Even when sendMessage is called from another thread, the upload is
     * started there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The field keeps this batch so uploadErrorDialog can map failed 1-based
                    // positions back to their files for a retry.
                    files.clear();
                    files.addAll((List<File>)msg.obj);
                    mPresenter.uploadPic(files);
                    break;
                case 2:
                        showShortToast("请重试");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> picture = new ArrayList<>();
        switch (requestCode) {
            case CHATACITIVITY:
                if(data != null) {
                    List<PhotoInfo> photos = PickerContract.getPhotos(data);
                    for (PhotoInfo info : photos) {
                        picture.add(info.getAbsolutePath());
                    }
                    // The progress dialog opens before compression starts, and
                    // closeLoadingProgress or an error dialog closes it.
                    showLoadingProgress("上传中...");
                    mPresenter.compressPic(picture);
                }
                break;
            case DELETE_PHOTO:
                if(resultCode == RESULT_OK) {
                    mPresenter.refreshPhoto();
                }
                break;
            case TICKET_ACTIVITY:
                if(resultCode == RESULT_OK) {
                    mPresenter.refreshMeet(false);
                }
                break;
            case RESULT_FROM_SCHEDULE:
                mPresenter.refreshSignSchedule();
                break;
            default:
                break;

        }

    }

    /**
     * Adds three listeners: one updates the title bars and the tab underline on scroll, one clears
     * isClick, and one keeps a tab tap's jump in place.
     */
    public void scrollListener(){
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, before the underline logic, so the title bars also
                // follow the list during a tab-tap jump.
                setBarAlpha();
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
                int h = Math.abs(firstVisiableChildView.getTop());
                int height = firstVisiableChildView.getHeight();
                // Row 0 underlines the meeting tab, switching to detail once more than height −
                // 69dp of it is scrolled off. Rows 1 to uploadPics.size() underline detail, except
                // that the last of them turns to photos past the same threshold. Later rows
                // underline photos. For example, with 2 upload entries, row 1 gives detail, row 2
                // scrolled past the threshold gives photos, and row 3 gives photos.
                if (!isClick) {
                        if(position == 0){
                            setUnderlineChange(true,false,false);
                            if(h > (height-AppUtil.dip2px(MeetDetailActivity.this,69))){
                                setUnderlineChange(false,true,false);
                            }
                        }else{
                            if(position <= uploadPics.size()) {
                                if(h > (height-AppUtil.dip2px(MeetDetailActivity.this,69)) && (position == uploadPics.size())){
                                    setUnderlineChange(false,false,true);
                                }else{
                                    setUnderlineChange(false,true,false);
                                }
                            }else {
                                setUnderlineChange(false,false,true);
                            }

                        }

                }
            }
        });
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The first drag, fling or settle after a tap hands the underline back to the
                // scroll position.
                isClick = false;
            }
        });
        mRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int position = linearLayoutManager.findFirstVisibleItemPosition();
                    View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
                    if(firstVisiableChildView != null) {
                        int h = Math.abs(firstVisiableChildView.getTop());
                        int height = firstVisiableChildView.getHeight();
                        // After a tab tap with index > 0, the jump is applied again on each layout
                        // until row index − 1 is the first visible row and more than height − 69dp
                        // of it is scrolled off.
                        if (index > 0 && isClick ) {
                            if (position != (index - 1) || (h < (height -  AppUtil.dip2px(MeetDetailActivity.this, 69)))) {
                                linearLayoutManager.scrollToPositionWithOffset(index, AppUtil.dip2px(MeetDetailActivity.this, 68));
                            }
                        }
                    }
            }
        });

    }

    /**
     * Three ranges of scroll distance d. If d ≤ 0, both bars are hidden. If 0 < d ≤ 171dp, the
     * title strip is translucent grey and the top bar is white with alpha 255·d/171dp. If d is
     * larger, both are opaque. For example, d at half of 171dp gives alpha 127, since 127.5 is
     * truncated.
     */
    public void setBarAlpha() {
        if (getScollYDistance() <= 0) {
            mTitleView.setVisibility(View.GONE);
            mTopTitle.setVisibility(View.GONE);
        } else if (getScollYDistance()>0 && getScollYDistance() <= AppUtil.dip2px(this, 171)) {
            float scale = ((float) getScollYDistance()) / AppUtil.dip2px(this, 171);
            float alpha = (255 * scale);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setBackgroundColor(Color.parseColor("#cc717171"));
            mTopTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            mTopTitle.setVisibility(View.VISIBLE);
        }else{
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setBackgroundColor(Color.parseColor("#717171"));
            mTopTitle.setBackgroundColor(Color.parseColor("#ffffff"));
            mTopTitle.setVisibility(View.VISIBLE);
        }
    }

    private RefreshStatus mRefreshDataReceiver;
    /**
     * Registers the receiver only once. Being local, it only receives broadcasts sent inside this
     * app process.
     */
    public void initBroadcast(){
        if(mRefreshDataReceiver == null) {
            mRefreshDataReceiver = new RefreshStatus();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("meeting.refresh");
            LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshDataReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from initBroadcast so the destroyed activity gets no more
        // refresh calls.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }

    public class RefreshStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("meeting.refresh")) {
                // Reloads the meeting with flag true, while the ticket result reloads it with
                // false.
                mPresenter.refreshMeet(true);
            }
        }
    }

    @Override
    public void showLoadingProgress(String msg) {
        if (!isFinishing()) {
            if (progress == null) {
                progress = new CustomDialog(this,
                        R.style.CustomDialog);
                progress.setMessage(msg);
                progress.setCanceledOnTouchOutside(false);
                progress.show();
            } else {
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage(msg);
                progress.show();
            }
            progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    boolean has = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        has = true;
                        closeLoadingProgress(true);
                    }
                    return has;
                }
            });
        }
    }

    @Override
    public void closeLoadingProgress(boolean isfinish) {
        if (!isFinishing()) {
            if (progress != null) {
                progress.cancel();
            }
            if (isfinish) {
                finish();
            }
        }
    }

    /**
     * Keeps a second load-failure dialog from stacking on one that is open. It is reset only by
     * OK, because cancel finishes the activity.
     */
    private boolean isShow= false;
    /**
     * The dialog is not cancelable, so the user must choose between OK, which calls start() again,
     * and cancel, which leaves the screen.
     */
    public void errorDialog(){
        if(!isShow&&!isFinishing()) {
            isShow = true;
            closeLoadingProgress(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.common_dialog_title_text);
            builder.setMessage(R.string.meeting_detail_loading_fail);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mPresenter.start();
                    isShow = false;
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {// 取消
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * mNum holds 1-based positions in files that failed to upload. A null or empty mNum means the
     * whole batch is counted and retried. For example, mNum [1, 3] shows "2" and retries
     * files.get(0) and files.get(2). Cancel reloads photos only when isRefresh is true.
     */
    public void uploadErrorDialog(final List<Integer> mNum,final boolean isRefresh){
        if(!isFinishing()) {
            closeLoadingProgress(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.common_dialog_title_text);
            String number = "";
            if(mNum != null && mNum.size() >0){
                number = String.valueOf(mNum.size());
            }else{
                number = String.valueOf(files.size());
            }
            builder.setMessage(String.format(getResources().getString(R.string.meeting_detail_upload_fail), number));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    List<File> mFailList = new ArrayList<>();
                    if(mNum!=null && mNum.size()>0) {
                        for (Integer position : mNum) {
                            mFailList.add(files.get(position - 1));
                        }
                    }else{
                        mFailList.addAll(files);
                    }
                    mPresenter.uploadPic(mFailList);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(isRefresh) {
                        mPresenter.refreshPhoto();
                    }
                }
            });
            builder.setCancelable(false);//屏蔽物理返回键
            builder.show();
        }
    }

    private void showAlert(String strTitle, String strMsg) {
        if(!isFinishing()) {
            // Only the message and a confirm button are shown. A null message is shown as empty
            // text.
            if (strMsg == null) strMsg = "";
            new AlertDialog.Builder(this).setMessage(strMsg).setPositiveButton(getString(R.string.common_text_sure), null).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                back=true;
                break;
            default:
                back = super.onKeyDown(keyCode, event);
                break;
        }
        return back;
    }
}
