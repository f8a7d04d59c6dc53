/*
 * Response whose data is the photo count as a string, so it must be parsed before any arithmetic.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.models.RtBase;

/**
 * @desc 会议照片数量返回类
 *
 */
public class RtPhotoCount extends RtBase {
    public String data = "";
}
