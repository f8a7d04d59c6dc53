/*
 * Response adding verifygrade, an Integer score starting at 0.
 */
package cn.meldetro.ctrl.models;

public class RtGrade extends RtBase {

    /**
     * 验证的分数
     **/
    public Integer verifygrade = 0;

}
