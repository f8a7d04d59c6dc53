// Stand-in for the NetEase UI kit (written from this app's calls): the message list of a chat screen, one holder class per kind of message.
package com.netease.nim.uikit.business.session.module.list;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.business.session.extension.CustomAttachmentType;
import com.netease.nim.uikit.business.session.extension.DutyAttachment;
import com.netease.nim.uikit.business.session.extension.EvaluateAttachment;
import com.netease.nim.uikit.business.session.extension.ResumeAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderDuty;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderHunterEvaluate;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderResume;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.business.session.viewholder.MsgViewSeeHolderDuty;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import cn.meldetro.activity.R;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {
    private static final int TEXT = 0;
    private static final int TIP = 1;
    private static final int DUTY = 2;
    private static final int SEE_DUTY = 3;
    private static final int RESUME = 4;
    private static final int EVALUATE = 5;

    public interface ViewHolderEventListener {
        void onAvatarClicked(IMMessage message);
    }

    private ViewHolderEventListener eventListener;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
        addItemType(TEXT, R.layout.nim_kit_message_item, MsgViewHolderText.class);
        addItemType(TIP, R.layout.nim_kit_message_item, NimUIKit.getTipMsgViewHolder() != null ? NimUIKit.getTipMsgViewHolder() : MsgViewHolderText.class);
        addItemType(DUTY, R.layout.nim_kit_message_item, MsgViewHolderDuty.class);
        addItemType(SEE_DUTY, R.layout.nim_kit_message_item, MsgViewSeeHolderDuty.class);
        addItemType(RESUME, R.layout.nim_kit_message_item, MsgViewHolderResume.class);
        addItemType(EVALUATE, R.layout.nim_kit_message_item, MsgViewHolderHunterEvaluate.class);
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    protected int getViewType(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof DutyAttachment) {
            return ((DutyAttachment) attachment).getType() == CustomAttachmentType.See_Duty ? SEE_DUTY : DUTY;
        } else if (attachment instanceof ResumeAttachment) {
            return RESUME;
        } else if (attachment instanceof EvaluateAttachment) {
            return EVALUATE;
        }
        return message.getMsgType() == MsgTypeEnum.tip ? TIP : TEXT;
    }

    @Override
    protected String getItemKey(IMMessage message) {
        return message.getUuid();
    }
}
