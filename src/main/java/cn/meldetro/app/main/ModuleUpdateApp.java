/*
 * Asks the server for the latest version, stores any newer one in XmlSystem, and may then prompt
 * on the UI thread. loadLastAPK works only from that stored information, so it can also be called
 * on its own. Confirming the prompt opens a package already downloaded for that version, or
 * downloads it first.
 */
package cn.meldetro.app.main;

import android.widget.Toast;

import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.widget.UpdateAppDialog;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtUpdateInfo;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.modelsxml.XmlSystem;
import cn.meldetro.ctrl.util.PhoneInfo;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.interfaces.ObjectBack;

import java.io.File;

/**
 * 应用升级：查询新版本并记下升级信息，弹出升级说明，确认后下载安装包并打开安装
 */
public class ModuleUpdateApp {
	private MCBaseActivity activity;

	public ModuleUpdateApp(MCBaseActivity activity) {
		this.activity = activity;
	}

	/** 首页启动时查询；有新版本时每天最多自动提示一次 */
	public void onUpdateApp() {
		activity.mcApp.httpUtil.requestUpdateApp(new SameExecute.HttpBack<RtUpdateInfo>() {
			@Override
			public void onHttpBack(RtUpdateInfo rt, int code, String msg) {
				// A missing or non-zero result, or a forceupdate of 0, means there is nothing to
				// offer.
				if (rt == null || rt.result == null || rt.result != 0 || rt.forceupdate == 0) {
					return;
				}
				long v;
				try {
					// latestversion must be a whole number; text that fails to parse is ignored.
					v = Long.parseLong(rt.latestversion);
				} catch (NumberFormatException e) {
					return;
				}
				// Only a version strictly greater than the installed m_version is stored.
				if (v <= XmlHolder.getPhoneInfo().m_version) {
					return;
				}
				XmlSystem sys = XmlHolder.getSystem();
				sys.m_ud_version = v;
				sys.m_ud_url = rt.downloadurl;
				sys.m_ud_intro = rt.message;
				sys.m_ud_type = rt.forceupdate;
				sys.m_ud_vername = PhoneInfo.vtoa2(v);
				// These values are saved before the prompt, since loadLastAPK reads them back from
				// XmlHolder.
				PreferencesManager.putEx(activity.mcApp, sys);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The automatic prompt also needs the activity to be still running and
						// DateUtils.CheckUpdateApp to pass for the current network time.
						if (!activity.isFinishing() && DateUtils.CheckUpdateApp(activity, activity.mcApp.netTime.getNetTime())) {
							loadLastAPK(true);
						}
					}
				});
			}
		});
	}

	/** 有比当前更新的版本时弹出升级框；auto 为自动提示，记下提示时间 */
	public void loadLastAPK(boolean auto) {
		final XmlSystem sys = XmlHolder.getSystem();
		if (sys.m_ud_version <= XmlHolder.getPhoneInfo().m_version) {
			return;
		}
		if (auto) {
			// Only automatic prompts record their time; a prompt the user asks for leaves it
			// unchanged.
			activity.mcApp.localDB.saveModuleUpdateAppLastTime(activity.mcApp.netTime.getNetTime());
		}
		final UpdateAppDialog dialog = new UpdateAppDialog(activity);
		dialog.setTxt(sys.m_ud_intro);
		dialog.setOnClickBottomListener(new UpdateAppDialog.OnClickBottomListener() {
			@Override
			public void onPositiveClick() {
				dialog.dismiss();
				File file = activity.mcApp.updateApp.sub_getFile(sys.m_ud_version);
				if (file.exists()) {
					Api.openFile(activity, file);
					return;
				}
				Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
				activity.mcApp.updateApp.DownloadApp(new ObjectBack<File>() {
					@Override
					public void onObjectBack(final File apk) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null file is treated as a failed download.
								if (apk != null) {
									Api.openFile(activity, apk);
								} else {
									Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}

			@Override
			public void onNegtiveClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setVersion(sys.m_ud_vername);
	}
}
