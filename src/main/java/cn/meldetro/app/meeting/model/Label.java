/*
 * Holds one meeting group as plain public string fields, with each field defaulting to "" so a
 * missing value reads as empty rather than null. The show and type codes are string constants that
 * are matched with equals against show and type. The member lists for the IM group start as empty,
 * mutable lists. The search holder is created in the constructor.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.api.SearchCardsApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 小组实体类
 *
 */
public class Label implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These flags are strings, so compare them with equals on show: a "1" there means the option
     * is shown.
     */
    public static final String NOT_SHOW = "0";//小组不展示
    public static final String SHOW = "1";//小组选项展示

    /**
     * Type codes are compared against type as strings: "1" seat, "2" chat, "3" area sign-in, "4"
     * custom.
     */
    public static final String TYPE_CHAT = "2";//通讯小组
    public static final String TYPE_SIT = "1";//座位小组
    public static final String TYPE_SIGN = "3";//区域签到小组
    public static final String TYPE_CUSTOM = "4";//自定义小组

    public String labelid = "";//小组ID
    public String meetid = "";//小组所在会议ID
    public String labelname = "";//小组名称
    public String username = "";//小组创建者
    public String usercount = "";//小组人数
    public String show = "";//小组选项展示
    public String tagtypeid = "";//小组自定义标签类型ID

    public String type = "";//小组类型
    public String groupid = "";//网易云信通讯组ID
    public String tagrank = "";//小组优先级

    public String teamType = "";//如果是2 则表示此小组是IM组
    public String teamIcon = "";//IM组远端地址

    /**
     * Both lists start empty, so callers can add ids directly without a null check.
     */
    public List<String> yx_add = new ArrayList<>();//网易小组添加的成员
    public List<String> yx_del = new ArrayList<>();//网易小组删除的成员
    public boolean nameChange = false;//修改群名
    public boolean isSelect = false;//是否选中，用来统计组员的，如果isSelect = false 则删除人

    //非实体字段

    public boolean tomessage;//确认信息框跳转到发信界面
    /**
     * This field and userlist have no initializer and stay null until they are assigned.
     */
    public List<String> uidarr;//uid数组
    public List<ModelAttendee> userlist;//小组中联系人列表
    public Search _search;
    public Label(){
        this._search = new Search();
    }
    public static class Search implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;
        public SearchCardsApi.PositionData[] positionData;
    }
}
