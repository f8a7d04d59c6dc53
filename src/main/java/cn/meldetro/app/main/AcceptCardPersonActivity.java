/*
 * Shows the details of a card received from another user and lets the viewer sync that card into
 * local storage. initData reads the user id and uuid from the launching intent, shows a progress
 * indicator and requests the person's info over HTTP. Every HTTP callback hands its outcome to
 * sendMessageToView, and MyHandler then does the view work: it fills the header, modules, image
 * and sync button, or it shows an error or dialog. A successful sync clears the card's cached
 * files, saves the returned card locally, sets result 1012 and finishes. The card, areaname and
 * bundle fields are shared between the loading callbacks and the view setup.
 */
package cn.meldetro.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.ModuleCompany;
import cn.meldetro.app.carddetail.ModulePersonal;
import cn.meldetro.app.share.ShowCardImage;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtSyncModCard;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.ScrollViewEx;

import java.lang.ref.WeakReference;

public class AcceptCardPersonActivity extends MCBaseActivity {

	/**
	 * Saved instance state from onCreate, kept so ModuleCompany can be built with it later in
	 * setPersonData.
	 */
	private Bundle bundle;
	private TextView headNameTv;
	private TextView headPositionTv;
	private TextView headCompanynameTv;
	private TextView createDate;
	private LinearLayout mHeadLayout;
	
	private ScrollViewEx mScrollViewEx;

	
	private CommonTopView commonTopView;
	private LinearLayout nameHeaderView;
	private ImageView dingWeiIcon;
	private TextView headerPlace;
	
	private TextView syncCardBtn;
	
	private ShowCardImage imageView;
	
	/**
	 * Header height read on every scroll event, because it stays 0 until the header has been laid
	 * out.
	 */
	private int mHeaderHeight = 0;

	/**
	 * Starts as an empty ModCard and is replaced by the converted server response when
	 * getPersonInfo succeeds.
	 */
	private ModCard card = new ModCard();
	
	private ModulePersonal mPersonal;
	private ModuleCompany mCompany;
	/**
	 * First card's area name from the info response; setHeaderPlace hides the location row while
	 * it is empty.
	 */
	private String areaname = "";
	
	private String userid = "";
	private String touuid = "";

	/**
	 * Message codes for sendMessageToView, dispatched by MyHandler.handleMessage.
	 */
	public static final int INIT_VIEW = 1;
	public static final int RESPONE_HTTP_ERROR = 2;
	public static final int REFRESH_VIEW = 3;
	public static final int NONE_PERSON_INFO = 4;
	/**
	 * Created during field initialisation, so the handler binds to the looper of the thread that
	 * constructs the activity.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Passes the two ids as intent extras and starts the screen for a result, so the caller
	 * receives the 1012 result code after a successful sync.
	 */
	public static void gotoAcceptCardPersonActivity(MCBaseActivity activity, String userid, String touuid, int requestCode){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("userid", userid);
		bundle.putString("touuid", touuid);
		intent.putExtras(bundle);
		intent.setClass(activity, AcceptCardPersonActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_card_person_main);
		bundle = savedInstanceState;
	}

	@Override
	public void initViews() {
		initTopView();
		initHeadView();
		initScrollView();
	}

	@Override
	public void initData() {
		// Both values come from the extras set by gotoAcceptCardPersonActivity; userid must parse
		// as an int, because initImage later calls Integer.parseInt on it.
		this.userid = getIntent().getStringExtra("userid");
		this.touuid = getIntent().getStringExtra("touuid");
		showLoadingProgress("");
		getPersonInfo();
	}

	public void initTopView() {
		commonTopView = (CommonTopView) findViewById(R.id.accept_card_person_topView);
		commonTopView.setTitle(R.string.card_center);
		commonTopView.setGoBackVisible(true);
		commonTopView.setGoBackClick(true);
	}

