/*
 * Screen that previews one gallery image, saves it as card pictures and queues it for upload, then
 * offers to import another or return with a count. The first path arrives in the picturePath
 * extra; later images come from the system picker through onActivityResult. Tapping finish starts
 * a background thread that writes image files and posts message 1 to albumHandler. On the main
 * thread, the handler counts the import, builds and uploads the card, and shows the
 * continue/return dialog. On creation, SlowDlg runs a network ping whose result sets the ping type
 * used for upload, and warns once on a slow or failed network.
 */
package cn.meldetro.app.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.BitmapApi;
import cn.meldetro.ctrl.api.UploadPictureOnce;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.util.FileUtility;
import cn.meldetro.module.view.BitmapImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class AlbumPhotoActivity extends MCBaseActivity implements
		View.OnClickListener {
	public final static int REQUEST_ALBUM_PHOTO = 501;
	private TextView mCancelTextView;
	private TextView mFinishedTextView;
	private BitmapImageView mShowImageView;
	protected Bitmap bm = null;
	private String mAlbumPhotoPath = "";
	private Bitmap albumPhotoBitMap;
	private ProgressBar mProgressBar;
	/**
	 * Starts as FAST and is replaced by every ping callback from SlowDlg; uploadPicture reads it
	 * when the card is uploaded.
	 */
	protected UploadPictureOnce.PingType mPingType = UploadPictureOnce.PingType.FAST;
	private String ontake_uuid;
	private String picturePath;
	/**
	 * Ids of the cards uploaded from this screen, each held at most once.
	 */
	private ArrayList<String> mCardId = new ArrayList<String>();
	private String ontake_pic= "";
	/**
	 * Number of images imported here; it is sent back to the caller in the PIC_NUM extra.
	 */
	private int albumCount = 0;
	public int REQUEST_CODE_PICK_IMAGE = 500;

	@Override
	public void initViews() {
		mCancelTextView = (TextView) this
				.findViewById(R.id.editphoto_close_btn);
		mCancelTextView.setOnClickListener(this);
		mFinishedTextView = (TextView) this.findViewById(R.id.editphoto_finish);
		mFinishedTextView.setOnClickListener(this);
		mShowImageView = (BitmapImageView) this
				.findViewById(R.id.editphoto_showimage_iv);
		mProgressBar = (ProgressBar) findViewById(R.id.editcard_loading);
	}

	@Override
	public void initData() {
		Intent map = this.getIntent();
		mAlbumPhotoPath = map.getStringExtra("picturePath");
		// Decodes the image through BitmapApi with 1024 as the size argument. The bitmap is kept
		// because the save thread encodes from it, not from the file.
		albumPhotoBitMap = BitmapApi.funGetPic(new File(mAlbumPhotoPath), 1024,
				0, 0, 0);
		mShowImageView.setImageBitmap(albumPhotoBitMap);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_album_photo);
		// The constructor schedules the delayed check and starts the ping itself, so no reference
		// needs to be kept.
		new SlowDlg(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editphoto_close_btn:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			// Re-enabling finish lets a new selection be saved after an earlier save disabled the
			// button.
			startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			mFinishedTextView.setEnabled(true);
			break;
		case R.id.editphoto_finish:
			// The button stays disabled until the close button or the dialog's continue button
			// enables it again, so one tap starts one save thread.
			mFinishedTextView.setEnabled(false);
			mProgressBar.setVisibility(View.VISIBLE);
			new saveAsyncAlbumCard();
			break;
		default:
			break;
		}
	}

	static void recycle(Bitmap bm) {
		if (bm != null) {
			bm.recycle();
			System.gc();
		}
	}

	@Override
	protected void onDestroy() {
		recycle(albumPhotoBitMap);
		super.onDestroy();
	}

	/**
	 * Sets ontake_uuid and ontake_pic as a side effect. uploadPicture builds the card from these
	 * fields, so this must run first, as saveAsyncAlbumCard does before it posts to the handler.
	 */
	public String getPictureName() {
		long ontake_time = mcApp.netTime.getNetTime();
		ontake_uuid = UUID.randomUUID().toString().toUpperCase();
		ontake_pic = UploadPictureTool.getPicString(ontake_uuid, false, 0);
		return ontake_pic;
	}

	private ModCard uploadPicture() {
		if (mPingType == UploadPictureOnce.PingType.FAIL) {
			mcApp.other2.cameraUploadFailNum += 1;// 图片上传失败数加1
		}
		long ontake_time = mcApp.netTime.getNetTime();
		ModCard newCard = UploadPictureTool.buildNewCard(mcApp, ontake_uuid,
				ontake_pic, ontake_time, true, null);
		Log.i("uploadpic","ontake_pic==" + ontake_pic);
		new UploadPictureOnce(mcApp, newCard, null, UploadPictureOnce.UpType.FRONT, mPingType);
		mcApp.camLcUp.addCid(newCard);
		// Taken together, both branches add the cid only when it is not already in the list.
		if (mCardId.size() > 0) {
			if (!mCardId.contains(newCard.cid)) {
				mCardId.add(newCard.cid);
			}
		} else {
			mCardId.add(newCard.cid);
		}
		return newCard;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result with no data, or one for another request code, ends the screen in the else
		// branch below.
		if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null) {
			mAlbumPhotoPath = "";
			Uri slectedImage = data.getData();
			if (slectedImage != null) {
				try {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(slectedImage,
							filePathColumn, null, null, null);
					if (c != null) {
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumn[0]);
						mAlbumPhotoPath = c.getString(columnIndex);
						c.close();
						// When the DATA column yields null, the URI's own path is used instead.
						if (mAlbumPhotoPath == null) {
							mAlbumPhotoPath = slectedImage.getPath();
						}
					} else {
						mAlbumPhotoPath = slectedImage.getPath();
					}
				} catch (Exception e) {
					mAlbumPhotoPath = "";
				}
				if (mAlbumPhotoPath != null) {
					albumPhotoBitMap = BitmapApi.funGetPic(new File(
							mAlbumPhotoPath), 1024, 0, 0, 0);
					mShowImageView.setImageBitmap(albumPhotoBitMap);
				}
			}
		} else {

			// With nothing imported, the screen closes without setting a result. Otherwise the
			// count goes back as PIC_NUM with RESULT_CANCELED, the same as the dialog's return
			// button.
			if (albumCount == 0) {
				finish();
			} else {
				Intent main = new Intent();
				main.putExtra("PIC_NUM", albumCount);
				setResult(Activity.RESULT_CANCELED, main);
				finish();
			}

		}
	}

	/**
	 * Runnable that starts its own thread when constructed. It writes the bitmap into the
	 * getPicFile(false, false) file and records that file's path. It then writes the (true, false)
	 * file and, only when FileUtility reports an SD card, the (true, true) file. A separate stream
	 * from getSmallInputStream is used for each file.
	 */
	private class saveAsyncAlbumCard implements Runnable {

		public saveAsyncAlbumCard() {
			super();
			new Thread(this).start();
		}

		@Override
		public void run() {
			String ontake_pic = getPictureName();
			InputStream is = UploadPictureTool
					.getSmallInputStream(albumPhotoBitMap);
			File file = UploadPictureTool.getPicFile(mcApp, ontake_pic, false,
					false);
			FileUtility.copyStream(is, file);
			picturePath = file != null ? file.getPath() : null;

			is = UploadPictureTool.getSmallInputStream(albumPhotoBitMap);
			file = UploadPictureTool.getPicFile(mcApp, ontake_pic, true, false);
			FileUtility.copyStream(is, file);

			if (FileUtility.hasSdcard()) {
				is = UploadPictureTool.getSmallInputStream(albumPhotoBitMap);
				file = UploadPictureTool
						.getPicFile(mcApp, ontake_pic, true, true);
				FileUtility.copyStream(is, file);
			}

			// A what value of 1 is the only case albumHandler handles.
			Message message = new Message();
			message.what = 1;
			albumHandler.sendMessage(message);
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can update
	 * views and show dialogs.
	 */
	Handler albumHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				albumCount++;
				uploadPicture();
				showAlbumDialog(getString(R.string.common_dialog_title_text),
						getString(R.string.album_continue_to_import));
				break;
			}
		};
	};

	public void showAlbumDialog(String sTitle, String message) {
		if (isFinishing()) return;
		// Tapping outside cannot dismiss the dialog, so the user has to choose one of its two
		// buttons.
		new AlertDialog.Builder(this)
				.setTitle(sTitle)
				.setMessage(message)
				.setPositiveButton(R.string.continue_import,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mFinishedTextView.setEnabled(true);
								mProgressBar.setVisibility(View.GONE);
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/*");
								startActivityForResult(intent,
										REQUEST_CODE_PICK_IMAGE);
							}
						})
				.setNegativeButton(R.string.return_to_list,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent main = new Intent();
								main.putExtra("PIC_NUM", albumCount);
								setResult(Activity.RESULT_CANCELED, main);
								finish();
							}
						}).show().setCanceledOnTouchOutside(false);
	}

	/**
	 * Shows at most one network warning per screen. The constructor posts this runnable on the app
	 * handler to run three seconds later and starts a ping at the same time.
	 */
	private class SlowDlg implements UploadPictureTool.PingListener, Runnable {
		boolean isShow = false;
		AlbumPhotoActivity activity = null;

		public SlowDlg(AlbumPhotoActivity activity) {
			super();
			this.activity = activity;
			this.activity.mcApp.handler.postDelayed(this, 3000);
			UploadPictureTool.safePing(activity.mcApp, this);
		}

		@Override
		public void run() {
			if (check()) {
				showDlg("网络不稳定", "附件会在网络通畅时自动完成上传");
			}
		}

		@Override
		public void onPingBack(UploadPictureOnce.PingType pType, String msg) {
			activity.mPingType = pType;
			// check() runs before the type test, so any ping answer, even a good one, uses up the
			// single dialog and cancels the delayed warning. Only a FAIL answer shows a dialog,
			// with msg if given, otherwise the default text.
			if (check() && pType == UploadPictureOnce.PingType.FAIL) {
				if (null != msg) {
					showDlg("公告", msg);
				} else {
					showDlg("网络不稳定", "附件会在网络通畅时自动完成上传");
				}
			}
		}

		/**
		 * Returns true only on the first call, and only while the activity is not finishing; every
		 * call marks the dialog as used.
		 */
		private boolean check() {
			boolean result = !isShow && !activity.isFinishing();
			isShow = true;
			return result;
		}

		private void showDlg(final String title, final String message) {
			// Posting to the UI thread lets both the delayed check and the ping callback use this.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(activity).setTitle(title)
							.setMessage(message)
							.setPositiveButton("继续", null).show();
				}
			});
		}
	}
}
