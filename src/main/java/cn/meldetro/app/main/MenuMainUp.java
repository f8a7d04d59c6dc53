/*
 * Popup menu on the main screen. Its radio buttons pick the card sort order (time or name) or open
 * the card map, and its list offers login or account management, settings, card backup and a
 * new-version entry, depending on the current state. The constructor runs initViews before
 * initData, because initViews sets the activity and views that initData reads. Dismissing the
 * popup hides the activity's layer view and unchecks its menu checkbox. A distance sort reports
 * progress through a cancelable dialog, and cancelling it resets the sort type.
 */
package cn.meldetro.app.main;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.ActivityBackUpRightNow;
import cn.meldetro.app.activity.ActivityLogin;
import cn.meldetro.app.activity.ActivityMapTable;
import cn.meldetro.app.simple.ActivitySetting;
import cn.meldetro.ctrl.api.BackUpsApi;
import cn.meldetro.ctrl.assistant.UpdateAppUtil;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.map.PositionUtil;
import cn.meldetro.ctrl.party.PartyApi;
import cn.meldetro.framework.core.OperationInit;
import cn.meldetro.framework.view.PopMenu;

import java.util.ArrayList;

public class MenuMainUp extends PopMenu implements PopupWindow.OnDismissListener, OperationInit, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, DefineFace, DialogInterface.OnCancelListener{

	/**
	 * Starts false. The first checked event only sets it to true, so the selection made by
	 * refreshRadioButtons at construction neither saves the sort type again nor dismisses the
	 * menu.
	 */
	private boolean flag;
	/**
	 * Cached once in initViews; when true, the account menu leaves out the edit-password entry.
	 */
	private boolean isBase;
	
	private ActivityMain activity;
	private UpdateAppUtil.UpdateInfo updateInfo;
	
	private RadioButton nameRb, timeRb, cardMapRb;
	private ListView functionLV;
	private AdapterPopMenuFunction adapter;
	
	private PositionUtil positionUtil;
	private ProgressDialog progressDialog;
	
	public MenuMainUp(ActivityMain activity, int backgroundRes, int contentView) {
		super(activity, backgroundRes, contentView);
		initViews();
		initData();
	}

	@Override
	public void onDismiss() {
		activity.getLayerIV().setVisibility(View.GONE);
		activity.getMeldetroMenuCB().setChecked(false);
	}
	@Override
	public void initViews() {
		activity = (ActivityMain) context;
		nameRb = (RadioButton) convertView.findViewById(R.id.main_right_up_menu_name_rb);
		timeRb = (RadioButton) convertView.findViewById(R.id.main_right_up_menu_time_rb);
		cardMapRb = (RadioButton) convertView.findViewById(R.id.main_right_up_menu_card_map_rb);
		functionLV = (ListView) convertView.findViewById(R.id.main_right_up_menu_function_lv);
		nameRb.setOnCheckedChangeListener(this);
		timeRb.setOnCheckedChangeListener(this);
		cardMapRb.setOnCheckedChangeListener(this);
		functionLV.setOnItemClickListener(this);
		popupWindow.setOnDismissListener(this);
		isBase = PartyApi.isBase(activity);
	}
	@Override
	public void initData() {
		refreshRadioButtons();
		adapter = new AdapterPopMenuFunction(getList(), activity);
		functionLV.setAdapter(adapter);
	}
	
	/**
	 * Items are string resource ids, and onItemClick switches on the same ids that the adapter
	 * returns. For example, user_status 0 with backups enabled and no update file gives
	 * [account_manage, settings, back_up_card]; any other status puts login first instead.
	 */
	private ArrayList<Integer> getList(){
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (XmlHolder.getUser().user_status == 0) {
			list.add(R.string.account_manage);
			
		}else {
			list.add(R.string.login);
		}
		list.add(R.string.settings);
		if (BackUpsApi.isBackups(activity.mcApp)) {
			list.add(R.string.back_up_card);
		}
		// The update info is also kept in a field; the new-version entry needs both the info and
		// its file to be non-null.
		updateInfo = activity.mcApp.updateApp.getUpdateInfo();
		if (updateInfo != null && updateInfo.file != null) {
			list.add(R.string.new_version);
		}
		return list;
	}
	
	private ArrayList<Integer> getListAccountManager(){
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (!isBase) {
			list.add(R.string.edit_password);
		}
		list.add(R.string.log_out);
		// BINDED adds the unbind entry and UNBIND or OVERDUE add the bind entry; any other state
		// adds neither, leaving only the password and log-out entries.
		switch (activity.mcApp.weiboMain.getBindState()) {
		case BINDED:
			list.add(R.string.unbind_sina_weibo);
			break;
		case UNBIND:
		case OVERDUE:
			list.add(R.string.bind_sina_weibo);
			break;
		}
		return list;
	}