	public void initHeadView() {
		nameHeaderView = (LinearLayout) findViewById(R.id.name_header_view);
		headNameTv = (TextView) findViewById(R.id.card_detail_head_name_tv);
		dingWeiIcon = (ImageView)findViewById(R.id.dingwei_icon);
		headerPlace = (TextView)findViewById(R.id.carddetail_header_place);
		headPositionTv = (TextView) findViewById(R.id.card_detail_head_position_tv);
		headCompanynameTv = (TextView) findViewById(R.id.card_detail_head_companyname_tv);
		createDate = (TextView) findViewById(R.id.card_detail_carddate_info_number);
	}
	
	/**
	 * Called only after a successful load, so the image is drawn from the card that came back from
	 * the server.
	 */
	public void initImage() {
		imageView = (ShowCardImage) findViewById(R.id.accept_card_person_image);
		imageView.setCard(card, 0,Integer.parseInt(userid));
	}
	
	/**
	 * The button is made visible only once the card has loaded, so syncPersonInfo always has a
	 * card.cid to send. Without a network connection a click does nothing.
	 */
	public void initSyncCardBtn() {
		syncCardBtn = (TextView) findViewById(R.id.sync_card_btn);
		syncCardBtn.setVisibility(View.VISIBLE);
		syncCardBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(UsefulApi.checkNetworkState(AcceptCardPersonActivity.this)) {
					showLoadingProgress("正在同步...");
					syncPersonInfo();
				}
			}
		});
	}

	public void initHeadData() {
		mScrollViewEx.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(card.name)) {
			nameHeaderView.setVisibility(View.VISIBLE);
			headNameTv.setText(card.name);
		} else {
			nameHeaderView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(card.duty)) {
			headPositionTv.setVisibility(View.VISIBLE);
			headPositionTv.setText(card.duty);
		} else {
			headPositionTv.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(card.coname)) {
			headCompanynameTv.setVisibility(View.VISIBLE);
			headCompanynameTv.setText(card.coname);
		} else {
			headCompanynameTv.setVisibility(View.GONE);
		}
		setHeaderPlace();
		// card.createtime must be non-null here, because longValue() is called on it directly.
		createDate.setText(NetTime.Time2String2(card.createtime.longValue()));
	}
	
	public void setHeaderPlace(){
		if(!TextUtils.isEmpty(areaname)){
			dingWeiIcon.setVisibility(View.VISIBLE);
			headerPlace.setVisibility(View.VISIBLE);
			headerPlace.setText(areaname);
		} else {
			dingWeiIcon.setVisibility(View.GONE);
			headerPlace.setVisibility(View.GONE);
		}
	}
	
	public void setPersonData() { 
		mPersonal = new ModulePersonal(this); 
		mPersonal.setCard(card); 
		mPersonal.refreshPersonal(card); 
		// The company module gets the saved instance state and is told not to save map data.
		mCompany = new ModuleCompany(this, bundle); 
		mCompany.setCard(card); 
		mCompany.setSaveMapData(false); 
		mCompany.refreshCompany(card); 
	}
	
	public void getPersonInfo() {
		mcApp.httpUtil.getAcceptCardPersonInfo(userid, new SameExecute.HttpBack<RtMyInfo> (){
			@Override
			public void onHttpBack(RtMyInfo rt, int totalcount, String message) {
				if (rt != null) {
					if (rt.result == 0) {
						card = RtMyInfo.transformModCard(rt);
						// Assumes the response holds at least one card entry; only index 0 is
						// read.
						areaname = rt.cards[0].areaname;
						sendMessageToView(INIT_VIEW, "");
					} else if(rt.errcode.equals("101")) {
						sendMessageToView(NONE_PERSON_INFO, "对方还未完善个人信息");
					} else {
						sendMessageToView(RESPONE_HTTP_ERROR, "请求数据失败");
					}
				} else {
					sendMessageToView(RESPONE_HTTP_ERROR, "请求数据失败");
				}
			}
		});
	}
	
	public void syncPersonInfo() {
		mcApp.httpUtil.syncCardPersonInfo(userid,card.cid,touuid, new SameExecute.HttpBack<RtSyncModCard> (){
			@Override
			public void onHttpBack(RtSyncModCard rt, int totalcount, String message) {
				if (rt != null) {
					if (rt.result == 0) {
						if(rt.cards != null){
							// Deletes the cached files for the returned card before storing the
							// new copy, so stale images are not shown for it. Only the first
							// returned card is handled.
							FileApi.deleteCardAllFile(mcApp, rt.cards[0].cid);
							mcApp.localDB.safePutOne_without_sync(rt.cards[0]);
							sendMessageToView(REFRESH_VIEW, "同步成功");
						}else{
							sendMessageToView(RESPONE_HTTP_ERROR, "同步失败");
						}
					} else {
						sendMessageToView(RESPONE_HTTP_ERROR, "同步失败");
					}
				} else {
					sendMessageToView(RESPONE_HTTP_ERROR, "同步失败");
				}
			}
		});
	}
	
	private void initScrollView(){

		mScrollViewEx = (ScrollViewEx) findViewById(R.id.accept_card_scrollviewex);
		mScrollViewEx.setVisibility(View.GONE);
		
		mHeadLayout = (LinearLayout) findViewById(R.id.accept_cards_head_ll);
		
		// Once the header has scrolled out of view, show the card's name in the title bar
		mScrollViewEx.setScrollViewListener(new ScrollViewEx.ScrollViewListener() {
			@Override
			public void onScrollChanged(ScrollViewEx scrollView,int x, int y, int oldx, int oldy) {
				mHeaderHeight = mHeadLayout.getHeight();
				// Example: with a 300 px header, y = 301 puts the card into the title bar, while y
				// = 300 brings back the plain title. A height of 0 before layout always keeps the
				// plain title.
				if(mHeaderHeight > 0 && y > mHeaderHeight){
					commonTopView.setCardNamePosition(card);
				}
				else{
					commonTopView.setCardTitle(R.string.card_center);
				}
			}
			
		});
		
	}
	
	public void sendMessageToView(final int type, final String msg){
		// Message.obtain takes a message from the shared pool instead of allocating one, and the
		// text travels in obj for the toast or dialog.
		Message message = Message.obtain();
		message.what = type;
		message.obj = msg;
		mHandler.sendMessage(message);
	}
	
	private static class MyHandler extends Handler {
		/**
		 * A weak reference, so queued messages do not keep a closed activity alive. Messages that
		 * arrive after it is collected or finishing are dropped.
		 */
		private final WeakReference<AcceptCardPersonActivity> mActivity;

		private MyHandler(AcceptCardPersonActivity mActivty) {
			mActivity = new WeakReference<AcceptCardPersonActivity>(mActivty);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final AcceptCardPersonActivity activity = mActivity.get();
			if (activity != null && !activity.isFinishing()) {
				final int what = msg.what;
				final String message = (String) msg.obj;
				switch (what) {
				// Order matters: initHeadData makes the scroll view visible, and the image and
				// sync button are set up only after the card data is in place.
				case INIT_VIEW:
					activity.initHeadData();
					activity.setPersonData();
					activity.initImage();
					activity.initSyncCardBtn();
					activity.closeLoadingProgress();
					break;
				case RESPONE_HTTP_ERROR:
					activity.closeLoadingProgress();
					activity.showShortToast(message);
					break;
				case REFRESH_VIEW:
					activity.showShortToast(message);
					activity.closeLoadingProgress();
					activity.setResult(1012);
					activity.finish();
					break;
				case NONE_PERSON_INFO:
					activity.closeLoadingProgress();
					new AlertDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton("好",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									activity.finish();
								}
							})
					.show();
					break;
				}
			}
		}
	}
}
