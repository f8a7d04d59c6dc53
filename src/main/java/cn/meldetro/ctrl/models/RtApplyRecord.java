/*
 * Paged response for application records. pagenum, limit and total describe the paging, and
 * caselist holds the jobs on this page.
 */
package cn.meldetro.ctrl.models;

/**
 * 应聘记录bean
 **/
public class RtApplyRecord extends RtBase {

    public int pagenum;

    public int limit;

    public int total;

    /**
     * 职位列表
     */
    public ModApplyJob caselist[] = new ModApplyJob[]{};


}
