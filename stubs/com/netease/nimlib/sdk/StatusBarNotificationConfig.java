// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
    public boolean downTimeEnableNotification;
}
