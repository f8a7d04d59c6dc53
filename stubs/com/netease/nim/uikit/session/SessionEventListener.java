// Stand-in for the NetEase UI kit (written from this app's calls): clicks on a sender's avatar in a chat screen.
package com.netease.nim.uikit.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message, String meetid, String meetshowenrollinfo);

    void onAvatarLongClicked(Context context, IMMessage message);
}
