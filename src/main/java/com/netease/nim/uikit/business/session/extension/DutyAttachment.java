/*
 * Holds the DutyInfo for a Duty or See_Duty attachment. parseData fills it from the received JSON,
 * and packData writes a fixed set of its fields back out, so a DutyInfo must be set before
 * packing.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.mkmode.DutyInfo;

public class DutyAttachment extends CustomAttachment {
    private DutyInfo dutyInfo;

    public DutyAttachment(int type) {
        super(type);
    }

    public DutyInfo getDutyInfo() {
        return dutyInfo;
    }

    public void setDutyInfo(DutyInfo dutyInfo) {
        this.dutyInfo = dutyInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Converts from a fastjson object to a Gson model by reserialising it to a string, so JSON
        // keys must match the DutyInfo field names.
        dutyInfo = new Gson().fromJson(data.toJSONString(), DutyInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        // Unlike the resume and evaluate attachments, "type" here is taken from dutyInfo.type
        // rather than the attachment's own code.
        object.put("type", dutyInfo.type);
        object.put("caseid", dutyInfo.caseid);
        object.put("casename", dutyInfo.casename);
        object.put("coname", dutyInfo.coname);
        object.put("salary", dutyInfo.salary);
        object.put("area", dutyInfo.area);
        object.put("workyear", dutyInfo.workyear);
        object.put("degree", dutyInfo.degree);
        object.put("spyid", dutyInfo.spyid);
        object.put("isfirst", dutyInfo.isfirst);
        object.put("filterarea", dutyInfo.filterarea);
        object.put("filtersalary", dutyInfo.filtersalary);
        object.put("filterfunc", dutyInfo.filterfunc);
        return object;
    }
}
