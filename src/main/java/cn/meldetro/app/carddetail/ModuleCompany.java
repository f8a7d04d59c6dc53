/*
 * Fills the company block of a card detail screen: email, address with an embedded map, weixin, QQ
 * and website rows, plus a count of linked company contacts. A host creates it with an activity
 * (or an activity and a fragment), forwards the map lifecycle calls, then calls refreshCompany
 * with a card. refreshCompany toggles each row, hides the split line under the last shown row,
 * starts the map and starts checkCompanyStructure. The contact count is read from a local table
 * and fetched over HTTP when it is stale or absent. The result reaches a main-thread handler as
 * message 1 (show the count) or 2 (hide it). detailCard, set by refreshCompany or setCard, is
 * shared by the click handlers and onMapLoaded.
 */
package cn.meldetro.app.carddetail;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.ActivityCommonWeb;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardprocessing.ActivityCardProcessing;
import cn.meldetro.app.cardprocessing.ActivityPersonalCardProcessing;
import cn.meldetro.app.companystructure.ActivityCompanyStructure;
import cn.meldetro.app.companystructure.BaseFragment;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.util.AppUtils;
import gao.json.encode.OrgException;
import gao.json.encode.OrgObject;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.logutil.LogUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 名片详情中的公司信息模块（邮箱、地址、微信、QQ、网址及地图）。
 */
public class ModuleCompany implements AMap.OnMapLoadedListener, AMap.OnMapClickListener, View.OnClickListener, View.OnLongClickListener, DefineFace {

	public LinearLayout include_company_ll;// 包含公司模块布局
	public LinearLayout mCompanyStructure;
	public ImageView address_iv;
	private LinearLayout emailLL;
	private LinearLayout web_ll;
	private LinearLayout address_ll;
	private LinearLayout company_name_ll;
	private LinearLayout weixinLL;
	private LinearLayout qqLL;
	private TextView mFindContactsNumber;
	private View mCompanySpiltView;
	private LinearLayout mNameLayout;
	private LinearLayout mDutyLayout;
	private LinearLayout mCompanyLayout;
	private View mEmailSplitLine;
	private View mAddressSplitLine;
	private View mWeixinSplitLine;
	private View mQQSplitLine;
	private View mWebsiteSplitLine;
	private LinearLayout mHeaderView;
	private LinearLayout mCardView;
	/**
	 * Row id (a string resource such as R.string.address) read by showCompanyLine; any value above
	 * zero marks a row, and that method resets it to 0.
	 */
	private int mLastView = 0;
	/**
	 * Mirrors whether the company name row was made clickable by the contact-count handling.
	 */
	private boolean mIsClick = false;
	private LinearLayout mNameView;
	private TextView nameBtn;
	private TextView emailBtn;
	private TextView positionTV;
	private TextView address_btn;
	private TextView web_btn;
	private TextureMapView mMapView = null;
	/**
	 * Null until the map view is created, by initView for activity hosts or by setUpMapView for
	 * fragment hosts; onMapLoaded hides the map while it is null.
	 */
	private AMap aMap;
	// 存储pgMap的对象
	private boolean isSaveMapData = true;

	private TextView weixinBtn, qqBtn;

	private TextView mCompanyName;

	private MCBaseActivity activity;
	/**
	 * Non-null only with the fragment constructor; it then supplies the root view and leaves map
	 * creation to setUpMapView.
	 */
	private BaseFragment fragment;
	/**
	 * Card being shown; onClick does nothing while it is null, and onMapLoaded reads its
	 * coordinates directly, so it must be set before the map can load.
	 */
	private ModCard detailCard;
	private View view;

	/**
	 * Told after each refreshCompany whether the company block ended up visible.
	 */
	private CompanyCallBack mCallback;

