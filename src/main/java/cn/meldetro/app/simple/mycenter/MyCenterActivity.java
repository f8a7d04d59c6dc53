/*
 * Profile page for the signed-in user or, when a uid extra is given, for another user. The
 * activity owns one ModPersonal and two lists, hands the same instances to the adapter and to the
 * presenter's getInfo, and redraws from them when the presenter calls showInfo. Adapter clicks
 * open editing screens with REQUEST_EDIT, and any return from those screens reloads the data.
 * Card-relation callbacks store the new relation and mark the result OK, so the calling screen can
 * tell something changed.
 */
package cn.meldetro.app.simple.mycenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.companystructure.ActivityCompanyStructure;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.auth.AuthUtil;
import cn.meldetro.app.simple.education.EditEducationActivity;
import cn.meldetro.app.simple.record.CheckPhotoActivity;
import cn.meldetro.app.simple.record.EditRecordActivity;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModEducation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页：自己的（可编辑工作经历、教育背景、个人信息）或别人的（uid），内容先取本地再取服务器
 */
public class MyCenterActivity extends MCBaseActivity implements MyCenterContract.View, MyCenterAdapter.onClick, View.OnClickListener {
	/**
	 * Intent extra key for the other user's id; when it is absent, the page shows the user's own
	 * profile.
	 */
	private static final String UID = "uid";
	/**
	 * Page modes passed to the adapter: PAGE_MINE when the uid is null or empty, PAGE_OTHER
	 * otherwise.
	 */
	private static final int PAGE_MINE = 101;
	private static final int PAGE_OTHER = 102;
	/**
	 * Every edit, add and verification screen opened from here uses this code, so one branch in
	 * onActivityResult handles all of them.
	 */
	private static final int REQUEST_EDIT = 1;

	private MyCenterContract.Presenter mPresenter;
	private MyCenterAdapter mAdapter;
	private TextView mTitle;
	private String mUid;
	private int mPageType;
	private ModCardRelation mRelation;
	/**
	 * These are final, so the adapter and the presenter work on the same objects for the whole
	 * life of the activity; only their contents change.
	 */
	private final ModPersonal mPersonal = new ModPersonal();
	private final List<ModRecord> mRecords = new ArrayList<ModRecord>();
	private final List<ModEducation> mEducations = new ArrayList<ModEducation>();

