/*
 * Uploads a card's locally stored attachment files in one request and reports the outcome to the
 * card-info screen. The constructor starts work at once: it checks the network, collects the files
 * through sub_getAttachmentFile, and calls the upload with this object as callback. On success the
 * returned attachments are saved locally and the files are moved; on failure requestAttachment
 * fetches the server's list to sync the local store and detect a partial failure. uploadState
 * carries the outcome, which finishUpload turns into a handler message through createMsg.
 */
package cn.meldetro.ctrl.api;

import android.os.Message;
import android.util.Log;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.meeting.model.RtUploadAttachment;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.RtCardAttachment;
import cn.meldetro.module.logutil.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadAttachmentOnce implements HttpBack<RtUploadAttachment>, DefineFace{

	MCApplication mcApp;
	MCBaseActivity mActivity;
	ModCard card;
	List<ModCardAttachment> attachments;
	int mSource;
	boolean mPicIsSmall;
	UpType uType;
	PingType pType;
	List<File> mPicFiles;
	/** 上传过程中额外保留附件的本地数据*/
	List<ModCardAttachment> attachmentsForUpload;

	/** 结束状态 0-未开始 1-上传中 2-正常结束  3-上传失败  4-无网络 5-部分图片上传失败*/
	private int uploadState = 0;

	/**
	 * 构造上传对象
	 * @param activity		基类
	 * @param source		图片来源
	 * @param upType		自定义或者系统命令
	 * @param pingType		系统ping的速度结果,传null默认快
	 */
	public UploadAttachmentOnce(MCBaseActivity activity, ModCard card, List<ModCardAttachment> attachments, int source, UpType upType, PingType pingType) {
		// The upload begins inside the constructor, so every field must be assigned before
		// startUpload. A null upType or pingType defaults to CUSTOM or FAST.
		this.mcApp = activity.mcApp;
		this.mActivity = activity;
		this.card = card;
		this.attachments = attachments;
		this.uType = upType==null ? UpType.CUSTOM : upType;
		this.pType = pingType==null ? PingType.FAST: pingType;
		this.mSource = source;
		this.mPicFiles = new ArrayList<>();
		this.attachmentsForUpload = new ArrayList<>();
		startUpload();
	}

	/** 开始上传 */
	private void startUpload(){
		//是否有网络
		if(!UsefulApi.isNetAvailable(mcApp)){
			// With no network nothing is collected or sent, and state 4 maps to the network-error
			// message.
			uploadState = 4;
			finishUpload();
			return;
		}

		sub_getAttachmentFile();
		if(mPicFiles==null) return;
		uploadState = 1;
		// attachmentsForUpload and mPicFiles are passed together and line up index by index.
		mcApp.httpUtil.requestUploadMultiAttachments(card.cid, mSource, attachmentsForUpload, mPicFiles, this);
	}

	@Override
	public void onHttpBack(RtUploadAttachment rt, int code, String msg) {
		Log.i("onHttpBack", "code==" + code);
		// State 2 is set before sub_onEnd, so the message it triggers reports success.
		if (code == 0) {
			uploadState = 2;
			for (ModCardAttachment attachment : rt.data.attachs) {
				mcApp.localDB.safePutOne_without_sync(attachment);
			}
			sub_onEnd();
			finishUpload();
		}else{
			LogUtil.print("上传失败,结束"+card.pic);
			// State 3 may become 5 once requestAttachment compares the local and server lists.
			uploadState = 3;
			requestAttachment();
		}
	}

	private void sub_getAttachmentFile() {
		mPicFiles.clear();
		// Skips null attachments and any with no local file, adding the file and its attachment
		// together so the two lists stay parallel.
		for (ModCardAttachment attachment : attachments) {
			if (attachment == null) {
				continue;
			}
			File rt = UploadPictureTool.getAttachmentFile(mcApp, attachment.aid, false, false);
			if (rt != null) {
				Log.i("ActivityCameraTag", "rt="+rt.getAbsolutePath());
				mPicFiles.add(rt);
				attachmentsForUpload.add(attachment);
			}
		}
	}

	private void sub_onEnd(){
		for (File file : mPicFiles) {
			FileApi.moveToSdcard(mcApp, "attachment", file.getPath());
		}
		finishUpload();
	}
	public int getUpState(){
		return uploadState;
	}

	// 通过handler更新UI
	private void finishUpload(){
		// Only an ActivityCardInfo receives messages; any other activity has to read getUpState.
		if (mActivity instanceof ActivityCardInfo) {
			ActivityCardInfo cinfo = (ActivityCardInfo)mActivity;
			Message msg = new Message();
			createMsg(msg);
			cinfo.mHandler.sendMessage(msg);
		}
	}

	public void createMsg(Message msg){
		// States 0 to 2 map to what 3, failure and no-network map to what 4 with differing text,
		// and partial failure maps to what 5.
		switch (uploadState) {
		case 0:
		case 1:
		case 2:
			msg.what = 3;
			break;
		case 3:
			msg.what = 4;
			msg.obj = "图片提交失败";
			break;
		case 4:
			msg.what = 4;
			msg.obj = "请检查您的网络连接状态。";
			break;
		case 5:
			msg.what = 5;
			msg.obj = "部分图片提交失败";
			break;
		default:
			break;
		}
	}

	/** 上传的类型 系统或者自定义 */
	public enum UpType{ CUSTOM, SYSTEM, RETRY}
	/** 上传前的ping结果 */
	public enum PingType{ SLOW, FAST, FAIL}

	private void requestAttachment() {
		mcApp.httpUtil.requestAttachment(card.cid, new SameExecute.HttpBack<RtCardAttachment>() {
			@Override
			public void onHttpBack(RtCardAttachment rt, int code, String msg) {
				if (code == 0) {
					if (rt != null && rt.attachs != null) {
						List<ModCardAttachment> attachmentslist = mcApp.localDB.uiGetAttachments(card);
						for (ModCardAttachment remoteAttachment : rt.attachs) {
							Long updatetime = 0L;
							try {
								// If the remote updatetime is null, unboxing throws and the
								// response-level updateTime is used instead.
								updatetime = remoteAttachment.updatetime.longValue();
							} catch (Exception e) {
								Log.v("Time Exception", e.getMessage());
								updatetime = rt.updateTime;
							}
							ModCardAttachment newAttachment = UploadPictureTool.buildNewAttachment(remoteAttachment.atuuid, card.cid,
									updatetime, false);
							newAttachment.fields= "PASS";
							newAttachment._status = 0;
							ModCardAttachment item = mcApp.localDB.getAttachment(remoteAttachment.atuuid);
							// A local record whose fields equal "06" is not overwritten; every
							// other remote attachment is stored as PASS with status 0.
							if (item == null || !"06".equals(item.fields)) {
								mcApp.localDB.safePutOne(newAttachment);
							}
						}
						Log.i("attachmentslist", "attachmentslist==" + attachmentslist.size() + "rt.attachs.length=" + rt.attachs.length);
						// attachmentslist was read before the writes above, so the local count
						// before syncing is compared with the server's count. Fewer local records
						// set state 5; otherwise the state stays 3.
						if (attachmentslist.size() < rt.attachs.length) {
							uploadState = 5;// 部分图片上传失败
						}
					}
				}
				// Reached for any response code, so the activity always gets a message.
				finishUpload();
			}
		});
	}
}
