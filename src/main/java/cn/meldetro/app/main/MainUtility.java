/*
 * Static helpers called by FragmentMain and its activity. Refreshing rebuilds the list data
 * through mcApp.uidata and then redraws the fragment, and the empty-view handling follows the sync
 * state. Card taps, the recent-photo screen and the system camera are also started from here.
 */
package cn.meldetro.app.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.ScaleAnimation;

import androidx.core.content.FileProvider;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCard;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 首页名片列表的公共操作：刷新列表、空页面、打开名片、最近名片和系统相机
 */
public class MainUtility {

	/** 按显示方式（" all "/" has "/" no "）重新整理名片并刷新列表和排序菜单的数量 */
	public static void refreshMainList(FragmentMain fragment, String key) {
		// A detached fragment has no activity to take mcApp from, so nothing is done.
		if (fragment.getActivity() == null) {
			return;
		}
		MCApplication mcApp = ((MCBaseActivity) fragment.getActivity()).mcApp;
		// The tag for key is looked up in the local database, and the count that mainUpdateData
		// returns is shown in the sort menu.
		int noCardsNum = mcApp.uidata.mainUpdateData(mcApp.localDB.uiFindTagById(key));
		fragment.refreshList();
		fragment.setSortStingSum(noCardsNum);
	}

	/** 刷新列表并保持当前位置的悬浮标题 */
	public static void refreshMainActivity(FragmentMain fragment, String key) {
		// This path also needs the list view, which refreshMainList does not check.
		if (fragment.getActivity() == null || fragment.getContactGLV() == null) {
			return;
		}
		refreshMainList(fragment, key);
		fragment.floatTitleSetting(false);
	}

	/** 同步中（false）不显示空页面，同步结束（true）时按列表是否为空显示 */
	public static void setEmptyRefreshList(FragmentMain fragment, boolean showEmpty) {
		if (fragment.getContactGLV() == null) {
			return;
		}
		if (showEmpty) {
			fragment.getContactGLV().setEmptyView(fragment.getmEmptyView());
		} else {
			// Once detached, the empty view keeps its last visibility, so it is hidden here as
			// well.
			fragment.getContactGLV().setEmptyView(null);
			fragment.getmEmptyView().setVisibility(View.GONE);
		}
	}

	/** 有新名片时显示最近名片的红点，并让其图标跳动一下 */
	public static void playReadingAnimation(FragmentMain fragment, int addCardNum) {
		if (addCardNum <= 0 || fragment.getrecentphoto_icon() == null) {
			return;
		}
		fragment.showPhotoPoint(true);
		// Scales from 1 to 1.3 around the icon's centre over 300 ms; one reversed repeat brings it
		// back, 600 ms in all.
		ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setRepeatCount(1);
		animation.setRepeatMode(ScaleAnimation.REVERSE);
		fragment.getrecentphoto_icon().startAnimation(animation);
	}

	/** 点按列表中的名片：已识别的打开名片详情（可在全部名片间翻页），通讯录联系人打开通讯录 */
	public static void onContactClick(MCBaseActivity activity, ModCard card, int type, int position) {
		if (card == null) {
			return;
		}
		// States -1 to 4 open the detail screen with a copy of every card id for paging. State 6
		// opens the contact, and any other state does nothing.
		switch (activity.mcApp.uidata.getCardState(card)) {
			case -1:
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				ActivityCardInfo.toCardDetail(activity, card.cid, new ArrayList<String>(activity.mcApp.uidata.getAllIds()));
				break;
			case 6:
				ContactApi.gotoContact(activity, card);
				break;
			default:
				break;
		}
	}

	/** 打开单张名片的详情 */
	public static void showDetail(MCBaseActivity activity, ModCard card, int position) {
		ActivityCardInfo.toCardDetail(activity, card.cid, null);
	}

	public static void showRecentPhoto(Activity activity, String type, Integer sortType, Integer showType) {
		Intent intent = new Intent(activity, ActivityRecentPhoto.class);
		intent.putExtra("mType", type);
		intent.putExtra("mSortType", sortType);
		intent.putExtra("mShowType", showType);
		activity.startActivity(intent);
	}

	/** 从拍照、添加名片等界面返回后刷新列表 */
	public static void onActivityResult(FragmentMain fragment, int requestCode, int resultCode, Intent data, MCBaseActivity activity) {
		refreshMainActivity(fragment, fragment.mType);
	}

	/** 用系统相机拍名片：先建好名片记录记入 remember，照片存到名片图片文件 */
	public static void useSystemCamera(MCBaseActivity activity, ModCard oldCard, int requestCode) {
		MCApplication mcApp = activity.mcApp;
		// Retaking an existing card keeps its cid, so the new photo goes to that card's picture
		// file; a new card gets an upper-case random UUID.
		String cid = oldCard != null ? oldCard.cid : UUID.randomUUID().toString().toUpperCase();
		String pic = UploadPictureTool.getPicString(cid, false, 0);
		// The card record is put in mcApp.remember before the camera opens; the camera only writes
		// the image to the file behind the uri.
		mcApp.remember.setSysCamNewCard(UploadPictureTool.buildNewCard(mcApp, cid, pic, mcApp.netTime.getNetTime(), false, oldCard));
		File file = UploadPictureTool.getPicFile(mcApp, pic, false, false);
		// The authority must match the app's declared FileProvider, and the write grant lets the
		// camera app save into the uri.
		Uri uri = FileProvider.getUriForFile(activity, "cn.meldetro.activity.fileProvider", file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}
}
