/*
 * Enum with no fields; code that compares ordinals depends on this declaration order.
 */
package cn.meldetro.app.nimchat.config;

/**
 * 发送联系方式时的状态：需完善资料、需填写微信、需确认发送、直接发送（微信与电话各一组）
 */
public enum NimSendContactEnum {
    COMPLETE_INFO, EDIT_VX, SEND_VX, DIRECT_VX, COMPLETE_PHONE, SEND_PHONE, DIRECT_PHONE
}
