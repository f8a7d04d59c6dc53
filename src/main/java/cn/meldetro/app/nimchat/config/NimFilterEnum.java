/*
 * Plain enum with no fields; code that relies on ordinals depends on this order.
 */
package cn.meldetro.app.nimchat.config;

/**
 * 消息过滤设置的状态：尚未取得、已开启、已关闭
 */
public enum NimFilterEnum {
    UN_REQUEST, OPEN, CLOSE
}
