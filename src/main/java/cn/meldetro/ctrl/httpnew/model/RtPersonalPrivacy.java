/*
 * Two boxed Integer switches, both starting at 1 before any value is assigned.
 */
package cn.meldetro.ctrl.httpnew.model;

public class RtPersonalPrivacy {
    public Integer recommendcase = 1; //人才搜索隐私设置开关
    public Integer sysrecommend = 1; //系统自动推荐职位
}
