/*
 * Keeps two per-user values in private shared preferences: a first-show flag and a version number.
 * The file name is fixed when the object is built. Values written by one instance are read by
 * another only if the same user field was current both times.
 */
package cn.meldetro.app.camera;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

public class FirstShowCameraPersonInfoDialog {
    private String isFirst = "is_first_show";
    private String isUpdated = "last_version";
    private String fileName="need_show_dialogs";
    private MCApplication context;
    public FirstShowCameraPersonInfoDialog(MCApplication context) {
        super();
        this.context = context;

        // The user's jobmobile becomes the preferences file name when non-empty, so each user gets
        // separate values; otherwise the default file is used.
        if(!TextUtils.isEmpty( XmlHolder.getUser().jobmobile)){
            fileName = XmlHolder.getUser().jobmobile;
        }
    }

    /**
     * Description: 初始化
     */
    public  void initShared(boolean first,long update){
        // Mode 0 is private. commit writes synchronously, and its boolean result is not checked.
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(isUpdated, update);
        editor.putBoolean(isFirst, first);
        editor.commit();
    }

    /**
     * Description: 初始化update版本号
     *
     */
    public  void initUpdateShared(long update){
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(isUpdated, update);
        editor.commit();
    }

    /**
     * Description: 取得true or false
     */
    public  boolean getFirstValue(){
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        // Defaults to true until initShared stores a value.
        return sp.getBoolean(isFirst, true);
    }

    /**
     * 返回上一次作用的版本号，如果没有作用过，则返回0
     */
    public  long getUpdateValue(){
        SharedPreferences sp = context.getSharedPreferences(fileName, 0);
        // A result of 0 means nothing was stored yet.
        return sp.getLong(isUpdated, 0);
    }

}
