/*
 * Fills one recent-session row of RecentContactAdapter with avatar, title, time, unread badge and
 * a digest of the last message. A tap is forwarded to the adapter's callback. getDigest chooses
 * the digest text in a fixed priority order and asks the callback for tip and attachment messages.
 */
package cn.meldetro.app.nimchat.nimui.recent.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.nimchat.RecentHelp;
import cn.meldetro.app.nimchat.nimui.recent.RecentContactsCallback;
import cn.meldetro.app.nimchat.nimui.recent.adapter.RecentContactAdapter;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近会话的一行：头像、名称、时间、未读数和最后一条消息的摘要；点击交给列表的回调。
 */
public class CommonRecentViewHolder extends RecyclerViewHolder<RecentContactAdapter, BaseViewHolder, RecentContact> {

    public CommonRecentViewHolder(RecentContactAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, RecentContact recent, int position, boolean isScrolling) {
        View view = holder.itemView;
        ((HeadImageView) view.findViewById(R.id.recent_head_iv)).loadBuddyAvatar(recent.getContactId());
        ((TextView) view.findViewById(R.id.recent_name_tv)).setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
        ((TextView) view.findViewById(R.id.recent_time_tv)).setText(TimeUtil.getTimeShowString(recent.getTime(), true));
        TextView unreadTV = view.findViewById(R.id.recent_unread_tv);
        // The badge is hidden at zero unread and capped in text: 7 shows "7", and 150 shows "99+".
        unreadTV.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        unreadTV.setText(recent.getUnreadCount() > 99 ? "99+" : String.valueOf(recent.getUnreadCount()));
        ((TextView) view.findViewById(R.id.recent_message_tv)).setText(getDigest(recent));
        view.setOnClickListener(v -> {
            // The callback is looked up at tap time, so one set after binding still receives
            // clicks. With no callback the tap is ignored.
            if (getAdapter().getCallback() != null) getAdapter().getCallback().onItemClick(recent);
        });
    }

    /**
     * A tip message always uses the callback's tip digest, even if it is empty. With an
     * attachment, the callback's digest is used when it is non-empty. Otherwise the raw content is
     * shown.
     */
    private String getDigest(RecentContact recent) {
        RecentContactsCallback callback = getAdapter().getCallback();
        if (callback != null && recent.getMsgType() == MsgTypeEnum.tip) {
            return callback.getDigestOfTipMsg(recent);
        }
        if (callback != null && recent.getAttachment() != null) {
            String digest = callback.getDigestOfAttachment(recent, recent.getAttachment());
            if (!TextUtils.isEmpty(digest)) return digest;
        }
        // Only text messages from another, non-null account go through filterSensitivity. The
        // user's own messages and other types are shown as they are.
        return recent.getMsgType() == MsgTypeEnum.text && recent.getFromAccount() != null && !recent.getFromAccount().equals(NimUIKit.getAccount())
                ? RecentHelp.filterSensitivity(recent.getContent()) : recent.getContent();
    }
}
