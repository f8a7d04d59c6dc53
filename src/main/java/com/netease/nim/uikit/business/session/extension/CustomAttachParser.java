/*
 * Turns a custom message attachment's JSON string into an attachment object by reading the integer
 * "type" and picking the class to build. SnapChat is built from the nested "data" object and
 * returned at once, while each other case is given the whole object through fromJson. packData is
 * the writing side and must stay in step with parse. Any exception during parsing is swallowed, so
 * the caller gets null, or whatever attachment was created before the failure.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // getInteger yields null when "type" is missing, and unboxing it throws, so such input
            // ends in the catch and returns null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case CustomAttachmentType.Duty:
                    attachment = new DutyAttachment(CustomAttachmentType.Duty);
                    break;
                case CustomAttachmentType.Resume:
                    attachment = new ResumeAttachment(CustomAttachmentType.Resume);
                    break;
                case CustomAttachmentType.Evaluate:
                    attachment = new EvaluateAttachment(CustomAttachmentType.Evaluate);
                    break;
                // See_Duty reuses DutyAttachment but keeps its own type code.
                case CustomAttachmentType.See_Duty:
                    attachment = new DutyAttachment(CustomAttachmentType.See_Duty);
                    break;
                case CustomAttachmentType.SnapChat:
                    return new SnapChatAttachment(data);
                // Unlisted codes, including RedPacket, OpenedRedPacket and Sticker, fall back to a
                // default attachment.
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }
            // Gets the full object, not just "data".
            attachment.fromJson(object);
        } catch (Exception e) {

        }

        return attachment;
    }

    /**
     * Only SnapChat is wrapped, as parse reads it from "data"; the other attachments are read
     * from the flat object, which carries its own "type".
     */
    public static String packData(int type, JSONObject data) {
        if (type != CustomAttachmentType.SnapChat) {
            return data.toJSONString();
        }
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        object.put(KEY_DATA, data);
        return object.toJSONString();
    }
}
