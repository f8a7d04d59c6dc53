package cn.meldetro.app.nimchat.presenter;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * 类的功能：接收消息等通知的逻辑层，通知逻辑处理回调
 */

public interface ReceiveNoticeInterface {

    /**
     * 接收通知
     */
    void onReceive(CustomNotification message);

    /**
     * 更新本地数据
     */
    void onLocal();
}
