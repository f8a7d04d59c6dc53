/*
 * Response with an SMS-channel appid, a password-reset time and an UpInfo object, created up
 * front, describing an app update. UpInfo carries the version number, the url, the intro text and
 * a type that its note gives as 0 for no prompt and 1 for a forced update.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class RtCount extends RtBase {


    private static final long serialVersionUID = 1L;

    /**中短信通道的appid**/
    public String appid = "";


    /***重置密码的时间***/
    public Long changepwdtime = 0L;


    public UpInfo upinfo = new UpInfo();

    public static class UpInfo implements Serializable {


        private static final long serialVersionUID = 1L;

        public String verno = "";

        public String url = "";

        public String intro = "";

        public int type = 0; //0 不提醒更新    1强制更新

    }


}
