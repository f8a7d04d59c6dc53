/*
 * Maps integer event values to online states. getOnlineStateCode returns null for any value other
 * than 1 or 2, for example 3.
 */
package cn.meldetro.app.nimchat.onlinestatus;

/**
 * 在线状态码，同在线事件的值：1 在线，2 离线；其他值没有对应状态
 */
public enum OnlineStateCode {
    Online(1), Offline(2);

    private final int value;

    OnlineStateCode(int value) {
        this.value = value;
    }

    public static OnlineStateCode getOnlineStateCode(int value) {
        for (OnlineStateCode code : values()) {
            if (code.value == value) return code;
        }
        return null;
    }
}
