package cn.meldetro.ctrl.models;

/**
 * 猎手、案例和猎手相关的信息>>>>>>>
 */
public class RtHunterDetail {

    /**
     * 猎手信息
     **/
    public ModSpyInfo spyinfo = new ModSpyInfo();
    /**
     * 猎手信息
     **/
    public ModSpyInfo spydata = new ModSpyInfo();
    /**
     * 动脉手机号码是否隐藏 0否 1是
     **/
    public String phonestatus = "";
    /**
     * 猎头是否隐藏 0否 1是
     **/
    public String hidestatus = "";
    /**
     * 猎头是否有简历 0否 1是
     **/
    public String hasresume = "";
    /**
     * 是否已经收藏 1：收藏过 0：没有收藏
     **/
    public String focusstatus = "";
    /**
     * 是否已经评价 1：评价过 0：没有评价
     **/
    public String userevaluatestatus = "";
}
