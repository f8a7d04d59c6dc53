package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field defaults to an empty string or empty list, so missing JSON keys never leave nulls.
 */
public class TagInfo {
    /**
     "labelid": "443",
     "labelshow": "13",
     "labeltype": "2",
     "labeltypeid": "102",
     "labeltypename": "护肤品",
     "userlist":["2"]

     "tagname":"标签类型",
     "tagrank": "标签排序",
     "labelid":"标签id",
     "labeltypeid":"标签类型id",
     "labeltypename":"标签类别标签",
     "labeltype":"0文本,1签到时群组,2会议时群组",
     "labeltypeshow":"1:单选,2多选",
     "labelshow":"标签层级",
     */
    public String tagname = "";

    public String tagrank = "";
    public String labelid = "";
    public String labeltypeid = "";
    public String labeltypename = "";
    public String labeltype = "";
    public String labeltypeshow = "";
    public String labelshow = "";
    /**
     * Ids of the attendees carrying this label.
     */
    public List<String> userlist = new ArrayList<>();
}
