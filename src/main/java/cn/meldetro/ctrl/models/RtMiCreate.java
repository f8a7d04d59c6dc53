/*
 * Response whose error code and text start empty; it extends RpBase, not RtBase.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.httpup.RpBase;

/**
 * Description    :    通过接口获取小蜜信息
 */

public class RtMiCreate extends RpBase {

    public String errcode = "";
    public String errinfo = "";
}
