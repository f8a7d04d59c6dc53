package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Base of the custom message attachments: the JSON text CustomAttachParser reads is the packed data. */
public abstract class CustomAttachment implements MsgAttachment {
    protected int type;

    /**
     * The constructor is package-private, so only classes in this package can subclass.
     */
    CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        // Null data leaves every subclass field at its default.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        // The type is packed together with the subclass data so that the receiving side can pick
        // the class. The send flag is ignored.
        return CustomAttachParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
