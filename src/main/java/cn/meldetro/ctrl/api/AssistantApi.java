/*
 * Sets the "ASSISTANT_HTTP" value on app.eventAssistant as the user moves through the app's
 * stages: initial, restored from storage, logged in, downloaded and logged out. Each stage calls
 * one static method that overwrites the value with setAlways, so the last call wins.
 */
package cn.meldetro.ctrl.api;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

/**
 * 通知状态栏小助手，设置参数
 */
public class AssistantApi implements DefineFace {

    /**
     * 初始化数据
     */
    public static void onDbInit(MCApplication app) {
        //状态栏图标，先隐藏
        app.eventAssistant.setAlways("ASSISTANT_HTTP", ASSISTANT_HTTP_INITIAL);
    }

    /**
     * 恢复内存数据
     */
    public static void onDbRead2Mem(MCApplication app) {
        //状态栏
        int icon = 10;
        // The value is 10 with no positive user id. With one, it is 30 if get_time_sync is above
        // zero and 20 otherwise.
        if(XmlHolder.getUser().user_id.intValue() > 0){
            icon =  XmlHolder.getUser().get_time_sync.longValue() > 0L
                    ? 30 : 20;
        }

        app.eventAssistant.setAlways("ASSISTANT_HTTP", icon);
    }

    /**
     * 登录成功
     */
    public static void onHttpLogin(MCApplication app) {
        app.eventAssistant.setAlways("ASSISTANT_HTTP", ASSISTANT_HTTP_LOGINED);
    }

    /**
     * 登录+下载成功
     */
    public static void onHttpDownload(MCApplication app){
        app.eventAssistant.setAlways("ASSISTANT_HTTP", ASSISTANT_HTTP_DOWNLOADED);
    }

    /**
     * 退出
     */
    public static void onHttpLogout(MCApplication app) {
        app.eventAssistant.setAlways("ASSISTANT_HTTP", ASSISTANT_HTTP_DBREADY);
    }

}
