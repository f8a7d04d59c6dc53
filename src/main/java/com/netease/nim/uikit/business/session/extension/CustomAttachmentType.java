/*
 * Integer codes stored under "type" in custom attachment JSON. CustomAttachParser builds dedicated
 * classes only for Duty, Resume, Evaluate, See_Duty and SnapChat, and treats any other code as
 * default.
 */
package com.netease.nim.uikit.business.session.extension;

public interface CustomAttachmentType {
    /**
     * 龙单
     */
    int Duty = 1;
    /**
     * 简历
     */
    int Resume = 2;
    /**
     * 评价
     */
    int Evaluate = 3;
    /**
     * 谁看了我的岗位
     */
    int See_Duty = 4;
    /**
     * 红包
     */
    int RedPacket = 5;
    /**
     * 已打开的红包
     */
    int OpenedRedPacket = 6;
    /**
     * 贴图表情
     */
    int Sticker = 7;

    /**
     * 阅后即焚
     */
    int SnapChat = 8;
}
