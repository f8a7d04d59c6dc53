package cn.meldetro.ctrl.models;

/**
 * Description    :    招聘未读数
 */

public class RtJobNotReadSum extends RtBase {
    /**
     * Both counts are primitive ints, so a reply that omits either field leaves it at 0 rather
     * than null.
     */
    public int invitecount; //面试邀请未读数
    public int applycount; //我关注的职位申请未读数
}
