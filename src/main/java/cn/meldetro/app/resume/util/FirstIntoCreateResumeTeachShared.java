/*
 * Records in a private SharedPreferences file whether the create-resume guide is still pending.
 * getValue returns true until initShared has stored false, and nothing here sets it back to true.
 */
package cn.meldetro.app.resume.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstIntoCreateResumeTeachShared {
   private String fileName = "create_resume_teach_name";
   private  String isFirst = "is_first_create_resume";
   private Context context;

    public FirstIntoCreateResumeTeachShared( Context context) {
        this.context = context;
    }

    public void initShared(){
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(isFirst,false);
        // commit writes synchronously before returning, so the stored flag is already false when
        // this call ends.
        editor.commit();
    }

    public boolean getValue(){
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(isFirst, true);
    }
}
