/*
 * Public fields of a job card, plus a lookup that pulls the card out of a message attachment.
 */
package com.netease.nim.uikit.business.mkmode;

import com.netease.nim.uikit.business.session.extension.DutyAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Job card sent in a chat message. */
public class DutyInfo {
    public Integer type;
    public String caseid;
    public String casename;
    public String coname;
    public String salary;
    public String area;
    public String workyear;
    public String degree;
    public String spyid;
    public String objectid;
    public String isfirst;
    public String filterarea;
    public String filtersalary;
    public String filterfunc;

    public static DutyInfo getDutyInfoFromMessage(MsgAttachment attachment) {
        // Returns the card only for a DutyAttachment; any other attachment type, or null, gives
        // null.
        return attachment instanceof DutyAttachment ? ((DutyAttachment) attachment).getDutyInfo() : null;
    }
}
