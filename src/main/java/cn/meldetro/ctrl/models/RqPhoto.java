/*
 * Photo upload response. result is 1 on success and 0 on failure, and the data object, created up
 * front, carries the full download url returned on success.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.httpup.RpBase;

public class RqPhoto extends RpBase {


    public Integer result = 0;//1：请求成功 0:提交失败
    public Long time = 0L;//时间
    public String errcode = "";//错误码
    public String errinfo = "";//错误信息
    public String message = "";

    /***成功后返回的data对象*********/
    public Data data = new Data();

    public static class Data {
        /**
         * 图片的下载地址（完整url）
         */
        public String url = "";
    }
    public RqPhoto() {

    }
}
