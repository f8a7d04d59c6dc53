/*
 * Handles the choice made in the dialog for a card whose upload failed. Item 0 asks for
 * confirmation and then deletes the card from the local database. Item 1 pings through
 * UploadPictureTool; when the ping answers, it starts a retry upload of the same card and
 * refreshes the main screen on the UI thread. Both paths use the activity and card given to the
 * constructor.
 */
package cn.meldetro.app.main;

import android.content.DialogInterface;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.api.UploadPictureOnce;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;

public class ListenerUploadFaiureDialog implements DialogInterface.OnClickListener,DefineFace{

	private static final int DELETE_CARD = 0;
	private static final int REUPLOAD = 1;

	private PingBack mPingBack = new PingBack();
	
	/**
	 * One object serves as both the ping callback and the UI-thread task: onPingBack starts the
	 * retry with the ping type it received, then posts itself so that run refreshes the main
	 * activity.
	 */
	private class PingBack implements UploadPictureTool.PingListener, Runnable {

		@Override
		public void run() {
			MainUtility.refreshMainActivity(activity);
		}

		@Override
		public void onPingBack(UploadPictureOnce.PingType pType, String msg) {
			new UploadPictureOnce(activity.mcApp, modCard, null, UploadPictureOnce.UpType.RETRY, pType);
			activity.runOnUiThread(this);
		}
	}
	
	private ModCard modCard;
	private ActivityMain activity;
	
	public ListenerUploadFaiureDialog(ActivityMain activity, ModCard modCard) {
		this.activity = activity;
		this.modCard = modCard;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DELETE_CARD:
			// Only the positive button of this confirmation deletes, refreshes and toasts, so
			// cancelling or dismissing leaves the card in place.
			activity.showDialog(R.string.delete, R.string.delete_upload_failure_confirm, null, null, R.string.delete, null , R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						activity.mcApp.localDB.uiDeleteCard(modCard);
						MainUtility.refreshMainActivity(activity);
						activity.showShortToast(R.string.delete_success);
						break;
					}
				}
			}, null);
			break;
		case REUPLOAD:
			UploadPictureTool.safePing(activity.mcApp, mPingBack);
			break;
		}
	}
}
