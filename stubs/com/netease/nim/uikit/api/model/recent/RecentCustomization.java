// Stand-in for the NetEase UI kit (written from this app's calls): the digest shown for a recent session's last message.
package com.netease.nim.uikit.api.model.recent;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentCustomization {
    public String getDefaultDigest(RecentContact recent) {
        return TextUtils.isEmpty(recent.getContent()) ? "[消息]" : recent.getContent();
    }
}
