/*
 * Shows the photo attachments of one card in a grid and lets the user open one full-size or add
 * new ones with the camera. initViews reads the card from the intent and wires up the grid and the
 * camera icon. initData registers a local refresh receiver, then loads from the server or, when
 * offline, from the local store. Server results are written to the local database, and a refresh
 * broadcast makes RefreshReceiver reload the list from there and redraw the grid. Results from the
 * viewer and camera screens edit the same list in place.
 */
package cn.meldetro.app.cardattachment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.RtCardAttachment;
import cn.meldetro.framework.utils.NetworkManager;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.List;

public class ActivityCardAttachment extends MCBaseActivity implements View.OnClickListener
{
	/**
	 * Limit checked in onClick: with 7 or more attachments the camera is not opened and a notice
	 * is shown instead.
	 */
	public static final int MAX_ATTACHMENT_COUNT = 7;
	public static final int COME_FROM_CAMERA = 0;
	private final int COME_FROM_DETAIL = 1;

	private CommonTopView mTopView = null;
	protected String mCardid = null;
	protected ModCard mCard = null;
	/**
	 * Registered in initData and unregistered in onDestroy, for the attachment.refresh action.
	 */
	private RefreshReceiver mReceiver = new RefreshReceiver();
	protected LinearLayout mEmptyView = null;
	private ProgressBar mProgress = null;
	/**
	 * The adapter holds this same list by reference, so any change here needs refreshGridView
	 * before it shows.
	 */
	private List<ModCardAttachment> mAttachmentList = null;
	private GridView mAttachmentGrid = null;
	private CardAttachmentAdapter mCardAttachmentAdapter = null;

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_card_attachment);

	}


	@Override
	public void initViews ()
	{
		mTopView = (CommonTopView)findViewById(R.id.card_attachment_topView);
		mTopView.setGoBackVisible(true);
		mTopView.setGoBackClick(true);
		mTopView.setTitle(R.string.card_attachemnt);
		mTopView.getCameraImageView().setVisibility(View.VISIBLE);
		mTopView.getCameraImageView().setOnClickListener(this);

		mEmptyView = (LinearLayout) findViewById(R.id.card_attachment_empty_view);
		mProgress = (ProgressBar) findViewById(R.id.attachment_dialog_progress);

		// The card extra is required: its cid keys the server request, and the whole object is
		// passed to the viewer and camera screens.
		mCard = (ModCard)getIntent().getSerializableExtra("card");
		mCardid = mCard.cid;

		mAttachmentGrid = (GridView) findViewById(R.id.card_attachment_grid_view);


		if (mAttachmentList == null) {
			mAttachmentList = new ArrayList<ModCardAttachment>();
		}
		if (mCardAttachmentAdapter == null) {
			mCardAttachmentAdapter = new CardAttachmentAdapter(this, mAttachmentList);
			mAttachmentGrid.setAdapter(mCardAttachmentAdapter);
		}
		mAttachmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The viewer gets the tapped index and the current count; its result comes back
				// through onActivityResult.
				Intent largePicView = new Intent();
				largePicView.putExtra("position", position);
				largePicView.putExtra("card_cid", mCard.cid);
				largePicView.putExtra("card", mCard);
				largePicView.putExtra("attachment_count", mAttachmentList.size());
				largePicView.setClass(ActivityCardAttachment.this, ActivityAttachmentPhoto.class);
				startActivityForResult(largePicView, COME_FROM_DETAIL);
			}
		});


		// A long press of 500 ms on the camera icon goes through onClick, like a tap does.
		Runnable timeRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				// If need_run is still 1, the finger is still down after 500 ms, so the press is
				// handled here; ACTION_UP then finds the flag cleared and does nothing more.
				if (need_run == 1)
				{
					need_run = 0;
					onClick(mTopView.getCameraImageView());
				}
				need_run = 0;
			}
		};
		Handler mHandler = new Handler() ;

		// Returning true consumes every touch, so the OnClickListener set above is not fired by
		// the view itself. A press reaches onClick exactly once: either through ACTION_UP before
		// 500 ms, after the pending runnable is removed, or through the runnable, because
		// whichever runs first clears need_run.
		mTopView.getCameraImageView().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						Log.w("raf", "ACTION_DOWN: " + System.currentTimeMillis());
						need_run = 1;

						mHandler.postDelayed(timeRunnable, 500);
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						Log.w("raf", "ACTION_UP: " + System.currentTimeMillis());
						mHandler.removeCallbacks(timeRunnable);

						if(need_run == 1)
						{
							need_run = 0;
							onClick(v);
						}
						break;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Set to 1 by ACTION_DOWN and kept until the press has become one onClick call; 0 otherwise.
	 */
	private int need_run = 0;
	@Override
	public void initData()
	{
		IntentFilter intent = new IntentFilter();
		intent.addAction("attachment.refresh");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intent);

		// refreshData returns 1 when a server request is in flight, and the grid is then drawn
		// later by the broadcast, so only the offline path redraws here.
		if (0 == refreshData(null))
		{
			refreshGridView();
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
	}


	@Override
	public void onClick ( View view )
	{
		if (!NetworkManager.networkIsConnected(mcApp)){
		}

		switch (view.getId()) {

			case R.id.common_camera_icon: // 添加拍照按钮
				if (mAttachmentList.size() >= MAX_ATTACHMENT_COUNT)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCardAttachment.this);
					builder.setTitle(R.string.card_attachment_max_title);
					builder.setMessage(R.string.card_attachment_max_text);
					builder.setPositiveButton(R.string.common_text_ok, null);
					builder.create();
					builder.show();
					break;
				}
				// The current count goes with the request, and the result returns with request
				// code COME_FROM_CAMERA.
				Intent camera_intent = new Intent();
				camera_intent.setClass(ActivityCardAttachment.this, ActivityCamera.class);
				camera_intent.putExtra("card", mCard);
				camera_intent.putExtra("attachment_count", mAttachmentList.size());
				camera_intent.putExtra("CameraType", 4);
				startActivityForResult(camera_intent,COME_FROM_CAMERA);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch keys on resultCode. RESULT_OK carries deleted positions as ATTACHMENT_DELETE,
		// and a result code equal to COME_FROM_CAMERA (0) carries new attachments as the LIST
		// parcel array.
		switch (resultCode) {
			case RESULT_OK:
			{
				if (data != null)
				{
					ArrayList<Integer> delete_position = data.getIntegerArrayListExtra("ATTACHMENT_DELETE");
					Log.v("delete size:", String.valueOf(delete_position));
					if (delete_position != null && delete_position.size() > 0)
					{
						// Positions are removed one after another, so each index refers to the
						// list as already shortened by earlier removals: [3, 1] on a list of 5
						// removes the fourth item, then the second.
						for(int i=0;i<delete_position.size();i++)
						{
							mCardAttachmentAdapter.deleteItem(delete_position.get(i));
						}
						refreshGridView();
					}
				}
				break;
			}

			case COME_FROM_CAMERA:
			{
				if (data != null)
				{
					Parcelable[] attachment_pc = data.getParcelableArrayExtra("LIST");
					if (attachment_pc != null && attachment_pc.length > 0)
					{
						for(int i=0;i<attachment_pc.length;i++)
						{
							// Each new attachment is inserted at index 0, so the last one in the
							// array ends up first in the grid.
							refreshData((ModCardAttachment)attachment_pc[i]);
						}
						refreshGridView();
					}
				}
				break;
			}
			default:{

			}
		}
	}

	@Override
	protected void goBackButtonClick()
	{
		save();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 如果按下的返回键
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			// Back is consumed here and routed to save, the same path the top bar's back button
			// takes.
			save();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void save()
	{
		finish();
	}


	@Override
	protected void onStart()
	{
		super.onStart();
	}


	private int refreshData(ModCardAttachment ma)
	{
		// Returns 1 only when a server request was started; a given attachment is simply prepended
		// and 0 is returned.
		int flag = 0;
		if (ma == null)
		{
			if (UsefulApi.isNetAvailable(mcApp))
			{
				requestAttachment();
				flag = 1;
			}
			else
			{
				// 无网络时读取本地附件
    			restoreLocalAttachment();
			}
		}
		else
		{
			mAttachmentList.add(0, ma);
		}

		return flag;
	}

	private void restoreLocalAttachment()
	{
		// The list is emptied at once, while the refill goes through runOnUiThread, which runs
		// immediately on the UI thread and is posted when called from another thread.
		mAttachmentList.clear();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<ModCardAttachment> attachments = mcApp.localDB.uiGetAttachments(mCard);
				for (ModCardAttachment one : attachments) {
					mAttachmentList.add(one);
				}
			}
		});
	}


	private void requestAttachment()
	{
		mcApp.httpUtil.requestAttachment(mCardid, new SameExecute.HttpBack<RtCardAttachment>()
		{
			@Override
			public void onHttpBack(RtCardAttachment rt, int code, String info)
			{
				// A failed request (code not 0, or a missing body) falls back to the local store.
				if (code == 0 && rt != null && rt.cards != null)
				{
					for (RtCardAttachment.RtCard one : rt.cards)
					{
						Long updateTime = null;
						try
						{
							// attachtime is parsed as a number; if that fails, for instance on
							// null or non-digit text, the response's updateTime is used instead.
							updateTime = Long.valueOf(one.attachtime);
						}
						catch (Exception e)
						{
							Log.v("Time Exception", e.getMessage());
							updateTime = rt.updateTime; // 服务器更新时间
						}
						ModCardAttachment attachment = UploadPictureTool.buildNewAttachment(one.attachuuid, mCard.cid, updateTime, false);
						attachment.fields = "PASS";
						attachment._status = 0;

						// 本地记录状态为 "06" 时保留本地数据, 其余情况用服务器数据覆盖
						ModCardAttachment modCardAttachment = mcApp.localDB.getAttachment(one.attachuuid);
						if (modCardAttachment == null || !"06".equals(modCardAttachment.fields))
						{
							mcApp.localDB.uiUpdateAttachment(attachment);
						}
					}


				}
				else
				{
					restoreLocalAttachment();
				}

				// Sent after both branches, so RefreshReceiver rebuilds the grid after every
				// request.
				sendLocalBroadcast(ActivityCardAttachment.this, "attachment.refresh");
				Log.v("raf: ", mCardid);
			}
		});
	}

	private void refreshGridView() {
		if (mCardAttachmentAdapter != null) {
			mCardAttachmentAdapter.notifyDataSetChanged();
		}

		// An empty list hides the grid and shows the empty-state layout instead.
		if (mAttachmentList.size() == 0) {
			mAttachmentGrid.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mAttachmentGrid.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onDestroy()
	{
		mcApp.httpUtil.unRegisterUpdateEventForRecent();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		super.onDestroy();
	}


	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Rebuilds the list from the local database rather than from the response, so the grid
			// also shows local records that the server loop left unchanged.
			if(intent.getAction().equals("attachment.refresh")) {
				if (mAttachmentList != null) {
					mAttachmentList.clear();
					List<ModCardAttachment> attachments = mcApp.localDB.uiGetAttachments(mCard);
					for (ModCardAttachment one : attachments) {
						mAttachmentList.add(one);
					}

					refreshGridView();
				}
			}
		}

	}
}
