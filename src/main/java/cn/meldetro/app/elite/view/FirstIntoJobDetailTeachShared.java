/*
 * Remembers in a private SharedPreferences file whether the job detail teaching guide is still
 * unseen. getValue returns true while no flag is stored, and initShared stores false so every
 * later read returns false.
 */
package cn.meldetro.app.elite.view;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstIntoJobDetailTeachShared {

    private Context context;
    private String fileName = "job_detail_teach_name";
    private String isFirst = "is_first_job_detail";

    public FirstIntoJobDetailTeachShared(Context context) {
        this.context = context;
    }

    public void initShared() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(isFirst, false);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getValue right after this already returns false.
        editor.apply();
    }

    public boolean getValue() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(isFirst, true);
    }
}
