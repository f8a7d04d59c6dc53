/*
 * Builds picture cards with unique file names, saves them locally, shrinks the JPEG on disk and
 * uploads it, then sends analytics for the result. uploadPic sets a status from network and file
 * checks, stores the card, deletes any replaced card, and starts the upload only for status 1002.
 * If the first attempt fails, it retries once as base64. Every file lookup goes through
 * getPathFromCard, so the name chosen in buildNewCard links the card to its disk file. HTTP result
 * codes go to onResultBack, which maps them to event ids.
 */
package cn.meldetro.ctrl.api;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.UsefulUtility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class UploadPictureApi implements DefineFace {

	//region UploadType
	public static enum UpType {
		CUSTOM, SYSTEM,
		RETRY
	}
	//endregion

	//region New Card : build & get
	public static ModCard buildNewCard(final MCApplication context, boolean isRetake) {
		// Both formats end in ".jpg", which getPathFromCard relies on when it strips four
		// characters.
		String format = isRetake ? "%s_%d_a_r.jpg" : "%s_%d_a.jpg";
		ModCard newCard = new ModCard();
		long time = context.netTime.getNetTime();
		newCard.cid = UUID.randomUUID().toString().toUpperCase();
		// The picture name is the uppercase UUID plus the network time. For example, cid "AB12"
		// and time 42 give "AB12_42_a.jpg".
		newCard.pic = String.format(format, newCard.cid, time);
		return newCard;
	}
	
	public static File getPathFromCard(final MCApplication context, ModCard card) {
		// Drops the last four characters, so "AB12_42_a.jpg" becomes "AB12_42_a". A pic shorter
		// than four characters would throw.
		String pic = card.pic.substring(0, card.pic.length() - 4);
		return FileApi.getFile(context, "pic", pic);
	}
	//endregion

	//region UpLoad Picture
	public static void uploadPic(final MCApplication context, ModCard card, UpType type) {
		uploadPic(context, card, null, type);
	}

	public static void uploadPic(final MCApplication context, ModCard card, ModCard okCard, final UpType type) {
		final File pic = getPathFromCard(context, card);
		
		// The network check runs before the file check. Either failure sets status 1004 and skips
		// the upload, but the card is still saved and notified below.
		if (!UsefulApi.isNetAvailable(context)) {
			// 5: no network
			GAUtil.sendEvent(context, getEventCode(false, type), 5, null, null);
			GAUtil.sendEvent(context, 825, null, null, null);
			context.gaUtil.sendException("上传失败：无网络");
			card._status = 1004;
		} else if (pic == null || !pic.exists()) {
			// 9: unknown
			GAUtil.sendEvent(context, getEventCode(false, type), 9, null, null);
			GAUtil.sendEvent(context, 829, null, null, null);
			context.gaUtil.sendException("上传失败：照片丢失");
			card._status = 1004;
		} else {
			card._status = 1002;
		}
		
		// The card is stored before any upload, so it persists even when the request fails.
		long time = context.netTime.getNetTime();
		card.createtime = time;
		card.updatetime = time;
		card.operation = 0;
		context.localDB.safePutOne(card);

		//== the old card
		if (okCard != null) {
			context.localDB.uiDeleteCard(okCard);
		}

		//== upload
		if (card._status.intValue() == 1002) {
			int netMode = UsefulApi.getNetAvailable(context);
			// netMode 1 is passed as isWifi, which selects the 1280 limit instead of 1024.
			compressBitmap(pic, netMode == 1);
			context.httpUtil.requestUpload(pic, new SameExecute.HttpBack<RtBase>() {
				// The base64 retry reuses this same callback, so its answer is reported rather
				// than retried again.
				boolean isFirst = true;

				@Override
				public void onHttpBack(RtBase base, int code, String err) {
					// on the first failure with these codes, retry once as base64
					if (isFirst) {
						isFirst = false;
						if (code == 3 || code == 4 || code == 5 || code == 9) {
							context.httpUtil.requestUploadBase64(pic, this);
							return;
						}
					}

					onResultBack(context, code, err, type);
					// Success needs transport code 0 and a zero result in the body, and only then
					// does the status become 1003. The move, onUploadCard and sync run on every
					// final answer.
					if (code == 0 && base != null && base.result.intValue() == 0) {
						LogUtil.print("uploadPic", "上传成功:" + card.pic);
						card._status = 1003;
						context.localDB.safePutOne(card); 
					}
					//== move to sdcard after upload
					FileApi.moveToSdcard(context, "pic", card.pic);
					
					context.httpUtil.onUploadCard(card);
					context.syncNotification.onSync();
				}
			});
		}
		
		//== notify
		context.syncNotification.onNewCard(card);
		BackUpsApi.onNewCard(context);
	}
	//endregion

	//region Save Picture
	public static Bitmap decodeByteArray(byte[] array, boolean isWifi) {
		System.gc();
		int size = isWifi ? 1280 : 1024;
		return BitmapApi.funGetPic(array, 0, array.length, size, size, 0, 1);
	}

	public static void saveBitmap(final MCApplication context, Bitmap bitmap, ModCard card, boolean isWifi) {
		File fileName = UploadPictureApi.getPathFromCard(context, card);
		UploadPictureApi.writeBitmap(bitmap, fileName, isWifi);
	}

	public static void compressBitmap(File fileName, boolean isWifi) {
		int original = 1280;

		if (fileName == null || !fileName.exists()) {
			return;
		}

		//== decode bounds only
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName.getPath(), options);

		//== whether need compress
		if (original < options.outWidth || original < options.outHeight) {
			System.gc();
			int size = isWifi ? 1280 : 1024;
			Bitmap bitmap = BitmapApi.funGetPic(fileName, size, size, 0, 1);
			writeBitmap(bitmap, fileName, isWifi);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
	//endregion

	private static void writeBitmap(Bitmap bitmap, File fileName, boolean isWifi) {
		if (bitmap == null || fileName == null) {
			return;
		}
		// If deletion fails, the method returns and the old file keeps its content.
		if (fileName.exists()) { fileName.delete(); }
		if (fileName.exists()) { return; }

		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(fileName));
			int quality = isWifi ? 95 : 90;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (FileNotFoundException e) {
			LogUtil.print("savePic", e.toString());
		} catch (IOException e) {
			LogUtil.print("savePic", e.toString());
		} finally {
			if (out != null) {
				try {
					// Close failures are swallowed and write failures are only logged, so callers
					// never see an error.
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	//region showAnalytics
	private static void onResultBack(final MCApplication context, int code, String err, UpType type) {
		//== AnalyticsEvent
		if (code == 0) {
			GAUtil.sendEvent(context, getEventCode(true, type), null, null, null);
		} else {
			// Code 6 is reported as 9, so it counts as unknown in both the event calls and the
			// switch below.
			if (code == 6) {
				code = 9;
			}
			GAUtil.sendEvent(context, getEventCode(false, type), code, null, null);
		}
		int eventId;
		// Codes 0 to 5 map to 820 to 825. Anything else, including a remapped 6, gives 829.
		switch (code) {
		case 0:
			eventId = 820;
			break;
		case 1:
			eventId = 821;				
			break;
		case 2:
			eventId = 822;
			break;
		case 3:
			eventId = 823;
			break;
		case 4:
			eventId = 824;
			break;
		case 5:
			eventId = 825;
			break;
		default:
			eventId = 829;
			break;
		}
		GAUtil.sendEvent(context, eventId, null, null, null);

		//== report failure details
		if (code != 0) {
			long time = System.currentTimeMillis();
			String mId = XmlHolder.getPhoneInfo().m_machine_id;
			String ip = UsefulUtility.getLocalAddress();
			// Failure reports add the local time, machine id and local IP to the error text.
			context.gaUtil.sendException(err + "\n " + time + "; " + mId + "; " + ip);
		}
	}

	private static int getEventCode(boolean isSuccess, UpType type) {
		// RETRY and a null type share the fallback pair 913/914.
		if (type != null) {
			switch (type) {
			case CUSTOM:
				return isSuccess ? 903 : 904;
			case SYSTEM:
				return isSuccess ? 909 : 910;
			default:
				break;
			}
		}
		return isSuccess ? 913 : 914;
	}
	//endregion
}
