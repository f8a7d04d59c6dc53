/*
 * Response whose dict is a plain string array, empty by default.
 */
package cn.meldetro.ctrl.models;

public class RtCompanyRecommend extends RtBase {


    private static final long serialVersionUID = 1L;

    public String dict[] = new String[]{};


}
