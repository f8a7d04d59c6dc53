/*
 * Groups the request payloads for timeline entries as static nested classes, with the outer class
 * serving only as a namespace. They cover creating and updating meetings and calls, and deleting
 * meetings, calls, SMS and email records. Create payloads carry the card cid and timestamps.
 * Update and delete payloads identify an existing record by its uuid and stamp the operation time.
 * Only ModCreateMeet can be cloned.
 */
package cn.meldetro.ctrl.models;

public class ModTimeline {

    /**
     * 创建行程
     */
    public static class ModCreateMeet implements Cloneable {

        public String cid = "";//-----个人信息cid（名片唯一标识）
        public Long meetdt = (long) 0;//----面谈的当前时间
        public String meetct = "";//-----见谁
        public Long mdt = (long) 0;//----事件修改的当前时间
        /**
         * Both coordinates default to 0.0, so an unset location cannot be told apart from a real
         * point at 0,0.
         */
        public Double longitude = (double) 0;//------地图的经度
        public Double latitude = (double) 0;//------地图的维度
        public String gaddress = "";//-----地址的缩写，如：学院路
        public String address = "";//-----完整的地址，如：北京市海淀区学院路
        public Integer delflg = 0;//-----删除标志位，0表示未删除，1表示已删除
        public Long deldt = (long) 0;//-----删除的操作日期

        @Override
        public ModCreateMeet clone() {
            ModCreateMeet m = null;
            try {
                m = (ModCreateMeet) super.clone();
            } catch (CloneNotSupportedException e) {

            }
            return m;
        }
    }

    public static class ModUpdateMeet {
        public String metuuid = "";//----原来的行程uuid
        public String remark = "";//-----备注
        public Long time = (long) 0;//----修改行程备注的时间
    }

    public static class ModDeleteMeet {
        public String metuuid = "";//----原来的行程uuid
        public Long time = (long) 0;//----操作时间
    }

    /**
     * 新建通话记录
     */
    public static class ModCreateCall {
        public String cid = "";//-----个人信息cid
        public Integer duration = 0;//----通话时长（秒）
        public String direction = "";//----"O"拨出，"I"拨入
        public String remark = "";//-----备注
        public Long rcdt = (long) 0;//----记录创建的时间
        public Long mdt = (long) 0;//----通话的时间
    }

    public static class ModUpdateCall {
        public String calluuid = "";//----原来的通话uuid
        public String remark = "";//-----备注
        public Long time = (long) 0;//----修改备注的时间
    }

    public static class ModDeleteCall {
        public String calluuid = "";//----原来的通话uuid
        public Long time = (long) 0;//----操作时间
    }

    public static class ModDeleteSms {
        public String msguuid = "";//----原来的短信uuid
        public Long time = (long) 0;//----操作时间
    }

    public static class ModDeleteEmail {
        public String emauuuid = "";//----原来的邮件uuid
        public Long time = (long) 0;//----操作时间
    }


}
