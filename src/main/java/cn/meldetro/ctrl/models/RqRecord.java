package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.httpup.RpBase;

/**
 * 请求我的企业认证信息
 */

public class RqRecord extends RpBase {


    public Data data = new Data();

    /**
     * Work-record payload. It carries the times both as display strings and as long timestamps,
     * which default to 0.
     */
    public static class Data {

        public Integer recordcardid = 0;//企业记录id
        public String coname = "";//企业名字
        public String duty = "";//职位
        public String starttime = "";//开始时间
        public String endtime = "";//结束时间
        public long starttimestamp = 0;//开始时间戳
        public long endtimestamp = 0;//结束时间戳
        public String cardurl = "";//在职证明url
        /**
         * certstatus and certstatusnew use the same codes; both stay empty strings until the
         * server fills them.
         */
        public String certstatus = "";//信息状态 0：待认证 1：已认证 2.认证拒绝
        public String certstatusnew = "";//信息状态 0：待认证 1：已认证 2.认证拒绝
    }


}
