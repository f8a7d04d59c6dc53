/*
 * Records in private shared preferences when the first-entry camera dialog was shown and a running
 * string of ids. initShared appends an id and stamps the time, and setValue clears the ids. The
 * getters read the values back with defaults "" and 0.
 */
package cn.meldetro.app.camera;

import android.content.Context;
import android.content.SharedPreferences;

public class ShowCameraFirst {
    private String firstShowTime = "is_first_showtime";
    private String useid = "is_first_use_id";
    /**
     * Holds a copy of the stored ids, reloaded from preferences on each initShared.
     */
    private String use_id_Camera="";
    private String fileName="show_camera_first_today";
    private Context context;

    public ShowCameraFirst(Context context) {
        super();
        this.context = context;
    }


    /**
     * Description: 初始化进入普通版首次进入相机时的弹框
     *
     */
    public  void initShared(Integer useid){
        // The parameter useid shadows the field; this.useid below is the preference key.
        this.use_id_Camera=getValue();
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(firstShowTime, System.currentTimeMillis());
        // Appends the id with no separator, so stored "3" plus 12 becomes "312"; a null argument
        // appends "null".
        this.use_id_Camera+=useid;
        editor.putString(this.useid, this.use_id_Camera);
        editor.commit();
    }

    /**
     * Description: 初始化进入普通版首次进入相机时的弹框的id
     *
     */
    public  void setValue(){
        // Clears only the id string; the stored time is kept.
        this.use_id_Camera="";
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(this.useid, this.use_id_Camera);
        editor.commit();
    }

    /**
     * Description: 获得进入普通版首次进入相机时的弹框的id
     *
     */
    public  String getValue(){
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        return sp.getString(useid, "");
    }

    /**
     * Description: 获得进入普通版首次进入相机时的弹框的时间
     *
     */
    public  long getShowTime(){
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        return sp.getLong(firstShowTime, 0);
    }

}
