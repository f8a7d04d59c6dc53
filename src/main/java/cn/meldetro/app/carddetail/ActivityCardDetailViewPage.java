/*
 * Shows a swipeable pager of card details, one ScreenSlidePageFragment per card ID. The static
 * launchers pack the ID list into a CardIdModel extra along with the starting ID, and optionally a
 * position or a source page. initViews reads these extras, and initData either builds the pager or
 * finishes when the list or ID is missing. Toolbar clicks, activity results and the handler's
 * image-upload messages are passed to the fragment at the pager's current item. A card-update
 * listener that succeeds is remembered in cid, fragment and fragmentNum, so onStart can register
 * it again after onStop removes it.
 */
package cn.meldetro.app.carddetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.adapter.CardDetailPagerAdapter;
import cn.meldetro.app.carddetail.adapter.CardViewPageAdapter;
import cn.meldetro.app.carddetail.model.CardIdModel;
import cn.meldetro.app.carddetail.view.ScreenSlidePageFragment;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.widget.ScrollViewEx;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityCardDetailViewPage extends MCBaseActivity implements View.OnClickListener{
	
	
    private final boolean _bDebug = false;
	public static final String CID = "CID";					//当前显示CID
	public static final String CPOS = "CPOS";					//当前显示POS
	public static final String EXTRA_CIDS = "CIDs";				//CIDs列表
	public static final String EXTRA_FROM_PAGE = "frompage";
	/**
	 * Longest list listReduce leaves alone; longer lists are cut to a window of this many IDs
	 * around the current card.
	 */
	private static final int MAX_CARD_ACCEPT = 2000;

	
	//传入mPos = -1 ,表示单个卡片名片夹分享，定义为-1
	public static final int SHARE = -1;
	//未传入位置时的默认值，不需要重新设置位置。
	public static final int NONE = -2;
	
	
	/**
	 * While true, both back paths (goBackButtonClick and onBackPressed) do nothing, so the screen
	 * cannot be left mid-save.
	 */
	public boolean mSaving = false;
	
	public String frompage = "";
	ViewPager mViewpager;
	private String mCID;
	private List<String> mCIDs;
	private int mPos;
	CardViewPageAdapter mCardViewPageAdapter;
	private ImageView mTeachClose;
	private View mRightSelectMatte;
	/**
	 * cid, fragment and fragmentNum hold the last update registration that succeeded; an empty cid
	 * means none, and onStart then skips re-registering.
	 */
	private String cid = "";
	private ScreenSlidePageFragment fragment;
	private int fragmentNum;
	
	/**
	 * Passed to registerUpdateEventForCard as the update callback; the inner runOnUiThread lets it
	 * be run from any thread while the refresh still happens on the UI thread. It reads the
	 * fragment field when it runs, so it targets whichever fragment registered last.
	 */
	private Runnable runnable = new Runnable() {// 名片更新后刷新头像
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					if (fragment != null) {
						fragment.refreshHeadPhoto();
					}
				}
			});
		}
	};
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
	        super.onCreate(savedInstanceState); 
	        setContentView(R.layout.activity_card_detail_view_page); 
	}
	
	@Override
	public void initViews() {
			mCID = getIntent().getStringExtra(CID);
			// Every launcher in this class sets the CIDs extra. mPos falls back to NONE when CPOS
			// is absent, which is so for all launchers except the position variant of
			// toCardDetailForResult.
			mCIDs = ((CardIdModel)getIntent().getSerializableExtra(EXTRA_CIDS)).cards;
			
			mPos = getIntent().getIntExtra(CPOS, NONE);
			// SHARE replaces the incoming list with a one-element list holding only mCID, so the
			// pager shows a single card.
			if(mPos==SHARE){
				mCIDs = new ArrayList<String>();
				mCIDs .add(mCID);//只有一张名片
			}
			
			frompage = getIntent().getStringExtra(EXTRA_FROM_PAGE);
			mViewpager = (ViewPager) findViewById(R.id.card_view_port);
			mRightSelectMatte = findViewById(R.id.carddetail_rightselect_matte);
			mTeachClose = (ImageView)findViewById(R.id.detail_jiaoxue_close);
			mTeachClose.setOnClickListener(this);

	}
	@Override
	public void initData() {
		// Needs the list and current ID read in initViews; without them there is nothing to page
		// through, so the activity closes.
		if (mCIDs != null && (!TextUtils.isEmpty(mCID)))
			loadData();
		else
			finish();
	}
	
	/**
	 * A null cids is replaced by a list containing only cid, so the screen always receives a list.
	 * No CPOS is sent, so loadData finds the start page by cid.
	 */
	public static void toCardDetail(Context from, String cid, List<String> cids) {
		CardIdModel cardIds = new CardIdModel();
		if(cids == null){
			cardIds.cards = new ArrayList<String>();
			cardIds.cards.add(cid);
		}else{
			cardIds.cards = cids;
		}
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable(EXTRA_CIDS, cardIds);
		b.putString(CID, cid);
		intent.putExtras(b);
		intent.setClass(from, ActivityCardDetailViewPage.class);
		from.startActivity(intent);
	}
	
	
	/**
	 * Same as toCardDetail, but setFlags applies intentFlag to the new Intent.
	 */
	public static void toCardDetailIntentFlag(Context from, String cid, List<String> cids,int intentFlag) {
		CardIdModel cardIds = new CardIdModel();
		if(cids == null){
			cardIds.cards = new ArrayList<String>();
			cardIds.cards.add(cid);
		}else{
			cardIds.cards = cids;
		}
		Intent intent = new Intent();
		intent.setFlags(intentFlag);
		Bundle b = new Bundle();
		b.putSerializable(EXTRA_CIDS, cardIds);
		b.putString(CID, cid);
		intent.putExtras(b);
		intent.setClass(from, ActivityCardDetailViewPage.class);
		from.startActivity(intent);
	}

    /**
     *
     * @param from
     * @param cid
     * @param cids
     * @param requestCode 请求码
     * @param position 下标
     */
	public static void toCardDetailForResult(MCBaseActivity from, String cid, List<String> cids,int requestCode,int position) {
		// Only launcher that sends CPOS; a position of 0 or more overrides the lookup of cid in
		// loadData, and SHARE (-1) shows cid alone.
		CardIdModel cardIds = new CardIdModel();
		if(cids == null){
			cardIds.cards = new ArrayList<String>();
			cardIds.cards.add(cid);
		}else{
			cardIds.cards = cids;
		}
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable(EXTRA_CIDS, cardIds);
		b.putString(CID, cid);
		b.putInt(CPOS, position);
		intent.putExtras(b);
		intent.setClass(from, ActivityCardDetailViewPage.class);
		from.startActivityForResult(intent, requestCode);
	}

    /**
     *
     * @param from
     * @param cid
     * @param cids
     * @param frompage 来源页面，在initViews中读取
     * @param requestCode 请求码
     */
	public static void toCardDetailForResult(MCBaseActivity from, String cid, List<String> cids, String frompage, int requestCode) {
		// Sends frompage, which initViews copies into the public frompage field; CPOS is left out,
		// so the start page is found by cid.
		CardIdModel cardIds = new CardIdModel();
		if(cids == null){
			cardIds.cards = new ArrayList<String>();
			cardIds.cards.add(cid);
		}else{
			cardIds.cards = cids;
		}
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable(EXTRA_CIDS, cardIds);
		b.putString(CID, cid);
		b.putString(EXTRA_FROM_PAGE, frompage);
		intent.putExtras(b);
		intent.setClass(from, ActivityCardDetailViewPage.class);
		from.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Registers runnable for one card's updates, given a non-empty id found in the local database.
	 * The fields change only when registration reports success, so a failed attempt keeps the
	 * previous target for onStart.
	 */
	public void registerUpdateListener(String ids, ScreenSlidePageFragment sps, int position) {
		if (!TextUtils.isEmpty(ids)) {

			ModCard card = mcApp.localDB.uiFindCardById(ids);
			if (card != null) {
				boolean result = mcApp.httpUtil.registerUpdateEventForCard(card, runnable, position);
				if (result) {
					cid = ids;
					fragment = sps;
					fragmentNum = position;
				}
			}
		}
	}
			
	private void loadData() {

		mCardViewPageAdapter = new CardViewPageAdapter(ActivityCardDetailViewPage.this, getSupportFragmentManager(), mCIDs);
		mViewpager.setAdapter(mCardViewPageAdapter);

		// Start page: an explicit mPos of 0 or more wins; otherwise mCID's index in the list, or 0
		// if absent. For example, list [a, b, c] with mCID c and mPos NONE gives 2, and mCID d
		// gives 0.
		int curPos;
		if (mPos >= 0) {
			curPos = mPos;
		} else {
			curPos = mCIDs.indexOf(mCID);
			if (curPos < 0) {
				curPos = 0;
			}
		}

		mViewpager.setCurrentItem(curPos);
		// Keeps one page on each side of the current one alive.
		mViewpager.setOffscreenPageLimit(1);
		needShowTeach();
		// The listener is added after setCurrentItem, so the starting card's open time is recorded
		// here directly.
		updateTime(mCID);
		mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 刷新当前页面
				getOccupantFragment().delayRefresh();
				// Each newly selected page refreshes its fragment, tells the adapter which card is
				// current and stamps that card's open time.
				String id = mCIDs.get(position);
				mCardViewPageAdapter.setCard(id);
				updateTime(id);
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Cuts a list longer than MAX_CARD_ACCEPT to a window of 2000 IDs around the card at forcePos,
	 * or at cid's index when forcePos is null. It returns that copy with the card's new index. It
	 * returns null when the list is null or short enough, when the card isn't found, or when
	 * either space is exactly zero.
	 */
	@Deprecated
	private static ReduceEntry listReduce(List<String> iniList, String cid, Integer forcePos) {
		ReduceEntry reduceEntry = null;

		if (iniList != null) {
			if (iniList.size() > MAX_CARD_ACCEPT) {
				int index;
				if (forcePos != null) {
					index = forcePos;
				} else {
					index = iniList.indexOf(cid);
				}
				if (index >= 0) {
					int left_space = index - MAX_CARD_ACCEPT / 2;
					int right_space = iniList.size() - index - MAX_CARD_ACCEPT / 2;
					List<String> list = iniList;
					int pos = -1;
					// <SP><==<==L==>==><SP>
					if (left_space > 0 && right_space > 0) {
						list = iniList.subList(left_space, index + MAX_CARD_ACCEPT / 2);
						pos = MAX_CARD_ACCEPT / 2;
					}
					// <==<==L==>===<SP>
					else if (left_space < 0 && right_space > 0) {
						list = iniList.subList(0, index + MAX_CARD_ACCEPT / 2 - left_space);
						pos = index;
					}
					// <SP><==<==L==>==>
					else if (left_space > 0 && right_space < 0) {
						list = iniList.subList(left_space + right_space, iniList.size());
						pos = MAX_CARD_ACCEPT / 2 - right_space;
					}

					if (pos >= 0) {
						// Copies the window into a new ArrayList so the result no longer depends
						// on iniList through the subList view.
						List<String> list_new = new ArrayList<String>();
						list_new.addAll(list);
						reduceEntry = new ReduceEntry(list_new, pos);
					}

				}
			}
		}
		return reduceEntry;
	}
	
	/**
	 * Pairs a reduced ID list with the current card's index in it.
	 */
	private static class ReduceEntry
	{
		List<String> mList;
		int mPos;

		ReduceEntry(List<String> list, int pos)
		{
			mList = list;
			mPos = pos;
		}
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
			case R.id.goback:	
				this.onBackPressed();
				break;
			case R.id.detail_jiaoxue_close:
				// Closing the guide hides its overlay and calls initShared on the instance that
				// needShowTeach created.
				showTeach(3);
				shared.initShared();
				break;
			// Both title buttons are handled by the fragment on the current page.
			case R.id.rightTextButton_share:
				getOccupantFragment().onClick(view);
				break;
			case R.id.rightTextButton:
				getOccupantFragment().onClick(view);
				break;
			default:
				break;
		
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to the fragment on the current page.
		getOccupantFragment().onActivityResult(requestCode, resultCode,data);
		
	}

	private ScreenSlidePageFragment getOccupantFragment() {
		int curItemIndex = mViewpager.getCurrentItem();
		return (ScreenSlidePageFragment) mCardViewPageAdapter.getItem(curItemIndex);
	}

	FirstIntoCardNewTeachShared shared ;
	/**
	 * Shows the guide overlay (state 1) when shared.getValue() is true and hides it otherwise;
	 * shared is created on first use and reused by onClick.
	 */
	private void needShowTeach() {
		if (shared == null) {
            shared = new FirstIntoCardNewTeachShared(this);
        }
		if(shared.getValue()){
			showTeach(1);
		}else{
			showTeach(3);
		}
	}


	public boolean invokeIsInMyStage(int item){
		return mViewpager.getCurrentItem() == item;
	}
	
	public final static int RESULT_TO_REMARK = 1010;
	public final static int INFORME_SEARCH_ADDRESS = 1024;

	
	/**
	 * Only state 1 shows the guide, the matte and the title mark with the first status bar colour;
	 * any other value, such as 3, hides all three and sets the second colour.
	 */
	private void showTeach(int state){
		View teach_open = findViewById(R.id.teach_layout);
		View title_mark = findViewById(R.id.title_mark);
		if(state ==1 ){
			teach_open.setVisibility(View.VISIBLE);
			mRightSelectMatte.setVisibility(View.VISIBLE);
			title_mark.setVisibility(View.VISIBLE);
			setStatusbarColor(Color.parseColor("#004460"));
		}else{
			teach_open.setVisibility(View.GONE);
			mRightSelectMatte.setVisibility(View.GONE);
			title_mark.setVisibility(View.GONE);
			setStatusbarColor(Color.parseColor("#01a9f0"));
		}
	}

	@Override
	protected void goBackButtonClick() {
		if(!mSaving){
			super.onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
			if(!mSaving){
				super.onBackPressed();
			}		
	}

	/**
	 * These three getters take the current page's fragment from the adapter's cache by index,
	 * whereas getOccupantFragment goes through getItem.
	 */
	public ModCard getCard() {
			int curIndex = mViewpager.getCurrentItem();
			ScreenSlidePageFragment pageFragment = mCardViewPageAdapter.getCache().get(curIndex);
			return pageFragment.getCard();
	}

	public int getScrollY(){
		int curIndex = mViewpager.getCurrentItem();
		ScreenSlidePageFragment pageFragment = mCardViewPageAdapter.getCache().get(curIndex);
		return pageFragment.mScroll_Y;
	}
	public ScrollViewEx getScrollViewEx(){
		int curIndex = mViewpager.getCurrentItem();
		ScreenSlidePageFragment pageFragment = mCardViewPageAdapter.getCache().get(curIndex);
		return pageFragment.mScrollViewEx;
	}

	// 记录名片的打开时间（秒）
	private void updateTime(String cardid) {
		// Only cards whose fields equal "100" and whose audit is 1 get a stamp. The milliseconds
		// from Date are divided by 1000 (12345 ms becomes 12), and the card is written back with
		// safePutOne.
		ModCard card = mcApp.localDB.uiFindCardById(cardid);
        if (card != null && card.fields.equals("100") && card.audit == 1) {
            Date date = new Date();
			long timestamp = date.getTime() / 1000;
			card.opentime = timestamp;
			mcApp.localDB.safePutOne(card);
		}
	}
	
	/**
	 * Drops every message once the activity is finishing, so no dialog or view update reaches a
	 * closing screen.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isFinishing()){
			switch(msg.what){
			case MSG_ROTATION:
				if(msg.obj instanceof CardDetailPagerAdapter.RotationEntry){
					((CardDetailPagerAdapter.RotationEntry)msg.obj).setImageBitmapWrap();
				}
				break;
				case MSG_ROTATION_FIN:
					if (msg.obj instanceof View) {
						((View) msg.obj).setEnabled(true);
					}
					break;
				case MSG_PROGRESS_SHOW:
					showLoadingProgress("图片上传中...");
					break;
				// After the upload progress hides, the current fragment is resumed and its head
				// photo redrawn.
				case MSG_PROGRESS_HIDE:
					closeLoadingProgress();
					getOccupantFragment().onResume();
					getOccupantFragment().refreshHeadPhoto();
					break;
				case MSG_UPLOAD_IMG_FAIL:
					closeLoadingProgress();
					String errorMsg =(String) msg.obj;
					showDialog("无法连接网络", errorMsg, null, null, "确定", null, null , null, null);
					break;
				// A partial failure shows the error dialog and resumes the fragment, but unlike
				// MSG_PROGRESS_HIDE it does not refresh the head photo.
				case MSG_UPLOAD_IMG_PART_FAIL:
					String failMsg = (String) msg.obj;
					closeLoadingProgress();
					showDialog("无法连接网络", failMsg, null, null, "确定", null, null , null, null);
					 getOccupantFragment().onResume();
					break;
				
				default:break;
			}
			}
		};
	};

	/**
	 * Message.what values handled by mHandler.
	 */
	public static final int MSG_ROTATION = 0;
	public static final int MSG_ROTATION_FIN = 1;
	public static final int MSG_PROGRESS_SHOW = 2;
	public static final int MSG_PROGRESS_HIDE = 3;
	public static final int MSG_UPLOAD_IMG_FAIL = 4;
	public static final int MSG_UPLOAD_IMG_PART_FAIL = 5;

	/**
	 * removeCallbacksAndMessages(null) clears every pending message and callback, MSG_ROTATION
	 * included.
	 */
	public void clearMessage(){
		mHandler.removeMessages(MSG_ROTATION);
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		  clearMessage();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Re-registers the last successful update listener that onStop removed, so the card keeps
		// receiving updates after the screen returns.
		if (!TextUtils.isEmpty(cid) && fragment != null) {
			registerUpdateListener(cid, fragment, fragmentNum);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Removes the update listener while the screen is hidden; cid and fragment stay set for
		// onStart.
		mcApp.httpUtil.unRegisterUpdateEventForOne();
	}
}