	/**
	 * Bound to the main looper so the view changes below happen on the UI thread whichever thread
	 * getLocalDB runs on.
	 */
	private Handler CompanyStructureHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					Bundle bundle = msg.getData();
					int contactsnum = 0;
					try{
						// A missing or non-numeric count makes parseInt throw; the catch leaves 0,
						// which falls to the hidden branch.
						contactsnum=Integer.parseInt(bundle.getString("contacts"));
					}catch (Throwable e){}
					if (contactsnum > 0) {
						// Counts above 10000 are shown in units of 10000 with one decimal: 25000
						// gives 2.5 and the text 2.5万人, and 12345 gives 1.2345, formatted as 1.2;
						// exactly 10000 takes the else branch and shows 10000人.
						if (contactsnum > 10000) {
							float num = contactsnum / 10000F;
							DecimalFormat df2 = new DecimalFormat("#.0");
							String contactsvalue = df2.format(num);
							mFindContactsNumber.setText((contactsvalue + "万人"));
						} else {
							mFindContactsNumber.setText((bundle.getString("contacts") + "人"));
						}
						mCompanyStructure.setVisibility(View.VISIBLE);
						company_name_ll.setClickable(true);
						mIsClick = true;
						company_name_ll.setBackgroundColor(activity.getResources().getColor(R.color.white));
					} else {
						mCompanyStructure.setVisibility(View.GONE);
						company_name_ll.setClickable(false);
						mIsClick = false;
					}
					break;
				// Sent when no cached row exists, so the contacts entry is hidden and the name row
				// stops responding.
				case 2:
					mCompanyStructure.setVisibility(View.GONE);
					company_name_ll.setClickable(false);
					mIsClick = false;
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Activity-hosted variant: views come from the window's decor view and the map is created at
	 * once with the saved state.
	 */
	public ModuleCompany(MCBaseActivity activity, Bundle savedInstanceState) {
		this.activity = activity;
		initView(savedInstanceState);
	}

	public ModuleCompany(MCBaseActivity activity, BaseFragment fragment, Bundle savedInstanceState) {
		this.activity = activity;
		this.fragment = fragment;
		initView(savedInstanceState);
	}

