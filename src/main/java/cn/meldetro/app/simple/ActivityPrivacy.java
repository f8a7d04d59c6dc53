/*
 * Handles the privacy settings screen, which has two switches and a blocked-company count. The
 * sharing switch starts from the share status cached on the user, then updates from a server
 * record. Each toggle sends the new status through setStatus, which keeps the change only when the
 * server accepts it and otherwise reverts to the last confirmed value. The recommendation switch
 * saves its own flag the same way through a guarded request. The count comes from getShieldCompany
 * and is reloaded when ShieldCompanyActivity returns.
 */
package cn.meldetro.app.simple;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.setting.RtShieldCompany;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.widget.CommonTopView;

public class ActivityPrivacy extends MCBaseActivity implements View.OnClickListener {
	/**
	 * Does nothing when the fragment is not attached; otherwise the result is delivered to the
	 * fragment under requestCode.
	 */
	public static void fragmentGotoActivityPrivacy(Fragment fragment, int requestCode) {
		if (fragment.getActivity() == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), ActivityPrivacy.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void gotoActivityPrivacy(MCBaseActivity activity, int requestCode) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, ActivityPrivacy.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Encoding for the user's sysrecommend flag, where 1 means on; this is the reverse of the
	 * OPEN/CLOSE numbers used for share status.
	 */
	public static final Integer PERSONAL_CLOSE = 0;
	public static final Integer PERSONAL_OPEN = 1;
	/**
	 * Last share status confirmed locally or by the server, stored as OPEN (0) or CLOSE (1);
	 * setChecked and setStatus both revert the switch to this value.
	 */
	private Integer check;
	private CommonTopView commonTopView;

	private final Integer OPEN = 0; //开
	private final Integer CLOSE = 1; //关
	private TextView mShieldCompany;
	private final int SHIELD_REQUEST_CODE = 1001;
	private final int REMIND_REQUEST_CODE = 1002;
	private SlipButton mPrivacySB, mRecommendSB;

	private final String ZERO = "0";
	private final String ONE = "1";
	private final String TWO = "2";
	private final String THREE = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_layout);
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

	@Override
	public void initViews() {
		mPrivacySB = (SlipButton) findViewById(R.id.privacy_check_box);
		mRecommendSB = (SlipButton) findViewById(R.id.duty_recommend_box);
		mShieldCompany = (TextView) findViewById(R.id.already_shield_company_num);
		mShieldCompany.setOnClickListener(this);
		initTopView();
	}

	/**
	 * True while a recommendation request is in flight; it makes the change listener ignore
	 * further toggles, including the ones caused by resetting the switch.
	 */
	private boolean isRecommendCheck = false;

