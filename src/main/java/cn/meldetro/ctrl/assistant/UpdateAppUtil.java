/*
 * Manages downloading the newer app package the server advertises. DownloadApp and getUpdateInfo
 * act only when the installed version is below the advertised one. The package file is named after
 * the version, so a file already downloaded is reused instead of fetched again. DownloadApp keeps
 * one pending callback, starts the download through httpDownload when the file is missing, and
 * clears the callback after it fires; getUpdateInfo reads that callback to report whether a
 * download is in progress, along with version, intro, type, url and file.
 */
package cn.meldetro.ctrl.assistant;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.PhoneInfo;
import cn.meldetro.module.interfaces.ObjectBack;

import java.io.File;

public class UpdateAppUtil {
	private MCApplication context;
	private ObjectBack<File> downloadBack;

	public UpdateAppUtil(MCApplication context) {
		this.context = context;
	}

	public void DownloadApp(ObjectBack<File> back) {
		if (XmlHolder.getPhoneInfo().m_version < XmlHolder.getSystem().m_ud_version) {
			// A non-null back replaces any pending callback; null leaves a pending one in place.
			if (null != back)
				downloadBack = back;
			File file = sub_getFile(XmlHolder.getSystem().m_ud_version);
			// An existing file skips the download and is passed to the callback at once.
			if (!file.exists()) {
				sub_download(XmlHolder.getSystem().m_ud_url, file);
			} else if (null != downloadBack) {
				// The field is cleared before the callback runs, so a callback that calls
				// DownloadApp again starts with no pending callback.
				ObjectBack<File> cb = downloadBack;
				downloadBack = null;
				cb.onObjectBack(file);
			}
		}
	}

	private void sub_download(final String url, final File file) {
		context.httpDownload.addLog(url, file, new ObjectBack<Boolean>() {
			@Override
			public void onObjectBack(Boolean result) {
				if (null != downloadBack) {
					// A failed download passes null instead of the file.
					downloadBack.onObjectBack(result ? file : null);
					downloadBack = null;
				}
			}
		});
	}

	public File sub_getFile(long version) {
		// The version number is turned into the file name by vtoa2, placed under the "app"
		// directory.
		String name = PhoneInfo.vtoa2(version) + ".apk";

		return FileApi.getFile(context, "app", name);
	}

	/**
	 * The newer version the server offers, with its package once downloaded; null when the
	 * installed version is current.
	 */
	public UpdateInfo getUpdateInfo() {
		if (XmlHolder.getPhoneInfo().m_version >= XmlHolder.getSystem().m_ud_version) {
			return null;
		}
		UpdateInfo info = new UpdateInfo();
		info.verno = XmlHolder.getSystem().m_ud_version;
		info.intro = XmlHolder.getSystem().m_ud_intro;
		info.type = XmlHolder.getSystem().m_ud_type;
		info.up_url = XmlHolder.getSystem().m_ud_url;
		File file = sub_getFile(info.verno);
		info.file = file.exists() ? file : null;
		// Being in progress is inferred from a pending callback, so a download started without a
		// callback is reported as not downloading.
		info.downloading = downloadBack != null;
		return info;
	}

	static public class UpdateInfo {
		public long verno = 0;
		public String intro = "";
		public int type = 0;
		public File file = null; // 文件已下载;
		public boolean downloading = false; // 正在下载中;
		public String up_url = "";
	}

}
