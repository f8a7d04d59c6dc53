package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.mkmode.ResumeInfo;

public class ResumeAttachment extends CustomAttachment {
    private ResumeInfo resumeInfo;

    /**
     * Package-private, so only code in this package can create it.
     */
    ResumeAttachment(int type) {
        super(type);
    }

    public ResumeInfo getResumeInfo() {
        return resumeInfo;
    }

    public void setResumeInfo(ResumeInfo resumeInfo) {
        this.resumeInfo = resumeInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        resumeInfo = new Gson().fromJson(data.toJSONString(), ResumeInfo.class);

    }

    @Override
    protected JSONObject packData() {
        // The whole info becomes one Gson string under "value"; a null info is written as the
        // string "null".
        String josnstr = new Gson().toJson(resumeInfo);
        JSONObject object = new JSONObject();
        object.put("value", josnstr);
        return object;
    }
}
