/*
 * Shows a bottom popup with two wheel pickers for choosing a year and month between a start and an
 * end date, optionally with a trailing "so far" entry in the year wheel. The constructors set the
 * bounds, inflate the popup, attach a dimming matte to the activity, find the views, cache the
 * bounds and attach the wheel listeners. Each showDate call seeds selectedCalender, rebuilds both
 * lists and selects the matching items. Wheel changes update selectedCalender or selectedString,
 * and the confirm button reports the result through SelectTime.
 */
package cn.meldetro.module.widget.timeSeletor;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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

public class YearMonthSelector {
    /**
     * 创建弹出窗口对象
     */
    private PopupWindow mPopupWindow;
    private View mLayout;

    /**
     * Year wheel items are year numbers as plain strings, and month wheel items are two-digit
     * strings such as "03".
     */
    private WheelPicker year_pv, month_pv;

    private ArrayList<String> year, month;
    /**
     * Current selection; only its year and month are read when reporting, and the month listener
     * resets its day to 1.
     */
    private Calendar selectedCalender = Calendar.getInstance();
    /**
     * Either empty or the "so far" marker from YearMonthUtil; when non-empty, the confirm button
     * reports that marker instead of selectedCalender.
     */
    private String selectedString = "";

    /**
     * Bounds copied from the start and end calendars by initParameter, with months converted to
     * the range 1 to 12.
     */
    private int startYear, endYear, startMonth, endMonth;

    private final int MAXMONTH = 12; //月份上限

    private Calendar startCalendar, endCalendar;

    //起始年月
    private Date startDate = new Date(46, 0, 1);

    /**
     * When true, initDateTimer appends the "so far" entry after the last year; set it before
     * showDate, which is when the lists are built.
     */
    private boolean needSoFar = false;

    private ReloadTextView tv_cancle, tv_select;

    private TextView mTitle;

    /**
     * 上下文
     */
    private Context context;

    private final long ANIMATORDELAY = 200;

    /**
     * Full-screen translucent view added to the activity's content; it is visible only while the
     * popup is shown, and tapping it dismisses the popup.
     */
    public View mMatteView = null;

    private SelectTime selectTime;

    /**
     * 起始时间为默认的起始年月
     *
     * @param context 上下文
     * @param endTime 结束的时间
     */
    public YearMonthSelector(Context context, Date endTime) {
        this.context = context;
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        endCalendar.setTime(endTime);
        // The steps run in this order because initView looks up views inside the layout inflated
        // by initPopWindow, and addListener needs the wheels found by initView.
        initPopWindow();
        initView();
        initParameter();
        addListener();
    }

    /**
     * @param context   上下文
     * @param startTime 起始的时间
     * @param endTime   结束的时间
     */
    public YearMonthSelector(Context context, Date startTime, Date endTime) {
        // Same as the other constructor, but with a caller-given lower bound instead of the
        // default start date.
        this.context = context;
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        startCalendar.setTime(startTime);
        endCalendar.setTime(endTime);
        initPopWindow();
        initView();
        initParameter();
        addListener();
    }

    public void setNeedSoFar(boolean needSoFar) {
        this.needSoFar = needSoFar;
    }

    public void setTitleContent(String titleStr) {
        mTitle.setText(titleStr);
    }

