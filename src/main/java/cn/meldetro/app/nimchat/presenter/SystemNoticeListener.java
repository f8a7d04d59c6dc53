/*
 * Single-method callback that receives a CustomNotification through onRefresh.
 */
package cn.meldetro.app.nimchat.presenter;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * 类的功能： 系统命令监听
 */

public interface SystemNoticeListener {

    void onRefresh(CustomNotification message);

}
