/*
 * Response listing tag types; data starts as an empty array.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.models.RtBase;

/**
 * @desc 参会人标签类型返回类
 *
 */
public class RtTagType extends RtBase{

    public ModelTagType[] data = new ModelTagType[0];
}
