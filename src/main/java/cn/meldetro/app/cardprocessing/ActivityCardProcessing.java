/*
 * Shows a scanned business card while it is still being uploaded or recognized. It reloads the
 * card from the local database whenever the network layer fires the registered update callback,
 * then sets the header, the personal and company sections, the title, the bottom bar and the photo
 * pager from a status code returned by mcApp.uidata.getCardDetailState. Status 3 hands off to the
 * full detail screen through CardProcessHandler and finishes this screen. Album photos are copied
 * on separate threads by saveAsyncAlbumCard and gathered in a shared map keyed by selection index,
 * and one batch upload starts when the map holds as many entries as photos were selected.
 * mAttachmentHandler reports upload progress and failures on the main thread, and onStart and
 * onStop register and remove the update callback.
 */
package cn.meldetro.app.cardprocessing;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.ActivityCardDetailViewPage;
import cn.meldetro.app.carddetail.ActivityCardEdit;
import cn.meldetro.app.carddetail.BaseDetailActivity;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.app.carddetail.ModuleCompany;
import cn.meldetro.app.carddetail.ModulePersonal;
import cn.meldetro.app.carddetail.adapter.CardDetailPagerAdapter;
import cn.meldetro.app.carddetail.view.ActivityCardDetailLabelView;
import cn.meldetro.app.carddetail.view.CardPhotoView;
import cn.meldetro.app.cardprocessing.view.MenuPopupWindow;
import cn.meldetro.app.note.ActivityRemarks;
import cn.meldetro.app.photoalbum.common.LocalImageHelper;
import cn.meldetro.ctrl.api.BitmapApi;
import cn.meldetro.ctrl.api.UploadAttachmentOnce;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.util.AppUtils;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.util.FileUtility;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.ScrollViewEx;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ActivityCardProcessing extends BaseDetailActivity implements View.OnClickListener {
	
	
	private RelativeLayout remarksLayout;
	private TextView remarkDetail;
	private ModuleCompany mCompany;
	private ModulePersonal mPersonal;
	
	private TextView mCompanyName;
	private TextView nameBtn;
	private TextView positionTV;
	
	
	private LinearLayout mNameLayout;
	private LinearLayout mDutyLayout;
	private LinearLayout mCompanyLayout;
	
	private LinearLayout mHeadView;
	
	private LinearLayout mNameView;
	private LinearLayout mCardView;
	private View mHeaderSplitView;
	
	private TextView mCardDate = null;
	private RelativeLayout mCardDataLayout = null;
	
	private ControlerBottom controlerBottom;
	
	private CardPhotoView mCardPhotoView;
	private ActivityCardDetailLabelView mLabelView;
	
	private CommonTopView mCommonTopView;
	private MenuPopupWindow mPopupWindow;
	public AlertDialog alertDialog;
	private RefreshCardDetailReceiver mRefreshCardDetailReceiver;
	public ScrollViewEx mScrollViewEx;
	 
	public static final String CARD = "CARD";
	public static final String CID = "CID";
	public static final String CIDs = "CIDs";
	
	public static final int RESULT_RETAKE_CARD = 10;
	
	public static final int RESULT_TO_REMARK_PROCESS = 1010;
	public static final int RESULT_TO_LABEL_PROCESS = 1011;
	
	/**
	 * Replaced by initData and by each refreshCardStatus run; the initial empty ModCard is what
	 * onCreate hands to mCompany.
	 */
	private ModCard card = new ModCard();
	/**
	 * Evaluated once, when the class loads, from the external storage root.
	 */
	public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() +"/meldetro/pic/";  
	
	private boolean isDialogShowed = false;
	public boolean mIsDelete = false;
	
	/**
	 * Cleared by onStart and by the status 1 and 2 branches of refreshCardStatus.
	 */
	private boolean mIsCreate = true;
	/**
	 * Reset to 0 in onStart and onStop; the value 3 records that the status 4 title was already
	 * set, so it is set once per visible period.
	 */
	private int flag;
	
	//更换图片后短时间内不刷新卡片状态的标记
	private boolean mIsChangeCardFrush = false;
	
	//记录滚动条滚动到得坐标值
	public int mScroll_Y = 0;
	
	private LinearLayout mMenuLayout = null;
	private View mMenuMatte = null;
	
	//正在保存相册传来的图片
	public boolean mSaving=false;
	
	/**
	 * Once CardProcessHandler sets this, refreshCardStatus does nothing and the detail screen
	 * cannot be opened a second time.
	 */
	private boolean showDetail=false;
	
	//更新名片信息Runnable
	private Runnable runnable = new Runnable(){
		@Override
		public void run() {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					refreshCardStatus();
				}
			});
		}
	};
	
	public static final int MSG_ROTATION = 0;
	public static final int MSG_ROTATION_FIN = 1;
	public static final int MSG_PROGRESS_SHOW = 2;
	public static final int MSG_PROGRESS_HIDE = 3;
	public static final int MSG_UPLOAD_IMG_FAIL = 4;
	public static final int MSG_UPLOAD_IMG_PART_FAIL = 5;
	
	/**
	 * 单独处理上传图片的Handler
	 */
	public Handler mAttachmentHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped, so no dialog or view update hits a
			// closing screen.
			if(!isFinishing()) {
			switch(msg.what) {
				case MSG_ROTATION:
					// Objects of any other type are ignored rather than cast.
					if(msg.obj instanceof CardDetailPagerAdapter.RotationEntry) {
						CardDetailPagerAdapter.RotationEntry rotationEntry = (CardDetailPagerAdapter.RotationEntry)msg.obj;
						rotationEntry.setImageBitmapWrap();
					}
					break;
				case MSG_ROTATION_FIN:
					if(msg.obj instanceof View) {
						((View)msg.obj).setEnabled(true);
					}
					break;
				case MSG_PROGRESS_SHOW:
					showLoadingProgress("图片上传中...");
					break;
				case MSG_PROGRESS_HIDE:
					// The photos are redrawn before the progress dialog closes, so the newly
					// uploaded attachment is visible at once.
					mCardPhotoView.refreshPhoto(card, "card", false, true);
					closeLoadingProgress();
					break;
				case MSG_UPLOAD_IMG_FAIL:
					closeLoadingProgress();
					String errorMessage = (String)msg.obj;
					showDialog("无法连接网络", errorMessage, null, null, "确定", null, null, null, null);
					break;
				case MSG_UPLOAD_IMG_PART_FAIL:
					closeLoadingProgress();
					errorMessage = (String)msg.obj;
					// A partial failure still redraws the photos, because some attachments did
					// upload.
					mCardPhotoView.refreshPhoto(card, "card", false, true);
					showDialog("无法连接网络", errorMessage, null, null, "确定", null, null, null, null);
					break;
				default:
					break;
			}
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_processing);
		mCompany = new ModuleCompany(this,savedInstanceState);
		mCompany.setCard(card);
		refreshCardStatus();
	}
	
	@Override
	public void initViews() {
		mCommonTopView = (CommonTopView) findViewById(R.id.card_process_topView);
		mCommonTopView.setGoBackVisible(true);
		mCommonTopView.setGoBackClick(true);
		mCommonTopView.setRightTitle(R.string.edit);
		mCommonTopView.setRightButtonClick(true);
		mCardPhotoView = (CardPhotoView) findViewById(R.id.card_processing_cardphotoview);
		
		mLabelView = (ActivityCardDetailLabelView) findViewById(R.id.card_processing_label_view);
		remarksLayout = (RelativeLayout) findViewById(R.id.card_processing_remarks_ll);
		remarkDetail = (TextView) findViewById(R.id.remarks_detail);
		remarksLayout.setOnClickListener(this);
		initBroadcastCardDetail();
		
		
		mPersonal = new ModulePersonal(this);
		mNameLayout = (LinearLayout)findViewById(R.id.card_detail_contact_info_name_ll);
		mDutyLayout = (LinearLayout)findViewById(R.id.card_detail_contact_info_duty_ll);
		mCompanyLayout = (LinearLayout)findViewById(R.id.card_detail_contact_info_company);
		mHeadView = (LinearLayout)findViewById(R.id.header_view);
		mCardView = (LinearLayout)findViewById(R.id.card_header_view);
		mNameView = (LinearLayout)findViewById(R.id.name_header_view);
		nameBtn = (TextView)findViewById(R.id.card_detail_head_name_tv); 
		positionTV = (TextView)findViewById(R.id.card_detail_head_position_tv);
		mCompanyName = (TextView)findViewById(R.id.card_detail_head_companyname_tv);
		mHeaderSplitView = findViewById(R.id.carddetail_header_card_line);
		// The label row is visible by default; refreshCardStatus hides it for status 4.
		showRemarkLabel(true);
		controlerBottom = new ControlerBottom(findViewById(R.id.card_processing_bottom_ll),this);
		
		initScrollView();
		mCardDate = (TextView)findViewById(R.id.card_detail_carddate_info_number);
		mCardDataLayout = (RelativeLayout)findViewById(R.id.card_detail_carddate_ll);
	}
	
	
	/**
	 * 初始化所有需要对</BR>
	 * ScrollView进行处理</BR>
	 *的内容</BR>
	 */
	private void initScrollView() {
		// The listener only records the vertical offset in mScroll_Y.
		mScrollViewEx = (ScrollViewEx) findViewById(R.id.card_process_scrollview);
		mScrollViewEx.setScrollViewListener(new ScrollViewEx.ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ScrollViewEx scrollView, int x, int y,
					int oldx, int oldy) {
				mScroll_Y = y;
			}
		});
	}
	
	
	@Override
	public void initData() {
		card = mcApp.localDB.uiFindCardById(getIntent().getStringExtra(CID));
		// Related-card data for CardProcessHandler, which uses it when it opens the detail screen.
		mRelateCardData = getIntent().getParcelableExtra(CIDs);
		
		if(card==null){
			card=new ModCard();
		}else{
			// A missing back-photo path is filled from XmlHolder's stored value for this cid.
			if (TextUtils.isEmpty(card.picb)) {
				card.picb = XmlHolder.getOther().CardPhotoBackDetail.getString(card.cid);
			}
		}

		mcApp.uidata.onEnterCardDetail(card);
		card = getCard();
		mPersonal.setCard(card);
		// Accurate recognition is offered only when rework equals 0.
		controlerBottom.showAccurateRecognition(card.rework == 0);
		
		mCardPhotoView.setCard(card, "card", false);
		
		List<ModNote> notes = mcApp.localDB.uiGetNotesOfCard(card);
		// Only the first note is shown; a null or empty list leaves the remark text unchanged.
		if(notes!=null&&notes.size()>0)
			remarkDetail.setText(notes.get(0).note);
		
		mLabelView.setLabelValue(card);
		mCardDate.setText(NetTime.Time2String2(card.createtime));
	}
	
	/**
	 * 显示上传进度条
	 */
	private void showUploadWindow() {
		// Posts instead of calling showLoadingProgress directly, so saveAsyncAlbumCard threads can
		// call it safely off the main thread.
		Message msg = new Message();
		msg.what = MSG_PROGRESS_SHOW;
		mAttachmentHandler.sendMessage(msg);
	}
	
	public void clearMessage() {
		mAttachmentHandler.removeMessages(MSG_ROTATION);
		// Passing null removes every pending callback and message, so no upload message reaches
		// views after onDestroy.
		mAttachmentHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// Request 300 returns a list of attachments under "LIST"; a null or empty list uploads
		// nothing.
		case 300:
			List<ModCardAttachment> attachment = (List<ModCardAttachment>)data.getSerializableExtra("LIST");
			if((attachment == null || attachment.isEmpty())) {
				break;
			}
			showUploadWindow();
			new UploadAttachmentOnce(this, card, attachment, 1, UploadAttachmentOnce.UpType.CUSTOM,null);
			
			break;
		case 2:
			// The flag is reset at once, so a later return with request code 2 is not handled a
			// second time.
			if(LocalImageHelper.getInstance().isResultOk()){
				
				LocalImageHelper.getInstance().setResultOk(false);

				List<cn.meldetro.app.photoalbum.common.LocalImageHelper.LocalFile> files = LocalImageHelper
				.getInstance().getCheckedItems();
				
				Map<Integer, ModCardAttachment> attachments = new HashMap<Integer, ModCardAttachment>();
				// One saveAsyncAlbumCard thread is started per checked file, all sharing one map.
				// For example, 3 files start threads for indexes 0, 1 and 2, and the upload begins
				// when the map reaches 3 entries.
				for (int i = 0; i < files.size(); i++) {
					new saveAsyncAlbumCard(files, i, card.cid, attachments);
				}
				
				Log.i("LocalImageHelper", "getCheckedItems");
				LocalImageHelper.getInstance().setCurrentSize(files.size());
			}
			// Each task keeps its own copy of the list, so clearing the checked items here does
			// not change the count the tasks compare against.
			LocalImageHelper.getInstance().getCheckedItems().clear();
			break;
		}
		
		switch (resultCode) {
		case 1101:
			// Result 1101 finishes this screen only when it answers request 999.
			if(requestCode == 999) {
				finish();
			}
			break;
		case 3001:
			// The returned card id is passed on to this screen's caller only when it is non-empty;
			// the screen finishes either way.
			String id = data.getStringExtra("card_id");
			if(!TextUtils.isEmpty(id)) {
				Intent intent = new Intent();
				intent.putExtra("card_id", id);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		// RESULT_CANCELED is also 0, so a cancelled child lands here too; dealCardPhoto returns
		// when there is no intent, no extras or no picturePath.
		case 0:  //处理相册获取照片路径
			dealCardPhoto(data);
			break;
		// Reached, for example, when the edit screen opened with request 1 by rightBtnClick
		// returns RESULT_OK; only the labels are redrawn.
		case RESULT_OK:
			mLabelView.setLabelValue(card);
			break;
		case RESULT_TO_REMARK_PROCESS: //备注返回
			String notes = data.getStringExtra("note");
			remarkDetail.setText(notes);
			break;
		}
		
	}
	
	/**
	 * An even pager index stores the path as the front photo (pic) and an odd index stores it as
	 * the back photo (picb); for example, mIndex 3 sets picb. Refreshes are then paused for 3000
	 * ms, because refreshCardStatus replaces card with the database copy and could drop the path
	 * just set.
	 */
	private void dealCardPhoto(Intent intent) {
		if(intent!=null&&intent.getExtras()!=null){
			String picturePath = intent.getStringExtra("picturePath");
			if(TextUtils.isEmpty(picturePath))
				return;
			
			int index =  mCardPhotoView.mIndex;
			if(index%2==0){
				card.pic = picturePath;
			}else{
				card.picb = picturePath;
			}
			
			mIsChangeCardFrush = true;
			mCardPhotoView.postDelayed(new Runnable(){
				@Override
				public void run() {
					mIsChangeCardFrush = false;
					
				}
			}, 3000);
			mCardPhotoView.refreshPhoto(card, "card", false, true);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registration here pairs with unRegisterUpdateEventForOne in onStop, so updates arrive
		// only while the screen is visible.
		flag = 0;
		mcApp.httpUtil.registerUpdateEventForOne(card, runnable);
		mIsCreate = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mCardPhotoView.refreshPhoto(card, "card", false, true);
		mCompany.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		flag = 0;
		mcApp.httpUtil.unRegisterUpdateEventForOne();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending handler messages are removed before the receiver is unregistered, so neither can
		// touch this destroyed screen.
		clearMessage();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mRefreshCardDetailReceiver);
	}
	
	/**
	 * 刷新名片状态
	 */
	private synchronized void refreshCardStatus() {
		if(mIsChangeCardFrush || showDetail)
			return;
		
		card = mcApp.localDB.uiFindCardById(getIntent()
				.getStringExtra(CID));
		// A missing card becomes an empty ModCard, so the code below never dereferences null.
		if(card==null){
			card=new ModCard();
		}
		
		if (card != null) {
			CardDetailUtility.cleanOldCardBigPhoto(mcApp, card);
			int status = mcApp.uidata.getCardDetailState(card);
			if (status == 4 && card.audit == 0) {
				status = 1;
			}
			// The header is hidden first; branches -1, 1, 2 and 3 show it again.
			setHeaderShow(card, false);
			switch (status) {
			case -1:
				setHeaderShow(card, true);
				showRemarkLabel(true);
				mPersonal.refreshPersonal(card);
				mCompany.refreshCompany(card);
				break;
			case 1:
				String Qurl = CacheCardDetailApi.sub_getQUrl(mcApp, card);
				String BackCutUrl=CacheCardDetailApi.sub_getCutUrlBack(mcApp, card);
				Log.i("personcard",
						"ImageLoader.getInstance().getDiskCache().get(url).exists()="
								+ ImageLoader.getInstance().getDiskCache()
										.get(Qurl).exists());
				// The photo view is rebound when a side has a path but its image is missing from
				// ImageLoader's disk cache. For example, if pic is set and the file for Qurl is
				// absent, setCard runs again.
				if (((card.pic != null && !card.pic.equals("")) && !ImageLoader
						.getInstance().getDiskCache().get(Qurl).exists())
						||( (card.picb != null && !card.picb.equals("")) && !ImageLoader
						.getInstance().getDiskCache().get(BackCutUrl).exists())) {
					mCardPhotoView.setCard(card, "card", false);
				}
				mPersonal.refreshPersonal(card);
				mCompany.refreshCompany(card);
				if (mIsCreate) {
					mIsCreate = false;
				}
				break;
			case 2:
				String url = CacheCardDetailApi.sub_getQUrl(mcApp, card);
				String micropicUrl=CacheCardDetailApi.sub_getCutUrlBack(mcApp, card);
				Log.i("personcard",
						"ImageLoader.getInstance().getDiskCache().get(url).exists()="
								+ ImageLoader.getInstance().getDiskCache()
										.get(url).exists());
				if (((card.pic != null && !card.pic.equals(""))&& !ImageLoader
						.getInstance().getDiskCache().get(url).exists())||( ( card.picb!=null&&!card.picb.equals("")) &&!ImageLoader.getInstance().getDiskCache().get(micropicUrl).exists())) {
					mCardPhotoView.setCard(card, "card", false);
				}
				mPersonal.refreshPersonal(card);
				mCompany.refreshCompany(card);
				if (mIsCreate) {
					mIsCreate = false;
				}
				break;
			case 3:
				// What 2 is the code CardProcessHandler handles by opening the detail screen and
				// finishing.
				Message msg = new Message();
				msg.what = 2;
				CardProcessHandler.sendMessage(msg);
				break;
			case 4:
				// The title is set only on the first status 4 pass after onStart or onStop resets
				// flag.
				if(flag != 3){
					flag = 3;
			        setTitleTV(R.string.cannot_recognize);
				}
				mPersonal.personal_ll.setVisibility(View.GONE);
				mCompany.include_company_ll.setVisibility(View.GONE);
				mCompany.mCompanyStructure.setVisibility(View.GONE);
				remarksLayout.setVisibility(View.GONE);
				mCardPhotoView.refreshPhoto(card, "card", false, true);
				break;
			default:
				break;
			}
			refreshTitle(status);
			if (status == 4) {
				showRemarkLabel(false);
				
				//没有反面时切回正面
				if(TextUtils.isEmpty(card.picb) && mCardPhotoView.mIndex%2==1){
					mCardPhotoView.mIndex--;
					mCardPhotoView.mPhotoViewPager.setCurrentItem(mCardPhotoView.mIndex);
				}
				
				// The 300 ms delay lets the pager apply the page change above before scrolling is
				// set for the card.
				mCardPhotoView.postDelayed(new Runnable(){
					@Override
					public void run() {
						mCardPhotoView.cardProceeingSetIsScroll(card);
					}
				}, 300);
			} else if(status == 2 || status == 1){
				setHeaderShow(card, true);
				showRemarkLabel(true);
			}else if (status == 0) {
				setHeaderShow(card, false);
				showRemarkLabel(true);
				mPersonal.refreshPersonal(null);
				mCompany.refreshCompany(null);
			}else if(status == 3){
				setHeaderShow(card, true);
			}
			
			//刷新底部布局
			controlerBottom.refreshBottom(status);
			
			//显示和隐藏扫描时间
			if(status == 4){
				showCardData(false);
			}else{
				showCardData(true);
			}
			
			if (status == 4) {
				// Both branches hide the bottom image. For status 4 the pager may scroll only when
				// a back photo exists.
				mCardPhotoView.showCardBottomImage(false);
				
				// 不能识别的名片，当没有反面，禁止滑动
				if (TextUtils.isEmpty(card.picb)) {
					mCardPhotoView.mPhotoViewPager.setScrollable(false);
				} else {
					mCardPhotoView.mPhotoViewPager.setScrollable(true);
				}
				
			} else {
				mCardPhotoView.showCardBottomImage(false);
			}
		}
	}
	
	/**
	 * 隐藏和显示扫描时间
	 * @param isshow
	 */
	private void showCardData(boolean isshow) {
		if(isshow){
			if(card.createtime>0)
				mCardDataLayout.setVisibility(View.VISIBLE);
			else
				mCardDataLayout.setVisibility(View.GONE);
		}else{
			mCardDataLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏和显示标签
	 * @param isshow
	 */
	private void showRemarkLabel(boolean isshow) {
		if(isshow){
			mLabelView.setVisibility(View.VISIBLE);
		}else{
			mLabelView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示或隐藏头部名片等字样
	 * @param card2
	 */
	private void setHeaderShow(ModCard card2,boolean isshow) {
		if(isshow){
			if(card2!=null&& !TextUtils.isEmpty(card2.name)||!TextUtils.isEmpty(card2.duty) || !TextUtils.isEmpty(card2.coname)){
				mHeaderSplitView.setVisibility(View.VISIBLE);
				mHeadView.setVisibility(View.VISIBLE);
				nameBtn.setText(card2.name);
				positionTV.setText(card2.duty);
				mCompanyName.setText(card2.coname);
				// When fields is exactly "100", the three row markers are left as they were.
				if(!card2.fields.equals("100")){
					List<String> fields=new ArrayList<String>();
					List<String> changeFields=new ArrayList<String>();
					// Both comma lists are split into fields. A code found there passes false to
					// AppUtils.showPIImg for its row (1 name, 8 duty, 7 company); a missing code
					// passes true. For example, fields "1,7" gives false for name and company and
					// true for duty.
					Collections.addAll(fields, card2.fields.toString().split(","));
					Collections.addAll(fields, card2.changeFields.toString().split(","));
					if(fields.contains("1")||changeFields.contains("1")){
						AppUtils.showPIImg(mNameLayout, false);
					}else{
						AppUtils.showPIImg(mNameLayout, true);
					}
					if(fields.contains("8")||changeFields.contains("8")){
						AppUtils.showPIImg(mDutyLayout, false);
					}else{
						AppUtils.showPIImg(mDutyLayout, true);
					}
					if(fields.contains("7")||changeFields.contains("7")){
						AppUtils.showPIImg(mCompanyLayout, false);
					}else{
						AppUtils.showPIImg(mCompanyLayout, true);
					}
				}
			}
			
		}else{
			mHeaderSplitView.setVisibility(View.GONE);
			mHeadView.setVisibility(View.GONE);
		}
	}

    
	public void refreshTitle(int status){
		// For status 4 only the edit button is hidden, since refreshCardStatus sets that title
		// through setTitleTV. Codes 2 and 3 share one title, and any other code leaves the title
		// unchanged.
		if(status == 4){
			mCommonTopView.getRightTextButton().setClickable(false);
	        mCommonTopView.getRightTextButton().setVisibility(View.GONE);
		}else if(status == -1){
			mCommonTopView.setTitle(R.string.upload_failure);
		}else if(status == 0){
			mCommonTopView.setTitle(R.string.cardprocess_data_system_uploading);
		}else if(status == 1){
			mCommonTopView.setTitle(R.string.cardprocess_data_system_orcing);
		}else if(status == 2){
			mCommonTopView.setTitle(R.string.cardprocess_data_server_identification);
		}else if(status == 3){
			mCommonTopView.setTitle(R.string.cardprocess_data_server_identification);
		}
	}
	
	@Override
	public ModCard getCard() {
		return card;
	}

	public TextView getTitleTV() {
		return mCommonTopView.getAppTitle();
	}

	public void setTitleTV(int titleresid) {
		// The null check allows a call before initViews has bound the top view.
		if (mCommonTopView != null) {
			mCommonTopView.setTitle(getString(titleresid));
		}
	}

	private class RefreshCardDetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("card.edit.finish")) {
				//编辑名片完成，刷新名片信息
				refreshCardStatus();
				if(mPopupWindow != null){
					mPopupWindow.initContact();
				}
			}else if (action.equals("cardperosonaldetail.fresh.detai.finish"))
			{
				finish();
			}else if (action.equals("cardpicture.change.finish")){
				refreshCardStatus();
			}
		}

	}
	
	
	@Override
	protected void rightBtnClick() {
		super.rightBtnClick();
		Intent intentEdit = new Intent(ActivityCardProcessing.this,
				ActivityCardEdit.class);
		Bundle bundle = new Bundle();
		
		bundle.putSerializable("CARD", card);
		intentEdit.putExtras(bundle);
		// Request code 1 means a RESULT_OK return only redraws the labels in onActivityResult.
		startActivityForResult(intentEdit, 1);
	}

	// 匹配点击事件
	@Override
	public void onClick(View v) {
		// Any view other than the right button either opens the edit screen (the right select
		// layout, with no result expected) or dismisses alertDialog. The id switch below still
		// runs afterwards, so a tap on the remarks row also dismisses the dialog.
		if (v != mCommonTopView.getRightTextButton()) {
			if (v == mCommonTopView.getmRightSelectLayout()) {
				Intent intentEdit = new Intent(ActivityCardProcessing.this,
						ActivityCardEdit.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("CARD", card);
				intentEdit.putExtras(bundle);
				startActivity(intentEdit);
			}else{
				if(alertDialog!=null){
					alertDialog.dismiss();
				}
			}
		}
		switch (v.getId()) {
		case R.id.card_processing_remarks_ll:
			Intent intent = new Intent(this, ActivityRemarks.class);
			intent.putExtra("card", card);
			intent.putExtra("isfrom", "ActivityCardProcessing");
			// The remarks screen returns the note under "note" with result code
			// RESULT_TO_REMARK_PROCESS.
			startActivityForResult(intent, RESULT_TO_REMARK_PROCESS);
			break;
		default:
			break;
		}
	}

	private void initBroadcastCardDetail() {
		// The null check keeps the receiver from being registered twice.
		if (mRefreshCardDetailReceiver == null) {
			mRefreshCardDetailReceiver = new RefreshCardDetailReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("card.edit.finish");	//编辑名片完成
			intentFilter.addAction("cardperosonaldetail.fresh.detai.finish");
			intentFilter.addAction("cardpicture.change.finish");	//名片换图完成
			LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshCardDetailReceiver, intentFilter);
		}
	}
	@Override
	protected void goBackButtonClick() {
		// Back is ignored while album photos are still being copied.
		if(!mSaving){
			super.goBackButtonClick();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(!mSaving){
			super.onBackPressed();
		}
	}
	
	
	
	
	/**
	 * 查找通过uri访问的文件的路径
	 */
	public String UritoPath(Uri url){
		String picturePath = "";
		try {
			String[] filePathColumns = { "_data" };
			Cursor c = getContentResolver().query(url, filePathColumns, null, null, null);
			if(c!=null){
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				picturePath = c.getString(columnIndex);
				c.close();
				if(picturePath == null) {
					picturePath = url.getPath();
				}
			} else {
				picturePath = url.getPath();
			}
		}catch (Exception e) {
			picturePath="";
		}
		
		return picturePath;
	}
	
	/**
	 * The constructor starts its own thread, so building an instance is enough to begin the copy.
	 * Each task owns one selection index and shares the attachments map with its sibling tasks.
	 */
	private class saveAsyncAlbumCard implements Runnable{
		List<LocalImageHelper.LocalFile> afiles=new ArrayList<LocalImageHelper.LocalFile>();
		int saveIndex;
		File file;
		LocalImageHelper.LocalFile localfile;
		String acid,picseturePath,picturePath;
		Map<Integer, ModCardAttachment> attachments;
		
		public saveAsyncAlbumCard(List<LocalImageHelper.LocalFile> files, int i, String cid, Map<Integer, ModCardAttachment> attachment){
			mSaving=true;
			file = new File(UritoPath(Uri.parse(files.get(i).getOriginalUri())));
			afiles.addAll(files);
			localfile = files.get(i);
			acid=cid;
			attachments= attachment;
			saveIndex = i;
			new Thread(this).start();
		}
		
		@Override
		public void run() {
			// Each photo gets a new upper-case UUID, which names its attachment files and the
			// attachment record.
			String uuid = UUID.randomUUID().toString().toUpperCase();
			long time = mcApp.netTime.getNetTime();
			String ontake_pic = UploadPictureTool.getPicString(uuid, false, 4);
			
			Bitmap bitmapatta = BitmapApi.funGetPic(file,1024,0, 0, 0);
			
			// 复制图片文件
			InputStream is = UploadPictureTool.getSmallInputStream(bitmapatta);
			// This local file shadows the field holding the source file, which has already been
			// decoded above; picturePath records only the first copy's location.
			File file = UploadPictureTool.getAttachmentFile(mcApp, ontake_pic, false, false);
			FileUtility.copyStream(is, file);
			if (file != null) {
				picturePath = file.getPath();
			} else {
				picturePath = null;
			}

			is = UploadPictureTool.getSmallInputStream(bitmapatta);
			file = UploadPictureTool.getAttachmentFile(mcApp, ontake_pic, true, false);
			FileUtility.copyStream(is, file);

			// 有SD卡时再存一份
			if (FileUtility.hasSdcard()) {
				is = UploadPictureTool.getSmallInputStream(bitmapatta);
				file = UploadPictureTool.getAttachmentFile(mcApp, ontake_pic, true, true);
				FileUtility.copyStream(is, file);
			}
					
			ModCardAttachment attachment = UploadPictureTool.buildNewAttachment(uuid, acid, time, true);
			// Access to the shared map is synchronized, because sibling threads write to it at the
			// same time.
			synchronized (attachments) {
				attachments.put(saveIndex, attachment);
			}
			
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
					
			synchronized (attachments) {
			// Only the thread whose entry brings the map up to the selection count uploads, and
			// clearing the map inside the lock keeps the upload from starting twice. For example,
			// with 3 photos finishing in the order 2, 0, 1, the index 1 thread uploads the list in
			// order 0, 1, 2.
			if(attachments.size() == afiles.size()) {
				List<ModCardAttachment> upattachment = new ArrayList<ModCardAttachment>();
				for(int i = 0; i < attachments.size(); i++) {
					upattachment.add(attachments.get(i));
				}
				attachments.clear();			
				showUploadWindow();
				new UploadAttachmentOnce(ActivityCardProcessing.this, card, upattachment, 0, UploadAttachmentOnce.UpType.CUSTOM,null);
			}
			}
			mSaving=false;
			
		}
	}
	
	/**
	 * The only code handled is what 2, which hides the arrow of the right select button.
	 */
	private Handler mHandler = new Handler() {
		 public void handleMessage(Message msg) {        
		        switch(msg.what) {
                case 2 :
                	mCommonTopView.getRightSelectArraw().setVisibility(View.GONE);
                	break;
		        }
		 }
	};
	
	/**
	 * Opens the detail screen once, guarded by showDetail. Related card ids are gathered only from
	 * items whose "fields" is "100", and an empty result is passed as null. The screen then
	 * finishes, and the detail screen opens without animation.
	 */
	Handler CardProcessHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2:
				if(!showDetail){
					showDetail = true;
					ModCard card = getCard();
					if(card != null) {
						List<String> ids = null;
						if(mRelateCardData != null && mRelateCardData.getDataCount() > 0) {
							ids = new ArrayList<String>();
							for(int i = 0; i < mRelateCardData.getDataCount(); i++) {
								DataItemDetail item = mRelateCardData.getItem(i);
								if("100".equals(item.getString("fields"))) {
									ids.add(item.getString("relatecardid"));
								}
							}
							if(ids.isEmpty()){
								ids = null;
							}
						}
						ActivityCardDetailViewPage.toCardDetailIntentFlag(ActivityCardProcessing.this,card.cid, ids, Intent.FLAG_ACTIVITY_NO_ANIMATION);
						finish();
					}
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Set from the CIDs extra in initData and read only by CardProcessHandler.
	 */
	private DataItemResult mRelateCardData;

}
