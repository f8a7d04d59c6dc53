/*
 * Renders chat tip and notification messages as text, turning some known phrases into tappable
 * links. bindContentView first gets the text from the message body or its remote extension. It
 * then checks the phrases in a fixed order and links at most one of them. MyClickText spans carry
 * the action that runs on tap, and any other text goes through handleTextNotification for emoji
 * and tag parsing. For the recall tip it also schedules a delayed reset on the label and keeps it
 * in pendingReset, so a later bind can cancel it.
 */
package cn.meldetro.app.nimchat.nimui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.nimchat.nimui.activity.ActivityChatDetail;
import cn.meldetro.app.nimchat.nimui.activity.AutoHelloLanguageSetting;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtCardRelation;

import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.helper.MessageHelper;
import com.netease.nim.uikit.business.session.helper.NimHelpUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.BroadcastUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public class MsgViewHolderTip extends MsgViewHolderBase {
    /**
     * Public so other code can match or build the same phrase; its trailing " >" is part of the
     * text that must appear for the link to be made.
     */
    public static final String OPEN_ONLINE_NOTICE = "开启上线提醒 >";
    protected TextView notificationTextView;
    private final String passNotice = "点击通过申请";
    private final String setting = "设置";
    private final String SmartInvitation = "智能邀约";
    /**
     * Delayed task posted on notificationTextView that turns the re-edit tip back into plain text;
     * null when nothing is pending.
     */
    private Runnable pendingReset;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    protected int getContentResId() {
        return R.layout.nim_message_item_notification;
    }

    protected void inflateContentView() {
        this.notificationTextView = (TextView) this.view.findViewById(R.id.message_item_notification_label);
    }

    protected void bindContentView() {
        // Holders are reused for other messages, so a reset still pending from an earlier bind
        // must be removed, or it would overwrite this message's text when it fires.
        if (this.pendingReset != null) {
            this.notificationTextView.removeCallbacks(this.pendingReset);
            this.pendingReset = null;
        }
        String text;
        // With an empty body the text comes from the remote extension's "content" entry, which may
        // be absent and leave text null; the null checks in the branches below then send it to
        // handleTextNotification.
        if (TextUtils.isEmpty(this.message.getContent())) {
            Map<String, Object> extension = this.message.getRemoteExtension();
            if (extension == null || extension.isEmpty()) {
                text = "未知通知提醒";
            } else {
                text = (String) extension.get("content");
            }
        } else {
            text = this.message.getContent();
        }
        // Branches are tried in order and only the first match gets a link, so a tip containing
        // both the pass-request phrase and the settings phrase links only the pass-request phrase.
        if (this.message.getMsgType() == MsgTypeEnum.tip && text != null && text.contains(this.passNotice)) {
            if (text.lastIndexOf(this.passNotice) >= 0) {
                // The span is bound to the user id derived from the session id, which the click
                // handler sends with the contact exchange request.
                setNoticeText(this.notificationTextView, spannableTip(text, this.passNotice, new MyClickText(this.context, this.passNotice, NimHelpUtil.getUserId(this.message.getSessionId()))));
            } else {
                handleTextNotification(text);
            }
        } else if (this.message.getMsgType() == MsgTypeEnum.tip && text != null && text.contains(this.setting)) {
            if (text.indexOf(this.setting) >= 0) {
                setNoticeText(this.notificationTextView, spannableTip(text, this.setting, new MyClickText(this.context, this.setting, NimHelpUtil.getUserId(this.message.getSessionId()))));
            } else {
                handleTextNotification(text);
            }
        } else if (this.message.getMsgType() == MsgTypeEnum.tip && text != null && text.equals("你撤回了一条消息")) {
            // Only an exact match of the recall text reaches here. Re-edit is offered only when
            // the message carries saved content in its extension and was sent less than 300000 ms
            // (five minutes) ago; otherwise the tip is shown plain.
            if (TextUtils.isEmpty(MessageHelper.getInstance().getContentMessageExtension(this.message)) || TimeUtil.exceedTime(this.message.getTime(), 300000)) {
                handleTextNotification(text);
            } else {
                // Restore the plain recall tip once the re-edit window has passed
                long delayedTime = 300000 - (System.currentTimeMillis() - this.message.getTime());
                // delayedTime is the time left in the window: for a message sent 120000 ms ago it
                // is 180000, so the plain text returns after three minutes. If it is not positive,
                // no reset is posted and runnable stays null.
                Runnable runnable = null;
                if (delayedTime > 0) {
                    final String midString = text;
                    runnable = new Runnable() {
                        public void run() {
                            MsgViewHolderTip.this.notificationTextView.setText(midString);
                        }
                    };
                    this.notificationTextView.postDelayed(runnable, delayedTime);
                    this.pendingReset = runnable;
                }
                // The displayed text gets the re-edit phrase appended, while midString keeps the
                // plain recall text that the reset restores.
                text = "你撤回了一条消息  重新编辑";
                setNoticeText(this.notificationTextView, spannableTip(text, "  重新编辑", new MyClickText(this.context, "  重新编辑", text, runnable)));
            }
        } else if (this.message.getMsgType() != MsgTypeEnum.tip || text == null || !text.contains(OPEN_ONLINE_NOTICE)) {
            if (this.message.getMsgType() != MsgTypeEnum.tip || text == null || !text.contains(this.SmartInvitation)) {
                handleTextNotification(text);
            } else if (text.indexOf(this.SmartInvitation) >= 0) {
                // Any tip mentioning smart invitation is shown as a fixed sentence instead of its
                // own text.
                handleTextNotification("对方开启了职位智能邀约，若感兴趣可直接应聘");
            } else {
                handleTextNotification(text);
            }
        } else if (text.indexOf(OPEN_ONLINE_NOTICE) >= 0) {
            // Here the span's id slot holds the raw session id, which the click handler passes as
            // the sessionId extra when opening the chat detail screen.
            setNoticeText(this.notificationTextView, spannableTip(text, OPEN_ONLINE_NOTICE, new MyClickText(this.context, OPEN_ONLINE_NOTICE, this.message.getSessionId())));
        } else {
            handleTextNotification(text);
        }
    }

    /**
     * Marks the first occurrence of title in text as clickable, so callers pass only titles the
     * text contains. For text "tap settings now" and title "settings", start is 4 and the span
     * covers 4 to 12.
     */
    private SpannableString spannableTip(String text, String title, MyClickText spannableString) {
        int start = text.indexOf(title);
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(spannableString, start, start + title.length(), 33);
        return styledText;
    }

    /**
     * The movement method is what routes taps to ClickableSpan; a highlight colour of 0 keeps the
     * tapped link from being shaded.
     */
    private void setNoticeText(TextView noticeText, SpannableString spannableString) {
        noticeText.setText(spannableString);
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        noticeText.setHighlightColor(0);
    }

    /**
     * The session id is handed to MoonUtil before parsing, with an empty string when there is no
     * message.
     */
    private void handleTextNotification(String text) {
        MoonUtil.setTipsessionId(this.message != null ? this.message.getSessionId() : "");
        MoonUtil.identifyFaceExpressionAndATags(this.context, this.notificationTextView, text, 0);
        this.notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected boolean isMiddleItem() {
        return true;
    }

    /**
     * Link span shared by all tip actions: the title it was built with decides what onClick does,
     * so it must equal the exact phrase the span covers. The first constructor serves the id-based
     * actions, the second the re-edit action.
     */
    class MyClickText extends ClickableSpan {
        private String content;
        private Context context;
        private Runnable runnable;
        private String title;
        private String uid;

        public MyClickText(Context context, String title, String uid) {
            this.context = context;
            this.uid = uid;
            this.title = title;
        }

        public MyClickText(Context context, String title, String content, Runnable runnable) {
            this.context = context;
            this.content = content;
            this.title = title;
            this.runnable = runnable;
        }

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links are drawn in the color_2d7eff colour without underline.
            ds.setColor(this.context.getResources().getColor(R.color.color_2d7eff));
            ds.setUnderlineText(false);
        }

        /**
         * Each action runs only when the context is an MCBaseActivity; otherwise a tap does
         * nothing.
         */
        public void onClick(View widget) {
            final MCApplication mcApplication;
            // Also requires network. The request is sent with code 2 and the stored uid, and only
            // a result of 0 with at least one friend writes the first friend into the local
            // database.
            if (this.title.equals("点击通过申请") && UsefulApi.checkNetworkState(this.context) && (this.context instanceof MCBaseActivity)) {
                mcApplication = ((MCBaseActivity) this.context).mcApp;
                mcApplication.httpUtil.exchangeContact(2, this.uid, new SameExecute.HttpBack<RtCardRelation>() {
                    public void onHttpBack(RtCardRelation rt, int statusCode, String headers) {
                        if (rt != null && rt.result.intValue() == 0 && rt.friends != null && rt.friends.length > 0) {
                            mcApplication.localDB.safePutOne_without_sync(rt.friends[0]);
                        }
                    }
                });
            }
            if (this.title.equals(MsgViewHolderTip.this.setting) && (this.context instanceof MCBaseActivity)) {
                ((MCBaseActivity) this.context).showActivity(AutoHelloLanguageSetting.class);
            }
            if (this.title.equals("  重新编辑") && (this.context instanceof MCBaseActivity)) {
                Bundle bundle = new Bundle();
                // Content is read from the message extension at tap time, not when the span was
                // built, and sent as the "content" extra of the local broadcast.
                bundle.putString("content", MessageHelper.getInstance().getContentMessageExtension(MsgViewHolderTip.this.message));
                BroadcastUtil.sendLocalBroadcast(this.context, "CONTENT_TO_EDITTEXT", bundle);
            }
            if (this.title.equals(MsgViewHolderTip.OPEN_ONLINE_NOTICE) && (this.context instanceof MCBaseActivity)) {
                Intent intent = new Intent(this.context, ActivityChatDetail.class);
                intent.putExtra("sessionId", this.uid);
                this.context.startActivity(intent);
            }
        }
    }
}
