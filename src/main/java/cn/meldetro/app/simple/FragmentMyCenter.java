/*
 * Shows the personal center tab of ActivityMain: a profile card, the certification status, and
 * rows that open other screens. A PersonalInfoPresenter fetches profile data and reports back
 * through the View methods here, mainly showPersonalInfo, which keeps a snapshot of the profile
 * and redraws only when a compared field has changed. initView looks up and wires the views, and
 * onResume asks the presenter for the profile again each time the tab comes back. The fragment
 * also keeps the has_resume flag on the shared XmlHolder user in step with the server. A broadcast
 * receiver registered on the host activity in initView hides the settings red dot, and onDestroy
 * unregisters it.
 */
package cn.meldetro.app.simple;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.elite.ActivityApplyRecord;
import cn.meldetro.app.elite.ActivityCollectOrAttention;
import cn.meldetro.app.elite.ActivityJobHistory;
import cn.meldetro.app.elite.view.ResumeSelectPopupWindow;
import cn.meldetro.app.label.view.LabelManageActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.managemultypeople.ActivityManageExportPeople;
import cn.meldetro.app.resume.CreateResumeActivity;
import cn.meldetro.app.resume.MyResumeActivity;
import cn.meldetro.app.signature.ActivityEmailSignature;
import cn.meldetro.app.simple.auth.AuthFace;
import cn.meldetro.app.simple.auth.AuthUtil;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.app.simple.presenter.PersonalInfoImplement;
import cn.meldetro.app.simple.presenter.PersonalInfoPresenter;
import cn.meldetro.app.zxing.view.MipcaActivityCapture;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeList;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModResume;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.models.RtResumeSync;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.ButtonBlockUtil;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.ctrl.util.RedPointUtil;
import cn.meldetro.ctrl.view.CardSharePopupWindow;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentMyCenter extends BaseFragment implements PersonalInfoPresenter.View,
        View.OnClickListener, DefineFace, AuthFace {
	/**
	 * Host activity, set in onAttach through an unchecked cast, so attaching this fragment to any
	 * other activity throws ClassCastException.
	 */
	private ActivityMain activity;
	/**
	 * Created lazily in both initView and onResume, so whichever runs first builds it and later
	 * calls reuse the same instance.
	 */
	private PersonalInfoPresenter.Presenter mPresenter;
	private RelativeLayout hunter_ll, label_ll, privacy_ll, evaluate_tv,
	                       emailSignature_ll, exportCards_ll, no_info_ll;
	private LinearLayout accounts_lL, noAccounts_lL, myShare;
	private RelativeLayout myinfo_ll, feedback_ll;
	
	// 设置相关
	private ImageView setting_ll, mRedPoint, mApplyRedIV, my_coname_a;
	private CircleImageView my_logo;
	
	// 登陆相关
	private LinearLayout register_ll;
	private Button loginBtn;
	private TextView my_name, my_duty, my_coname;
	
	// 实名验证相关
	private View mAuthlayout, mAuthRedView, mBarView;
	private TextView mAuthTV, mAuthContentTV, mAuthTextTV;
	private ImageView mArrow;
	
	private MCApplication mcApp;
	
	/**
	 * Store package names that goToAppMarket keeps when it builds its chooser; filterMarket lets
	 * only these nine names through and skips every other handler.
	 */
	public static final String MARKET_APP_TYPE_QQ = "com.tencent.android.qqdownloader"; // 应用宝的包名
	public static final String MARKET_APP_TYPE_360 = "com.qihoo.appstore";// 360手机助手的包名
	public static final String MARKET_APP_TYPE_BAIDU = "com.dragon.android.pandaspace";// 百度应用市场的包名
	public static final String MARKET_APP_TYPE_XIAOMI = "com.xiaomi.market";// 小米应用市场的包名
	public static final String MARKET_APP_TYPE_HUAWEI = "com.huawei.appmarket";// 华为应用市场的包名
	public static final String MARKET_APP_TYPE_VIVO = "com.bbk.appstore";// vivo应用市场的包名
	public static final String MARKET_APP_TYPE_OPPO = "com.heytap.market";// OPPO应用市场的包名
	public static final String MARKET_APP_TYPE_OPPO1 = "com.oppo.market";// OPPO应用市场的包名
	public static final String MARKET_APP_TYPE_ANDROID = "com.hiapk.marketpho";// 安卓市场的包名
	
	/**
	 * Request code for the apply record screen; onActivityResult reloads the unread count only
	 * when this code comes back.
	 */
	public static final int GO_TO_APPLY_JOB = 1000;
	
	/**
	 * Recycled in onDestroy through gcrecycle when it is not null.
	 */
	public Bitmap mMBitmap;
	/**
	 * Set in onDestroy so that late network callbacks and popup requests stop touching views that
	 * are gone.
	 */
	private boolean fragmentDestroy = false;
	
	@Override
	public int getLayoutID() {
		return R.layout.activity_my_center;
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		permissionUtil = new PermissionUtil();
		// Builds the presenter here in case onResume has not already done so.
		if (null == mPresenter) {
			mPresenter = new PersonalInfoImplement(activity, this);
		}
		mcApp = activity.mcApp;
		
		mAuthTextTV = (TextView) mLayout.findViewById(R.id.auth_text);
		mAuthContentTV = (TextView) mLayout.findViewById(R.id.auth_content);
		
		hunter_ll = (RelativeLayout) mLayout.findViewById(R.id.hunter_layout);
		emailSignature_ll = (RelativeLayout) mLayout.findViewById(R.id.email_signature);
		exportCards_ll = (RelativeLayout) mLayout.findViewById(R.id.export_all_cards);
		label_ll = (RelativeLayout) mLayout.findViewById(R.id.simple_label);
		setting_ll = (ImageView) mLayout.findViewById(R.id.simple_setting);
		mRedPoint = (ImageView) mLayout.findViewById(R.id.setting_red_point);
		mAuthRedView = mLayout.findViewById(R.id.auth_red_view);
		privacy_ll = (RelativeLayout) mLayout.findViewById(R.id.simple_privacy);
		myinfo_ll = (RelativeLayout) mLayout.findViewById(R.id.my_info);
		no_info_ll = (RelativeLayout) mLayout.findViewById(R.id.no_info_ll);
		
		noAccounts_lL = (LinearLayout) mLayout.findViewById(R.id.no_accounts_layout);
		accounts_lL = (LinearLayout) mLayout.findViewById(R.id.accounts_layout_center);
		
		register_ll = (LinearLayout) mLayout.findViewById(R.id.register_layout);
		
		feedback_ll = (RelativeLayout) mLayout.findViewById(R.id.simple_setting_feedback_ll);
		evaluate_tv = (RelativeLayout) mLayout.findViewById(R.id.simple_setting_evaluate);
		mArrow = (ImageView) mLayout.findViewById(R.id.right_arrow);
		// 名片分享
		myShare = (LinearLayout) mLayout.findViewById(R.id.share_my_cards);
		
		loginBtn = (Button) mLayout.findViewById(R.id.setting_login);
		my_name = (TextView) mLayout.findViewById(R.id.my_name);
		my_duty = (TextView) mLayout.findViewById(R.id.my_duty);
		my_coname = (TextView) mLayout.findViewById(R.id.my_coname);
		my_coname_a = (ImageView) mLayout.findViewById(R.id.my_coname_authentication);
		my_logo = (CircleImageView) mLayout.findViewById(R.id.my_logo);
		// 实名验证
		mAuthlayout = mLayout.findViewById(R.id.auth_layout);
		mAuthTV = (TextView) mLayout.findViewById(R.id.auth_type_text);
		
		mBarView = mLayout.findViewById(R.id.statusBar_height);
		// Sizes the spacer view to the status bar height so that the content starts below the bar.
		mBarView.getLayoutParams().height = activity.getStatusBarHeight();
		
		// These rows are wired by id without keeping a field, and all of them share onClick.
		mLayout.findViewById(R.id.apply_layout).setOnClickListener(this);
		mLayout.findViewById(R.id.history_layout).setOnClickListener(this);
		mLayout.findViewById(R.id.collect_layout).setOnClickListener(this);
		mLayout.findViewById(R.id.resume_layout).setOnClickListener(this);
		mApplyRedIV = (ImageView) mLayout.findViewById(R.id.apply_red_iv);
		mLayout.findViewById(R.id.saomiao_icon).setOnClickListener(this);
		
		loginBtn.setOnClickListener(this);
		my_logo.setOnClickListener(this);
		hunter_ll.setOnClickListener(this);
		accounts_lL.setOnClickListener(this);
		emailSignature_ll.setOnClickListener(this);
		exportCards_ll.setOnClickListener(this);
		label_ll.setOnClickListener(this);
		setting_ll.setOnClickListener(this);
		privacy_ll.setOnClickListener(this);
		no_info_ll.setOnClickListener(this);
		myinfo_ll.setOnClickListener(this);
		register_ll.setOnClickListener(this);
		mAuthlayout.setOnClickListener(this);
		my_coname_a.setOnClickListener(this);
		myShare.setOnClickListener(this);
		feedback_ll.setOnClickListener(this);
		evaluate_tv.setOnClickListener(this);
		
		// Sets the row labels and icons and the settings red dot before any profile data arrives.
		showMenu();
		
		// Registered on the activity rather than on the fragment, so onDestroy must unregister
		// this same instance through the activity or Android reports a leaked receiver.
		mReceiver = new PointReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("hind_red_point");
		activity.registerReceiver(mReceiver, intentFilter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (null == mPresenter) {
			mPresenter = new PersonalInfoImplement(activity, this);
		}
		// Fetches the profile on every resume; showPersonalInfo skips the redraw when nothing has
		// changed.
		mPresenter.getPersonalInfo();
	}
	
	public void refreshPersonalInfo() {
		// Null check because this public hook may be called before initView or onResume has
		// created the presenter.
		if (mPresenter != null) {
			mPresenter.getPersonalInfo();
		}
	}
	
	@Override
	public void showRedPoint(final boolean isShow) {
		// Posted to the UI thread because presenter callbacks may arrive off the main thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShow) {
					mApplyRedIV.setVisibility(View.VISIBLE);
				} else {
					mApplyRedIV.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Built on the first showResumePop and reused afterwards, so the sure-click listener is
	 * attached only once.
	 */
	private ResumeSelectPopupWindow resumeSelectPopupWindow;
	
	@Override
	public void showResumePop(List<ModResume> modResumes) {
		// Drops the request when the tab is hidden, the fragment is destroyed or no activity is
		// attached; the list is not kept, so a later call has to pass it again.
		if (!isVisibleToUser || fragmentDestroy || activity == null) {
			return;
		}
		if (resumeSelectPopupWindow == null) {
			resumeSelectPopupWindow =
					new ResumeSelectPopupWindow(activity, modResumes, ResumeSelectPopupWindow.PAGE_MY_CENTER);
			resumeSelectPopupWindow.setSureClickListener(new ResumeSelectPopupWindow.SureClick() {
				@Override
				public void sureClick(String id, String name) {
					// Sends the chosen resume id to the server; the reply is handled on the UI
					// thread below.
					mcApp.httpUtil.syncResume(id, new SameExecute.HttpBack<RtResumeSync>() {
						@Override
						public void onHttpBack(final RtResumeSync rt, int code, String s) {
							// Once the fragment is destroyed, the reply is ignored entirely,
							// including closing the loading indicator.
							if (fragmentDestroy) {
								return;
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Closes the loading indicator before either branch, so both
									// success and failure clear it.
									activity.closeLoadingProgress();
									if (rt != null && rt.result == 0) {
										if (rt.user != null) {
											// Saves the returned user first so that the stored
											// copy and the displayed one agree.
											InfoUtil.saveInfo(activity.mcApp, rt.user);
											showPersonalInfo(rt.user);
										}

										// After a successful sync, fetches the full info record
										// with the arguments shown and refreshes the stored
										// profile, work records and education entries.
										mcApp.httpUtil.getInfoRecord("", "", 9,
												new SameExecute.HttpBack<RtInfoRecord>() {
													@Override
													public void onHttpBack(RtInfoRecord rt, int code, String s) {
														if (rt != null && rt.result == 0) {
															// 个人信息
															if (rt.info != null) {
																// Copies certstatusnew into certstatus before
																// saving, so the stored profile carries the field
																// that refreshView switches on.
																rt.info.certstatus = rt.info.certstatusnew;
																InfoUtil.saveInfo(mcApp, rt.info);
															}

															// 入职记录
															if (rt.records != null) {
																// Records are replaced under the current user's id,
																// so XmlHolder.getUser() must already hold a user at
																// this point.
																mcApp.localDB.updateRecords(XmlHolder.getUser().user_id.toString(), Arrays.asList(rt.records));
															}

															// 教育记录
															if (rt.education != null) {
																mcApp.localDB.updateEducations(XmlHolder.getUser().user_id.toString(), Arrays.asList(rt.education));
															}
														}
													}
												});
									} else {
										// Default text used when there is no reply or the reply
										// has no errinfo.
										String message = "同步失败";
										if (rt != null && !TextUtils.isEmpty(rt.errinfo)) {
											message = rt.errinfo;
										}
										activity.showDialog(null, message, R.string.common_text_sure, null);
									}
								}
							});
						}
					});
				}
			});
			// Both branches show the window with the newest list; the first branch differs only in
			// creating it.
			resumeSelectPopupWindow.showWindow(modResumes);
		} else {
			resumeSelectPopupWindow.showWindow(modResumes);
		}
	}
	
	@Override
	public void goEditMyCenter() {
		// Closes any loading indicator before leaving for the edit screen, which is started with
		// REQUEST_CODE.
		activity.closeLoadingProgress();
		EditMyCenterActivity.goMyCenterActivity(activity, REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the apply record screen triggers a reload here; code 15 from settings and
		// REQUEST_CODE are passed to super and otherwise ignored.
		if (requestCode == GO_TO_APPLY_JOB) {
			// 小红点变更,从投递记录返回变更
			mPresenter.getEliteUnreadNumber();
		}
	}
	
	public void getResumeList() {
		// Asks the presenter for resumes only when InfoUtil reports that the app has no stored
		// info.
		if (!InfoUtil.hasInfo(mcApp)) {
			mPresenter.getResumeList();
		}
	}
	
	public void get51JobResumeList(final boolean needGotoResume) {
		// Errors are reported through super only when needGotoResume is true, so background checks
		// fail without a message.
		mcApp.httpApi.getResumeList(new BaseSubscriber<HttpResult<RtResumeList>>(activity, false, false) {
			@Override
			public void onError(Throwable e) {
				if (needGotoResume) {
					super.onError(e);
				}
			}
			
			@Override
			public void onNext(HttpResult<RtResumeList> modResumes) {
				if (modResumes != null) {
					// Status "1" with data counts as success; has_resume becomes 1 for a non-empty
					// list and 2 for an empty one, so an empty list with needGotoResume true opens
					// CreateResumeActivity and stores 2.
					if (modResumes.getStatus().equals("1") && modResumes.getData() != null) {
						if (modResumes.getData().resumeList.size() > 0) {
							if (needGotoResume) {
								activity.showActivity(MyResumeActivity.class);
							}
							XmlHolder.getUser().has_resume = 1;
						} else {
							if (needGotoResume) {
								activity.showActivity(CreateResumeActivity.class);
							}
							XmlHolder.getUser().has_resume = 2;
						}
						// Stores the updated user through PreferencesManager so the cached flag is
						// kept; the resume_layout click reads it to skip this request when it is
						// 1.
						PreferencesManager.putEx(activity.mcApp, XmlHolder.getUser());
					} else {
						// On any other status, the server message is shown only when the user
						// asked to open the resume.
						if (needGotoResume) {
							activity.showShortToast(modResumes.getMsg());
						}
					}
				} else {
					// A null result is treated as a failure, again shown only on an explicit
					// request.
					if (needGotoResume) {
						activity.showShortToast("操作失败，请重试");
					}
				}
			}
		}, "");
	}
	
	public void getEliteUnreadNumber() {
		mPresenter.getEliteUnreadNumber();
	}
	
	/**
	 * Redraws everything from mPersonalInfo; showPersonalInfo calls it on the UI thread after a
	 * change is detected.
	 */
	public synchronized void refreshView() {
		privacy_ll.setVisibility(View.VISIBLE);
		// A missing name or company shows the fill-in prompt instead of the profile card and hides
		// the share and email signature rows.
		if (TextUtils.isEmpty(mPersonalInfo.name) || TextUtils.isEmpty(mPersonalInfo.coname)) {
			myinfo_ll.setVisibility(View.GONE);
			myShare.setVisibility(View.GONE);
			no_info_ll.setVisibility(View.VISIBLE);

			accounts_lL.setVisibility(View.GONE);
			register_ll.setVisibility(View.VISIBLE);
			noAccounts_lL.setVisibility(View.GONE);

			emailSignature_ll.setVisibility(View.GONE);
			exportCards_ll.setVisibility(View.VISIBLE);
			mAuthlayout.setVisibility(View.VISIBLE);
			mArrow.setVisibility(View.VISIBLE);
		} else {
			// register_ll is visible in both branches; only the card, share and signature rows
			// differ.
			register_ll.setVisibility(View.VISIBLE);
			accounts_lL.setVisibility(View.VISIBLE);
			myinfo_ll.setVisibility(View.VISIBLE);
			myShare.setVisibility(View.VISIBLE);
			
			setLogoImage(mPersonalInfo);
			my_name.setText(mPersonalInfo.name);
			my_duty.setText(mPersonalInfo.duty);
			my_coname.setText(mPersonalInfo.coname);
			
			noAccounts_lL.setVisibility(View.GONE);
			emailSignature_ll.setVisibility(View.VISIBLE);
			no_info_ll.setVisibility(View.GONE);
			exportCards_ll.setVisibility(View.VISIBLE);
			mAuthlayout.setVisibility(View.VISIBLE);
			mArrow.setVisibility(View.VISIBLE);
			
		}
		// Maps certstatus to a label: "01" shows the certified state; "02", "03", "04" and "06"
		// each pick their own text with the uncertified layout; "00" and any unlisted code, such
		// as "05", fall to not certified.
		switch (mPersonalInfo.certstatus) {
			case "01": // 已通过
				mAuthTV.setText(R.string.auth_success);
				showAuthLayout(true);
				break;
			case "02": // 已过期
				mAuthTV.setText(R.string.auth_out_time);
				showAuthLayout(false);
				break;
			case "03": // 待审核
			case "04":
				mAuthTV.setText(R.string.auth_ing);
				showAuthLayout(false);
				break;
			case "06": // 未通过
				mAuthTV.setText(R.string.auth_not_pass);
				showAuthLayout(false);
				break;
			case "00": // 未认证
			default:
				mAuthTV.setText(R.string.not_auth);
				showAuthLayout(false);
				break;
		}
	}
	
	private void showMenu() {
		SimpleUtility.setButtonDrawable(mcApp, exportCards_ll, R.string.item_out_card,
				R.drawable.my_dcmp_icon, null);
		SimpleUtility.setButtonDrawable(mcApp, privacy_ll, R.string.privacy,
				R.drawable.my_ys_icon, null);
		// Shows or hides the settings red dot from the state kept by RedPointUtil, before the
		// remaining rows are set up.
		showRed();
		
		SimpleUtility.setButtonDrawable(mcApp, emailSignature_ll, R.string.email_signature,
				R.drawable.my_yjqm_icon, R.string.share_card_text_email);
		SimpleUtility.setButtonDrawable(mcApp, feedback_ll, R.string.feedback,
				R.drawable.my_yjfk_icon, null);
		SimpleUtility.setButtonDrawable(mcApp, evaluate_tv, R.string.setting_evaluate,
				R.drawable.my_pj_icon, null);
		SimpleUtility.setButtonDrawable(mcApp, hunter_ll, R.string.hire_people,
				R.drawable.my_zr_icon, null);
	}
	
	/**
	 * 认证提示布局状态转变
	 */
	private void showAuthLayout(boolean b) {
		// true shows the certified texts, hides the red marker and uses the coloured badge; false
		// shows the invitation texts, the red marker and the grey badge.
		if (b) {
			mAuthTextTV.setText(activity.getResources().getString(R.string.already_become_auth_people));
			mAuthContentTV.setText(activity.getResources().getString(R.string.already_light_v));
			mAuthRedView.setVisibility(View.INVISIBLE);
			my_coname_a.setImageResource(R.drawable.renzhengbig_icon);
		} else {
			mAuthTextTV.setText(activity.getResources().getString(R.string.become_auth_people));
			mAuthContentTV.setText(activity.getResources().getString(R.string.light_v));
			mAuthRedView.setVisibility(View.VISIBLE);
			my_coname_a.setImageResource(R.drawable.renzhenggray_icon);
		}
	}
	
	@Override
	public void onClick(View v) {
		ButtonBlockUtil.blockTimes(v, 1000);// 防抖动
		switch (v.getId()) {
			case R.id.hunter_layout:
				activity.showActivity(HunterAppletCodeActivity.class);
				break;
			case R.id.simple_label:
				Intent intent = new Intent(activity, LabelManageActivity.class);
				Bundle bundle = new Bundle();
				
				intent.putExtras(bundle);
				startActivity(intent);
				
				break;
			case R.id.simple_setting:
				Intent intent4 = new Intent(activity, ActivitySetting.class);
				// Settings is opened with request code 15, which onActivityResult does not handle.
				startActivityForResult(intent4, 15);
				break;
			
			// 邮件签名
			case R.id.email_signature:
				Intent intent5 = new Intent(activity, ActivityEmailSignature.class);
				startActivity(intent5);
				break;
			// 全部导出
			case R.id.export_all_cards:
				Intent intent6 = new Intent(activity, ActivityManageExportPeople.class);
				startActivity(intent6);
				break;
			case R.id.simple_setting_feedback_ll:
				Intent intent1 = new Intent(activity, ActivityFeedback.class);
				startActivity(intent1);
				break;
			case R.id.simple_setting_evaluate:
				goToAppMarket();
				break;
			case R.id.simple_privacy:
				Intent intent2 = new Intent(activity, ActivityPrivacy.class);
				startActivity(intent2);
				break;
			case R.id.no_info_ll:
				EditMyCenterActivity.goMyCenterActivity(activity, REQUEST_CODE);
				break;
			case R.id.setting_login:
				Intent i = new Intent(activity, LoginActivity.class);
				// The login intent carries this action string as well as its explicit class.
				i.setAction("com.meldetro.account.login");
				startActivityForResult(i, REQUEST_CODE);
				break;
			case R.id.my_logo:
				// Editing the profile from the avatar requires a name and a positive account id;
				// otherwise the tap does nothing.
				if (TextUtils.isEmpty(mPersonalInfo.name) || XmlHolder.getUser().accountid <= 0) {
					break;
				}
				EditMyCenterActivity.goMyCenterActivity(activity, REQUEST_CODE);
				break;
			case R.id.auth_layout:
			case R.id.my_coname_authentication:
				// The badge and the auth row both open the auth page chosen from the current
				// certstatus.
				AuthUtil.showAuthPage(activity, mPersonalInfo.certstatus, REQUEST_CODE);
				break;
			case R.id.accounts_layout_center:
				// Same guard as the avatar: a name and a positive account id are needed before the
				// account screen opens.
				if (!TextUtils.isEmpty(mPersonalInfo.name) && XmlHolder.getUser().accountid > 0) {
					MyCenterActivity.goMyCenterActivity(activity, REQUEST_CODE);
				}
				break;
			case R.id.share_my_cards:
				// Sharing needs a network connection; the card is rebuilt from the current
				// mPersonalInfo on every tap, and the popup is created once and then given new
				// data.
				if (UsefulApi.checkNetworkState(activity)) {
					ModCard card = ModPersonal.setModcard(activity.mcApp, mPersonalInfo);
					if (null == qrCardPopupWindow) {
						qrCardPopupWindow = new CardSharePopupWindow(activity, card, true);
					} else {
						qrCardPopupWindow.setData(card);
						qrCardPopupWindow.showWindow();
					}
				}
				break;
			
			case R.id.apply_layout:
				// Started with GO_TO_APPLY_JOB so that returning from it refreshes the red dot
				// count.
				ActivityApplyRecord.gotoApplyRecordActivity(activity, GO_TO_APPLY_JOB);
				break;
			case R.id.history_layout:
				Intent intentHis = new Intent(activity, ActivityJobHistory.class);
				startActivity(intentHis);
				break;
			case R.id.collect_layout:
				ActivityCollectOrAttention.goActivityCollectOrAttention(activity);
				break;
			case R.id.resume_layout:
				// has_resume 1 opens the resume directly; 0 or 2 queries the server and navigates
				// from the reply; any other value does nothing.
				if (XmlHolder.getUser().has_resume != 0 && XmlHolder.getUser().has_resume != 2) {
					if (XmlHolder.getUser().has_resume == 1) {
						activity.showActivity(MyResumeActivity.class);
					}
				} else {
					get51JobResumeList(true);
				}
				break;
			case R.id.saomiao_icon:
				activity.showActivity(MipcaActivityCapture.class, 0);
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean needNotReloadView() {
		return false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles the cached bitmap and marks the fragment destroyed before dismissing the popup
		// and unregistering the receiver.
		gcrecycle(mMBitmap);
		fragmentDestroy = true;
		if (resumeSelectPopupWindow != null && resumeSelectPopupWindow.isShow()) {
			resumeSelectPopupWindow.dismiss();
		}
		// Pairs with registerReceiver in initView.
		activity.unregisterReceiver(mReceiver);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Creates the fragment with no arguments; every dependency is taken from the host activity in
	 * onAttach.
	 */
	public static FragmentMyCenter newInstance() {
		FragmentMyCenter fragment = new FragmentMyCenter();
		return fragment;
	}
	
	public FragmentMyCenter() {
		// Required empty public constructor
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (ActivityMain) context;
	}
	
	@Override
	public void onAttach(Activity activty) {
		super.onAttach(activty);
		// Below API 23 the platform calls only this Activity overload, so activity is set through
		// onAttachToContext; from API 23 on onAttach(Context) sets it.
		if (Build.VERSION.SDK_INT < 23) {
			onAttachToContext(activty);
		}
	}
	
	/**
	 * Deprecated in API 23
	 */
	protected void onAttachToContext(Context context) {
		this.activity = (ActivityMain) context;
	}
	
	/**
	 * 跳转到应用市场
	 */
	private void goToAppMarket() {
		try {
			// Builds a market URI from this app's own package name so the store opens this app's
			// page.
			String mAddress = "market://details?id=" + activity.getPackageName();
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAddress));
			ArrayList<Intent> targetedShareIntents = new ArrayList<>();
			List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(marketIntent, 0);
			if (list.size() > 0) {
				// Each handler of the URI is kept only if filterMarket returns false for its
				// package, and each kept one gets its own intent pinned with setPackage.
				for (ResolveInfo resInfo : list) {
					String packageName = resInfo.activityInfo.packageName;
					boolean filter = filterMarket(packageName);
					if (filter) {
						continue;
					}
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAddress));
					intent.setPackage(packageName);
					targetedShareIntents.add(intent);
				}
			}
			
			if (targetedShareIntents.size() > 0) {
				// The first kept intent becomes the chooser target and the rest go in
				// EXTRA_INITIAL_INTENTS; with three stores, one is removed as the base and two are
				// passed as extras, so all three are listed.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.about_select_app));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			} else {
				// No matching store is installed, so a toast is shown instead of an empty chooser.
				Toast.makeText(activity, getString(R.string.myinfo_about_take_score_no_market),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Throwable t) {
			// Any exception during the lookup or the start shows the same no-market toast.
			Toast.makeText(activity, getString(R.string.myinfo_about_take_score_no_market),
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 过滤掉相应 市场
	 */
	private boolean filterMarket(String packageName) {
		// Returns false, meaning keep, for the listed stores and true, meaning skip, for any other
		// package, a null one included.
		if (MARKET_APP_TYPE_360.equals(packageName)) {
			return false;
		} else if (MARKET_APP_TYPE_QQ.equals(packageName)) {
			return false;
		} else if (MARKET_APP_TYPE_ANDROID.equals(packageName)) {
			return false;
		} else if (MARKET_APP_TYPE_BAIDU.equals(packageName)) {
			return false;
		} else if (MARKET_APP_TYPE_XIAOMI.equals(packageName)) {
			return false;
		} else if (MARKET_APP_TYPE_HUAWEI.equals(packageName)) {
			return false;
		} else if (MARKET_APP_TYPE_VIVO.equals(packageName)) {
			return false;
		} else if (MARKET_APP_TYPE_OPPO.equals(packageName)) {
			return false;
		} else if (MARKET_APP_TYPE_OPPO1.equals(packageName)) {
			return false;
		}
		return true;
	}
	
	public void gcrecycle(Bitmap bitmap) {
		if (bitmap != null) {
			// The bitmap cannot be drawn after recycle, and a collection is then requested.
			bitmap.recycle();
			System.gc();
		}
	}
	
	/**
	 * 显示头像
	 */
	private void setLogoImage(ModPersonal modPersonal) {
		// Skips loading when the activity is gone or finishing; the border width, border colour,
		// name and the size value 20 are passed straight to ImageLoaderHelper.
		if (activity != null && !activity.isFinishing()) {
			ImageLoaderHelper.getInstance().loadCircleImageWithBorder(activity, modPersonal.logopic,
					my_logo, 1, getResources().getColor(R.color.headImage_border), modPersonal.name, 20);
		}
	}
	
	/**
	 * 个人信息
	 */
	public ModPersonal mPersonalInfo = new ModPersonal(); // 请求回来的数据
	/**
	 * Snapshot of the last drawn profile; it is null until the first showPersonalInfo, which
	 * forces the first redraw.
	 */
	private ModPersonal mInitPersonal;  // 对比的数据
	
	@Override
	public void showPersonalInfo(ModPersonal info) {
		// Assigned before posting, so the queued redraw reads the newest info even when several
		// calls arrive in a row.
		mPersonalInfo = info;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first call always redraws; later ones redraw only when compareChange finds a
				// difference, so a reply that changes only duty redraws and an identical reply
				// skips both setHotListener and refreshView.
				if (mInitPersonal == null || compareChange(mInitPersonal, mPersonalInfo)) {
					// A clone, so the snapshot is a separate object from the one the next reply
					// replaces.
					mInitPersonal = (ModPersonal) mPersonalInfo.clone();
					activity.setHotListener();
					refreshView();
				}
			}
		});
	}
	
	// 比较数据是否有变化
	private boolean compareChange(ModPersonal initInfo, ModPersonal modpersonInfo) {
		// Compares 17 string fields in order and returns true at the first difference; fields
		// outside this list never cause a redraw.
		if (!initInfo.cid.equals(modpersonInfo.cid)) {
			return true;
		}
		if (!initInfo.name.equals(modpersonInfo.name)) {
			return true;
		}
		if (!initInfo.coname.equals(modpersonInfo.coname)) {
			return true;
		}
		if (!initInfo.duty.equals(modpersonInfo.duty)) {
			return true;
		}
		if (!initInfo.gender.equals(modpersonInfo.gender)) {
			return true;
		}
		if (!initInfo.areaname.equals(modpersonInfo.areaname)) {
			return true;
		}
		if (!initInfo.areacode.equals(modpersonInfo.areacode)) {
			return true;
		}
		if (!initInfo.email.equals(modpersonInfo.email)) {
			return true;
		}
		if (!initInfo.weixin.equals(modpersonInfo.weixin)) {
			return true;
		}
		if (!initInfo.qq.equals(modpersonInfo.qq)) {
			return true;
		}
		if (!initInfo.certstatus.equals(modpersonInfo.certstatus)) {
			return true;
		}
		if (!initInfo.uid.equals(modpersonInfo.uid)) {
			return true;
		}
		if (!initInfo.mobile.equals(modpersonInfo.mobile)) {
			return true;
		}
		if (!initInfo.neteaseid.equals(modpersonInfo.neteaseid)) {
			return true;
		}
		if (!initInfo.recordcardid.equals(modpersonInfo.recordcardid)) {
			return true;
		}
		if (!initInfo.logopic.equals(modpersonInfo.logopic)) {
			return true;
		}
		if (!initInfo.source.equals(modpersonInfo.source)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Kept in step by setUserVisibleHint; showResumePop does nothing while it is false.
	 */
	private boolean isVisibleToUser;
	private CardSharePopupWindow qrCardPopupWindow;
	/**
	 * Request code 1, shared by the login, edit, auth and account screens; onActivityResult here
	 * does not act on it.
	 */
	private final int REQUEST_CODE = 1;// 返回结果为：1
	private PointReceiver mReceiver;
	private PermissionUtil permissionUtil;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
	}
	
	public void showRed() {
		// The settings dot follows the state kept by RedPointUtil; the receiver below can hide it
		// later without changing that state here.
		if (RedPointUtil.getRedPoint(mcApp)) {
			mRedPoint.setVisibility(View.VISIBLE);
		} else {
			mRedPoint.setVisibility(View.GONE);
		}
	}
	
	private class PointReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter already limits the action, and the null check guards broadcasts that
			// carry no action; the dot is hidden and the host is told through setHotListener.
			if (action != null && action.equals("hind_red_point")) {
				mRedPoint.setVisibility(View.GONE);
				activity.setHotListener();
			}
		}
	}
	
	
}
