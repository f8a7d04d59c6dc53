/*
 * Keeps a one-time flag in the private preferences file first_enter_into_carddetail. getValue
 * reports true until initShared stores false, so callers can act only on the first entry.
 */
package cn.meldetro.app.carddetail;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstIntoCardDetaiShowTeaching {
    private Context context;
    private String fileName = "first_enter_into_carddetail";
    private String isFirst = "is_first_carddetail";
    public FirstIntoCardDetaiShowTeaching(Context context) {
        this.context =context;
    }

    /**
     * 标记为已不是第一次进入
     */
    public void initShared(){
        SharedPreferences pref = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(isFirst,false);
          editor.commit();
    }
    public boolean getValue(){
        SharedPreferences pref = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        // A missing key defaults to true, meaning not yet marked.
        return pref.getBoolean(isFirst,true);

        }

}
