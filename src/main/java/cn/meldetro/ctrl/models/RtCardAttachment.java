/*
 * Card attachment sync response holding the card uuid and update time. It also holds two arrays,
 * both empty by default: RtCard entries with an attachment uuid, urls and time, and
 * ModCardAttachment records.
 */
package cn.meldetro.ctrl.models;

/**
 * 名片同步附件返回
 */
public class RtCardAttachment extends RtBase {
    private static final long serialVersionUID = 1L;

    public String carduuid;

    public Long updateTime;

    /**
     * 添加进只是卡片基本信息
     */
    public RtCard cards[] = new RtCard[]{};
    public ModCardAttachment attachs[] = new ModCardAttachment[]{};
    public static class RtCard {
        private static final long serialVersionUID = 1L;

        public String attachuuid;

        public String attachlogourl;

        public String attachurl;

        public String attachtime;

    }
}
