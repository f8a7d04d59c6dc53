/*
 * Area lookup response that adds a single address string to RtBase's common fields.
 */
package cn.meldetro.ctrl.models;

/**
 * 获取区域编码
 */
public class RtAddress extends RtBase {
    private static final long serialVersionUID = 1L;

    /**
     * 区域地址
     **/
    public String address = "";
}
