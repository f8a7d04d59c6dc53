/*
 * Groups attendees under one tag name, with a rank and a show flag. userlist starts as an empty
 * array, not null.
 */
package cn.meldetro.app.meeting.model;

import java.io.Serializable;

/**
 * @desc 参会人标签类型实体类
 *
 */
public class ModelAttendeeTag implements Serializable {
    private static final long serialVersionUID = 1L;
    public String tagname = "";
    public String tagrank = "";
    public String show = "";
    public ModelAttendee[] userlist = new ModelAttendee[0];

}
