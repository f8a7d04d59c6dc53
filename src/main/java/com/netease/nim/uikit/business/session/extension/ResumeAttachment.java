/*
 * Carries a ResumeInfo, filled from received JSON by parseData and written back by packData as a
 * flat object with the attachment's own type code. A ResumeInfo must be set before packing, or
 * packData throws.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.mkmode.ResumeInfo;

public class ResumeAttachment extends CustomAttachment {
    private ResumeInfo resumeInfo;

    /**
     * Package-private, so instances come from this package, such as the parser.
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
        // The JSON is reserialised to a string so Gson can map keys onto ResumeInfo fields.
        resumeInfo = new Gson().fromJson(data.toJSONString(), ResumeInfo.class);

    }

    @Override
    protected JSONObject packData() {
        // Written flat, beside "type", as CustomAttachParser and parseData read it.
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("cname", resumeInfo.cname);
        object.put("position", resumeInfo.position);
        object.put("company", resumeInfo.company);
        object.put("workyear", resumeInfo.workyear);
        object.put("gender", resumeInfo.gender);
        object.put("area", resumeInfo.area);
        return object;
    }
}
