/*
 * Response telling whether a mobile or email is already registered.
 */
package cn.meldetro.ctrl.models;

/**
 * 验证职并通帐号是否存在
 */

public class RtVerifyJobAccount extends RtBase{
    private static final long serialVersionUID = 1L;

    public int exist = 0; //0-该手机号或邮箱未被注册，1-该手机号或邮箱已被注册
}