	@Override
	public void initData() {
		getShieldCompany();
		// The cached value is shown at once so the switch has a state before the server reply
		// arrives.
		check = XmlHolder.getUser().sharestatus;
		setChecked();

		mcApp.httpUtil.getInfoRecord("", "", 4, new SameExecute.HttpBack<RtInfoRecord>() {
			@Override
			public void onHttpBack(RtInfoRecord data, int retCode, String retInfo) {
				// On success the status is persisted even when data.share is null, in which case
				// the cached value is written back unchanged.
				if (data != null && data.result == 0) {
					if (data.share != null)
						check = data.share.sharestatus;
					setCheckedInUiThread();
					XmlHolder.getUser().sharestatus = check;
					PreferencesManager.putEx(mcApp, XmlHolder.getUser());
				}
			}
		});

		mPrivacySB.setNetWork(true);
		// The dialog mode is enabled only while sharing is OPEN, so only turning it off asks for
		// confirmation through showTipDialog.
		mPrivacySB.setDialog(check.equals(OPEN));
		mPrivacySB.setOnClickListener(new SlipButton.OnClickListener() {
			@Override
			public void onClick() {
				if (check.equals(OPEN)) {
					showTipDialog(R.string.privacy_close_notice, R.string.common_text_cancel, R.string.common_text_sure);
				}
			}
		});
		mPrivacySB.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, final boolean checkState) {
				setStatus(checkState);
			}
		});
		initRecommendCheck();

	}


	private void initRecommendCheck() {
		mRecommendSB.setChecked(XmlHolder.getUser().sysrecommend.equals(PERSONAL_OPEN));
		mRecommendSB.setNetWork(true);
		mRecommendSB.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				if (isRecommendCheck) {
					return;
				}
				// The boolean maps to PERSONAL_OPEN (1) or PERSONAL_CLOSE (0); the value is
				// captured before the request starts.
				Integer status = checkState ? PERSONAL_OPEN : PERSONAL_CLOSE;
				isRecommendCheck = true;
				mcApp.httpApi.setPersonalPrivacy(new BaseSubscriber<HttpResult>(ActivityPrivacy.this, false, false) {
					@Override
					public void onError(Throwable e) {
						isRecommendCheck = false;
						mRecommendSB.setChecked(XmlHolder.getUser().sysrecommend.equals(PERSONAL_OPEN));
						super.onError(e);
					}

					@Override
					public void onNext(HttpResult httpResult) {
						isRecommendCheck = false;
						super.onNext(httpResult);
						// Only status "1" is stored and broadcast; in every case the switch is
						// then reset from the stored flag, so a rejected request returns it to its
						// previous position.
						if (httpResult != null && httpResult.getStatus().equals("1")) {
							XmlHolder.getUser().sysrecommend = status;
							PreferencesManager.putEx(ActivityPrivacy.this, XmlHolder.getUser());
							sendLocalBroadcast(ActivityPrivacy.this, "personal_privacy");
						} else {
							showShortToast(getResources().getString(R.string.common_error));
						}
						mRecommendSB.setChecked(XmlHolder.getUser().sysrecommend.equals(PERSONAL_OPEN));

					}
				}, XmlHolder.getUser().managerid, status);
			}
		});
	}


	private void setStatus(final boolean checkState) {
		// true becomes OPEN (0) and false becomes CLOSE (1); for example, turning sharing on sends
		// 0.
		final Integer status = booleanToInteger(checkState);
		mcApp.httpUtil.setShareStatus(status, new SameExecute.HttpBack<RtBase>() {
			@Override
			public void onHttpBack(RtBase data, int retCode, String retInfo) {
				if (data != null) {
					if (data.result == 0) {
						check = booleanToInteger(checkState);
						if (check.equals(OPEN)) {
							mPrivacySB.setDialog(true);
						} else {
							mPrivacySB.setDialog(false);
						}
						XmlHolder.getUser().sharestatus = check;
						PreferencesManager.putEx(mcApp, XmlHolder.getUser());
					} else {
						// Error code "101" reverts the switch and shows a notice; any other error,
						// or a null reply, only reverts it to the last confirmed check.
						if (data.errcode.equals("101")) {
							setCheckedInUiThread();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showShortToast(R.string.privacy_open_need_48hour);
								}
							});
						} else {
							setCheckedInUiThread();
						}
					}
				} else {
					setCheckedInUiThread();
				}
			}
		});
	}

	private void setCheckedInUiThread() {
		// Server callbacks may arrive off the main thread, so switch updates are posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setChecked();
			}
		});
	}

	private Integer booleanToInteger(boolean input) {
		return input ? OPEN : CLOSE;
	}

	private void initTopView() {
		commonTopView = (CommonTopView) findViewById(R.id.privacy_top_view);
		commonTopView.setTitle("隐私设置");
		commonTopView.setGoBackVisible(true);
	}

	private void setChecked() {
		if (check.equals(OPEN)) {
			mPrivacySB.setChecked(true);
			mPrivacySB.setDialog(true);
		} else {
			mPrivacySB.setChecked(false);
			mPrivacySB.setDialog(false);
		}
	}

	private void showTipDialog(int title, int btnOne, int btnTwo) {
		showDialog(null, title, btnOne, btnTwo, new CommonAlertDialog.OnDoubleButtonClickListener() {
			@Override
			public void onPositive(CommonAlertDialog dialog) {
				// Confirming moves the switch to off and sends CLOSE; cancelling only dismisses
				// the dialog.
				mPrivacySB.setChecked(false);
				setStatus(false);
			}

			@Override
			public void onNegative(CommonAlertDialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 获得屏蔽企业列表
	 */
	private void getShieldCompany() {
		mcApp.httpApi.getShieldCompany(new BaseSubscriber<HttpResult<RtShieldCompany>>(ActivityPrivacy.this, "加载中", false) {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				mShieldCompany.setText("");
			}

			@Override
			public void onNext(HttpResult<RtShieldCompany> httpResult) {
				super.onNext(httpResult);
				if (httpResult != null) {
					if (httpResult.getStatus().equals("1") && httpResult.getData() != null) {
						// A non-empty list shows its size inside the already_shield_company
						// format; an empty list shows a fixed placeholder.
						if (httpResult.getData().list.size() > 0) {
							mShieldCompany.setText(String.format(getResources().getString(R.string.already_shield_company), String.valueOf(httpResult.getData().list.size())));
						} else {
							mShieldCompany.setText("未添加");
						}
					} else {
						// A failed status clears the count and shows the server's message as a
						// toast.
						mShieldCompany.setText("");
						showShortToast(httpResult.getMsg());
					}
				} else {
					mShieldCompany.setText("");
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.already_shield_company_num:
				Intent intent = new Intent();
				intent.setClass(mcApp, ShieldCompanyActivity.class);
				startActivityForResult(intent, SHIELD_REQUEST_CODE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case SHIELD_REQUEST_CODE:
				// The blocked-company list is reloaded whenever ShieldCompanyActivity returns,
				// whatever its resultCode, so edits made there show up in the count.
				getShieldCompany();
				break;
		}
	}
}
