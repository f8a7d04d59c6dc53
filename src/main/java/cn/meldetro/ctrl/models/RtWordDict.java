/*
 * Response holding the edit dictionary words, an empty array by default.
 */
package cn.meldetro.ctrl.models;

/**
 * 获取编辑词典接口
 */

public class RtWordDict extends RtBase{
    public String[] dict = new String[0];
}
