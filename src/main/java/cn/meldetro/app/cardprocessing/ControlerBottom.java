/*
 * Drives the bottom action bar of the card-processing screen: retaking the photo, showing a sample
 * card image, manual editing, requesting accurate recognition and deleting the card. The
 * constructor finds each child view, registers this object as its click listener and hides the
 * bar. The bar stays hidden until refreshBottom is called with status 4. The first such call also
 * posts a message to CardProcessHandler, which may pop up the sample dialog. The sample dialog is
 * built once and kept in alertDialog, and taps on its image fall through to the default branch of
 * onClick, which dismisses it.
 */
package cn.meldetro.app.cardprocessing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.carddetail.ActivityCardEdit;
import cn.meldetro.app.main.ActivityRecentPhoto;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtMyInfo;

import gao.arraylist.ArrayListSort;

public class ControlerBottom implements View.OnClickListener,DialogInterface.OnClickListener, DefineFace {

	public static final int INPUT_BY_MANUAL = 1101;
	private ActivityCardProcessing activity;
	private RelativeLayout bottomLL;
	private RelativeLayout retakeCardll,exampleCardll,editCardll;
	private LinearLayout accurateRecognitionll;
	private Button deleteBtn;
	/**
	 * Built lazily by showDialog and reused for every later showing; the default branch of onClick
	 * dismisses it.
	 */
	public AlertDialog alertDialog;
	private View mBottomSplitView;
	
