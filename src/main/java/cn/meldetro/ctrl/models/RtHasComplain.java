/*
 * Appeal status response. status starts null, and its note describes the values 0, 1 and 2.
 */
package cn.meldetro.ctrl.models;

public class RtHasComplain extends RtBase {

    /**
     * 0：未申拆，未有中的申拆
     * 1：已申诉，已申拆，继续提交，给出提示“您已经申拆过案例，请耐心等待审核结果”
     * 2：已结束，继续提交，给出提示“”您的案例申拆审核已经结束，请勿重复申拆”
     */
    public Integer status;
}