	/**
	 * Finds every row in the fragment's layout or, without a fragment, in the window's decor view,
	 * so a fragment's layout must already be inflated.
	 */
	private void initView(Bundle savedInstanceState) {
		if (fragment != null) {
			view = fragment.mLayout;
		} else {
			view = activity.getWindow().getDecorView();
		}
		include_company_ll = (LinearLayout) view.findViewById(R.id.card_detail_include_company_ll);
		mCompanySpiltView = view.findViewById(R.id.card_detail_company_ll_spiltview);
		emailLL = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_email_ll);
		emailBtn = (TextView) view.findViewById(R.id.card_detail_contact_info_email_btn);
		emailBtn.setOnClickListener(this);
		emailBtn.setOnLongClickListener(this);
		mEmailSplitLine = view.findViewById(R.id.card_detail_contact_info_email_view);
		address_ll = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_address_ll);
		address_btn = (TextView) view.findViewById(R.id.card_detail_contact_info_address_btn);
		address_btn.setOnClickListener(this);
		address_btn.setOnLongClickListener(this);
		mAddressSplitLine = view.findViewById(R.id.card_detail_contact_info_address_view);
		mMapView = (TextureMapView) view.findViewById(R.id.card_detail_contact_info_address_iv);
		// TextureMapView needs onCreate before getMap; for fragment hosts this is left to
		// setUpMapView, and aMap stays null until then.
		if (fragment == null) {
			mMapView.onCreate(savedInstanceState);
			if (aMap == null) {
				aMap = mMapView.getMap();
				setUpMap();
			}
		}
		web_ll = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_web_ll);
		web_btn = (TextView) view.findViewById(R.id.card_detail_contact_info_web_btn);
		web_btn.setOnClickListener(this);
		web_btn.setOnLongClickListener(this);
		mWebsiteSplitLine = view.findViewById(R.id.card_detail_contact_info_web_view);
		weixinLL = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_weixin_ll);
		weixinBtn = (TextView) view.findViewById(R.id.card_detail_contact_info_weixin_btn);
		mWeixinSplitLine = view.findViewById(R.id.card_detail_contact_info_weixin_view);
		qqLL = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_qq_ll);
		qqBtn = (TextView) view.findViewById(R.id.card_detail_contact_info_qq_btn);
		mQQSplitLine = view.findViewById(R.id.card_detail_contact_info_qq_view);
		mNameLayout = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_name_ll);
		mDutyLayout = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_duty_ll);
		mCompanyLayout = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_company);
		mCompanyStructure = (LinearLayout) view.findViewById(R.id.company_structure_contacts_ll);
		company_name_ll = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_company_ll);
		mFindContactsNumber = (TextView) view.findViewById(R.id.company_contacts_information_text);
		mCompanyStructure.setOnClickListener(this);
		address_iv = (ImageView) view.findViewById(R.id.card_detail_share_address_iv);
		address_iv.setOnClickListener(this);
	}

	/**
	 * Sets zoom 13 up front; onMapLoaded sets it again after recentring on the card.
	 */
	private void setUpMap() {
		if (aMap != null) {
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMapClickListener(this);
			// 禁用掉地图的Zoom控件
			aMap.getUiSettings().setZoomControlsEnabled(false);
			// 设置地图的缩放比例
			aMap.moveCamera(CameraUpdateFactory.zoomTo(13.0F));
			// 地图触碰事件，解决地图无法滚动问题。
			aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
				@Override
				public void onTouch(MotionEvent motionEvent) {
					// The map sits three levels inside a scrolling parent; telling that ancestor
					// not to intercept lets drags pan the map instead of scrolling the page.
					mMapView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
				}
			});
		}
	}

	/**
	 * 先查询本地数据库中的联动公司数据，需要时再从网络获取
	 */
	public void checkCompanyStructure(final ModCard card) {
		// Read synchronously on the calling thread to decide whether a network refresh is needed.
		final DataItemResult items = getCompanyStructure(card);
		if (!TextUtils.isEmpty(card.coname)) {
			// A cached row is used only when DateUtils reports no day change for this company
			// name; otherwise, or when no row is cached, the count is fetched again.
			boolean isnextday = DateUtils.checkIsNextDay(card.coname, activity.mcApp, System.currentTimeMillis());
			if ((!isnextday) && (items.getDataCount() != 0)) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getLocalDB(card);
					}
				});
			}else {
				if (!UsefulApi.isNetAvailable(activity)) {// 如果网络不通
					mCompanyStructure.setVisibility(View.GONE);
					company_name_ll.setClickable(false);
					mIsClick = false;
				} else {
					// The response may arrive off the UI thread, so saving and re-reading are
					// posted back; only a non-null result with result 0 is stored, and anything
					// else hides the entry.
					activity.mcApp.httpUtil.requestCompanyStructure(card.coname, "2",
							new SameExecute.HttpBack<RtCompanyStructure>() {
								@Override
								public void onHttpBack(final RtCompanyStructure rt, int which, String info) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (rt != null && rt.result == 0) {
												activity.mcApp.localDB.saveCompanyStructure(card.coname, rt);
												getLocalDB(card);
											} else {
												mCompanyStructure.setVisibility(View.GONE);
												company_name_ll.setClickable(false);
												mIsClick = false;
											}
										}
									});
								}

							});

				}
			}
		}else {
			// Without a company name there is nothing to look up, so the row is only made
			// unclickable.
			company_name_ll.setClickable(false);
		}

	}

	/**
	 * Re-reads the table and sends the first row's contacts value as message 1, or message 2 when
	 * the table has no row for this company.
	 */
	private void getLocalDB(ModCard card) {
		DataItemResult items = getCompanyStructure(card);
		if (items.getDataCount() > 0) {
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("contacts", items.getItem(0).getString("contacts"));
			msg.setData(bundle);
			CompanyStructureHandler.sendMessage(msg);
		} else {// 如果本地没有数据查询网络数据失败隐藏当前联动详情
			Message msg = new Message();
			msg.what = 2;
			CompanyStructureHandler.sendMessage(msg);
		}
	}

	/**
	 * Doubles each single quote before placing the name inside the SQL literal, so A'B is written
	 * as A''B.
	 */
	private DataItemResult getCompanyStructure(ModCard card) {
		StringBuffer sbsql = new StringBuffer();
		// 转义单引号，避免公司名破坏SQL语句
		String coname = card.coname == null ? null : card.coname.replace("'", "''");
		sbsql.append("SELECT * FROM [ModCompanyStructure] where [companyname]='" + coname + "';");
		return activity.mcApp.localDB.getResult(sbsql.toString());
	}

	@Override
	public void onClick(View v) {
		// Every click action needs a card; clicks before refreshCompany or setCard are dropped.
		if (detailCard != null) {
			switch (v.getId()) {
				case R.id.card_detail_contact_info_email_btn:
					doSendEmail(emailBtn.getText().toString(), detailCard.name, detailCard.cid);
					break;
				case R.id.card_detail_contact_info_address_btn:
					// The address row opens the full map only inside ActivityCardDetailViewPage;
					// in other hosts tapping it does nothing.
					if (activity instanceof ActivityCardDetailViewPage) {
						showCardMap();
					}
					break;
				case R.id.card_detail_contact_info_web_btn:
					doWeb(web_btn.getText().toString());
					break;
				case R.id.company_structure_contacts_ll:
					// The structure screen opens only when the network check passes, and it gets
					// the company name as coname.
					if (UsefulApi.checkNetworkState(activity)) {// 如果网络可用
						Intent i = new Intent(activity, ActivityCompanyStructure.class);
						Bundle bundle = new Bundle();
						bundle.putString("coname", detailCard.coname);
						i.putExtras(bundle);
						activity.startActivity(i);
					}
					break;
			}
		}
	}

	/**
	 * Email, address and website text can be copied by long press; the press is consumed for any
	 * other view as well.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.card_detail_contact_info_email_btn:
				CardDetailUtility.showCopyDialog(activity, emailBtn.getText());
				break;
			case R.id.card_detail_contact_info_address_btn:
				CardDetailUtility.showCopyDialog(activity, address_btn.getText());
				break;
			case R.id.card_detail_contact_info_web_btn:
				CardDetailUtility.showCopyDialog(activity, web_btn.getText());
				break;
		}
		// Returning true consumes the long press, so the normal click is not also delivered after
		// the copy dialog is shown.
		return true;
	}

	/**
	 * Chooses between showMap and setMapWithoutSave in the fields-equals-100 branch of
	 * refreshCompany, so it takes effect on the next refresh.
	 */
	public void setSaveMapData(boolean isSaveMapData) {
		this.isSaveMapData = isSaveMapData;
	}

	/**
	 * Two modes: when fields is exactly 100, every non-empty item is shown; otherwise the fields
	 * are comma-separated codes, and codes 11, 12, 10 and 7 set the showPIImg flag for email,
	 * address and website and decide whether the company structure is checked. Rows are handled in
	 * the order email, address, weixin, QQ, website, and lastview keeps the last non-empty one;
	 * with only email and QQ filled, lastview ends as R.string.qq.
	 */
	public void refreshCompany(ModCard card) {
		detailCard = card;
		if (card != null) {
			boolean isVisible = false;
			int lastview = 0;
			// In this mode the address text goes through optimizeAddr, the separate address image
			// is hidden, and isSaveMapData picks showMap or setMapWithoutSave.
			if (card.fields.equals("100")) {
				if (FormatUtil.isEmpty(card.email1)) {
					emailLL.setVisibility(View.GONE);
				} else {
					isVisible = true;
					emailLL.setVisibility(View.VISIBLE);
					emailBtn.setText(card.email1);
					lastview = R.string.email;
				}
				address_iv.setVisibility(View.GONE);
				if (FormatUtil.isEmpty(card.coaddr)) {
					address_ll.setVisibility(View.GONE);
					mMapView.setVisibility(View.GONE);
				} else {
					isVisible = true;
					address_ll.setVisibility(View.VISIBLE);
					address_btn.setText(optimizeAddr(card.coaddr));
					lastview = R.string.address;
					if (isSaveMapData) {
						showMap(card);
					} else {
						setMapWithoutSave(card);
					}
				}
				if (FormatUtil.isEmpty(card.weixin)) {
					weixinLL.setVisibility(View.GONE);
				} else {
					isVisible = true;
					weixinLL.setVisibility(View.VISIBLE);
					weixinBtn.setText(card.weixin);
					lastview = R.string.weixin;
				}
				if (FormatUtil.isEmpty(card.qq)) {
					qqLL.setVisibility(View.GONE);
				} else {
					isVisible = true;
					qqLL.setVisibility(View.VISIBLE);
					qqBtn.setText(card.qq);
					lastview = R.string.qq;
				}
				// Called whatever the company name is; checkCompanyStructure itself only makes the
				// row unclickable when the name is empty.
				checkCompanyStructure(card);
				if (FormatUtil.isEmpty(card.cowebs)) {
					web_ll.setVisibility(View.GONE);
				} else {
					isVisible = true;
					web_ll.setVisibility(View.VISIBLE);
					web_btn.setText(card.cowebs);
					lastview = R.string.website;
				}

			} else {
				List<String> fields = new ArrayList<String>();
				List<String> changeFields = new ArrayList<String>();
				// Codes from fields and changeFields end up in one list, so a code listed in
				// either one counts.
				Collections.addAll(fields, card.fields.toString().split(","));// 获得已填写的字段
				Collections.addAll(fields, card.changeFields.toString().split(","));

				emailLL.setVisibility(View.VISIBLE);
				if (FormatUtil.isEmpty(card.email1)) {
					emailLL.setVisibility(View.GONE);
				} else {
					emailBtn.setText(card.email1);
					isVisible = true;
					lastview = R.string.email;
					if (fields.contains("11") || changeFields.contains("11")) {
						AppUtils.showPIImg(emailLL, false);
					} else {
						AppUtils.showPIImg(emailLL, true);
					}
				}
				// The structure lookup runs only when there is a company name and code 7 is
				// listed.
				if (FormatUtil.isEmpty(card.coname) || (!fields.contains("7") && !changeFields.contains("7"))) {

				} else {
					checkCompanyStructure(card);
				}
				address_ll.setVisibility(View.VISIBLE);
				if (!FormatUtil.isEmpty(card.coaddr)) {
					address_btn.setText(card.coaddr);
					isVisible = true;
					lastview = R.string.address;
					// Code 12 sets the showPIImg flag and also decides whether the map is shown;
					// without it the address text appears but the map stays hidden.
					if (fields.contains("12") || changeFields.contains("12")) {
						AppUtils.showPIImg(address_ll, false);
						showMap(card);
					} else {
						AppUtils.showPIImg(address_ll, true);
						mMapView.setVisibility(View.GONE);
					}
				} else {
					address_ll.setVisibility(View.GONE);
					mMapView.setVisibility(View.GONE);
				}

				if (FormatUtil.isEmpty(card.weixin)) {
					weixinLL.setVisibility(View.GONE);
				} else {
					isVisible = true;
					weixinLL.setVisibility(View.VISIBLE);
					weixinBtn.setText(card.weixin);
					lastview = R.string.weixin;
				}
				if (FormatUtil.isEmpty(card.qq)) {
					qqLL.setVisibility(View.GONE);
				} else {
					isVisible = true;
					qqLL.setVisibility(View.VISIBLE);
					qqBtn.setText(card.qq);
					lastview = R.string.qq;
				}
				web_ll.setVisibility(View.VISIBLE);
				if (!FormatUtil.isEmpty(card.cowebs)) {
					web_btn.setText(card.cowebs);
					isVisible = true;
					lastview = R.string.website;
					if (fields.contains("10") || changeFields.contains("10")) {
						AppUtils.showPIImg(web_ll, false);
					} else {
						AppUtils.showPIImg(web_ll, true);
					}
				} else {
					web_ll.setVisibility(View.GONE);
				}
			}
			// The whole block and its outer split view are hidden when no row had data.
			if (isVisible) {
				include_company_ll.setVisibility(View.VISIBLE);
				mCompanySpiltView.setVisibility(View.VISIBLE);
			} else {
				include_company_ll.setVisibility(View.GONE);
				mCompanySpiltView.setVisibility(View.GONE);
			}
			activity.mcApp.cutCorner.cutCorner(include_company_ll);
			// Hides the divider under the last visible row so the block does not end with a line.
			hideLastViewShow(lastview, card);
			if(mCallback != null)mCallback.closeSpiltView(isVisible);
			// Name, duty and company rows are toggled by emptiness only in these host activities;
			// other hosts leave them as they are.
			if(activity instanceof ActivityCardDetailViewPage ||activity instanceof ActivityCardDetailViewPage|| activity instanceof ActivityCardProcessing || activity instanceof ActivityPersonalCardProcessing) {
				if(!TextUtils.isEmpty(card.name)) {
					mNameLayout.setVisibility(View.VISIBLE);
				}else{
					mNameLayout.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(card.duty)) {
					mDutyLayout.setVisibility(View.VISIBLE);
				}else{
					mDutyLayout.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(card.coname)) {
					mCompanyLayout.setVisibility(View.VISIBLE);
				}else{
					mCompanyLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * At most one of the five split lines is hidden, the one matching lastview; with lastview 0
	 * all five are shown.
	 */
	private void hideLastViewShow(int lastview, ModCard card) {
		if (lastview == R.string.email) {
			mEmailSplitLine.setVisibility(View.GONE);
		} else {
			mEmailSplitLine.setVisibility(View.VISIBLE);
		}
		if (lastview == R.string.address) {
			mAddressSplitLine.setVisibility(View.GONE);
		} else {
			mAddressSplitLine.setVisibility(View.VISIBLE);
		}
		if (lastview == R.string.weixin) {
			mWeixinSplitLine.setVisibility(View.GONE);
		} else {
			mWeixinSplitLine.setVisibility(View.VISIBLE);
		}
		if (lastview == R.string.qq) {
			mQQSplitLine.setVisibility(View.GONE);
		} else {
			mQQSplitLine.setVisibility(View.VISIBLE);
		}
		if (lastview == R.string.website) {
			mWebsiteSplitLine.setVisibility(View.GONE);
		} else {
			mWebsiteSplitLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True when the company name is non-empty and either fields is 100 or its comma list contains
	 * 7.
	 */
	private boolean checkCompanyName() {
		String field = detailCard.fields;
		if (!"100".equals(field)) {
			String[] fields = field.split(",");
			for (String one : fields) {
				if ("7".equals(one) && detailCard.coname.length() > 0)
					return true;
			}
		} else if (detailCard.coname.length() > 0)
			return true;
		return false;
	}

	/**
	 * Builds a JSON request with the user's id and token from XmlHolder, the card id and the
	 * company name. Its text goes through ChildApi.encrype and becomes the p query parameter of
	 * the page opened in ActivityCommonWeb. A failed put is only logged, and the object is sent as
	 * filled so far.
	 */
	private void doGotoCompany(ModCard card, String companyName) {
		OrgObject oo = new OrgObject();
		try {
			oo.put("action", "get");
			oo.put("uid", XmlHolder.getUser().user_id);
			oo.put("token", XmlHolder.getUser().user_token);
			oo.put("cid", card.cid);
			oo.put("cname", companyName);
			oo.put("client", "Android");
		} catch (OrgException e) {
			LogUtil.print(getClass().getSimpleName(), e.toString());
		}
		String params = ChildApi.encrype(oo.toString());
		String url = "http://company.example/index.php?p=" + params;
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		bundle.putString("companyname", companyName);
		bundle.putString("cid", card.cid);
		bundle.putString("rightBtn", activity.getResources().getString(R.string.modify_or_error));
		bundle.putInt("titleType", 1);
		activity.showActivity(ActivityCommonWeb.class, bundle);
	}

	private void doWeb(String url) {
		try {
			Uri uri_probe = Uri.parse(url.trim());
			Uri uri = Uri.parse((uri_probe.getScheme() == null) ? "http://" + url : url.replaceFirst(uri_probe.getScheme(),
					uri_probe.getScheme().toLowerCase()));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);

		} catch (Exception e) {
			activity.showShortToast(R.string.url_illegal);
		}

	}

	/**
	 * Opens ActivityCardDetailMap with the whole card serialized and a flag marking the detail
	 * screen as the caller.
	 */
	private void showCardMap() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("card", detailCard);
		bundle.putBoolean("isfromcarddetail", true);
		activity.showActivity(ActivityCardDetailMap.class, bundle);
	}

	/**
	 * Null coordinates are replaced with 0.0 on the card itself before validation. An invalid pair
	 * hides the map at once, but the cached map setup still runs, and its callback calls
	 * onMapLoaded, which checks the pair again.
	 */
	private void showMap(ModCard card) {
		if (card != null) {
			if (card.latitude == null) {
				card.latitude = 0.0;
			}
			if (card.longitude == null) {
				card.longitude = 0.0;
			}
			if (card.latitude == 100.0) {
				card.latitude = 100.0;
			}
			if (CacheCardDetailApi.isWrongLatLon(card.longitude, card.latitude)) {
				mMapView.setVisibility(View.GONE);
			}
			CacheCardDetailApi.setMap(card, activity, false, new Runnable() {
				@Override
				public void run() {
					onMapLoaded();
				}
			});
		}
	}

	/**
	 * Same as showMap, except the map is set only after analysis finishes; analysis does nothing
	 * for cards whose state is not 3, so for those the callback never runs and the map is not set
	 * here.
	 */
	private void setMapWithoutSave(final ModCard card) {
		if (card != null) {
			if (card.latitude == null) {
				card.latitude = 0.0;
			}
			if (card.longitude == null) {
				card.longitude = 0.0;
			}
			if (card.latitude == 100.0) {
				card.latitude = 100.0;
			}
			if (CacheCardDetailApi.isWrongLatLon(card.longitude, card.latitude)) {
				mMapView.setVisibility(View.GONE);
			}
			analysis(activity.mcApp, card, new Runnable() {
				@Override
				public void run() {
					CacheCardDetailApi.setMap(card, activity, false, new Runnable() {
						@Override
						public void run() {
							onMapLoaded();
						}
					});
				}
			});
		}
	}

	/**
	 * Longitude 0 with latitude 0 or 100 is treated as having no position: the address is analysed
	 * first and the image is set later, so false is returned. Otherwise the result of the direct
	 * setMap call is returned.
	 */
	private boolean setMap(final MCBaseActivity activity, final ModCard card, final ImageView imageView, final int width,
			final int height, final Runnable back) {
		if (card.longitude == null) {
			card.longitude = 0.0;
		}
		if (card.latitude == null) {
			card.latitude = 0.0;
		}
		if (card.latitude == 100.0) {
			card.latitude = 100.0;
		}
		boolean mapRequested = false;
		if (card.longitude == 0.0 && (card.latitude == 0.0 || card.latitude == 100.0)) {
			analysis(activity.mcApp, card, new Runnable() {
				@Override
				public void run() {
					CacheCardDetailApi.setMap(card.longitude, card.latitude, imageView, width, height, back);
				}
			});
		} else {
			mapRequested = CacheCardDetailApi.setMap(card.longitude, card.latitude, imageView, width, height, back);
		}
		return mapRequested;
	}

	/**
	 * For cards in state 3 only, runs sub_analysisOne_withoutSave on a worker thread, then posts
	 * the callback to the main thread through the application's handler.
	 */
	private void analysis(final MCApplication context, final ModCard card, final Runnable back) {
		if (card.getState() == 3) {
			ThreadOrMain.runThread(new Runnable() {
				@Override
				public void run() {
					context.addressAnalysis.sub_analysisOne_withoutSave(context, card);
					if (back != null) {
						ThreadOrMain.runMain(context.handler, back);
					}
				}
			});
		}
	}

	/**
	 * Hides the address or website divider only when a bitmap arrived and mLastView names one of
	 * those rows; mLastView is cleared in every case, so the hide happens at most once per set
	 * value.
	 */
	private void showCompanyLine(Bitmap bitmap) {
		if (mLastView > 0 && bitmap != null) {
			switch (mLastView) {
				case R.string.address:
					mAddressSplitLine.setVisibility(View.GONE);
					break;
				case R.string.website:
					mWebsiteSplitLine.setVisibility(View.GONE);
					break;
			}
		}
		mLastView = 0;
	}

	/**
	 * 优化地址显示
	 */
	private String optimizeAddr(String addr) {
		// Inserts a space after 号 when it sits between a digit and a digit or Latin letter, so
		// 8号301 becomes 8号 301; a 号 at the end or before other characters is left alone.
		Pattern pattern = Pattern.compile("(?<=[0-9])号(?=[0-9A-Za-z])");
		return pattern.matcher(addr).replaceAll("号 ");
	}

	/**
	 * Opens a mail composer for the address with the body prefilled as the card name, a colon and
	 * a newline; if no app handles it, the toast asks the user to set up a mailbox.
	 */
	private void doSendEmail(String email, String name, String cid) {
		try {
			Uri uri = Uri.parse("mailto:" + email);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra(Intent.EXTRA_TEXT, name + ":" + "\n");
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.showShortToast(R.string.please_set_your_mailbox);
		}
	}

	public void setCard(ModCard card) {
		detailCard = card;
	}

	/**
	 * Hosts forward these lifecycle calls to the map view; onDestroy also releases the address
	 * image through CacheCardDetailApi.
	 */
	public void onDestroy() {
		mMapView.onDestroy();
		CacheCardDetailApi.recycleImageView(address_iv);
	}

	public void onResume() {
		mMapView.onResume();
	}

	public void onPause() {
		mMapView.onPause();
	}

	public void onSaveInstanceState(Bundle outState) {
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onMapLoaded() {
		// The map is hidden when the coordinates are invalid or it was never created. Otherwise
		// old markers are cleared, the camera is centred on the card at zoom 13, and one marker is
		// added.
		if (CacheCardDetailApi.isWrongLatLon(detailCard.longitude, detailCard.latitude) || aMap == null) {
			mMapView.setVisibility(View.GONE);
		} else {
			mMapView.setVisibility(View.VISIBLE);
			address_iv.setVisibility(View.GONE);
			aMap.clear();
			LatLng latLng = new LatLng(detailCard.latitude, detailCard.longitude);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(13.0F));
			MarkerOptions options = new MarkerOptions();
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.maptable_location_linkman)).position(latLng);
			aMap.addMarker(options);
		}
	}

	/**
	 * 跳转至地图模式
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		showCardMap();
	}

	public void setCallback(CompanyCallBack callback) {
		mCallback = callback;
	}

	/**
	 * Fragment hosts call this once their view exists, because initView skips map creation for
	 * them; the aMap check keeps the listeners from being set twice.
	 */
	public void setUpMapView(Bundle savedInstanceState) {
		mMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mMapView.getMap();
			setUpMap();
		}
	}

	/**
	 * Implemented by the host to hide or show its own split view together with the company block.
	 */
	public interface CompanyCallBack{
			public void closeSpiltView(boolean isVisible);
	}
}
