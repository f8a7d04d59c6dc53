package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/** Custom message of a type this app does not know: its data is kept as received. */
public class DefaultCustomAttachment extends CustomAttachment {
    private JSONObject data;

    public DefaultCustomAttachment() {
        // Type 0 marks an unknown custom type.
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = data;
    }

    @Override
    protected JSONObject packData() {
        // An empty object is packed when nothing was parsed, so the packed data is never null.
        return data != null ? data : new JSONObject();
    }
}
