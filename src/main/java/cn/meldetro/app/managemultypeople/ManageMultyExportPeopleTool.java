/*
 * Exports the activity's checked cards according to its operation type: either as an Excel sheet
 * attached to a mail share chooser, or one by one into the phone's contacts. For contacts, each
 * card is looked up with ContactApi.searchAndUpdate, the result is handled on the UI thread, and
 * the save callback in onObjectBack advances the activity's checked index and repeats until it
 * passes the end of the list. The activity's checked index, the status and complete flags and
 * bill2List are shared across these callbacks, and once complete is set the next click finishes
 * the activity with RESULT_OK.
 */
package cn.meldetro.app.managemultypeople;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.util.FileUtility;

import gao.arraylist.ArrayListSort;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 导出名片Excel 到邮箱
 */
public class ManageMultyExportPeopleTool implements View.OnClickListener, ObjectBack<Boolean>, DialogInterface.OnClickListener {
	private ActivityExportCard activity;
	/**
	 * Set only when a contact-save run starts; doSaveToContactBook and the search callback do
	 * nothing while it is false.
	 */
	private boolean status = false;
	/**
	 * Cards matched to an existing contact during a save run, passed to hideProgressBar at the
	 * end.
	 */
	private int existeCount;
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Contact id from the last search that found a match; the update target for the current card.
	 */
	private long id = 0;
	private ArrayList<ArrayList<String>> bill2List;
	/**
	 * The order must match the 16 values getBillData adds per card when the checked state is true.
	 */
	private String[] titled = { "姓名", "公司", "职务", "手机号", "手机号2", "电话1", "电话2", "传真", "邮箱", "公司网址", "公司地址", "微信","QQ","拍摄日期","标签", "备注" };
	private String[] title = { "姓名", "手机号", "拍摄日期","标签", "备注" };
	private int type;
	private boolean complete = false;
	private long lastClickTime=0;
	private int checkedIndex;

	public ManageMultyExportPeopleTool(ActivityExportCard activity) {

		this.activity = activity;
		checkedIndex = activity.getCheckedIndex();
		Log.i("mlogoFile", "activity.getCheckedState()=="+activity.getCheckedState());
		// type mirrors the checked state as 1 or 0 and is passed with it to
		// ContactApi.setCheckState, here and again before each run.
		if (activity.getCheckedState()==true) {
			type =1;
		}else {
			type =0;
		}
		ContactApi.setCheckState(activity.getCheckedState(), type);
	}

	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// Clicks within 1000 ms of the last accepted one are ignored, so a double tap cannot start
		// the job twice.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {  
			lastClickTime = currentTime;
			if (activity.getCheckedCardList().size() == 0) {
				Toast.makeText(activity, "名片数量为0", Toast.LENGTH_SHORT).show();
				return;
			}
			if (complete) {
				// 数据已处理完毕
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				// Rows are rebuilt each run because getBillData only appends.
				bill2List = new ArrayList<ArrayList<String>>();
				ContactApi.setCheckState(activity.getCheckedState(), type);
				doFinish();
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ModCard card;
		switch (which) {
		// Negative skips the current card, positive saves it as a new contact (id 0), and neutral
		// saves it over the contact found earlier.
		case DialogInterface.BUTTON_NEGATIVE:
			activity.setCheckedIndex(++checkedIndex);
			doSaveToContactBook();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			card = activity.getCheckedCardList().get(checkedIndex);
			ContactApi.save2ContactThread(activity.mcApp, card, 0, this);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			card = activity.getCheckedCardList().get(checkedIndex);
			ContactApi.save2ContactThread(activity.mcApp, card, id, this);
			break;
		}
	}

	@Override
	public void onObjectBack(Boolean backStatus) {
		// Success moves to the next card and continues the chain; failure resets the index to 0
		// and stops the run.
		if (backStatus) {
			checkedIndex = activity.getCheckedIndex();
			activity.setCheckedIndex(++checkedIndex);
			doSaveToContactBook();
		}else {
			activity.setCheckedIndex(0);
			activity.showLongToast("保存失败，请检查联系人访问权限！");
		}
	}

	/**
	 * 处理完毕
	 */
	private void doFinish() {
		switch (activity.getOperationType()) {
		case 1: // 导出Excel
			// Without permission nothing is exported and complete stays false, so the user can
			// click again.
			if(activity.checkPermission()){
				doGroupEmail();
			}
			break;
		case 2: // 保存到通讯录
			status = true;
			checkedIndex = 0;
			activity.setCheckedIndex(checkedIndex);
			doSaveToContactBook();
			break;
		}
	}

	/**
	 * 导出名片
	 */
	private void doSaveToContactBook() {
		if(activity.checkPermission()){
			if (!status) {
				return;
			}
			// The chain ends here: with 3 cards, indexes 0, 1 and 2 are searched and reaching 3
			// marks the run complete.
			if (activity.getCheckedIndex()< activity.getCheckedCardList().size()) {
				activity.showProgressBar();
				ContactApi.searchAndUpdate(activity.mcApp,
						activity.getCheckedCardList().get(activity.getCheckedIndex()),
						new ContactApi.SearchContactBack() {
							@Override
							public void onSearchContactBack(final ContactApi.SearchResult sr) {
								doSearchContactBack(sr);
							}
						});
			} else {
				complete = true;
				activity.hideProgressBar(existeCount);
			}
		}
	}

