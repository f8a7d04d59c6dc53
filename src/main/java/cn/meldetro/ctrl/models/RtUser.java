/*
 * Response combining a user's login, personal, share and log data, each held in a nested
 * Serializable object created up front so none of the four fields starts null. Login holds account
 * ids, tokens and mobile and email fields, Share a status and time, and Log a time and device
 * details. Wrapper fields without initial values, such as accountid, uid, sharestatus and verno,
 * stay null until set, so unboxing them needs a null check.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * 用户信息
 */
public class RtUser extends RtBase {
    private static final long serialVersionUID = 1L;

    public Login login = new Login();
    public ModPersonal user = new ModPersonal();

    public Share share = new Share();

    public Log log = new Log();

    public static class Log implements Serializable {
        private static final long serialVersionUID = 1L;
        public long time = 0;
        public Integer verno; //	版本号
        public String model;
        public String brand;
    }

    public static class Share implements Serializable {
        private static final long serialVersionUID = 1L;
        public Integer sharestatus;
        public String sharetime;
    }

    public static class Login implements Serializable {
        private static final long serialVersionUID = 1L;

        public Integer accountid;
        public Integer uid;
        public Integer canbind = 0;
        public String jobtoken = "";
        public String jobmobile = "";
        public String jobmobcode = "";
        public String email = "";
        public String token = "";
        public String mobile = "";
        public String mobcode = "";
        public String type = "";//绑定的账号标记

        public String bindtoken = ""; //返回绑定账号类型的token


    }
}