	/**
	 * Starts the page without the uid extra, which selects the own-profile mode.
	 */
	public static void goMyCenterActivity(MCBaseActivity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, MyCenterActivity.class), requestCode);
	}

	public static void goOtherCenterActivity(MCBaseActivity activity, String uid, int requestCode) {
		activity.startActivityForResult(new Intent(activity, MyCenterActivity.class).putExtra(UID, uid), requestCode);
	}

	public static void detailGoOtherCenterActivity(MCBaseActivity activity, String uid, int requestCode) {
		goOtherCenterActivity(activity, uid, requestCode);
	}

	/**
	 * Starting from the fragment sends the result back to that fragment's onActivityResult.
	 */
	public static void fragmentGoOtherCenterActivity(Fragment fragment, String uid, int requestCode) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), MyCenterActivity.class).putExtra(UID, uid), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_center_activity);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.my_center_title);
	}

	@Override
	public void initData() {
		mUid = getIntent().getStringExtra(UID);
		// getStringExtra gives null when the extra is missing, and isEmpty treats null and ""
		// alike, so both cases open the own profile.
		mPageType = TextUtils.isEmpty(mUid) ? PAGE_MINE : PAGE_OTHER;
		if (mPageType == PAGE_OTHER) {
			// The stored relation is read only for another user's page; on the own page it stays
			// null.
			mRelation = mcApp.localDB.getCardRelationByUid(mUid);
		}
		mAdapter = new MyCenterAdapter(mPersonal, mRecords, mEducations, mPageType, 0, 0);
		mAdapter.setModCardRelation(mRelation);
		mAdapter.setOnClick(this);
		RecyclerView list = (RecyclerView) findViewById(R.id.my_center_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(mAdapter);
		// mPresenter is assigned only in setPresenter, and loadInfo uses it on the next line, so
		// setPresenter must already have been called when this construction returns.
		new MyCenterPresenter(this);
		loadInfo(MyCenterPresenter.WEB_LOCAL_INFO);
	}

	private void loadInfo(int loadType) {
		// The own profile passes an empty uid; the two arguments after it are always an empty
		// string and 0.
		mPresenter.getInfo(this, mPersonal, mRelation, mRecords, mEducations, mPageType == PAGE_MINE ? "" : mUid, "", 0, loadType);
	}

	@Override
	public void setPresenter(MyCenterContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void showInfo() {
		// Posted through runOnUiThread, so the title and the adapter are touched only on the main
		// thread, whichever thread calls showInfo.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The own page shows the fixed title; another user's page shows that user's name
				// from the loaded data.
				mTitle.setText(mPageType == PAGE_MINE ? getString(R.string.my_center_title) : mPersonal.name);
				mAdapter.setDataList(mPersonal, mRecords, mEducations);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so returning from any REQUEST_EDIT screen, even by backing
		// out, marks this page's result OK and reloads the data.
		if (requestCode == REQUEST_EDIT) {
			setResult(RESULT_OK);
			loadInfo(MyCenterPresenter.WEB_LOCAL_INFO);
		}
	}

	@Override
	public void addRecord(int type) {
		// Adding passes 0 where editing passes the record; both calls carry the personal card id.
		EditRecordActivity.gotoRecordActivity(this, 0, mPersonal.recordcardid, REQUEST_EDIT);
	}

	@Override
	public void editRecord(ModRecord modRecord) {
		EditRecordActivity.gotoRecordActivity(this, modRecord, mPersonal.recordcardid, REQUEST_EDIT);
	}

	@Override
	public void findPeople(String companyName) {
		startActivity(new Intent(this, ActivityCompanyStructure.class).putExtra("coname", companyName));
	}

	@Override
	public void showBigCardPic(String cardUrl) {
		startActivity(new Intent(this, CheckPhotoActivity.class).putExtra("url", cardUrl));
	}

	@Override
	public void goComplete() {
		EditMyCenterActivity.goMyCenterActivity(this, REQUEST_EDIT);
	}

	@Override
	public void addEducation() {
		EditEducationActivity.gotoEditEducationActivityForAdd(this, REQUEST_EDIT);
	}

	@Override
	public void editEducation(ModEducation education) {
		EditEducationActivity.gotoEditEducationActivityForEdit(this, education, REQUEST_EDIT);
	}

	@Override
	public void goAuth() {
		// The verification page receives the current certstatus, and its return also goes through
		// REQUEST_EDIT.
		AuthUtil.showAuthPage(this, mPersonal.certstatus, REQUEST_EDIT);
	}

	/** 名片往来的结果：记下新的关系并告知来源界面 */
	private void relationChanged(ModCardRelation relation) {
		mRelation = relation;
		mAdapter.setModCardRelation(relation);
		setResult(RESULT_OK);
		closeLoadingDialog();
	}

	@Override
	public void syncCardSuccess(String sid) {
		setResult(RESULT_OK);
		// failureToast serves here only as a main-thread toast that also closes the loading
		// dialog; the text reports success.
		failureToast("同步成功");
	}

	@Override
	public void refuseCardSuccess(ModCardRelation cardRelation) {
		relationChanged(cardRelation);
	}

	@Override
	public void acceptCardSuccess(ModCardRelation cardrelation) {
		relationChanged(cardrelation);
	}

	@Override
	public void sendSuccess(ModCardRelation relation) {
		relationChanged(relation);
	}

	@Override
	public void exchangeContactSuccess(ModCardRelation relation) {
		relationChanged(relation);
	}

	@Override
	public void deleteFriendSuccess(ModCardRelation cardrelation) {
		// Unlike the other relation callbacks, this one closes the page after marking the result
		// OK.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void needCompleteInfo() {
		failureToast(getString(R.string.no_personal_info));
	}

	@Override
	public void failureDialog(final String content, final boolean bool, final String title, final String right, final String cancel, final DialogInterface.OnClickListener rightListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The loading progress is closed first, so it does not stay on top of the dialog.
				closeLoadingProgress();
				AlertDialog.Builder builder = new AlertDialog.Builder(MyCenterActivity.this).setTitle(title).setMessage(content)
						.setCancelable(!bool).setPositiveButton(right, rightListener);
				if (cancel != null) {
					builder.setNegativeButton(cancel, null);
				}
				builder.show();
			}
		});
	}

	@Override
	public void acceptFailed(String errorCode) {
		// The error code is ignored; the same message is shown for every failure.
		failureToast(getString(R.string.exchange_failed));
	}

	@Override
	public void failureToast(final String msg) {
		// Each toast path also closes the loading progress, so callers need no separate close
		// call.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeLoadingProgress();
				showShortToast(msg);
			}
		});
	}

	@Override
	public void closeLoadingDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeLoadingProgress();
			}
		});
	}

	@Override
	public void closeDownLoading(boolean bool) {
		// The flag is ignored; both values just close the loading dialog.
		closeLoadingDialog();
	}

	@Override
	public void sendFailed(String title, String content) {
		// A cancelable dialog with a single OK button whose listener is null, so pressing OK only
		// dismisses the dialog.
		failureDialog(content, false, title, getString(R.string.ok), null, null);
	}

	@Override
	public void sendFailedOwn(String string) {
		failureToast(string);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click closes the page.
		finish();
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
