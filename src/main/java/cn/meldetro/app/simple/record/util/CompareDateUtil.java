/*
 * Decides whether one ModRecord ranks ahead of another by comparing their year/month start and end
 * strings. Both compareDate overloads end in toDate; the id overload first loads the other record
 * from the local database through the activity. changeDate splits each string into year and month
 * parts. An end time of "1" is handled as its own case, ahead of any real end date. Ties fall back
 * to createtime, and any exception raised during the comparison yields false.
 */
package cn.meldetro.app.simple.record.util;

import android.text.TextUtils;

import cn.meldetro.app.simple.record.EditRecordActivity;
import cn.meldetro.ctrl.models.ModRecord;

public class CompareDateUtil {

    private EditRecordActivity activity;

    public CompareDateUtil(EditRecordActivity activity) {
        this.activity = activity;
    }

    /**
     * 日期比较(比较有用的时间)
     */
    public boolean compareDate(ModRecord record, int otherRecordId) {
        ModRecord otherRecord = activity.mcApp.localDB.uiGetRecordById(otherRecordId);
        return toDate(record, otherRecord);
    }


    /**
     * 日期比较(比较有用的时间)
     */
    public boolean compareDate(ModRecord record, ModRecord otherRecord) {
        return toDate(record, otherRecord);
    }


    /**
     * Returns true when record ranks ahead of otherRecord. If otherRecord lacks a start or end
     * time, record wins. An end time of "1" on record alone wins, on otherRecord alone loses, and
     * on both leads to a comparison of start year and then start month. Otherwise end year and
     * month are compared first, then start year and month, and the higher value wins. A full tie
     * goes to record when its createtime is 0 or larger than the other's.
     */
    private boolean toDate(ModRecord record, ModRecord otherRecord) {
        try {

            // Parts default to 0, so a missing or unsplittable date compares as earlier than any
            // parsed one.
            int startMonth = 0;
            int startYear = 0;
            int endMonth = 0;
            int endYear = 0;

            int betterStartMonth = 0;
            int betterStartYear = 0;
            int betterEndMonth = 0;
            int betterEndYear = 0;

            // 自己经历开始日期
            String[] startDate = changeDate(record.starttime);
            // 另一个比较日期
            String[] betterDate = changeDate(otherRecord.starttime);

            if (startDate != null) {
                startYear = Integer.parseInt(startDate[0]);
                startMonth = Integer.parseInt(startDate[1]);
            }

            if (betterDate != null) {
                betterStartYear = Integer.parseInt(betterDate[0]);
                betterStartMonth = Integer.parseInt(betterDate[1]);
            }

            // The other record must have both times set to compete; otherwise record ranks ahead
            // at once.
            if (!TextUtils.isEmpty(otherRecord.starttime) && !TextUtils.isEmpty(otherRecord.endtime)) {
                if ("1".equals(record.endtime) && !"1".equals(otherRecord.endtime)) {
                    return true;
                }
                if ("1".equals(record.endtime) && "1".equals(otherRecord.endtime)) {
                    if (startYear > betterStartYear) {
                        return true;
                    } else if (startYear == betterStartYear && startMonth > betterStartMonth) {
                        return true;
                    } else if (startYear == betterStartYear && startMonth == betterStartMonth) {
                        // A createtime of 0 makes record win the tie whatever the other record's
                        // createtime is.
                        if (record.createtime == 0) {
                            return true;
                        } else {
                            if (record.createtime > otherRecord.createtime) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                } else if (!"1".equals(record.endtime) && "1".equals(otherRecord.endtime)) {
                    return false;
                }
                // 自己经历结束日期
                String[] endDate = changeDate(record.endtime);
                // 另一个比较日期
                String[] betterEndDate = changeDate(otherRecord.endtime);
                if (endDate != null) {
                    endYear = Integer.parseInt(endDate[0]);
                    endMonth = Integer.parseInt(endDate[1]);
                }

                if (betterEndDate != null) {
                    betterEndYear = Integer.parseInt(betterEndDate[0]);
                    betterEndMonth = Integer.parseInt(betterEndDate[1]);
                }
                // When the end years are equal, end month 5 beats 3 and returns true. Only when
                // both end parts match do the start parts, and then createtime, decide.
                if (endYear > betterEndYear) {
                    return true;
                } else if (endYear == betterEndYear && endMonth > betterEndMonth) {
                    return true;
                } else if (endYear == betterEndYear && endMonth == betterEndMonth && startYear > betterStartYear) {
                    return true;
                } else if (endYear == betterEndYear && endMonth == betterEndMonth && startYear == betterStartYear && startMonth > betterStartMonth) {
                    return true;
                } else if (endYear == betterEndYear && endMonth == betterEndMonth && startYear == betterStartYear && startMonth == betterStartMonth) {
                    if (record.createtime == 0) {
                        return true;
                    } else {
                        if (record.createtime > otherRecord.createtime) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 将 yyyy/mm转为两个值
     */
    private String[] changeDate(String date) {
        // Null or empty input, and input with no slash, both return null, which leaves the
        // caller's parts at 0.
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String[] dates = null;
        if (date.contains("/")) {
            // Splitting on "/0" drops the month's leading zero; for example, "1234/07" gives
            // "1234" and "7".
            if (date.contains("/0")) {//如果yyyy/mm中mm为0x月为单数时
                dates = date.split("/0");
            } else {
                dates = date.split("/");
            }
        }
        return dates;
    }
}
