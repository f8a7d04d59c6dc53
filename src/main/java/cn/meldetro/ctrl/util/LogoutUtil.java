/*
 * Logs the user out: sends the logout request, empties the "myinfo" and "home_list_type"
 * preference files, cancels the system notice notification and turns off NIM notification display.
 */
package cn.meldetro.ctrl.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;

import com.netease.nimlib.sdk.NIMClient;

public class LogoutUtil {
    public static LogoutUtil instance;
    
    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static LogoutUtil getInstance(){
        if(instance==null){
            instance=new LogoutUtil();
        }
        return instance;
    }
    
    public void logout(MCApplication mcApp){
        //注销登录请求
        mcApp.httpUtil.logout();

        mcApp.getSharedPreferences("myinfo", Context.MODE_PRIVATE).edit().clear().apply();//注销时清空登录信息
        SharedPreferences sp = mcApp.getSharedPreferences("home_list_type", Context.MODE_PRIVATE);
        if(sp != null) {
            sp.edit().clear().apply();
        }
        mcApp.notificationManager.cancel(R.id.system_notice); //取消通知栏通知
        NIMClient.toggleNotification(false); //关闭网易云信通知栏通知显示
    }
}
