/*
 * Public fields of an evaluation request, with a lookup from an attachment.
 */
package com.netease.nim.uikit.business.mkmode;

import com.netease.nim.uikit.business.session.extension.EvaluateAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Evaluation request sent in a chat message. */
public class EvaluateInfo {
    public Integer type;
    public String comment;
    public String accountid;

    public static EvaluateInfo getEvaluateInfoFromMessage(MsgAttachment attachment) {
        // Null unless the attachment is an EvaluateAttachment, including for a null argument.
        return attachment instanceof EvaluateAttachment ? ((EvaluateAttachment) attachment).getEvaluateInfo() : null;
    }
}
