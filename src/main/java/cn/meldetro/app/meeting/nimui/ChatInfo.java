/*
 * Bean with getters and setters for a list of meeting ids and a team type string.
 */
package cn.meldetro.app.meeting.nimui;

import java.util.List;

public class ChatInfo {
    /**
     * Null until setMeetid is called, so getMeetid can return null.
     */
    private List<String> meetid;
    /**
     * Starts as "", not "1", so callers reading it before a set get an empty string.
     */
    private String teamtype = "";  //1表示普通组，2表示群组，默认普通组

    public String getTeamtype() {
        return teamtype;
    }

    public void setTeamtype(String teamtype) {
        this.teamtype = teamtype;
    }

    public List<String> getMeetid() {
        return meetid;
    }

    public void setMeetid(List<String> meetid) {
        this.meetid = meetid;
    }
}
