/*
 * Tag sync response tying one tag uuid to an array of card uuids. It redeclares result and time,
 * which hides RtBase's fields of the same names.
 */
package cn.meldetro.ctrl.models;

public class ReTagCard extends RtBase {


    private static final long serialVersionUID = 1L;


    public String carduuid[] = new String[]{};

    public String taguuid;

    public int result;

    public Long time;  //上次同步时间
    public Long updateTime; //上次同步时间

}
