/*
 * Job detail response holding the case itself and string flags for applied, favourited and
 * expired. It also holds two hunter profiles in spydata and spyinfo and a has-resume flag. Every
 * object field starts non-null.
 */
package cn.meldetro.ctrl.models;

public class RtJobDetail extends RtBase {

    /**
     * 案例详情
     */
    public ModJob caseinfo = new ModJob();
    /**
     * 是否投递了简历，1：是 0：否
     **/
    public String isapply = "";
    /**
     * 是否已收藏
     **/
    public String favcaseid = "";
    /**
     * 案例是否过期，1：是 0：否
     **/
    public String isexpire = "";
    /**
     * 猎手信息
     **/
    public ModSpyInfo spydata = new ModSpyInfo();
    /**
     * 猎手信息
     **/
    public ModSpyInfo spyinfo = new ModSpyInfo();
    /**
     * 是否有简历，1：是 0：否
     **/
    public String hasresume = "";
}
