/*
 * Shows a bottom popup with a year wheel running from the start year to the end year, optionally
 * ending in a no-work entry, and reports the confirmed choice through SelectTime. The constructors
 * build the popup, a dimming overlay on the host activity, the buttons and the wheel listener in a
 * fixed order. Each showDate call moves a requested year below the start up to the start, rebuilds
 * the year list and selects the matching item. It then shows the overlay, a grey status bar and
 * the popup. selectedCalender and selectedString carry the current choice between the wheel
 * listener, showDate and the confirm button.
 */
package cn.meldetro.module.widget.timeSeletor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.util.ReloadTextView;
import cn.meldetro.app.resume.util.ResumeCommonUtil;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class YearSelector {
	private Context context;
	private WheelPicker year_pv;
	private PopupWindow mPopupWindow;
	private View mLayout;
	/**
	 * selectedCalender starts at the current time; showDate overwrites it, and the wheel listener
	 * changes only its YEAR field.
	 */
	private Calendar startCalendar, endCalendar, selectedCalender = Calendar.getInstance();
	/**
	 * Deprecated Date years count from 1900, so this default start is January 1, 1946.
	 */
	private Date startDate = new Date(46, 0, 1);
	private ReloadTextView tv_cancle;
	private TextView tv_title;
	private ReloadTextView tv_select;
	private ArrayList<String> year;
	private SelectTime selectTime;
	private int startYear, endYear;
	private final int MAXMONTH = 12;
	/**
	 * Empty for a year choice, or the no-work text when that entry is chosen; loadComponent and
	 * the confirm button both branch on it.
	 */
	private String selectedString = "";
	/**
	 * initDateTimer reads this on each show, so it must be set before showDate to take effect.
	 */
	private boolean needLast = true;

	public void setNeedLast(boolean needLast) {
		this.needLast = needLast;
	}

	private void initView() {
		year_pv = (WheelPicker) mLayout.findViewById(R.id.year_pv);
		tv_cancle = (ReloadTextView) mLayout.findViewById(R.id.tv_cancle);
		tv_select = (ReloadTextView) mLayout.findViewById(R.id.tv_select);
		tv_title = (TextView) mLayout.findViewById(R.id.tv_title);

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then reports either the no-work text or the selected year
				// formatted as yyyy, e.g. "2015".
				mPopupWindow.dismiss();
				if (selectTime != null) {
					if (selectedString.equals(getNoWork())) {
						selectTime.select(getNoWork());
					} else {
						Date date = selectedCalender.getTime();
						String result = DateUtils.format(date, YearMonthUtil.YEAR_FORMAT);
						selectTime.select(result);
					}
				}
			}
		});

		if (ResumeCommonUtil.isInResumeModule) {
			tv_cancle.setTextById(R.string.resume_date_cancel);
			tv_select.setTextById(R.string.resume_date_confirm);
		} else {
			tv_cancle.setTextWithString("取消");
			tv_select.setTextWithString("确定");
		}
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	private void initParameter() {
		startYear = startCalendar.get(Calendar.YEAR);
		endYear = endCalendar.get(Calendar.YEAR);
	}

	private void addListener() {

		// Every item is a string. Any item other than the no-work text is one of the year strings
		// built in initDateTimer, so Integer.parseInt succeeds on it.
		year_pv.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position) {
				if (data instanceof String) {
					String select = (String) data;
					if (select.equals(getNoWork())) {
						selectedString = getNoWork();
					} else {
						selectedString = "";
						selectedCalender.set(Calendar.YEAR, Integer.parseInt(select));
					}
				}
			}
		});
	}

	/**
	 * Same two-digit padding as YearMonthUtil.fomatTimeUnit.
	 */
	private String fomatTimeUnit(int unit) {
		if (unit < 10) {
			return "0" + String.valueOf(unit);
		} else {
			return String.valueOf(unit);
		}
	}

	public boolean isShowing() {
		if (mPopupWindow != null) {
			return mPopupWindow.isShowing();
		}
		return false;
	}

	private void initPopWindow() {
		mLayout = LayoutInflater.from(context).inflate(R.layout.year_dialog_selector,
				null);
		mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				android.R.color.transparent));

		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Full-screen dimming overlay that stays hidden until showDate runs; tapping it dismisses
		// the popup.
		mMatteView = new View(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mMatteView.setBackgroundColor(context.getResources().getColor(
				R.color.common_translucence));
		mMatteView.setVisibility(View.GONE);
		mMatteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// On any dismissal the overlay hides and the status bar returns to white. The context must
		// be an MCBaseActivity for this cast and for the casts in showDate.
		mPopupWindow.setOnDismissListener(
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mMatteView.setVisibility(View.GONE);
						((MCBaseActivity) context).setStatusBar(Color
								.parseColor("#ffffff"));
					}
				});

		// The overlay is attached only for an Activity context; otherwise it is created but never
		// added to a view hierarchy.
		if (context instanceof Activity) {
			((Activity) context).addContentView(mMatteView, params);
		}
	}

	/**
	 *
	 * @param startTime
	 *            起始年月
	 * @param endTime
	 *            截止年月
	 */
	public YearSelector(Context context, Date startTime, Date endTime) {
		this.context = context;
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		startCalendar.setTime(startTime);
		endCalendar.setTime(endTime);

		// Order matters: initPopWindow inflates mLayout, which initView searches, and
		// initParameter reads the calendars set just above.
		initPopWindow();
		initView();
		initParameter();
		addListener();
	}

	public YearSelector(Context context, Date endTime) {
		this.context = context;
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		// Without a start date, the range begins at the 1946 default.
		startCalendar.setTime(startDate);
		endCalendar.setTime(endTime);

		initPopWindow();
		initView();
		initParameter();
		addListener();
	}

	public View mMatteView = null;

	public void showDate(String date) {
		// Only parsed year strings go through the range check. A null parse result starts the
		// wheel at the start year, and the toast path returns without showing the popup.
		if (date.equals(getNoWork())) {
			this.selectedString = date;
		} else {
			// let's see if this is in our range
			this.selectedString = "";

			Date d = DateUtils.parse(date, YearMonthUtil.YEAR_FORMAT);
			if (d != null) {
				// An empty or reversed range shows a notice instead of the picker.
				if (startCalendar.getTime().getTime() >= endCalendar.getTime()
						.getTime()) {
					Toast.makeText(context,
							context.getString(R.string.time_1946_notice),
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// When isDateOneBigger(start, d) holds, the selection moves up to the start
					// year so that it appears on the wheel.
					if (DateUtils.isDateOneBigger(startCalendar.getTime(), d)) {
						selectedCalender.setTime(startCalendar.getTime());
					} else {
						selectedCalender.setTime(d);
					}
				}
			} else {
				selectedCalender.setTime(startCalendar.getTime());
			}
		}

		initDateTimer();

		mMatteView.setVisibility(View.VISIBLE);
		((MCBaseActivity) context).setStatusBar(Color.parseColor("#bfbfbf"));

		// The overlay and grey status bar are set before the popup appears; the dismiss listener
		// undoes both.
		mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
	}

	public void showDate(Date date) {
		// Same flow as the string overload but without the no-work case; here the range check runs
		// before any change to the selection.
		if (startCalendar.getTime().getTime() >= endCalendar.getTime().getTime()) {
			Toast.makeText(context,
					context.getString(R.string.time_1946_notice),
					Toast.LENGTH_LONG).show();
		} else {
			this.selectedString = "";
			if (DateUtils.isDateOneBigger(startCalendar.getTime(), date)) {
				selectedCalender.setTime(startCalendar.getTime());
			} else {
				selectedCalender.setTime(date);
			}

			initDateTimer();
			mMatteView.setVisibility(View.VISIBLE);
			((MCBaseActivity) context).setStatusBar(Color.parseColor("#bfbfbf"));
			mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
		}

	}

	private void loadComponent() {

		year_pv.setData(year);

		// With needLast true, the last item is the no-work entry, so a non-empty selectedString
		// selects it.
		if (!TextUtils.isEmpty(selectedString)) {// 暂无工作经验
			if (year.size() > 0) {
				year_pv.setSelectedItemPosition(year.size() - 1);
			} else {
				year_pv.setSelectedItemPosition(0);
			}
		} else {
			// Selects the item that matches the selected year, e.g. 2015 gives "2015"; a year not
			// in the list falls back to position 0, the start year.
			year_pv.setSelectedItemPosition(getCalenderItemListPos(year, Calendar.YEAR));
		}
	}

	private int getCalenderItemListPos(ArrayList list, int timUnit) {
		String timeString;
		// Calendar.MONTH is zero-based, so 1 is added to match padded month labels "01".."12".
		if (timUnit == Calendar.MONTH) {
			timeString = fomatTimeUnit(selectedCalender.get(Calendar.MONTH) + 1);
		} else {
			timeString = fomatTimeUnit(selectedCalender.get(timUnit));
		}
		return YearMonthUtil.getCalenderItemListPos(list, timeString);
	}

	private void initArrayList() {
		// The same list instance is reused and cleared, so each show rebuilds it from scratch.
		if (year == null) {
			year = new ArrayList<String>();
		}
		year.clear();
	}

	private void initDateTimer() {
		initArrayList();
		// Inclusive range: start 2000 and end 2005 give six entries, plus the no-work entry at
		// index 6 when needLast is set.
		for (int i = startYear; i <= endYear; i++) {
			year.add(String.valueOf(i));
		}
		if (needLast) {
			year.add(getNoWork());
		}
		loadComponent();
	}

	private String getNoWork() {
		// Both branches return the same text, which follows YearMonthUtil's resume-language rule.
		if (ResumeCommonUtil.isInResumeModule) {
			return YearMonthUtil.getNoWorkString();
		} else {
			return YearMonthUtil.getNoWorkString();
		}
	}

	public void setSelectTieme(SelectTime selectTieme) {
		this.selectTime = selectTieme;
	}

	private class KeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
			// Returns false, so this listener does not consume the back key.
			return false;
		}
	}

	/**
	 * Receives either a four-digit year string or the no-work text.
	 */
	public interface SelectTime {
		void select(String date);
	}
}