	/**
	 * 通讯录回调搜索结果，线程中进行
	 */
	private void doSearchContactBack(ContactApi.SearchResult sr) {
		// The search result arrives off the UI thread, so handling is posted there before touching
		// the activity.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				doSearchContactBackRun(sr);
			}
		});
	}

	/**
	 * 根据搜索结果判断是否应该保存到通讯录
	 */
	private void doSearchContactBackRun(ContactApi.SearchResult sr) {
		if (!status) {
			return;
		}
		if (sr == null) {
			return;
		}
		ModCard card;
		// Status 2 or 3 skips the card; 0 means no match, so the card is saved as new; 1 means a
		// match, whose id is kept and counted before saving against it. Each save reports back
		// through onObjectBack.
		switch (sr.status) {
		case 2:
		case 3:
			checkedIndex = activity.getCheckedIndex();
			activity.setCheckedIndex(++checkedIndex);
			doSaveToContactBook();
			break;
		case 0:
			card = activity.getCheckedCardList().get(activity.getCheckedIndex());
			ContactApi.save2ContactThread(activity.mcApp, card, 0, this);
			break;
		case 1:
			id = sr.id;
			existeCount++;
			card = activity.getCheckedCardList().get(checkedIndex);
			ContactApi.save2ContactThread(activity.mcApp, card, id, this);
			break;
		default:
			break;
		}
	}

	private void doGroupEmail() {
		StringBuilder sb = new StringBuilder();
		activity.showProgressBar();
		// Set before the file is written, so a later click closes the activity instead of
		// exporting again.
		complete = true;
		
		initData();

		Intent data = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mailto:" + sb));
		data.setType("application/octet-stream");
		data.putExtra(android.content.Intent.EXTRA_SUBJECT, "我的无忧精英所有联系人");

		data.putExtra(android.content.Intent.EXTRA_TEXT, "我的无忧精英所有联系人都在附件里\n同时推荐你使用\n 无忧精英 for Outlook – “唤醒邮件人脉“ \n");

		File f = new File(Environment.getExternalStorageDirectory().toString() + "/meldetro/" + "无忧精英通讯录.xls");
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= 24) {
			data.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(activity, "cn.meldetro.activity.fileProvider", f);
		} else {
			uri = Uri.fromFile(f);
		}
		data.putExtra(Intent.EXTRA_STREAM, uri);
		activity.startActivity(Intent.createChooser(data, "Send mail..."));
	}

	public void initData() {
		File file = FileUtility.getSdcardDir("meldetro");
		makeDir(file);
		if (activity.getCheckedState()) {
			//Excel表头数据
			ExcelUtils.initExcel(file.toString() + "/无忧精英通讯录.xls",titled);
		}else {
			ExcelUtils.initExcel(file.toString() + "/无忧精英通讯录.xls",title);
		}
		ExcelUtils.writeObjListToExcel(getBillData(), Environment.getExternalStorageDirectory().toString()+"/meldetro/" + "无忧精英通讯录.xls",activity);
	}

	// 创建文件夹
	public static void makeDir(File dir) {
		// Creates missing ancestors first so each mkdir has an existing parent.
		if (!dir.getParentFile().exists()) {
			makeDir(dir.getParentFile());
		}
		dir.mkdir();
	}

	private ArrayList<ArrayList<String>> getBillData() {
		for (int i = 0; i < activity.getCheckedCardList().size(); i++) {
			ModCard card = activity.getCheckedCardList().get(i);
			ArrayList<String> titleList = new ArrayList<String>();
			String tel1 = card.tel1;
			// Asterisks are stripped, e.g. "010*1234" becomes "0101234"; null values pass through
			// unchanged.
			if (card.tel1!=null&&card.tel1.contains("*")) {
				tel1 = card.tel1.replace("*", "");
			}
			String tel2 = card.tel2;
			if (card.tel2!=null&&card.tel2.contains("*")) {
				tel2 = card.tel2.replace("*", "");
			}
			String fax = card.fax;
			if (card.fax!=null&&card.fax.contains("*")) {
				fax = card.fax.replace("*", "");
			}
			ArrayList<ModelWithSelectTags> modelWithSelectTags=activity.mcApp.localDB.getCheckModTags(card);
			ArrayListSort<ModNote> notes=activity.mcApp.localDB.uiGetNotesOfCard(card);
			if (activity.getCheckedState()) {
				titleList.add(card.name);
				titleList.add(card.coname);
				titleList.add(card.duty);
				titleList.add(card.mobile1);
				titleList.add(card.mobile2);
				titleList.add(tel1);
				titleList.add(tel2);
				titleList.add(fax);
				titleList.add(card.email1);
				titleList.add(card.cowebs);
				titleList.add(card.coaddr);
				titleList.add(card.weixin);
				titleList.add(card.qq);
				titleList.add(NetTime.Time2String3(card.createtime));
				titleList.add(ExcelUtils.getTagStr(modelWithSelectTags));
				titleList.add(ExcelUtils.getModNoteStr(notes));
			}else {
				titleList.add(card.name);
				titleList.add(card.mobile1);
				titleList.add(NetTime.Time2String3(card.createtime));
				titleList.add(ExcelUtils.getTagStr(modelWithSelectTags));
				titleList.add(ExcelUtils.getModNoteStr(notes));
			}
			bill2List.add(titleList);
		}
		return bill2List;
	}
}
