/*
 * A file attachment for the SnapChat type whose path, md5, url and size fields come from
 * FileAttachment. The parser builds it from the nested "data" object. toJson writes those fields
 * back through CustomAttachParser.packData, which wraps them as type plus data, so the parser can
 * read them again.
 */
package com.netease.nim.uikit.business.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {
        super();
    }

    public SnapChatAttachment(JSONObject data) {
        super();
        load(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            // The local path is kept only in the stored form, not in the form that is sent.
            if (!send && !TextUtils.isEmpty(path)) {
                object.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                object.put(KEY_MD5, md5);
            }
            // Url and size are written even when null or zero.
            object.put(KEY_URL, url);
            object.put(KEY_SIZE, size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, object);
    }

    private void load(JSONObject payload) {
        path = payload.getString(KEY_PATH);
        md5 = payload.getString(KEY_MD5);
        url = payload.getString(KEY_URL);
        // getLong would yield null for a missing key and fail on unboxing, so an absent size
        // becomes 0. For example, {"url":"u"} gives size 0 and null path and md5.
        size = payload.containsKey(KEY_SIZE) ? payload.getLong(KEY_SIZE) : 0;
    }
}
