/*
 * Keeps a one-time flag in the private preferences file hand_card_teach_name. It reuses the same
 * key name as the card-detail flag, but in a separate file, so the two flags stay independent.
 */
package cn.meldetro.app.carddetail;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstIntoCardNewTeachShared {
    private Context context;
    private String fileName = "hand_card_teach_name";
    private String isFirst = "is_first_carddetail";
    public FirstIntoCardNewTeachShared(Context context) {
        this.context =context;
    }

    /**
     * 标记为已不是第一次进入
     */
    public void initShared(){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(isFirst,false);
          // commit writes synchronously before returning.
          editor.commit();
    }
    public boolean getValue(){
        SharedPreferences pref = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return pref.getBoolean(isFirst,true);

        }

}
