/*
 * Wraps a DatePickerDialog bounded by a fixed start and end date. Setters choose the mode, an
 * optional title and an optional Date callback before show is called. show opens the picker at a
 * clamped initial day. On confirmation it builds a midnight Date, hands the formatted text to
 * ResultHandler and the Date to SelectTime, each only if set.
 */
package cn.meldetro.module.widget.timeSeletor;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import cn.meldetro.framework.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择：在起止日期之间选年月日（YMD）或年月（YM，日取1号），选定后回调
 */
public class TimeSelector {

    public enum MODE {
        YMD, YM
    }

    public interface ResultHandler {
        void handle(String time);
    }

    public interface SelectTime {
        void select(Date date);
    }

    private final Context context;
    private final ResultHandler resultHandler;
    private final Date startDate;
    private final Date endDate;
    /**
     * Defaults to full year-month-day picking until setMode changes it.
     */
    private MODE mode = MODE.YMD;
    private SelectTime selectTime;
    private String title;

    public TimeSelector(Context context, ResultHandler resultHandler, Date startDate, Date endDate) {
        this.context = context;
        this.resultHandler = resultHandler;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void setSelectTieme(SelectTime selectTime) {
        this.selectTime = selectTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 弹出选择框，date为初始选中的日期（null时为结束日期） */
    public void show(Date date) {
        long time = date != null ? date.getTime() : endDate.getTime();
        // Clamps the initial time into the range from start to end; with start 100, end 200 and a
        // date at 250, the picker opens at 200. Both bounds must be non-null here.
        time = Math.max(startDate.getTime(), Math.min(endDate.getTime(), time));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear zeroes the hour, minute, second and millisecond fields, so the result is
                // local midnight of the chosen day.
                picked.clear();
                // DatePicker and Calendar both count months from 0, so month passes through
                // unchanged. In YM mode a picked 17th becomes the 1st.
                picked.set(year, month, mode == MODE.YM ? 1 : dayOfMonth);
                Date result = picked.getTime();
                if (resultHandler != null) {
                    resultHandler.handle(DateUtils.format(result, mode == MODE.YM ? "yyyy-MM" : "yyyy-MM-dd"));
                }
                if (selectTime != null) {
                    selectTime.select(result);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The picker itself refuses days outside the range, so results always fall between the
        // bounds.
        dialog.getDatePicker().setMinDate(startDate.getTime());
        dialog.getDatePicker().setMaxDate(endDate.getTime());
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.show();
    }
}
