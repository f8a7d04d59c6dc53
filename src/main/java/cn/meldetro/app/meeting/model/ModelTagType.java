package cn.meldetro.app.meeting.model;

import java.io.Serializable;

/**
 * @desc 参会人标签类型实体类
 *
 */
public class ModelTagType implements Serializable {

    /**
     * All fields are strings defaulting to "".
     */
    public String tagtypeid = "";//标签类型ID
    public String meetid = "";//会议ID
    public String name = "";//标签类型名称
    public String remark = "";//标签类型描述
    /**
     * show and type are string codes; compare with "0", "1", "2".
     */
    public String show = "";//标签类型是否显示,0 不显示 ，1 显示
    public String type = "";//标签类型，1 从会议系统而来 ，2 从名片系统而来
}
