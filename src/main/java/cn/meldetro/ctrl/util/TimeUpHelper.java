/*
 * Rate-limits named actions, using last-run timestamps kept in the timeup preferences.
 */
package cn.meldetro.ctrl.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称记录上次执行的时间，判断间隔是否已到
 */
public class TimeUpHelper {
    private final SharedPreferences sp;

    public TimeUpHelper(Context context) {
        sp = context.getSharedPreferences("timeup", Context.MODE_PRIVATE);
    }

    /** 距上次到时已过interval毫秒（或从未记录）时返回true，并记下本次时间 */
    public synchronized boolean isTimeUp(String name, long interval) {
        long now = System.currentTimeMillis();
        long last = sp.getLong(name, 0);
        // Returns false only when a time is recorded, it is not in the future and less than
        // interval has passed. For example, with an interval of 60,000, last at 1,000,000 and now
        // at 1,030,000, it returns false and keeps the old time. A clock that moved backwards
        // counts as time up.
        if (last > 0 && now - last < interval && now >= last) {
            return false;
        }
        sp.edit().putLong(name, now).apply();
        return true;
    }
}
