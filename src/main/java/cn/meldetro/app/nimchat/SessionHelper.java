/*
 * Static entry points for NIM chat: one registers the tip-message view holder, and two open a
 * one-to-one chat, one of them with a job attached.
 */
package cn.meldetro.app.nimchat;

import android.content.Context;

import cn.meldetro.app.nimchat.nimui.activity.P2PMessageActivity;
import cn.meldetro.app.nimchat.nimui.view.MsgViewHolderTip;
import cn.meldetro.ctrl.models.ModJob;

import com.netease.nim.uikit.NimUIKit;

/**
 * 与猎头的单聊：启动时注册提示消息的显示，打开与猎头的聊天（可带上正在沟通的职位）。
 */
public class SessionHelper {

    public static void init(Context context) {
        // Must run before chat screens can show tip messages with this holder; the context
        // argument is not read.
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
    }

    public static void startHunterP2PSession(Context context, String account) {
        P2PMessageActivity.start(context, account, null, null);
    }

    public static void startHunterChatP2PSession(Context context, String account, ModJob modJob) {
        P2PMessageActivity.start(context, account, null, null, modJob);
    }
}
