// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import java.util.ArrayList;
import java.util.List;

/** What this device holds across the services: the signed-in account, its status, the attachment parser. */
public final class Local {
    public static String account;
    public static StatusCode status = StatusCode.UNLOGIN;
    public static MsgAttachmentParser parser;

    public static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        list.remove(observer);
        if (register) list.add(observer);
    }

    public static <T> void notify(List<Observer<T>> list, T event) {
        for (Observer<T> o : new ArrayList<>(list)) o.onEvent(event);
    }
}
