/*
 * Wraps one RtDict, created eagerly so dict is non-null on a fresh instance.
 */
package cn.meldetro.ctrl.httpnew.model.hunter;

import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

public class RtHunterDutySelect {

    public RtDict dict = new RtDict();
}
