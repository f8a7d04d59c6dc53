/*
 * Runs the drop-down filter menu that opens from the timeline title check box. Opening fills two
 * rows of up to four radio buttons with the record types whose count from ModuleDataCenter.getNums
 * is above zero, in the fixed order of infos. Picking a type sets the title text and the data
 * center's menu type, then closes the popup after a short delay. The two RadioGroups are kept in
 * step so only one button across both rows stays checked. Dismissing the popup unchecks the title
 * box and hides the shelter view.
 */
package cn.meldetro.app.timeline;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.module.view.PopMenu;

import java.util.ArrayList;

public class ModulePopMenu implements CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener,
		RadioGroup.OnCheckedChangeListener, DefineFace {

	/**
	 * Each entry's position equals its type, which also indexes nums from the data center and
	 * titleids.
	 */
	private static final MenuInfo[] infos = {
			new MenuInfo(0, R.drawable.pop_menu_history_all, "全部"),
			new MenuInfo(1, R.drawable.pop_menu_history_call, "通话"),
			new MenuInfo(2, R.drawable.pop_menu_history_sms, "短信"),
			new MenuInfo(3, R.drawable.pop_menu_history_email, "邮件"),
			new MenuInfo(4, R.drawable.pop_menu_history_distance, "碰面"),
			new MenuInfo(5, R.drawable.pop_menu_history_note, "备注"),
	};

	private static final int[] titleids = {
			R.string.all_record,
			R.string.call_record,
			R.string.sms_record,
			R.string.email_record,
			R.string.meet_record,
			R.string.note_record,
	};

	private ActivityTimeline activity;
	private PopMenu popMenu;
	private TextView shelter_tv;
	private CheckBox title_cb;
	private RadioGroup line1_rg;
	private LinearLayout line2_ll;
	private RadioGroup line2_rg;
	/**
	 * True while prepareMenu sets checked states, so those calls to setChecked are not taken as a
	 * user's choice.
	 */
	private boolean preparing;

	// ---------------------------------------------------------------- 构造函数

	public ModulePopMenu(ActivityTimeline activity) {
		this.activity = activity;
		popMenu = new PopMenu(activity, R.layout.timeline_popmenu_ll,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		shelter_tv = (TextView) activity.findViewById(R.id.timeline_shelter_tv);
		title_cb = (CheckBox) activity.findViewById(R.id.timeline_title_cb);

		View v = popMenu.getContentView();
		line1_rg = (RadioGroup) v.findViewById(R.id.timeline_popmenu_line1_rg);
		line2_ll = (LinearLayout) v.findViewById(R.id.timeline_popmenu_line2_ll);
		line2_rg = (RadioGroup) v.findViewById(R.id.timeline_popmenu_line2_rg);

		title_cb.setOnCheckedChangeListener(this);
		popMenu.setOnDismissListener(this);

		line1_rg.setOnCheckedChangeListener(this);
		line2_rg.setOnCheckedChangeListener(this);

		// Each radio button also gets this listener, so the compound-button callback sees single
		// buttons being checked and can read their tags.
		int i, n;
		n = line1_rg.getChildCount();
		for (i = 0; i < n; ++i) {
			View child = line1_rg.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton rb = (RadioButton) child;
				rb.setOnCheckedChangeListener(this);
			}
		}

		n = line2_rg.getChildCount();
		for (i = 0; i < n; ++i) {
			View child = line2_rg.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton rb = (RadioButton) child;
				rb.setOnCheckedChangeListener(this);
			}
		}
	}

	// -------------------------------------------- 实现接口：OnCheckedChangeListener

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (title_cb == buttonView) {
			// The popup opens only when at least one type has records.
			if (isChecked && prepareMenu() > 0) {
				GAUtil.sendEvent(activity.mcApp, 701, null, null, null);
				popMenu.showAsDropDown(buttonView);
				shelter_tv.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (isChecked && !preparing) {
				Object tag = buttonView.getTag();
				if (tag instanceof Integer) {
					int index = (Integer) tag;
					sendEvent(index);
					title_cb.setText(titleids[index]);
					activity.dataCenter.setMenuType(index);
					// The popup closes 100 ms after the choice instead of at once.
					delayDismiss(100);
				}
			}
		}
	}

	@Override
	public void onDismiss() {
		title_cb.setChecked(false);
		shelter_tv.setVisibility(View.GONE);
	}

	// ---------------------------------------------------- 实现接口：RadioGroup.OnCheckedChangeListener

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking the same id in both groups clears the previously checked button in the group
		// that lacks it. A repeated check of the id already set returns early, so the two
		// listeners stop calling each other.
		line2_rg.check(checkedId);
		line1_rg.check(checkedId);
	}

	// ------------------------------------------------------------------ 外部接口

	public void setAllMenu() {
		// Resets to type 0 only when another type is active, which avoids a needless re-filter.
		if (activity.dataCenter.getMenuType() != 0) {
			title_cb.setText(titleids[0]);
			activity.dataCenter.setMenuType(0);
		}
	}

	// ------------------------------------------------------------------------

	private void delayDismiss(int delayMillis) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				popMenu.dismiss();
			}
		}, delayMillis);
	}

	/**
	 * Returns the number of enabled types. With counts for all six types, buttons 0 to 3 of the
	 * first row and 0 to 1 of the second are shown, and the second row is visible because the
	 * count exceeds 4.
	 */
	private int prepareMenu() {
		ArrayList<MenuInfo> enables = sub_getEnable(activity.dataCenter);
		preparing = true;
		sub_setAllRadioButton(enables, line1_rg, 0);
		sub_setAllRadioButton(enables, line2_rg, 4);
		preparing = false;
		if (enables.size() > 4) line2_ll.setVisibility(View.VISIBLE);
		else line2_ll.setVisibility(View.GONE);
		return enables.size();
	}

	private void sendEvent(int tag) {
		switch (tag) {
			case 0:
				GAUtil.sendEvent(activity.mcApp, 710, null, null, null);
				break;
			case 1:
				GAUtil.sendEvent(activity.mcApp, 711, null, null, null);
				break;
			case 2:
				GAUtil.sendEvent(activity.mcApp, 712, null, null, null);
				break;
			case 3:
				GAUtil.sendEvent(activity.mcApp, 713, null, null, null);
				break;
			case 4:
				GAUtil.sendEvent(activity.mcApp, 714, null, null, null);
				break;
			case 5:
				GAUtil.sendEvent(activity.mcApp, 715, null, null, null);
				break;
			default:
				break;
		}
	}

	/**
	 * Throws when nums does not have one count per infos entry. The entry of the current type is
	 * marked checked. setNum changes the shared static MenuInfo objects.
	 */
	private static ArrayList<MenuInfo> sub_getEnable(ModuleDataCenter dc) {
		ArrayList<MenuInfo> rt = new ArrayList<MenuInfo>();
		int type = dc.getMenuType();
		int[] nums = dc.getNums();
		if (nums != null) {
			if (nums.length != infos.length) {
				throw new IllegalArgumentException("pop menu num not same!");
			}
			for (int i = 0; i < nums.length; ++i) {
				if (nums[i] > 0) rt.add(infos[i].setNum(nums[i], i == type));
			}
		}
		return rt;
	}

	/**
	 * The row with base 0 takes enabled entries 0 to 3 and the row with base 4 takes entries 4 to
	 * 7. Unused buttons become INVISIBLE, so they keep their space in the row.
	 */
	private static void sub_setAllRadioButton(ArrayList<MenuInfo> enables, RadioGroup group, int base) {
		for (int i = 0; i < 4; ++i) {
			int index = i + base;
			View v = group.getChildAt(i);
			if (v instanceof RadioButton) {
				RadioButton rb = (RadioButton) v;
				if (index < enables.size()) {
					rb.setVisibility(View.VISIBLE);
					MenuInfo info = enables.get(index);
					rb.setCompoundDrawablesWithIntrinsicBounds(0, info.iconRid, 0, 0);
					rb.setText(info.getName());
					rb.setChecked(info.isCheck);
					// The tag holds the type, not the position, because zero-count types are
					// skipped. With records only for calls and notes, button 0 gets tag 1 and
					// button 1 gets tag 5.
					rb.setTag(Integer.valueOf(info.type));
				} else {
					rb.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private static class MenuInfo {

		public int type;
		public int iconRid;
		public String name;
		public int num;
		public boolean isCheck;

		public MenuInfo(int type, int iconRid, String name) {
			this.type = type;
			this.iconRid = iconRid;
			this.name = name;
		}

		public MenuInfo setNum(int num, boolean isCheck) {
			this.num = num;
			this.isCheck = isCheck;
			return this;
		}

		public String getName() {
			// Label is the name followed by the count in parentheses, such as "(12)" after it.
			return String.format("%s(%d)", name, num);
		}

	}

}
