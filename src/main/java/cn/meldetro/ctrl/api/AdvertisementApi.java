/*
 * Keeps the advertisement page unpacked on local storage and tells callers how long to show it.
 * downloadAdvertisement saves the duration, then sub_download fetches adno.zip into the "ad"
 * folder through the app's HTTP downloader. Once that file exists, sub_download unzips it into a
 * folder named adno and only then records adno as current. getPath returns that folder's
 * index.html, falls back to a bundled raw zip unpacked as "0.0", or returns null. The duration and
 * ad id live on the shared XmlHolder system object and are saved with PreferencesManager.putEx
 * after each change.
 */
package cn.meldetro.ctrl.api;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.party.PartyApi;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.safe.SafeParse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AdvertisementApi {

	/**
	 * Without the party switch the duration is forced to 0; otherwise it comes from a string
	 * resource parsed by SafeParse.
	 */
	public static void setTime(final MCApplication context) { // 不一定有广告
		if (PartyApi.checkOnOff(context, R.string.party_show_advertisement)) {
			String time = context.getString(R.string.party_option_advertisement_time);
			XmlHolder.getSystem().m_ad_duration = SafeParse.parseInt(time);
		} else {
			XmlHolder.getSystem().m_ad_duration = 0;
		}
	}

	public static void downloadAdvertisement(final MCApplication context, final String url, final String adno, final int duration) {
		// The duration is persisted only when it differs, so repeated calls with the same value
		// cause no write.
		if (XmlHolder.getSystem().m_ad_duration != duration) {
			XmlHolder.getSystem().m_ad_duration = duration;
			PreferencesManager.putEx(context, XmlHolder.getSystem());
		}
		// A download runs when the stored id differs or the unpacked index.html is missing, which
		// also restores a deleted folder for the current ad.
		if (!XmlHolder.getSystem().m_ad_adno.equals(adno) || !buildShowPath(context, adno).exists()) {
			sub_download(context, adno, url);
		}
	}

	private static void sub_download(final MCApplication context, final String adno, final String url) {
		final File ad = FileApi.getFile(context, "ad", adno + ".zip");
		// The callback re-enters this method after a successful download so the now-present zip
		// takes the extract branch; a failed download changes nothing and a later call retries.
		if (!ad.exists()) {
			context.httpDownload.addLog(url, ad, new ObjectBack<Boolean>() {
				@Override
				public void onObjectBack(final Boolean sucess) {
					if (sucess) {
						sub_download(context, adno, url);
					}
				}
			});
		} else {
			File path = FileApi.getFile(context, "ad", adno);
			// m_ad_adno changes only after the whole archive extracts; on failure the zip stays,
			// so the next call skips the download and extracts again.
			if (zipOpen(ad, path)) {
				XmlHolder.getSystem().m_ad_adno = adno;
				PreferencesManager.putEx(context, XmlHolder.getSystem());
			}
		}
	}

	public static long getRestTime(final MCApplication context, final ModCard card) {
		long rt = 0;
		if (card != null && card._sortid != 35) {
			// Example: duration 5000, createtime 1000, net time 3000 gives rest 3000. A net time
			// before createtime makes rest exceed the duration, so the min caps it. Null cards,
			// cards with _sortid 35 and expired cards give 0.
			long rest = XmlHolder.getSystem().m_ad_duration + card.createtime - context.netTime.getNetTime();
			if (rest > 0) {
				rt = Math.min(rest, XmlHolder.getSystem().m_ad_duration);
			}
		}
		return rt;
	}

	public static File getPath(final MCApplication context) { // 不一定有广告
		File rt = buildShowPath(context, XmlHolder.getSystem().m_ad_adno);
		if (!rt.exists()) {
			initDefaultAd(context, "0.0");
			rt = buildShowPath(context, "0.0");
			// Null means neither the current ad nor the bundled default has an index.html.
			rt = rt.exists() ? rt : null;
		}
		return rt;
	}

	private static File buildShowPath(final MCApplication context, final String adno) {
		final String name = adno + "/" + "index.html";
		return FileApi.getFile(context, "ad", name);
	}

	private static void initDefaultAd(final MCApplication mcApp, final String adName) {
		File file = FileApi.getFile(mcApp, "ad", adName);
		// Extraction runs only when the "0.0" folder is absent; its result is ignored here, and
		// getPath checks for index.html afterwards.
		if (!file.exists()) {
			InputStream is = mcApp.getResources().openRawResource(R.raw.ad); // 将ad.zip文件放入res/raw目录下
			AdvertisementApi.zipOpen(is, file);
		}
	}

	private static boolean zipOpen(final File src, final File dest) {
		boolean rt = false;
		try {
			InputStream is = new FileInputStream(src);
			rt = zipOpen(is, dest);
		} catch (FileNotFoundException e) {
			LogUtil.print("zipOpen", e.toString());
		}
		return rt;
	}

	private static boolean zipOpen(final InputStream is, final File dest) {
		boolean rt = false;
		ZipInputStream zis = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(is);
			zis = new ZipInputStream(bis);
			boolean down = true;
			String destPath = dest.getCanonicalPath();
			while (true) {
				ZipEntry ze = zis.getNextEntry();
				if (ze != null) {
					String name = ze.getName();
					File path = new File(dest, name);
					// entries must stay inside the target folder
					String entryPath = path.getCanonicalPath();
					// An entry whose canonical path is neither the target folder nor beneath it
					// stops extraction and returns false; files already written stay on disk.
					if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
						down = false;
						break;
					}
					// Entries ending in a slash only create folders; any file that fails to write
					// ends the loop with false.
					if (isDir(name)) {
						path.mkdirs();
					} else if (!zipSava(zis, path)) {
						down = false;
						break;
					}
				} else {
					break;
				}
			}
			rt = down;
		} catch (FileNotFoundException e) {
			LogUtil.print("广告解压", "异常：" + e);
		} catch (IOException e) {
			LogUtil.print("广告解压", "异常：" + e);
		} finally {
			if (zis != null) {
				try {
					// Closing the zip stream also closes the wrapped source stream.
					zis.close();
				} catch (IOException e) {
				}
			}
		}
		return rt;
	}

	private static boolean zipSava(final InputStream is, final File dest) {
		// Parent folders are made first because an archive may list a file before its folder
		// entry, or omit folder entries.
		File psrent = dest.getParentFile();
		if (psrent != null && !psrent.exists()) {
			psrent.mkdirs();
		}
		boolean rt = false;
		BufferedOutputStream bos = null;
		try {
			FileOutputStream fos = new FileOutputStream(dest);
			bos = new BufferedOutputStream(fos);
			int count;
			byte data[] = new byte[8192];
			// ZipInputStream returns -1 at the end of the current entry, so this copies one entry.
			// Only the output stream is closed here, which leaves the zip stream open for the next
			// entry.
			while ((count = is.read(data)) != -1) {
				bos.write(data, 0, count);
			}
			bos.flush();
			rt = true;
		} catch (FileNotFoundException e) {
			LogUtil.print("广告解压", "异常：" + e);
		} catch (IOException e) {
			LogUtil.print("广告解压", "异常：" + e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
		return rt;
	}

	private static boolean isDir(final String filename) {
		boolean rt = false;
		if (filename != null) {
			int len = filename.length();
			// Null or empty names count as files; both slash kinds mark a folder.
			if (len > 0) {
				char c = filename.charAt(len - 1);
				if (c == '/' || c == '\\') {
					rt = true;
				}
			}
		}
		return rt;
	}

}
