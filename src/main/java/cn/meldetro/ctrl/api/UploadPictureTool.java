/*
 * Stores card pictures on local storage and uploads them. getPicString turns a card id into a
 * picture name, getPicFile and its siblings turn that name into a file under the pic, picse,
 * attachment or down directory, and the save methods decode, rotate and re-encode bitmaps into
 * those files. buildNewCard makes the ModCard records that are handed to UploadPictureOnce.
 * UploadAgain retries pending cards only after safePing reports a non-FAIL result.
 * AlbumUploadHelper copies each picked image into the pic directory on its own thread before
 * uploading it, and the rotation stored by setRotation affects every later save in the process.
 */
package cn.meldetro.ctrl.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.httpup.RpBase;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.FileUtility;
import cn.meldetro.module.widget.BitmapUtil;

import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UploadPictureTool implements DefineFace
{

	/**
	 * Static and process-wide: set by setRotation and read by each sub_saveBitmap call, so it
	 * applies to every save that follows until it is set again.
	 */
	private static int mRotation = 0;
	/**
	 * Gathers failed front uploads (status 1004), cards with a pending back picture and cards
	 * pending the front-without-recognition upload, then pings once and resubmits them from
	 * onPingBack.
	 */
	public static class UploadAgain implements PingListener
	{
		MCApplication mcApp;
		ModCard[] fails;
		List<ModCard> backpicFails;
		List<ModCard> mipicFails;

		public UploadAgain(MCApplication mcApp)
		{
			this.mcApp = mcApp;
			fails = getFails(this.mcApp);
			// 更新补拍照和MI识别的
			backpicFails = this.mcApp.localDB.getBackPicUploadCards();
			mipicFails = this.mcApp.localDB.getMIUnUploadCards();
			// The ping is skipped when all three lists are empty, so in that case no upload is
			// started at all.
			if (fails.length > 0 || backpicFails.size() > 0 || mipicFails.size() > 0)
			{
				safePing(this.mcApp, this);
			}
		}

		@Override
		public void onPingBack(UploadPictureOnce.PingType pingType, String msg)
		{
			// On a FAIL ping nothing is retried. Otherwise the ping type is passed to each
			// UploadPictureOnce that is created.
			if (pingType != UploadPictureOnce.PingType.FAIL)
			{
				for (ModCard mc : fails)
				{
					File f = getPicFile(mcApp, mc.pic, false, false);
					// A front retry is made only when the local pic-directory file still exists.
					// The back and recognition retries below only check that the name is
					// non-empty.
					if (f != null && f.exists())
					{
						new UploadPictureOnce(mcApp, mc, null, UploadPictureOnce.UpType.FRONT, pingType);
					}
				}
				for (ModCard mc : backpicFails)
				{
					if (null != mc.picb && !mc.picb.equals(""))
					{
						new UploadPictureOnce(mcApp, mc, null, UploadPictureOnce.UpType.BACK, pingType);
					}
				}
				for (ModCard mc : mipicFails)
				{
					if (null != mc.pic && !mc.pic.equals(""))
					{
						new UploadPictureOnce(mcApp, mc, null, UploadPictureOnce.UpType.NORECOGNIZEFRONT,
								pingType);
					}
				}
			}
		}
	}

	/**
	 * Reports the result of one ping to the listener. A null listener returns before any request
	 * is made.
	 */
	public static void safePing(final MCApplication app, PingListener listener)
	{
		if (listener == null)
		{
			return;
		}
		app.httpUtil.requestPing(new HttpBack<RpBase>()
		{
			@Override
			public void onHttpBack(RpBase rp, int rCode, String msg)
			{
				UploadPictureOnce.PingType type = UploadPictureOnce.PingType.FAIL;
				// The incoming message is discarded. Only a server-side result code below zero
				// supplies the text passed on.
				msg = null;
				// rCode 0 maps to FAST. Any other code stays FAIL, so callers see only these two
				// types from this method.
				if (rCode == 0)
				{
					type = UploadPictureOnce.PingType.FAST;
				}
				else
				{
					if ((rp != null) && (rp.result != null) && (rp.result.code < 0))
					{
						msg = rp.result.message;
					}
				}
				listener.onPingBack(type, msg);
			}
		});
	}

	/**
	 * Starts its own thread from the constructor, so building an instance begins the work at once.
	 * The list is copied first, so later changes to the caller's list are not seen.
	 */
	public static class AlbumUploadHelper implements Runnable
	{
		List<ModCard> afiles = new ArrayList<>();
		MCApplication mcApp;
		Handler mHandler;
		String picturePath;
		String acid;

		public AlbumUploadHelper(MCApplication mcApp, List<ModCard> files, Handler handler)
		{
			this.afiles.addAll(files);
			this.mcApp = mcApp;
			this.mHandler = handler;
			Thread thread = new Thread(this);
			thread.start();
		}

		@Override
		public void run()
		{
			for (int i = 0; i < afiles.size(); i++)
			{
				String cid = afiles.get(i).cid;
				long fileTime = afiles.get(i).createtime;
				String picfname = getPicString(cid, false, 0); // "a"图
				InputStream inputStream = null;
				// Reads the card's pic as a source file path, scales it through funGetPic with the
				// limits 1024 and 6000, and re-encodes it as an in-memory JPEG.
				inputStream = UploadPictureTool.getSmallInputStream(BitmapApi.funGetPic(
						new File(afiles.get(i).pic), 1024, 6000, 0, 0));
				// The copy is written under the card's "<cid>_a.jpg" name in the pic directory,
				// where UploadPictureOnce and the retry path look for front pictures.
				File newPictureFile = getPicFile(mcApp, picfname, false, false);
				FileUtility.copyStream(inputStream, newPictureFile);

				if (newPictureFile != null)
				{
					picturePath = newPictureFile.getPath();
				}
				else
				{
					picturePath = null;
				}
				// Passing true for isMIModify marks the card with source 2.
				ModCard mc = UploadPictureTool.buildNewCard(mcApp, cid, picfname, fileTime, true,
						null);// 构建ModCard
				new UploadPictureOnce(mcApp, mc, null, UploadPictureOnce.UpType.FRONT,
						UploadPictureOnce.PingType.FAST);

				// Message 0 is sent only after the last card has been handled, and it is sent from
				// the worker thread. An empty list sends no message.
				if (afiles.size() - 1 == i)
				{
					if (null != mHandler)
					{
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		}
	}

	/**
	 * Filters the cards returned by uiGetNewCard down to those with _status 1004, keeping their
	 * order.
	 */
	public static ModCard[] getFails(MCApplication app)
	{
		List<ModCard> fails = new ArrayList<>();
		List<ModCard> cs = app.localDB.uiGetNewCard();
		for (ModCard mc : cs)
		{
			if (mc._status == 1004)
			{
				fails.add(mc);
			}
		}
		return fails.toArray(new ModCard[fails.size()]);
	}

	/**
	 * 查找用户名片图片（如无图片，本地目录查询自解析相关）
	 * 
	 * @param mcApp
	 * @param mc
	 * @return
	 */
	public static String setLogoImage(MCApplication mcApp, ModCard mc)
	{
		// If no name is stored, the default front name "<cid>_a.jpg" is tried. The lookup then
		// tries picse, then pic, then picse in the Context-specific directory, and finally treats
		// the name as a literal path.
		String logoStr = mc.pic;
		if (TextUtils.isEmpty(logoStr))
		{
			logoStr = getPicString(mc.cid, false, 0);
		}
		File logoFile = getPicFile(mcApp, logoStr, true, false);
		if (logoFile == null || !logoFile.exists())
		{
			logoFile = getPicFile(mcApp, logoStr, false, false);
		}
		if (logoFile == null || !logoFile.exists())
		{
			logoFile = getPicFile(mcApp, logoStr, true, true); // Context专属存储目录
			if (logoFile == null || !logoFile.exists())
			{
				logoFile = null;
			}
		}
		if ((logoFile == null || !logoFile.exists()) && !TextUtils.isEmpty(logoStr))
		{
			logoFile = new File(logoStr);
			if (!logoFile.exists())
			{
				logoFile = null;
			}
		}
		String fname = null;
		if (logoFile != null && logoFile.exists())
		{
			fname = logoFile.getAbsolutePath();
		}
		// When no candidate exists, fname stays null and the concatenation produces the text
		// "file:/null".
		return "file:/" + fname;
	}

	/**
	 * type 4 returns the id unchanged. isMIB, type 6 and type 1 give "<id>_b.jpg", and every other
	 * case gives "<id>_a.jpg"; for example ("X", false, 0) gives "X_a.jpg".
	 */
	public static String getPicString(String cardid, boolean isMIB, int type)
	{
		String str = "";
		if (type == 4)
		{
			str = "%s";
		}
		else if (isMIB)
		{
			str = "%s_b.jpg";
		}
		else
		{
			if (type == 6)
			{
				str = "%s_b.jpg";
			}
			else if (type == 1)
			{
				str = "%s_b.jpg";
			}
			else
			{
				str = "%s_a.jpg";
			}
		}
		return String.format(str, cardid);
	}

	public static File getPicFile(MCApplication mcApp, String fname, boolean sved,
			boolean inContext)
	{
		// A trailing ".jpg" is stripped whatever its case. A null, empty or bare ".jpg" name
		// returns null.
		int nLen = fname == null ? 0 : fname.length();
		if (nLen >= 4 && fname.toLowerCase().endsWith(".jpg"))
		{
			fname = fname.substring(0, nLen - 4);
			nLen = fname.length();
		}
		if (nLen <= 0)
		{
			return null;
		}
		String[] temps = fname.split("_");
		// Keeps only the first and last underscore parts, so the different names of one card share
		// a file. For example, "ID_x_b.jpg" becomes "ID_x_b", which splits into ID, x and b and
		// ends as "ID_b".
		if (temps.length > 0 && fname.contains("_"))
		{
			fname = temps[0] + "_" + temps[temps.length - 1];
		}

		String dirpath = "pic";
		// sved selects picse, the directory compressBitmap fills with the small copy. Otherwise
		// the pic directory is used.
		if (sved) dirpath = "picse";
		if (inContext) return FileApi.getContextFile(mcApp, dirpath, fname);
		return FileApi.getFile(mcApp, dirpath, fname);
	}

	/**
	 * Same extension handling as getPicFile, but with no underscore collapsing and a caller-chosen
	 * directory.
	 */
	public static File getImageFile(MCApplication mcApp, String fname, String pathName)
	{
		int nLen = fname == null ? 0 : fname.length();
		if (nLen >= 4 && fname.toLowerCase().endsWith(".jpg"))
		{
			fname = fname.substring(0, nLen - 4);
			nLen = fname.length();
		}
		if (nLen <= 0)
		{
			return null;
		}
		return FileApi.getFile(mcApp, pathName, fname);
	}

	public static File getDownPicFile(MCApplication mcApp, String fname)
	{
		return FileApi.getFile(mcApp, "down", fname);
	}

	/**
	 * ---------------------------------------- 保存 byte 图片
	 * 
	 * @param file
	 * @param bb
	 * @param preferW
	 * @param quality
	 */
	public static void savepic(File file, byte[] bb, int preferW, int quality)
	{
		Bitmap bmp;
		// Inputs below 512000 bytes are decoded at full size. Larger ones go through funGetPic
		// with preferW to limit the decoded size.
		if (bb.length < 500 * 1024)
			bmp = BitmapFactory.decodeByteArray(bb, 0, bb.length);
		else
			bmp = BitmapApi.funGetPic(bb, 0, bb.length, preferW, 0, 0, 0);
		// The bitmap is encoded through sub_saveBitmap at quality 100, so the rotation rules there
		// apply.
		sub_saveBitmap(bmp, file, 100);
		if (bmp != null)
		{
			bmp.recycle();
			bmp = null;
			System.gc();
		}
	}

	/**
	 * ---------------------------------------- 保存 file 图片
	 * 
	 * @param file
	 * @param sfile
	 * @param preferW
	 * @param quality
	 */
	public static void savepic(File file, File sfile, int preferW, int quality)
	{
		// A null decode returns before anything is written. Success writes through saveFile, which
		// produces PNG.
		Bitmap bmp = BitmapApi.funGetPic(sfile, preferW, 0, 0, 0);
		if (bmp == null)
		{
			return;
		}
		saveFile(bmp, file, quality);
		if (bmp != null)
		{
			bmp.recycle();
			bmp = null;
		}
	}

	/**
	 * ---------------------------------------- 保存成 bitmap
	 * 
	 * @param bmp
	 * @param file
	 * @param quality
	 */
	public static void sub_saveBitmap(Bitmap bmp, File file, int quality)
	{
		if (bmp == null || file == null)
		{
			return;
		}
		// Any existing file is deleted first. If it still exists afterwards, the method returns
		// without writing.
		if (file.exists())
		{
			file.delete();
		}
		if (file.exists())
		{
			return;
		}
		int degrees = 0;
		// The net turn is degrees - 90, or -90 when degrees is 0. With rotation 0, a landscape
		// image turns by 0 and a portrait image by -90. With +90 and a portrait image it turns by
		// -180, and with -90 and a portrait image by 0.
		if (mRotation == 0 && bmp.getWidth() > bmp.getHeight())
		{
			// 横图需旋转
			degrees = 90;
		}
		if (mRotation == +90 && bmp.getWidth() < bmp.getHeight())
		{
			// 有些手机已经旋转过了
			degrees = -90;
		}
		if (mRotation == -90 && bmp.getWidth() < bmp.getHeight())
		{
			// 有些手机已经旋转过了，手机逆向旋转
			degrees = +90;
		}
		if (degrees != 0)
		{
			bmp = BitmapUtil.rotateBitmapByDegree(bmp, degrees - 90);
		}
		else
		{
			bmp = BitmapUtil.rotateBitmapByDegree(bmp, -90);
		}
		OutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(file);
			// Encodes JPEG at the caller's quality. Open and write failures are only logged, so
			// the caller cannot tell that nothing was saved.
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
		}
		catch (FileNotFoundException e)
		{
			LogUtil.print(e);
		}
		catch (IOException e)
		{
			LogUtil.print(e);
		}
		finally
		{
			FileUtility.closeOutputStream(outputStream);
		}
	}

	public static void setRotation(int rotation)
	{
		mRotation = rotation;
	}

    /**
     * ---------------------------------------- 压缩 bitmap
     *
     * @param fname
     */
    public static void compressBitmap(MCApplication app, String fname)
    {
        File picFile = getPicFile(app, fname, false, false); // 原始
        if (picFile != null && picFile.exists())
        {
            // The small picse copy must be made first, while picFile still holds the full-size
            // original, because the next save overwrites that same file.
            File picSmall = getPicFile(app, fname, true, false); // 小图
            savepic(picSmall, picFile, 800, 80);
            // 普通上传图片 Wifi下图片质量设置
            int quality = UsefulApi.getNetAvailable(app) == 1 ? 95 : 80;
            savepic(getPicFile(app, fname, false, false), picFile, 1024, quality);
        }
    }

	public static void saveFile(Bitmap bm, File file, int quality)
	{
		try
		{
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// Always PNG. An IOException is only printed, so no result reaches the caller.
			bm.compress(Bitmap.CompressFormat.PNG, quality, bos);
			bos.flush();
			bos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 将图片压缩为 JPEG（失败则用 PNG）的输入流
	 */
	public static InputStream getSmallInputStream(Bitmap bm)
	{
		if (bm == null)
		{
			return null;
		}
		ByteArrayOutputStream out = null;
		try
		{
			out = new ByteArrayOutputStream();
			if (!bm.compress(Bitmap.CompressFormat.JPEG, 85, out))
			{
				bm.compress(Bitmap.CompressFormat.PNG, 85, out);
			}
			return new ByteArrayInputStream(out.toByteArray());
		}
		finally
		{
			if (null != out)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * aid fills both aid and atuuid. source is set to 2 only when isMyModify; otherwise it keeps
	 * the value ModCardAttachment starts with. Status is "01" and both times equal fileTime.
	 */
	public static ModCardAttachment buildNewAttachment(String aid, String cid, long fileTime,
			boolean isMyModify)
	{
		ModCardAttachment attachment = new ModCardAttachment();
		attachment.aid = aid;
		attachment.atuuid = aid;
		attachment.cid = cid;
		if (isMyModify)
		{
			attachment.source = 2;
		}
		attachment.atstatus = "01";
		attachment.createtime = fileTime;
		attachment.updatetime = fileTime;
		return attachment;
	}

	public static ModCard buildNewCard(MCApplication mcApp, String cid, String picfname,
			long fileTime, boolean isMIModify, ModCard newCard)
	{
		// A card found in localDB under cid takes precedence over the newCard argument. Either one
		// is cloned, so the source object itself is not changed.
		ModCard curr = newCard;
		newCard = new ModCard();
		ModCard temp = mcApp.localDB.uiFindCardById(cid);
		if (temp != null)
		{
			curr = temp;
		}
		if (curr != null)
		{
			newCard = (ModCard) curr.clone();
			// 判断操作
			if (picfname.contains("_a"))
			{
				newCard.pic = picfname;
			}
			else if (picfname.contains("_b"))
			{
				newCard.picb = picfname;
				newCard.picbstatus = 0;
			}
			else
			{
				newCard.pic = picfname;
			}
		}
		else
		{
			// 初始化数据
			newCard.cid = cid;
			newCard.createtime = fileTime;
			// 判断操作
			if (picfname.contains("_a"))
			{
				newCard.pic = picfname; // 正面
			}
			else if (picfname.contains("_b"))
			{
				newCard.picb = picfname; // 背面
			}
			else
			{
				newCard.pic = picfname;
			}
		}
		// source is 2 for MI changes and 1 otherwise. updatetime is always set to fileTime, and
		// createtime is set only when a card is created here.
		newCard.source = isMIModify ? 2 : 1;
		newCard.updatetime = fileTime;
		return newCard;
	}

	public static List<ModCard> getAllModCard(MCApplication mcApp, List<PhotoInfo> listPhotoInfo)
	{
		List<ModCard> allCards = new ArrayList<>();
		for (int i = 0; i < listPhotoInfo.size(); i++)
		{
			// 当前图片名片
			String cardUuid = UUID.randomUUID().toString().toUpperCase();
			// 获取网络时间
			long fileTime = mcApp.netTime.getNetTime();
			String picfname = getPicString(cardUuid, false, 0); // "a"图
			ModCard mc = UploadPictureTool.buildNewCard(mcApp, cardUuid, picfname, fileTime,
					true, null);// 构建ModCard
			// This replaces the generated "_a" name with the photo's absolute path, which is the
			// form AlbumUploadHelper.run reads as a source file.
			mc.pic = listPhotoInfo.get(i).getAbsolutePath();
			allCards.add(mc);
		}
		return allCards;
	}

	/**
	 * 获取本地图片id数组
	 */
	public static ArrayList<String> getAllModCardID(List<ModCard> allModCard,
			ArrayList<String> haveInServerCardsID)
	{
		// Merges local card ids first and then server ids, keeping first-seen order and dropping
		// duplicates. A null list is skipped, and contains() makes the merge quadratic in the
		// total count.
		ArrayList<String> allModCardID = new ArrayList<>();
		if (allModCard != null)
		{
			for (int i = 0; i < allModCard.size(); i++)
			{
				if (allModCardID.size() > 0)
				{
					if (!allModCardID.contains(allModCard.get(i).cid))
					{
						allModCardID.add(allModCard.get(i).cid);
					}
				}
				else
				{
					allModCardID.add(allModCard.get(i).cid);
				}
			}
		}
		if (haveInServerCardsID != null)
		{
			for (int i = 0; i < haveInServerCardsID.size(); i++)
			{
				if (allModCardID.size() > 0)
				{
					if (!allModCardID.contains(haveInServerCardsID.get(i)))
					{
						allModCardID.add(haveInServerCardsID.get(i));
					}
				}
				else
				{
					allModCardID.add(haveInServerCardsID.get(i));
				}
			}
		}
		return allModCardID;
	}

	/**
	 * 获取图片的绝对路径
	 */
	public static String getCardAbsolutePath(MCApplication mcApp, String picString)
	{
		// Returns "" when the pic-directory file is absent or the name resolves to nothing.
		File pictureFile = UploadPictureTool.getPicFile(mcApp, picString, false, false); // 原始
		String absolutePath = "";
		if (pictureFile != null && pictureFile.exists())
		{
			absolutePath = pictureFile.getAbsolutePath();
		}
		return absolutePath;
	}

	public interface PingListener
	{
		public void onPingBack(UploadPictureOnce.PingType pingType, String msg);
	}

	public static void deleteToolPic(MCApplication mcApp, String picString, String pathName)
	{
		// Removes the picture from the caller's directory, then the picse copy, then the
		// Context-specific picse copy, the last only when an SD card is present. Files that are
		// missing are skipped.
		File file = getImageFile(mcApp, picString, pathName);
		if (null != file && file.exists())
		{
			file.delete();
		}

		File pictureFile = getPicFile(mcApp, picString, true, false);
		if (pictureFile != null && pictureFile.exists())
		{
			pictureFile.delete();
		}

		if (FileUtility.hasSdcard())
		{
			pictureFile = getPicFile(mcApp, picString, true, true);
			if (pictureFile != null && pictureFile.exists())
			{
				pictureFile.delete();
			}
		}
	}

	/**
	 * Uses the attachment directory and the same extension handling as getPicFile, without
	 * underscore collapsing.
	 */
	public static File getAttachmentFile(MCApplication mcApp, String fname, boolean sved,
			boolean inContext)
	{
		int nLen = fname == null ? 0 : fname.length();
		if (nLen >= 4 && fname.toLowerCase().endsWith(".jpg"))
		{
			fname = fname.substring(0, nLen - 4);
			nLen = fname.length();
		}
		if (nLen <= 0)
		{
			return null;
		}
		String dirpath = "attachment";
		if (inContext) return FileApi.getContextFile(mcApp, dirpath, fname);
		return FileApi.getFile(mcApp, dirpath, fname);
	}

	/**
	 * 小于100，显示真实数据，大于99，显示99+
	 */
	public static String getStrCount(MCApplication mcApplication, int num)
	{
		// 99 gives "99" and 100 gives "99+". Zero and negative values are shown unchanged.
		return num > 99 ? "99+" : String.valueOf(num);
	}
}
