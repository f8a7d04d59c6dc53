/*
 * Shows the user's own business card while it is being recognized, and switches to the card detail
 * screen once processing reports a finished state. initData loads the card from local storage and
 * starts a timer that polls the server every five seconds. When a reload brings a card whose
 * createtime is newer than mOldCreateTime, a message to CardProcessHandler runs refreshCardStatus
 * on the UI thread. refreshCardStatus maps the card's detail state to the photo view, header,
 * title and bottom controls. Local broadcasts, photo results and a GPS area lookup feed the same
 * shared card and mItem state.
 */
package cn.meldetro.app.cardprocessing;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.ActivityPersonalCardDetail;
import cn.meldetro.app.carddetail.BaseDetailActivity;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.app.carddetail.ModulePersonal;
import cn.meldetro.app.carddetail.ModulePersonalCompany;
import cn.meldetro.app.carddetail.view.ActivityCardDetailLabelView;
import cn.meldetro.app.carddetail.view.CardPhotoView;
import cn.meldetro.app.communicaterecord.SearchingLocation;
import cn.meldetro.app.communicaterecord.SearchingLocationEx;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtGetAreaByGPS;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.ctrl.util.AppUtils;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.ScrollViewEx;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityPersonalCardProcessing extends BaseDetailActivity implements View.OnClickListener 
{
	public static final String CARD = "CARD";
	/**
	 * Intent extra key under which the card id is passed to ActivityPersonalCardDetail.
	 */
	public static final String CID = "CID";
	public static final int REQUEST_NOTE = 0x0b;
	
	public static final int RESULT_RETAKE_CARD = 0x0a;

	public AlertDialog alertDialog;

	private CommonTopView mCommonTopView = null;
	private CardPhotoView mCardPhotoView;
	private LinearLayout mNameLayout;
	private LinearLayout mDutyLayout;
	private LinearLayout mCompanyLayout;
	private RefreshCardDetailReceiver mRefreshCardDetailReceiver;
	
	private ModulePersonalCompany  mCompany = null;
	
	private ModCard card = new ModCard();
	private boolean isDialogShowed = false;
	public ActivityCardDetailLabelView mLabelView;
	
	/**
	 * Public flag; nothing in this class reads or writes it beyond the initializer.
	 */
	public boolean mIsDelete=false;
	/**
	 * True until the first onStart, so only a refreshCardStatus run before the first onStart calls
	 * CacheCardDetailApi.sub_getUrl.
	 */
	private boolean mIsCreate=true;
	private boolean mRetakephotoIsCreate = true;
	
	private ModulePersonal mPersonal;
	private LinearLayout mHeadView;
	private View mHeaderSplitView;
	private TextView nameBtn;
	private TextView positionTV;
	private TextView mCompanyName;
	private ControlerPersonalBottom controlerBottom;
	/**
	 * Local card detail merged in by getCardFromLocal; it holds the "ismycardpath_p",
	 * "ismycardpath_b" and "areaname" values read across this class.
	 */
	private DataItemDetail mItem = new DataItemDetail();
	
	/**
	 * Latest vertical scroll offset of mScrollViewEx, kept current by the listener set in
	 * initScrollView.
	 */
	public int mScroll_Y = 0;

	private Timer mTimer;
	/**
	 * Card creation time recorded by CardDetailUtility. A loaded card whose createtime exceeds it
	 * counts as a new processing result, and only then does refreshCardStatus act.
	 */
	private long mOldCreateTime = 0;

	private TextView mCardDate = null;
	private RelativeLayout mCardDataLayout = null;
	private TextView mPlace;

	public ScrollViewEx mScrollViewEx;
	private RelativeLayout remarksLayout;
	private ImageView mIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_processing);
		
		this.mCompany = new ModulePersonalCompany(this,savedInstanceState);
		this.mCompany.setCard(card);
		// Depends on mPersonal, mCardPhotoView and the header views that initViews assigns, so
		// those must already be set when this runs.
		refreshCardStatus();//第一次进入才刷新页面，其余全在onResume中刷新
	}

	@Override
	public void initViews()
	{
		this.mCommonTopView = (CommonTopView) findViewById(R.id.card_process_topView);
		this.mCommonTopView.setGoBackVisible(true);
		this.mCommonTopView.setGoBackClick(true);
		this.mCardPhotoView = (CardPhotoView) findViewById(R.id.card_processing_cardphotoview);
		this.mNameLayout = (LinearLayout) findViewById(R.id.card_detail_contact_info_name_ll);
		this.mDutyLayout = (LinearLayout) findViewById(R.id.card_detail_contact_info_duty_ll);
		this.mCompanyLayout = (LinearLayout) findViewById(R.id.card_detail_contact_info_company);
		
		initBroadcastCardDetail();
		
		mPersonal = new ModulePersonal(this);
		mHeadView = (LinearLayout) findViewById(R.id.header_view);
		mHeaderSplitView = findViewById(R.id.carddetail_header_card_line);
		nameBtn = (TextView) findViewById(R.id.card_detail_head_name_tv);
		nameBtn.setMaxEms(8);
		positionTV = (TextView) findViewById(R.id.card_detail_head_position_tv);
		mCompanyName = (TextView) findViewById(R.id.card_detail_head_companyname_tv);
		// The callback only clears mRetakephotoIsCreate when the bottom controller asks for its
		// data to be cleaned.
		controlerBottom = new ControlerPersonalBottom(findViewById(R.id.card_processing_bottom_ll), this);
		controlerBottom.setCallBack(new ControlerPersonalBottom.PersonalBottomCallBack() 
		{
			@Override
			public void cleanData() 
			{
				mRetakephotoIsCreate = false;
			}
		});
		
		initScrollView();
		mCardDate = (TextView) findViewById(R.id.card_detail_carddate_info_number);
		mCardDataLayout = (RelativeLayout) findViewById(R.id.card_detail_carddate_ll);
		mPlace = (TextView) findViewById(R.id.carddetail_header_place);
		mIcon = (ImageView) findViewById(R.id.dingwei_icon);

		mLabelView = (ActivityCardDetailLabelView) findViewById(R.id.card_processing_label_view);
		mLabelView.setVisibility(View.GONE);
		
		remarksLayout = (RelativeLayout) findViewById(R.id.card_processing_remarks_ll);
		remarksLayout.setVisibility(View.GONE);
	}
	
	private void initScrollView()
	{
		mScrollViewEx = (ScrollViewEx) findViewById(R.id.card_process_scrollview);
		mScrollViewEx.setScrollViewListener(new ScrollViewEx.ScrollViewListener()
		{
			@Override
			public void onScrollChanged(ScrollViewEx scrollView,int x, int y, int oldx, int oldy)
			{
				mScroll_Y = y;
			}
		});
	}
	
	@Override
	public void initData() 
	{
		//先取得本地的名片，再做处理
		getCardFromLocal();
		// Read after the card is loaded; the comparison of this value with card.createtime decides
		// both how showCardPhotoView draws and whether refreshCardStatus does anything.
		mOldCreateTime = CardDetailUtility.getCardDetailOldTime(mcApp);
		
		this.mPersonal.setCard(card);
		showCardPhotoView();
		this.mCardPhotoView.reFrushBottonNavigation(0);
		// Accurate recognition is offered only while the card's rework value is 0.
		this.controlerBottom.showAccurateRecognition(card.rework == 0);
		mTimer = new Timer();
		// First poll fires at once and then every 5 seconds until onDestroy cancels the timer. The
		// callback may run off the UI thread, so it posts message 3 instead of touching views.
		mTimer.schedule(new TimerTask() 
		{
			public void run() 
			{
				mcApp.httpUtil.getMyInfo(new SameExecute.HttpBack<RtMyInfo>(){

					@Override
					public void onHttpBack(RtMyInfo rt, int code, String info) 
					{
						if( rt == null || rt.result !=0)
						{
							return;
						}
						else
						{
							getCardFromLocal();
							//判断名片时间
							if(mOldCreateTime < card.createtime)
							{
								Message msg = new Message();
								msg.what = 3;
								CardProcessHandler.sendMessage(msg);
							}
						}
					}
	    		});
			}
		}, 0, 5 * 1000);
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		// Time.month is zero-based, hence the +1; no zero padding is applied, so month value 2 and
		// day 5 give "…-3-5".
		mCardDate.setText(String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(date));
		// An empty cached area, or one equal to the default-country string that startLocation
		// stores on failure, triggers a fresh location lookup.
		if(XmlHolder.getOther().areaname.equals("") || XmlHolder.getOther().areaname.equals(getString(R.string.carddetail_activity_place_china)))
		{
			//没有定位到城市，都要去定位
			startLocation();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode rather than requestCode. Code 0 is treated as a photo result,
		// and 1101 jumps to the detail screen through message 2.
		switch (resultCode) {
		case 0://客户端拍照，页面更新名片
			dealCardPhoto(data);
			break;
		case 1101:
			Message msg = new Message();
			msg.what = 2;
			CardProcessHandler.sendMessage(msg);
			break;
		default :
			
			break;
		}
	}

	private void dealCardPhoto(Intent intent) 
	{
		// A result without extras or a picture path leaves the card and preferences untouched.
		if (intent == null || intent.getExtras() == null)
		{
			return;
		}
		String picturePath = intent.getExtras().getString("picturePath");
		if(TextUtils.isEmpty(picturePath))//防止图片为空
		{
			return;
		}
		ModCard tmpcard = this.card;
		int index = this.mCardPhotoView.mIndex;
		// Even pager indexes are the front face and odd ones the back, e.g. index 3 stores the
		// path as picb and "ismycardpath_b".
		if(index % 2 == 0)
		{
			tmpcard.pic = picturePath;
			card.pic = picturePath;
			mItem.setStringValue("ismycardpath_p", picturePath);
		}
		else
		{
			tmpcard.picb = picturePath;
			card.picb = picturePath;
			mItem.setStringValue("ismycardpath_b", picturePath);
		}
		// tmpcard is the same object as card, so the two assignments above set one field, not two
		// copies.
		this.mCardPhotoView.refreshPhoto(tmpcard, "card", true, false);
		// The card is written to local preferences only when it has an id, while the two photo
		// paths below are always saved to "myinfo".
		if(!TextUtils.isEmpty(card.cid))
		{
			RtMyInfo.saveLocalPreferences(mcApp, tmpcard,mItem);
		}
		SharedPreferences mySharedPreferences = mcApp.getSharedPreferences("myinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("ismycardpath_p",mItem.getString("ismycardpath_p"));
		editor.putString("ismycardpath_b", mItem.getString("ismycardpath_b"));
    	editor.commit();
	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
    protected void onStart()
	{
        super.onStart();
        // Resetting flag lets the "cannot recognize" title be set again on the next state-4
        // refresh after the screen returns.
        flag = 0;
        mIsCreate = false;
    }
	
	@Override
    protected void onStop()
	{
        super.onStop();
        flag = 0;
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Both calls are needed: refreshCardStatus acts only when a newer card exists, while
		// showCardPhotoView also covers the still-processing case.
		refreshCardStatus();
		showCardPhotoView();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		mTimer.cancel();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshCardDetailReceiver);
		if (this.location != null) 
		{
			this.location.stop();
		}
	}

	/**
	 * Created on the activity's thread, so timer callbacks and status code reach views through it.
	 * Message 2 opens the detail screen and closes this one; message 3 reruns refreshCardStatus.
	 */
	Handler CardProcessHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case 2:
				if(card != null)
				{
					Intent intent = new Intent(ActivityPersonalCardProcessing.this,
							ActivityPersonalCardDetail.class);
					intent.putExtra(CID, card.cid);
					// No animation, so the hand-off from processing to detail looks like one
					// screen updating.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					ActivityPersonalCardProcessing.this.startActivity(intent);
					ActivityPersonalCardProcessing.this.finish();
				}
				break;
			case 3:
				refreshCardStatus();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Set to 3 once the "cannot recognize" title is shown, so repeated state-4 refreshes do not
	 * reset it; onStart and onStop clear it.
	 */
	private int flag;
	private void refreshCardStatus() 
	{
		//第一次进入或者抓完最新的rt后，才刷新名片状态等信息。
		if(mOldCreateTime < card.createtime)
		{
			getCardFromLocal();
			if(card == null)
			{
				return;
			}
			CardDetailUtility.cleanOldCardBigPhoto(mcApp, card);
			// A state of 4 with audit 0 is handled as state 1, the OCR-in-progress display.
			int state = mcApp.uidata.getCardDetailState(card);
			LogUtil.print("william card=" + card.fields);
			if(state == 4 && card.audit == 0)
			{
				state = 1;
			}
			// The header starts hidden; it is shown again below only for states 2 and 3.
			setHeaderShow(this.card,false);
			switch (state)
			{
			case 1:
				String Qurl = CacheCardDetailApi.sub_getQUrl(mcApp, this.card);
				String BackCutUrl = CacheCardDetailApi.sub_getCutUrlBack(mcApp, this.card);
				Log.i("personcard", "ImageLoader.getInstance().getDiskCache().get(url).exists()="+ImageLoader
						.getInstance().getDiskCache().get(Qurl).exists());
				// The photo view is reset only when a front picture exists but its Q url is
				// missing from the image disk cache, or a back picture exists but its cut-back url
				// is missing.
				if((this.card.pic != null && !this.card.pic.equals("") && !ImageLoader
						.getInstance().getDiskCache().get(Qurl).exists())
						|| (this.card.picb != null && !this.card.picb.equals("")
								&& !ImageLoader.getInstance().getDiskCache().get(BackCutUrl).exists()))
				{
					this.mCardPhotoView.setCard(this.card, "card", true);
				}
				this.mPersonal.refreshPersonal(card);
				this.mCompany.refreshPersonalCompany(card);
				
				// Only the first refresh before onStart asks CacheCardDetailApi for the card's
				// url.
				if(this.mIsCreate)
				{
					CacheCardDetailApi.sub_getUrl(mcApp, 
							this.card);
					this.mIsCreate = false;
				}
				break;
			case 2:
				String Qurl1 = CacheCardDetailApi.sub_getQUrl(mcApp, this.card);
				String CutUrl = CacheCardDetailApi.sub_getCutUrlBack(mcApp, this.card);
				Log.i("personcard", this.card.picb + "ImageLoader.getInstance().getDiskCache().get(url).exists()="+ImageLoader
						.getInstance().getDiskCache().get(Qurl1).exists());
				if((this.card.pic != null && !this.card.pic.equals("") && !ImageLoader
						.getInstance().getDiskCache().get(Qurl1).exists())
						|| (this.card.picb != null && !this.card.picb.equals("")
								&& !ImageLoader.getInstance().getDiskCache().get(CutUrl).exists()))
				{
					this.mCardPhotoView.setCard(card, "card", true);
				}
				this.mPersonal.refreshPersonal(card);
				this.mCompany.refreshPersonalCompany(card);
				if(this.mIsCreate)
				{
					CacheCardDetailApi.sub_getUrl(mcApp, 
							this.card);
					this.mIsCreate = false;
				}
				break;
			case 3:
				// State 3 means processing is finished, so the screen hands off to
				// ActivityPersonalCardDetail.
				Message msg = new Message();
				msg.what = 2;
				CardProcessHandler.sendMessage(msg);
				break;
			case 4:
				if (flag != 3) 
				{
					flag = 3;
					setTitleTV(R.string.cannot_recognize);
				}
				// With no back picture, a pager left on an odd (back) page steps back one, e.g.
				// index 1 becomes 0.
				if(TextUtils.isEmpty(this.card.picb) && this.mCardPhotoView.mIndex % 2 == 1)
				{
					this.mCardPhotoView.mIndex--;
					this.mCardPhotoView.mPhotoViewPager.setCurrentItem(this.mCardPhotoView.mIndex);
				}
				// The 300 ms delay lets the pager settle on the corrected page before the card's
				// scroll setting is applied.
				this.mCardPhotoView.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						ActivityPersonalCardProcessing.this.mCardPhotoView.cardProceeingSetIsScroll(ActivityPersonalCardProcessing.this.card);
					}
				}, 300);
				this.mPersonal.personal_ll.setVisibility(View.GONE);
				this.mCompany.include_company_ll.setVisibility(View.GONE);
				
				this.mCardPhotoView.setCard(card, "card", true);
				break;
			default:
				break;
			}
			
			refreshTitle(state);
			// Traced through the branches, the header is shown for state 2 (else branch) and state
			// 3 (inner branch). States 1 and 4 stay hidden, and any other value changes nothing.
			if (state != 4 && state != 1) 
			{
				if (state != 2 && state != 1) 
				{
					if (state == 3) 
					{
						setHeaderShow(this.card, true);
					}
				}else
				{
					setHeaderShow(this.card, true);
				}
			}
			controlerBottom.refreshBottom(state);
			// The card date and the photo view's bottom image are hidden only for the
			// unrecognizable state 4.
			if(state == 4)
			{
				showCardData(false);
			}else
			{
				showCardData(true);
			}
			if(state == 4)
			{
				this.mCardPhotoView.showCardBottomImage(false);
			}else
			{
				this.mCardPhotoView.showCardBottomImage(true);
			}
		}
	}
	
	private void showCardData(boolean isshow) 
	{
		if(isshow)
		{
			// A zero or negative createtime means there is no date worth showing.
			if(card.createtime > 0)
			{
				mCardDataLayout.setVisibility(View.VISIBLE);
			}else
			{
				mCardDataLayout.setVisibility(View.GONE);
			}
		}else
		{
			mCardDataLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 处理上传是显示人脉上的名片和详情大图
	 */
	private void showCardPhotoView()
	{
		// While no newer card exists, the locally taken photo paths are shown with both statuses
		// reset to 0, under the OCR-in-progress title.
		if(mOldCreateTime >= card.createtime)
		{
			ModCard tmpcard = this.card;
			tmpcard.pic = mItem.getString("ismycardpath_p");
			tmpcard.picb = mItem.getString("ismycardpath_b");
			tmpcard.picstatus = 0;
			tmpcard.picbstatus = 0;
			mCardPhotoView.refreshPhoto(tmpcard, "card", true, false);
			this.mCommonTopView.setTitle(R.string.cardprocess_data_system_orcing);
			mCardPhotoView.showCardBottomImage(true);
			
		}else
		{
			// A newer card without a back picture falls back to the locally stored back path.
			if(TextUtils.isEmpty(card.picb))
			{
				card.picb = mItem.getString("ismycardpath_b");
			}
			mCardPhotoView.refreshPhoto(card, "card", true, false);
		}
	}
	
	private void setHeaderShow(ModCard card,boolean isshow)
	{
		if (isshow) 
		{
			boolean notShowPlace = false;
			// The header is filled when name, duty or company name has text.
			if (card != null && !TextUtils.isEmpty(card.name) || !TextUtils.isEmpty(card.duty) || !TextUtils.isEmpty(card.coname))
			{
				this.mHeaderSplitView.setVisibility(View.VISIBLE);
				this.mHeadView.setVisibility(View.VISIBLE);
				this.nameBtn.setText(card.name);
				this.positionTV.setText(card.duty);
				this.mCompanyName.setText(card.coname);
				// A fields value of "100" skips all three marker updates.
				if(!card.fields.equals("100"))
				{
					List<String> fields = new ArrayList<String>();
					List<String> changeFields = new ArrayList<String>();
					// Both comma-separated lists are gathered into fields. A layout gets
					// showPIImg(true) when its code is absent: "1" for name, "8" for duty, "7" for
					// company. For example, fields "1,7" and empty changeFields give true only for
					// duty.
					Collections.addAll(fields, card.fields.toString().split(","));
					Collections.addAll(fields, card.changeFields.toString().split(","));
					if(!fields.contains("1") && !changeFields.contains("1"))
					{
						AppUtils.showPIImg(mNameLayout, true);
					}
					else
					{
						AppUtils.showPIImg(mNameLayout, false);
					}
					if(!fields.contains("8") && !changeFields.contains("8"))
					{
						AppUtils.showPIImg(mDutyLayout, true);
					}
					else
					{
						AppUtils.showPIImg(mDutyLayout, false);
					}
					if(!fields.contains("7") && !changeFields.contains("7"))
					{
						AppUtils.showPIImg(mCompanyLayout, true);
					}
					else
					{
						AppUtils.showPIImg(mCompanyLayout, false);
					}
				}
			}
			// notShowPlace is never set to true here, so the place is hidden only when both the
			// card detail's areaname and the cached areaname are empty.
			if((TextUtils.isEmpty(mItem.getString("areaname")) && XmlHolder.getOther().areaname.equals("")) || notShowPlace)
			{
				mIcon.setVisibility(View.GONE);
				mPlace.setVisibility(View.GONE);
			}else
			{
				// The card detail's own areaname takes priority over the cached one.
				if(!TextUtils.isEmpty(mItem.getString("areaname")))
				{
					showPlace(mItem.getString("areaname"));
					mIcon.setVisibility(View.VISIBLE);
					mPlace.setVisibility(View.VISIBLE);
				}else if(TextUtils.isEmpty(mItem.getString("areaname")) && !XmlHolder.getOther().areaname.equals(""))
				{
					showPlace(XmlHolder.getOther().areaname);
					mIcon.setVisibility(View.VISIBLE);
					mPlace.setVisibility(View.VISIBLE);
				}
			}
		} 
		else 
		{
			this.mHeaderSplitView.setVisibility(View.GONE);
			this.mHeadView.setVisibility(View.GONE);
			this.mPlace.setVisibility(View.GONE);
			mIcon.setVisibility(View.GONE);
		}
	}

	public void refreshTitle(int state) 
	{
		// The right button is hidden in every state. State 4 also disables and hides the right
		// image button and select layout, and leaves the title to the state-4 branch of
		// refreshCardStatus.
		this.mCommonTopView.setRightButtonVisible(false);
		if (state == 4)
		{
			this.mCommonTopView.getmRightImageViewButton().setClickable(false);
			this.mCommonTopView.getmRightImageViewButton().setVisibility(View.GONE);
			this.mCommonTopView.getmRightSelectLayout().setVisibility(View.GONE);
		} else if (state == 2) 
		{
			this.mCommonTopView.setTitle(R.string.cardprocess_data_server_identification);
		} else if (state == 3) 
		{
			this.mCommonTopView.setTitle(R.string.cardprocess_data_server_identification);
		} else if (state == 1) 
		{
			this.mCommonTopView.setTitle(R.string.cardprocess_data_system_orcing);
		}
	}

	@Override
	public ModCard getCard() 
	{
		return this.card;
	}

	public void setTitleTV(int titleresid) 
	{
		if (mCommonTopView != null) 
		{
			mCommonTopView.setTitle(getString(titleresid));
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Any click other than on the top view's right button dismisses an open alertDialog.
		if (v != this.mCommonTopView.getRightButton() && alertDialog != null)
		{
			alertDialog.dismiss();
		}
	}
	
	
	private static final int MSG_AD_SHOW = 1;
	
	//*****广播*****
	private void initBroadcastCardDetail() 
	{
		// The null check keeps the receiver registered once even if this runs again; onDestroy
		// unregisters it.
		if(mRefreshCardDetailReceiver == null)
		{
			mRefreshCardDetailReceiver = new RefreshCardDetailReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cardperosonaldetail.fresh.gps.data");
			intentFilter.addAction("upload.code.start");
			intentFilter.addAction("cardpicture.change.finish");
			LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshCardDetailReceiver, intentFilter);
		}	
	}
	
	private class RefreshCardDetailReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Bundle bundle = intent.getExtras();
			String action = intent.getAction();
			// A GPS broadcast saves the coordinates to "myinfo" as "longitude1" and "latitude1",
			// then reloads the card and refreshes the company module with them.
			if (action.equals("cardperosonaldetail.fresh.gps.data")) 
			{
				SharedPreferences sharedpreferences = context.getSharedPreferences("myinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("longitude1", bundle.getString("longitude"));
				editor.putString("latitude1", bundle.getString("latitude"));
				editor.commit();
				getCardFromLocal();
				mCompany.refreshPersonalCompany(card);
			}else if(action.equals("upload.code.start"))
			{
				ActivityPersonalCardProcessing.this.finish();
			}else if(action.equals("cardpicture.change.finish"))
			{
				refreshCardStatus();
			}
		}
	}
	
	
	private void getCardFromLocal() 
	{
		// The card is never left null; an empty ModCard replaces a missing local card, so later
		// field reads have an object.
		this.card = RtMyInfo.getCardFromLocal(mcApp);
		if(this.card == null)
		{
			this.card = new ModCard();
		}
		mItem.append(RtMyInfo.getDataItemDetailFromLocal(mcApp));
	}
	
	private SearchingLocationEx location;

	/**
	 * Each call replaces location with a new searcher. The looked-up area is only cached in
	 * XmlHolder and preferences, and the header picks it up on its next setHeaderShow.
	 */
	public void startLocation() {
		this.location = new SearchingLocationEx(this.mcApp,
				new SearchingLocation.LocationBack() {
					@Override
					public void onLocationBack(double geoLongitude, double geoLatitude) {
						String longitude = String.valueOf(geoLongitude);
						String latitude = String.valueOf(geoLatitude);
						mcApp.httpUtil.requestAreaByGPS(longitude, latitude, new SameExecute.HttpBack<RtGetAreaByGPS>(){

						@Override
						public void onHttpBack(RtGetAreaByGPS rt, int code,String info) 
						{
							//服务器没有返回城市时，使用默认地区
							if (rt != null && rt.result == 0) 
							{
								XmlHolder.getOther().areaname = rt.areainfo.areaname;
								PreferencesManager.putEx(mcApp, XmlHolder.getOther());
							}else {
								XmlHolder.getOther().areaname = getString(R.string.carddetail_activity_place_china);
								PreferencesManager.putEx(mcApp, XmlHolder.getOther());
							}

						}
					});
					}
				});
		this.location.start();
	}
	
	//显示城市名，为空时显示默认地区，并停止定位
	private void showPlace(String cityname) 
	{
		// An empty city name falls back to the default-country string. Either way location is
		// stopped, since a place is now on screen.
		if (!TextUtils.isEmpty(cityname)) 
		{
			this.mPlace.setText(cityname);
		}else 
		{
			this.mPlace.setText(this.getResources().getString(R.string.carddetail_activity_place_china));
		}
		if (this.location != null) 
		{
			this.location.stop();
		}
	}
	
	@Override
	protected void goBackButtonClick() 
	{
		// Back navigation is ignored while mSaving is true, both from the top view button and from
		// the system back key.
		if (!this.mSaving) 
		{
			super.goBackButtonClick();
		}
	}

	@Override
	public void onBackPressed() 
	{
		if (!this.mSaving) 
		{
			super.onBackPressed();
		}
	}
	/**
	 * 名片是否正在保存。在保存期间不响应返回按钮消息
	 */
	public boolean mSaving = false;

}
