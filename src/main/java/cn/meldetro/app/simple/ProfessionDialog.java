/*
 * Shows a full-screen popup listing records through ProfessionAdapter so the user can pick one,
 * owned by an EditMyCenterActivity. The constructor builds the window and list once;
 * showPopupWindow binds the person and records and then displays it; refresh swaps data into an
 * adapter that already exists. Confirming looks up the checked record in the local database and
 * passes it to the activity's changeInfo with "update". The change-job button opens
 * EditRecordActivity for the recordcardid of the person stored by the last showPopupWindow or
 * refresh.
 */
package cn.meldetro.app.simple;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.simple.adapter.ProfessionAdapter;
import cn.meldetro.app.simple.record.EditRecordActivity;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.module.util.NavigationBarUtil;

import java.util.List;

public class ProfessionDialog implements View.OnClickListener{

	private EditMyCenterActivity mContext = null;
	private PopupWindow mPopUpWindow = null;
	private RecyclerView mRecycleView = null;
	private View mMatteView = null;
	private ProfessionAdapter mAdapter;
	private ModPersonal personal;
	/**
	 * Request code handed to EditRecordActivity.gotoRecordActivity when the change-job button
	 * opens the record page.
	 */
	public final int GO_FROM_RECORD_PAGE = 1012;

	public ProfessionDialog(EditMyCenterActivity context){
		this.mContext = context;
		initPopupWindowView();
	}

	private void initPopupWindowView() {

		View content = LayoutInflater.from(mContext).inflate(R.layout.profession_dialog_layout, null);

		TextView profession_cancel_btn = content.findViewById(R.id.profession_cancel_btn);
		TextView profession_confirm_btn = content.findViewById(R.id.profession_confirm_btn);
		Button profession_change_job_btn = content.findViewById(R.id.profession_change_job_btn);

		// The window fills the screen, and setClippingEnabled(false) lets it extend past the
		// screen bounds so the dimmed backdrop can cover the whole display.
		mPopUpWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopUpWindow.setOutsideTouchable(true);
		mPopUpWindow.setFocusable(true);
		mPopUpWindow.setClippingEnabled(false);
		mRecycleView = content.findViewById(R.id.profession_recycle_view);
		mMatteView = content.findViewById(R.id.profession_matte);
		//设置弹出窗体的背景
		mPopUpWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));

		// The area around the panel acts like cancel: tapping it only dismisses the popup.
		content.findViewById(R.id.profession_out_view).setOnClickListener(this);
		profession_cancel_btn.setOnClickListener(this);
		profession_confirm_btn.setOnClickListener(this);
		profession_change_job_btn.setOnClickListener(this);

		mRecycleView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		mRecycleView.setLayoutManager(linearLayoutManager);
	}

	public void showPopupWindow(ModPersonal personal, List<ModRecord> records) {
		bindData(personal, records);
		// Anchored to the bottom and raised by the navigation bar height, so the panel's bottom
		// edge sits just above that bar rather than behind it.
		mPopUpWindow.showAtLocation(mMatteView, Gravity.BOTTOM, 0, NavigationBarUtil.getNavigationBarHeight(mContext));
	}

	private void bindData(ModPersonal personal, List<ModRecord> records) {
		this.personal = personal;
		// The adapter is created lazily on the first show and reused afterwards, with later shows
		// only replacing its data and redrawing.
		if (mAdapter == null) {
			mAdapter = new ProfessionAdapter(mContext, personal, records);
			mRecycleView.setAdapter(mAdapter);
		} else {
			mAdapter.refreshData(personal, records);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Before the first show there is no adapter, so only personal is updated and the records are
	 * ignored until showPopupWindow binds them.
	 */
	public void refresh(ModPersonal personal, List<ModRecord> records) {
		this.personal = personal;
		if (mAdapter != null) {
			mAdapter.refreshData(personal, records);
			mAdapter.notifyDataSetChanged();
		}
	}

	public boolean isShowing() {
		return mPopUpWindow.isShowing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.profession_cancel_btn:
			case R.id.profession_out_view:
				mPopUpWindow.dismiss();
				break;
			// The popup is dismissed first; the adapter's checked item id is then resolved to a
			// full record from the local database before the activity applies it.
			case R.id.profession_confirm_btn:
				mPopUpWindow.dismiss();
				if (mAdapter != null) {
					Integer checkItem = mAdapter.getCheckItem();
					ModRecord record = mContext.mcApp.localDB.uiGetRecordById(checkItem);
					mContext.changeInfo(record, "update");
				}
				break;
			// Uses the personal field, which is set only by showPopupWindow or refresh.
			case R.id.profession_change_job_btn:
				EditRecordActivity.gotoRecordActivity(mContext, 0, personal.recordcardid, GO_FROM_RECORD_PAGE);
				break;
		}
	}
}