	/**
	 * 刷新按钮的显示
	 */
	private void refreshRadioButtons() {
		// The stored sort type maps 1 to time, 2 to name and 3 to the card map; any other value
		// leaves every button unchecked.
		int type = activity.mcApp.uidata.getSortType();
		switch (type) {
		case 1:
			timeRb.setChecked(true);
			break;
		case 2:
			nameRb.setChecked(true);
			break;
		case 3:
			cardMapRb.setChecked(true);
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//设置名片排序方式
		if (isChecked) {
			((RadioButton)buttonView).setTextAppearance(activity, R.style.MainPopMenuOrderSelected);
			if (flag == false) {
				flag = true;
			} else {
				switch (buttonView.getId()) {
				case R.id.main_right_up_menu_name_rb:
					// The event's value matches the sort type saved on the next line: 2 for name
					// here, 1 for time below.
					GAUtil.sendEvent(activity.mcApp, 503, 2L, null, null);
					activity.mcApp.uidata.setSortType(2);
					delayDismiss(100);
					break;
				case R.id.main_right_up_menu_time_rb:
					GAUtil.sendEvent(activity.mcApp, 503, 1L, null, null);
					activity.mcApp.uidata.setSortType(1);
					delayDismiss(100);
					break;
				case R.id.main_right_up_menu_card_map_rb:
					// Opening the card map does not change the stored sort type.
					delayDismiss(100);
					activity.showActivity(ActivityMapTable.class);
					break;
				}
			}
		} else {
			((RadioButton)buttonView).setTextAppearance(activity, R.style.MainPopMenuOrderNormal);
		}
	}
	
	/**
	 * The main activity refreshes at once, and the popup closes after the delay through a Handler
	 * bound to the calling thread's looper.
	 */
	private void delayDismiss(int delayMillis) {
		MainUtility.refreshMainActivity(activity);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, delayMillis);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup closes before the chosen entry acts, so the dialog or activity it opens is not
		// shown under the menu.
		dismiss();
		switch (adapter.getItem(position)) {
		case R.string.login:
			activity.showActivity(ActivityLogin.class);
			break;
		case R.string.account_manage:
			ArrayList<Integer> arr = getListAccountManager();
			// The same item list goes to the dialog and to its listener, which receives it
			// alongside the clicked index.
			activity.showDialog(R.string.account_manage, null, 
					arr, null, 
					null, null, 
					R.string.cancel, new ListenerAccountManageDialog(activity, arr), null);
			break;
		case R.string.settings:
			activity.showActivity(ActivitySetting.class);
			break;
		case R.string.new_version:
			activity.getModuleUpdateApp().showDialog();
			break;
		case R.string.back_up_card:
			activity.showActivity(ActivityBackUpRightNow.class);
			break;
		}
	}
	
	/**
	 * The AnalysisBack step drives a progress dialog: 0 opens it with this menu as cancel
	 * listener, 1 and 2 change its message, 3 closes it and refreshes, and 4 closes it and shows a
	 * failure toast. Steps 1 to 4 check for null because only step 0 creates the dialog.
	 */
	private void sortByDistance() {
		// 按距离排序
		positionUtil = new PositionUtil(activity.mcApp, new PositionUtil.AnalysisBack() {
			@Override
			public void onAnalysisBack(int step, int finished, int all) {
				switch (step) {
				case 0:// 正在定位
					progressDialog = activity.showProgressDialog(null,
							R.string.locating, true, true, MenuMainUp.this);
					break;
				case 1:// 正在解析地址
					if (progressDialog != null)
						progressDialog
								.setMessage(activity.getString(R.string.analy_address));
					break;
				case 2:// 开始计算距离
					if (progressDialog != null)
						progressDialog
								.setMessage(activity.getString(R.string.make_distance));
					break;
				case 3:// 排序完成 
					if (progressDialog != null)
						progressDialog.cancel();
					MainUtility.refreshMainActivity(activity);
					break;
				case 4:// 排序失败
					if (progressDialog != null)
						progressDialog.cancel();
					activity.showShortToast(R.string.locate_failure);
					break;
				}
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Unless sortStep has reached 3, cancelling reverts the sort type to 2 (name) and
		// refreshes; in every case the position helper is closed.
		if (activity.mcApp.setting2.sortStep != 3){
			// 取消定位
			activity.mcApp.uidata.setSortType(2);
			MainUtility.refreshMainActivity(activity);
		}
		positionUtil.close();
	}
}
