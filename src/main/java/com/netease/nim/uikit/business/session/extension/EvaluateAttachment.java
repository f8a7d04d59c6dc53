/*
 * Carries an EvaluateInfo with a comment and an account id, filled from received JSON by parseData
 * and written back by packData. An EvaluateInfo must be set before packing.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.mkmode.EvaluateInfo;

public class EvaluateAttachment extends CustomAttachment {
    private EvaluateInfo dutyInfo;

    /**
     * Package-private, so only code in this package, such as the parser, can create one.
     */
    EvaluateAttachment(int type) {
        super(type);
    }

    public EvaluateInfo getEvaluateInfo() {
        return dutyInfo;
    }

    public void setEvaluateInfo(EvaluateInfo dutyInfo) {
        this.dutyInfo = dutyInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        // The JSON is reserialised to a string so Gson can map keys onto EvaluateInfo fields.
        dutyInfo = new Gson().fromJson(data.toJSONString(), EvaluateInfo.class);
    }

    @Override
    protected JSONObject packData() {
        // Written flat, beside "type", as CustomAttachParser and parseData read it.
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("comment", dutyInfo.comment);
        object.put("accountid", dutyInfo.accountid);
        return object;
    }
}