    private void initView() {
        year_pv = (WheelPicker) mLayout.findViewById(R.id.year_pv);
        month_pv = (WheelPicker) mLayout.findViewById(R.id.month_pv);

        tv_cancle = (ReloadTextView) mLayout.findViewById(R.id.tv_cancle);
        tv_select = (ReloadTextView) mLayout.findViewById(R.id.tv_select);
        mTitle = (TextView) mLayout.findViewById(R.id.tv_title);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tv_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed first. The listener then gets either the "so far" marker
                // or selectedCalender formatted as yyyy/MM, for example March 2020 gives
                // "2020/03". Nothing is reported when no SelectTime is set.
                mPopupWindow.dismiss();
                if (selectTime != null) {
                    if (selectedString.equals(YearMonthUtil.getSoFar())) {
                        selectTime.select(YearMonthUtil.getSoFar());
                    } else {
                        Date selectedDate = selectedCalender.getTime();
                        String formatString = DateUtils.format(selectedDate, "yyyy/MM");
                        selectTime.select(formatString);
                    }
                }
            }
        });

        // Labels come from string resources inside the resume module and from fixed Chinese text
        // elsewhere.
        if (ResumeCommonUtil.isInResumeModule) {
            tv_cancle.setTextById(R.string.resume_date_cancel);
            tv_select.setTextById(R.string.resume_date_confirm);
        }else {
            tv_cancle.setTextWithString("取消");
            tv_select.setTextWithString("确定");
        }

    }

    public void dismiss() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    private void initParameter() {
        startYear = startCalendar.get(Calendar.YEAR);
        // Adding 1 makes January 1 and December 12, matching the month wheel labels.
        startMonth = startCalendar.get(Calendar.MONTH) + 1;  //从0开始
        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH) + 1;  //从0开始
    }

    /**
     * 设置监听
     */
    private void addListener() {
        //改变年份时，根据所选年份重新生成月份列表
        year_pv.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Choosing the "so far" entry marks selectedString and empties the month wheel.
                // Any other entry is a year string, which is parsed into selectedCalender before
                // the month list is rebuilt for that year.
                if (data instanceof String) {
                    String selectString = (String) data;
                    if (selectString.equals(YearMonthUtil.getSoFar())) {
                        selectedString = YearMonthUtil.getSoFar();
                        monthChange(true);
                    } else {
                        selectedString = "";
                        int year = Integer.parseInt(selectString);
                        selectedCalender.set(Calendar.YEAR, year);
                        monthChange(false);
                    }
                }
            }
        });

        //改变月份时，更新选中的月份
        month_pv.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (data instanceof String) {
                    String selectString = (String) data;
                    int month = Integer.parseInt(selectString);
                    // The day is set to 1 before the month so a lenient Calendar cannot roll over;
                    // for example, 31 January moved to February would otherwise land in March.
                    selectedCalender.set(Calendar.DAY_OF_MONTH, 1);
                    selectedCalender.set(Calendar.MONTH, month - 1);  //从0开始
                }
            }
        });
    }

    /**
     * Rebuilds the month list for the year now in selectedCalender. The start year begins at
     * startMonth and ends at endMonth only when both bounds share a year, the end year stops at
     * endMonth, and other years list all twelve months. The kept month is then pulled into range
     * and written back before the wheel is refreshed and selected.
     */
    private void monthChange(boolean isSoFar) {
        //月份变化，如果是选择至今，则不需要月份数据，否则显示对应年份的月份数据
        month.clear();
        if (!isSoFar) {
            int yearToday = selectedCalender.get(Calendar.YEAR);
            int monthPos = 0;
            if (yearToday == startYear) {
                for (int i = startMonth; i <= (startYear == endYear ? endMonth : MAXMONTH); i++) {
                    month.add(fomatTimeUnit(i));
                }
            } else if (yearToday == endYear) {
                for (int i = 1; i <= endMonth; i++) {
                    month.add(fomatTimeUnit(i));
                }
            } else {
                for (int i = 1; i <= MAXMONTH; i++) {
                    month.add(fomatTimeUnit(i));
                }
            }
            //没有改变年份，月份也要判断是否超过今天
            monthPos = selectedCalender.get(Calendar.MONTH);  //selectedCalender本身的月份，从0起始
            // A month below the first listed one is raised to it: with the list starting at "03",
            // a kept January (0) becomes March (2).
            if (monthPos < Integer.parseInt(month.get(0)) - 1) {
                monthPos = Integer.parseInt(month.get(0)) - 1;
            }
            //使用selectCalendar进行判断，确定月份
            if (yearToday == endYear && monthPos >= endMonth) {
                if (startYear == endYear) {
                    monthPos = startMonth - 1;
                } else {
                    monthPos = 0;
                }

            }
            selectedCalender.set(Calendar.MONTH, monthPos);
            month_pv.setData(month);
            month_pv.setSelectedItemPosition(YearMonthUtil.getCalenderItemListPos(month, String.valueOf(fomatTimeUnit(monthPos + 1))));
        } else {
            // For "so far", the wheel gets the emptied list, so no month is shown.
            month_pv.setData(month);
        }
        //月份数据变化后，对月份滚轮执行一次动画
        excuteAnimator(ANIMATORDELAY, month_pv);
    }

    private int getCalenderItemListPos(ArrayList list, int field) {
        // Finds where selectedCalender's value for the given field sits in a list of two-digit
        // strings, adding 1 for MONTH because Calendar months are 0-based.
        int value = selectedCalender.get(field);
        String valueStr;
        if (field == Calendar.MONTH) {
            valueStr = String.valueOf(YearMonthUtil.fomatTimeUnit(value + 1));
        } else {
            valueStr = String.valueOf(YearMonthUtil.fomatTimeUnit(value));
        }
        return YearMonthUtil.getCalenderItemListPos(list, valueStr);
    }

    /**
     * 格式化时间（小于10时补0）
     *
     * @param time 时间值
     * @return 两位的时间字符串
     */
    private String fomatTimeUnit(int time) {
        String retStr = null;
        // Pads single digits: 3 gives "03" and 12 stays "12". Four-digit years pass through
        // unchanged, which lets loadComponent format years with it too.
        if (time < 10) {
            retStr = ("0" + String.valueOf(time));
        } else {
            retStr = String.valueOf(time);
        }
        return retStr;
    }

    private void excuteAnimator(long duration, View animatorView) {
        // Pulses the view by fading alpha from 1 to 0 to 1 and scaling both axes from 1 to 1.3 to
        // 1 over the given milliseconds.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(animatorView, pvhX, pvhScaleX, pvhScaleY).setDuration(duration).start();
    }

    public boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * 初始化popWindow
     */
    private void initPopWindow() {
        // The popup wraps its content height and is shown at the bottom. Its own background is
        // transparent, so the dimming comes from mMatteView, which is attached to the activity
        // only when the context is an Activity.
        mLayout = LayoutInflater.from(context).inflate(R.layout.year_month_dialog_selector, null);

        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMatteView = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMatteView.setBackgroundColor(context.getResources().getColor(R.color.common_translucence));
        mMatteView.setVisibility(View.GONE);
        mMatteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes what showDate set by hiding the matte and turning the status bar back to
                // white; the cast requires the context to be an MCBaseActivity.
                mMatteView.setVisibility(View.GONE);
                ((MCBaseActivity) context).setStatusBar(Color.parseColor("#ffffff"));
            }
        });
        if (context instanceof Activity) {
            ((Activity) context).addContentView(mMatteView, lp);
        }
    }

    public void showDate(Date date) {
        // A range whose start is not before its end only shows a notice and leaves the popup
        // closed.
        if (startCalendar.getTime().getTime() >= endCalendar.getTime().getTime()) {
            Toast.makeText(context, context.getString(R.string.time_1946_notice), Toast.LENGTH_LONG).show();
            return;
        }
        selectedString = "";
        // When DateUtils reports the start date as the bigger one, the selection begins at the
        // start date instead of the given date.
        if (DateUtils.isDateOneBigger(startCalendar.getTime(), date)) {
            selectedCalender.setTime(startCalendar.getTime());
        } else {
            selectedCalender.setTime(date);
        }
        // The lists are rebuilt before the matte, status bar colour and popup are shown, so each
        // show reflects the current bounds and needSoFar.
        initDateTimer();
        mMatteView.setVisibility(View.VISIBLE);
        ((MCBaseActivity) context).setStatusBar(Color.parseColor("#bfbfbf"));
        this.mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
    }

    public void showDate(String dateString) {
        // The "so far" marker keeps the previous selectedCalender. An unparseable string, for
        // which DateUtils.parse returns null, falls back to the start date. The range check runs
        // only for a parsed date.
        if (dateString.equals(YearMonthUtil.getSoFar())) {
            selectedString = dateString;
        } else {
            selectedString = "";
            Date date = DateUtils.parse(dateString, "yyyy/MM");
            if (date != null) {
                if (startCalendar.getTime().getTime() >= endCalendar.getTime().getTime()) {
                    Toast.makeText(context, context.getString(R.string.time_1946_notice), Toast.LENGTH_LONG).show();
                    return;
                }
                if (DateUtils.isDateOneBigger(startCalendar.getTime(), date)) {
                    selectedCalender.setTime(startCalendar.getTime());
                } else {
                    selectedCalender.setTime(date);
                }
            } else {
                selectedCalender.setTime(startCalendar.getTime());
            }
        }
        initDateTimer();
        mMatteView.setVisibility(View.VISIBLE);
        ((MCBaseActivity) context).setStatusBar(Color.parseColor("#bfbfbf"));
        this.mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
    }

    //设置
    private void loadComponent() {
        // With a "so far" selection, the year wheel jumps to that entry (or to the first year if
        // the list has none) and the month selection is left as is. Otherwise both wheels select
        // the entries matching selectedCalender.
        year_pv.setData(year);
        month_pv.setData(month);
        //设置默认选中时间
        if (!TextUtils.isEmpty(selectedString)) {
            int soFarPos = year.indexOf(YearMonthUtil.getSoFar());
            if (soFarPos >= 0) {
                year_pv.setSelectedItemPosition(soFarPos);
            } else {
                year_pv.setSelectedItemPosition(0);
            }
        } else {
            year_pv.setSelectedItemPosition(YearMonthUtil.getCalenderItemListPos(year,
                    String.valueOf(fomatTimeUnit(selectedCalender.get(Calendar.YEAR)))));
            month_pv.setSelectedItemPosition(YearMonthUtil.getCalenderItemListPos(month,
                    String.valueOf(fomatTimeUnit(selectedCalender.get(Calendar.MONTH) + 1))));
        }
    }

    //初始化数组
    private void initArrayList() {
        // The lists are created once and then cleared, so each initDateTimer call refills the same
        // two list objects.
        if (year == null) {
            year = new ArrayList<String>();
        }
        if (month == null) {
            month = new ArrayList<String>();
        }
        year.clear();
        month.clear();
    }

    /**
     * 生成年份和月份数据并刷新两个WheelPicker
     */
    private void initDateTimer() {
        // 年月选择器
        initArrayList();
        int currentYear = selectedCalender.get(Calendar.YEAR);
        // Years run from startYear to endYear inclusive; for example, bounds 2019 and 2021 give
        // "2019", "2020" and "2021".
        for (int i = startYear; i <= endYear; i++) {
            year.add(String.valueOf(i));
        }
        //需要选择至今的逻辑处理
        if (needSoFar) {
            if (selectedString == YearMonthUtil.getSoFar()) {
                //只显示至今，不需要显示月份
            } else {
                //起始年份，月份从起始月开始
                if (currentYear == startYear) {
                    // The start year's months run from startMonth to endMonth when startMonth is
                    // not after endMonth, else to 12; for example, a start of 2020/03 and an end
                    // of 2020/08 give "03" to "08".
                    int monthBegin = startMonth;
                    int monthEnd = MAXMONTH;
                    if (startMonth <= endMonth) {
                        monthEnd = endMonth;
                    }
                    for (int k = monthBegin; k <= monthEnd; k++) {
                        month.add(fomatTimeUnit(k));
                    }
                } else if (currentYear == endYear) {
                    for (int j = 1; j <= endMonth; j++) {
                        month.add(fomatTimeUnit(j));
                    }
                } else {
                    for (int j = 1; j <= MAXMONTH; j++) {
                        month.add(fomatTimeUnit(j));
                    }
                }
            }
        } else {
            // Same month ranges as the branch above, used when "so far" is disabled.
            if (currentYear == startYear) {
                int monthEnd = MAXMONTH;
                if (startMonth <= endMonth) {
                    monthEnd = endMonth;
                }
                for (int m = startMonth; m <= monthEnd; m++) {
                    month.add(fomatTimeUnit(m));
                }
            } else if (currentYear == endYear) {

                for (int n = 1; n <= endMonth; n++) {
                    month.add(fomatTimeUnit(n));
                }
            } else {
                for (int t = 1; t <= MAXMONTH; t++) {
                    month.add(fomatTimeUnit(t));
                }
            }

        }

        // The "so far" entry goes last, so it sits after the final year in the wheel.
        if (needSoFar) {
            year.add(YearMonthUtil.getSoFar());
        }
        loadComponent();
    }


    /**
     * Registers the listener that the confirm button notifies; with null, the confirm button
     * reports nothing.
     */
    public void setSelectTieme(SelectTime st) {
        selectTime = st;
    }

    //监听按键

    private class KeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Closes the popup on the back key but returns false, so the key event is left
            // unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
            return false;
        }

    }

    /**
     * Receives either the "so far" marker from YearMonthUtil or a yyyy/MM string.
     */
    public interface SelectTime {
        public void select(String time);
    }


}
