/*
 * Company detail response carrying recommended friends in jylist, empty by default.
 */
package cn.meldetro.ctrl.models;

public class RtCompanyDetail extends RtBase {


    /**
     * 跳槽脉网
     */
    public ModRecommendedFriend jylist[] = new ModRecommendedFriend[]{};


}
