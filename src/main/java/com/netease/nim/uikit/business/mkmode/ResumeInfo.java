/*
 * Public fields of a résumé card, and a lookup that reads the card from a message attachment.
 */
package com.netease.nim.uikit.business.mkmode;

import com.netease.nim.uikit.business.session.extension.ResumeAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Résumé card sent in a chat message. */
public class ResumeInfo {
    public Integer type;
    public String cname;
    public String position;
    public String company;
    public String workyear;
    public String gender;
    public String area;

    public static ResumeInfo getResumeInfoFromMessage(MsgAttachment attachment) {
        // Only a ResumeAttachment yields a card; other types and null give null.
        return attachment instanceof ResumeAttachment ? ((ResumeAttachment) attachment).getResumeInfo() : null;
    }
}
