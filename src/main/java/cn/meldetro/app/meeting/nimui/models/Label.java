/*
 * Describes one label, which the existing comments call a group, within a meeting, with its
 * members as Card objects in userlist. The type and show strings hold the codes named by the TYPE_
 * and SHOW constants at the bottom.
 */
package cn.meldetro.app.meeting.nimui.models;

import cn.meldetro.ctrl.models.RtBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签（群）
 */
public class Label extends RtBase {
    public String labelid = "";
    public String meetid = "";
    public String labelname = "";
    public String username = "";
    public String usercount = "";
    public String show = ""; //1表示需要在标签（群）列表中显示；0表示不显示
    /**
     * Null until assigned, unlike yx_add and yx_del, which start as empty lists that can be
     * appended to directly.
     */
    public List<Card> userlist;
    public String tagtypeid = "";
    /**
     * 1：坐席
     * 2：会话
     * 3：签到
     * 4:自定义
     *
     * @see #TYPE_CHAT #TYPE_SIGN #TYPE_SIT
     */
    public String type = "";
    public boolean tomessage;
    public List<String> uidarr;
    public String groupid = "";
    public String teamType = "";
    public String teamIcon = "";
    public List<String> yx_add = new ArrayList<>();
    public List<String> yx_del = new ArrayList<>();
    public boolean nameChange = false;

    //标签类型（群）
    public static final String TYPE_CHAT = "2";

    public static final String TYPE_SIGN = "3";

    public static final String TYPE_SIT = "1";

    public static final String TYPE_CUSTOM = "4";
    //是否显示在群组列表
    public static final String SHOW = "1";

    public static final String NOT_SHOW = "0";


}
