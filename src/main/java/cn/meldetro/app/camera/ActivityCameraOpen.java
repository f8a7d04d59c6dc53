/*
 * Camera screen for photos requested by another app, built on ActivityCamera with the tag and note
 * buttons hidden. The first shutter press takes a picture and the second uploads it and leaves.
 * uploadPartnerPic is also called by ActivityBeforeOpenDoor for system-camera pictures. It sets
 * the card status to 1004 when offline or the file is missing and to 1002 otherwise, then saves
 * the card. For 1002 it uploads, and only on success moves the status to 1003 and saves again.
 */
package cn.meldetro.app.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.open.OpenInData;
import cn.meldetro.app.open.OpenUtility;
import cn.meldetro.ctrl.api.BackUpsApi;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.youdaotakepic.YoudaoUtility;
import cn.meldetro.module.logutil.LogUtil;

import java.io.File;

public class ActivityCameraOpen extends ActivityCamera {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOpenCamera = true;
		findViewById(R.id.camera_add2tag_btn).setVisibility(View.GONE);// 影藏多名片行审条状
		findViewById(R.id.camera_addnote_btn).setVisibility(View.GONE);// 影藏添加评论按钮
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_close_btn:
			onBackPressed();
			break;
		case R.id.camera_take_ib:
			// The same button first takes a picture, then confirms and uploads it once isTaked is
			// set.
			if (!isTaked) {
				userTake();
			} else {
				OpenInData inData = mcApp.remember.getOpenInData();
				// Upload happens only with both a bitmap and a pending request; the screen is left
				// either way.
				if (bm != null && inData != null) {
					ModCard card = uploadPartnerPicture(inData);
					mAdd2tag.onUploadCard(card);// 上传多名片行审条状
					mAddnote.onUploadCard(card);// 上传评论
					// Counts uploads here; onOnOff returns the count in the PIC_NUM extra.
					pic_num++;
				}
				onBackPressed();
			}
			break;
		case R.id.camera_retake_btn:
			if (isTaked) {
				isTaked = false;
				mAnimations.onRetake();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onOnOff(boolean status) {
		if (status) {
			// 处理OnOff事件
			showimage_iv.setImageBitmap(null);
			recycle(bm);
			Intent intent = new Intent();
			intent.putExtra("PIC_NUM", pic_num);
			// Reported as cancelled; the calling screen just finishes on this request code
			// whatever the result.
			setResult(RESULT_CANCELED, intent);
			finish();
			mcApp.camLcUp.end();
			OpenInData inData = mcApp.remember.getOpenInData();
			// The request is cleared before returning, so it cannot be served twice.
			mcApp.remember.setOpenInData(null);
			OpenUtility.backToOtherApp(this, inData);
		}
	}

	/** 拍照上传 外部拍照 */
	private ModCard uploadPartnerPicture(OpenInData inData) {
		// Builds the card from the uuid, picture and time recorded at capture.
		ModCard card = UploadPictureTool.buildNewCard(ontake_uuid, ontake_pic, ontake_time);
		uploadPartnerPic(mcApp, inData, card, delCard);
		return card;
	}

	/** 拍照上传 外部拍照 */
	public static void uploadPartnerPic(final MCApplication context, final OpenInData inData, final ModCard card,
			ModCard delCard) {

		// May be null; the check below treats a null or absent file the same as no network.
		final File pic = UploadPictureTool.getPicFile(context, card.pic, false, false);

		/** 如果没有网络/照片不存在 则缓存 */
		if (UsefulApi.isNetAvailable(context) == false || pic == null || pic.exists() == false) {
			card._status = 1004;
		} else {
			card._status = 1002;
		}
		/** 新建名片保存到数据库 */
		context.localDB.safePutOne(card);
		/** 删除覆盖的草稿 */
		if (delCard != null) {
			context.localDB.uiDeleteCard(delCard);
		}

		if (card._status == 1002) {
			context.httpUtil.requestPartnerUpload(inData.key, inData.sign, inData.uid, pic,
					new SameExecute.HttpBack<RtBase>() {

						@Override
						public void onHttpBack(RtBase rt, int pic_state, String err_text) {
							/** 拍照上传成功 */
							if (rt != null && rt.result == 0) {
								LogUtil.print("uploadPic", "上传成功:" + card.pic);
								card._status = 1003;
								/** 更新名片状态为图片已上传 */
								context.localDB.safePutOne(card);

								/** 有道名片 */
								if (YoudaoUtility.isYoudaoData(inData)) {
									context.youdaoMain.onTakePicture(card.cid);
								}
							}
							// Files are moved whether or not the upload succeeded.
							FileApi.moveToSdcard(context, "pic", card.pic);
							FileApi.moveToSdcard(context, "picse", card.pic);

							context.httpUtil.onUploadCard(card);

							context.syncNotification.onSync();
						}
					});
		} else {
			// Cached cards still move their files, so a later upload finds them in the same place.
			FileApi.moveToSdcard(context, "pic", card.pic);
			FileApi.moveToSdcard(context, "picse", card.pic);
		}
		// Runs on both paths right away, without waiting for the upload reply.
		context.syncNotification.onNewCard(card);
		BackUpsApi.onNewCard(context);
	}

}
