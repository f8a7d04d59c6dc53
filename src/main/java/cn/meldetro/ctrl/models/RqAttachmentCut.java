/*
 * Response to cutting an attachment image. It adds a time, error fields and a Data object holding
 * the image url, the mask position number and the small avatar url.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.httpup.RpBase;

public class RqAttachmentCut extends RpBase {

    public Long time = 0L;//时间
    public String errcode = "";//错误码
    public String message = "";//错误信息

    public Data data = new Data();

    public static class Data {

        public String url = "";
        public String position = "";//掩码位置No(1 or 2)
        public String logourl = "";//小头像地址

        public Data() {

        }
    }

}
