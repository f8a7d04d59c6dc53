/*
 * Keyword suggestion response holding a count and the thinkresult array, empty by default.
 */
package cn.meldetro.ctrl.models;

/**
 * desc: 获取髙端猎手搜索
 */
public class RtEliteKeySearch extends RtBase {

    public int thinknum;

    public String[] thinkresult = new String[]{};


}