	public ControlerBottom(View bottom, ActivityCardProcessing activity) {
		this.activity = activity;

		// The bottom view must be a RelativeLayout holding all five ids below, or the casts and
		// listener calls fail.
		this.bottomLL = (RelativeLayout)bottom;
		this.retakeCardll = (RelativeLayout)this.bottomLL.findViewById(R.id.retake_card);
		this.exampleCardll = (RelativeLayout)this.bottomLL.findViewById(R.id.example_card);
		this.editCardll    = (RelativeLayout)this.bottomLL.findViewById(R.id.manual_edit_card);
		this.accurateRecognitionll = (LinearLayout)this.bottomLL.findViewById(R.id.accurate_recognition);
		this.deleteBtn = (Button) this.bottomLL.findViewById(R.id.card_processing_bottom_delete_btn);

		this.retakeCardll.setOnClickListener(this);
		this.editCardll.setOnClickListener(this);
		this.accurateRecognitionll.setOnClickListener(this);
		this.deleteBtn.setOnClickListener(this);
		this.exampleCardll.setOnClickListener(this);
		
		this.bottomLL.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		// Every bar view and the sample ImageView share this handler, so the view id decides the
		// action.
		switch (v.getId())
		{
			/**
			 * 重新拍摄
			 */
			case R.id.retake_card:
				// The camera is started before the tags and notes are cleared, which happens only
				// when the built-in camera was started. The "DEL_CARD" extra carries the current
				// card to the camera screen.
				showCamera(activity,activity.getCard());
				// When getCameraType is true, showCamera started no activity (it only checked the
				// SD card), so the tags and notes are left untouched.
				if (activity.mcApp.uidata.getCameraType())
				{
					break;
				}

				// Clears the checked flag on every tag attached to the card and writes the list
				// back, so the retaken card starts without the old tag selection; a null list is
				// still passed on to the update.
				ArrayListSort<ModTag> mTags = activity.mcApp.localDB.getCheckTags(activity.getCard());
				if(mTags != null && mTags.size() > 0)
				{
					for(ModTag mTag: mTags)
					{
						mTag.checked = 0;
					}
				}
				activity.mcApp.localDB.uiNewUpdateTagcards(activity.getCard(), mTags);

				activity.mcApp.localDB.uiDeleteNotes(activity.getCard());
				break;

			/**
			 *拍摄样例
			 */
			case R.id.example_card:
				showDialog();
				break;
			/**
			 * 手动输入
			 */
			case R.id.manual_edit_card:
				// Works on a clone, so the editor receives a blank name and company while the
				// screen's own card keeps them; the result returns to the activity with request
				// code 999.
				ModCard card = (ModCard) activity.getCard().clone();
				card.name = "";
				card.coname = "";
				
				Intent intentEdit = new Intent(activity,ActivityCardEdit.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("CARD", card);
				intentEdit.putExtras(bundle);
				activity.startActivityForResult(intentEdit, 999);
				
				break;
			/**
			 * 精确识别
			 */
			case R.id.accurate_recognition:
				// Connectivity is checked before the confirmation dialog, so no request is sent
				// while offline.
				if(UsefulApi.isNetAvailable(activity))
				{
					new AlertDialog.Builder(activity)
					.setMessage(R.string.apply_complete_accurate_identification)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.common_text_sure, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The loading indicator is dismissed first thing in the callback,
							// whatever the outcome.
							activity.mumShow(null, activity.getString(R.string.loading), null);
							activity.mcApp.httpUtil.requestAccurateRecogntion(activity.getCard().cid, new SameExecute.HttpBack<RtBase>()
							{
								@Override
								public void onHttpBack(RtBase rt, int code, String info)
								{
									activity.mumDismiss();
									if (rt != null)
									{
										if (rt.result == 0)
										{
											/*设置为老名片*/
											ModCard card = activity.getCard();
											// On success the card is reset for re-recognition
											// (rework 1, status 1003, audit 0, fields "0", blank
											// name and company). It is stored locally without
											// syncing, the recent-photo screen is opened, the sync
											// notifier is told about the card, and this screen
											// finishes.
											card.rework = 1;
											card._status = 1003;
											card.audit = 0;
											card.fields = "0";
											card.name ="";
											card.coname = "";
											activity.mcApp.localDB.safePutOne_without_sync(card);

											Intent intent = new Intent(activity, ActivityRecentPhoto.class);
											activity.startActivity(intent);

											activity.mcApp.syncNotification.onNewCard(card);
											activity.finish();
										}
										else
										{
											// A non-zero result shows the server's errinfo; a null
											// response is reported as a connection error.
											Toast.makeText(activity, rt.errinfo, Toast.LENGTH_SHORT).show();
										}
									}
									else
									{
										Toast.makeText(activity, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}).show();
				}
				else
				{
					Toast.makeText(activity, activity.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}
				break;
			/**
			 * 删除名片
			 */
			case R.id.card_processing_bottom_delete_btn:
				// Confirming calls onClick(DialogInterface, int) on this object, which performs
				// the deletion.
				new AlertDialog.Builder(activity).setTitle(R.string.delete_contact).setPositiveButton(R.string.delete_this_contact, this)
						.setNegativeButton(R.string.cancel, null).show();
				break;
			/**
			 * 取消Dialog
			 */
			default:
				// Reached by taps on the sample image, whose id matches none of the cases.
				if(alertDialog != null)
				{
					alertDialog.dismiss();
				}
				break;
		}
	}

	private void showDialog()
	{
		// The first call builds the dialog around the sample drawable and later calls reshow that
		// same instance; neither happens once the activity is finishing.
		if(alertDialog == null)
		{
			ImageView iv = new ImageView(activity);
			iv.setImageResource(R.drawable.sample);
			if(!activity.isFinishing())
			{
				alertDialog = new AlertDialog.Builder(activity).show();
				alertDialog.setContentView(iv);
				iv.setOnClickListener(this);
			}
		}else if(!activity.isFinishing())
		{
			alertDialog.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// mIsDelete is set on the activity before the card is removed from the local database and
		// the screen is closed.
		activity.mIsDelete = true;
		activity.mcApp.localDB.uiDeleteCard(activity.getCard());
		activity.showShortToast(R.string.delete_success);
		activity.finish();
	}
	
	/**
	 * Ensures refreshBottom posts the sample-dialog message at most once for this controller.
	 */
	private boolean isDialogShowed = false;
	
	Handler CardProcessHandler = new Handler() {
		public void handleMessage(Message msg) {
			 
			 switch (msg.what) {
			 case 1:
					// The sample dialog appears only while the OCR-fail flag for this card id
					// reads 0; setCardOcrFail is then called for the same id. Message 2 does
					// nothing.
					if (RtMyInfo.getCardOcrFail(activity,activity.getCard().cid) == 0) {
						showDialog();
						RtMyInfo.setCardOcrFail(activity,activity.getCard().cid);
					}
				break;

			case 2:
				break;
				}
		}
	};

	
	/**
	 * 刷新底部按钮
	 */
	public void refreshBottom(int status) {

		// Any status other than 4 hides the whole bar. For example, calling refreshBottom(4) twice
		// shows the bar both times but posts message 1 only the first time.
		int bottomMainV = View.GONE;
		switch (status) {
		case 4:			
			bottomMainV = View.VISIBLE;
			
			if(!isDialogShowed){
			
			Message msg = new Message();
			msg.what = 1;
			CardProcessHandler.sendMessage(msg);
			isDialogShowed = true;
			
			}
			break;
		}
		bottomLL.setVisibility(bottomMainV);

	}

	/**
	 * 显示或者隐藏精确识别
	 */
	public void showAccurateRecognition(boolean show)
	{
		if (show)
		{
			accurateRecognitionll.setVisibility(View.VISIBLE);
		}
		else
		{
			accurateRecognitionll.setVisibility(View.GONE);
		}
	}

	/**
	 * When getCameraType is true, this only warns if there is no SD card. Otherwise it opens
	 * ActivityCamera with CameraType 0 and IntentType 0, expecting a result with request code 10.
	 */
	public static void showCamera(MCBaseActivity activity,ModCard delCard)
	{
		if (activity.mcApp.uidata.getCameraType())
		{
			if (!Api.checkSDCard())
			{
				activity.showShortToast(R.string.no_sdcard);
			}
		}
		else
		{
			Intent intent = new Intent(activity, ActivityCamera.class);
			intent.putExtra("DEL_CARD", delCard);
			intent.putExtra("CameraType", 0);
			intent.putExtra("IntentType", 0);
			activity.startActivityForResult(intent, 10);
		}
	}
}
