/*
 * Profile response holding basic info, work records and education, with both arrays empty by
 * default. A ModShare object, created up front, records whether and when the profile change was
 * shared.
 */
package cn.meldetro.ctrl.models;

public class RtInfoRecord extends RtBase {
    /**
     * 基础信息
     */
    public ModPersonal info = new ModPersonal();
    /**
     * 工作经历
     */
    public ModRecord[] records = new ModRecord[0];
    /**
     * 教育背景
     */
    public ModEducation[] education = new ModEducation[0];

    /**
     * 历史履历修改分享
     */
    public ModShare share = new ModShare();

    public static class ModShare {

        /**
         * 是否已经分享1：已经分享0：没有分享
         */
        public Integer sharestatus;
        public String sharetime;
    }
}
