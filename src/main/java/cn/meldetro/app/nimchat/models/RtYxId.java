/*
 * Response model that adds two strings, which default to empty, and an untyped data array, which
 * defaults to null.
 */
package cn.meldetro.app.nimchat.models;

import cn.meldetro.ctrl.models.RtBase;

/**
 * 获取网易云信账号的返回：账号和token
 */
public class RtYxId extends RtBase {
    public String neteaseid = "";
    public String neteasetoken = "";
    public Object[] data;
}
