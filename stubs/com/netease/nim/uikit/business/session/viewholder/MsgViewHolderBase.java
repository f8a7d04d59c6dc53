// Stand-in for the NetEase UI kit (written from this app's calls): a message row (avatar, bubble, centred or to one side) whose content a subclass inflates and binds.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import cn.meldetro.activity.R;

public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {
    protected View view;
    protected Context context;
    protected IMMessage message;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowBubble() {
        return true;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    protected boolean isResumeItem() {
        return false;
    }

    protected boolean isEvaluateItem() {
        return false;
    }

    protected void onItemClick() {
    }

    /**
     * Sets only the row's alignment, bubble and avatars in this stub; the UI kit's base holder
     * also draws the message time, sender name, send status and long-click handling.
     */
    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        message = data;
        ViewGroup content = holder.itemView.findViewById(R.id.nim_kit_message_content);
        if (view == null) {
            context = holder.itemView.getContext();
            view = LayoutInflater.from(context).inflate(getContentResId(), content, false);
            content.addView(view);
            inflateContentView();
            content.setOnClickListener(v -> onItemClick());
        }
        boolean middle = isMiddleItem() || isEvaluateItem();
        boolean out = message.getDirect() == MsgDirectionEnum.Out;
        ((LinearLayout) holder.itemView).setGravity(middle ? Gravity.CENTER_HORIZONTAL : out ? Gravity.END : Gravity.START);
        content.setBackgroundResource(isShowBubble() && !isResumeItem() ? R.drawable.nim_kit_message_bubble : 0);
        showHead(holder.itemView.findViewById(R.id.nim_kit_message_head_left), !middle && !out);
        showHead(holder.itemView.findViewById(R.id.nim_kit_message_head_right), !middle && out);
        bindContentView();
    }

    private void showHead(HeadImageView head, boolean side) {
        head.setVisibility(side && isShowHeadImage() ? View.VISIBLE : View.GONE);
        if (head.getVisibility() == View.VISIBLE) {
            head.loadBuddyAvatar(message.getFromAccount());
            head.setOnClickListener(v -> {
                if (getAdapter() instanceof MsgAdapter && ((MsgAdapter) getAdapter()).getEventListener() != null) {
                    ((MsgAdapter) getAdapter()).getEventListener().onAvatarClicked(message);
                }
            });
        }
    }
}
