/*
 * Persists a show flag and a time in the "show_job_notice" preferences file; an unset flag reads
 * as true and an unset time reads as 0.
 */
package cn.meldetro.app.elite.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置是否提醒及提醒时间
 */
public class ShowJobDialog {
    private String fileName = "show_job_notice";
    private String isShow = "is_show";
    private String setTime = "set_notice_time";
    private Context context;

    public ShowJobDialog(Context context) {
        this.context = context;
    }

    /**
     * Both values go through one editor and are saved with apply(), which writes to disk
     * asynchronously.
     */
    public void initShared(boolean isShow,long time) {
        SharedPreferences shared = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong(setTime,time);
        editor.putBoolean(this.isShow,isShow);
        editor.apply();
    }

    public boolean getShowValue(){
       return context.getSharedPreferences(fileName,Context.MODE_PRIVATE).getBoolean(isShow,true);
    }

    public long getTimeValue(){
       return context.getSharedPreferences(fileName,Context.MODE_PRIVATE).getLong(setTime,0);
    }

}
