package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.mkmode.EvaluateInfo;

public class EvaluateAttachment extends CustomAttachment {
    private EvaluateInfo dutyInfo;

    /**
     * Package-private, so only code in this package can create it.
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
        dutyInfo = new Gson().fromJson(data.toJSONString(), EvaluateInfo.class);
    }

    @Override
    protected JSONObject packData() {
        // The whole info becomes one Gson string under "value"; a null info is written as the
        // string "null".
        String josnstr = new Gson().toJson(dutyInfo);
        JSONObject object = new JSONObject();
        object.put("value", josnstr);
        return object;
    }
}
