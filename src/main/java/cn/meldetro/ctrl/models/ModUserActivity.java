package cn.meldetro.ctrl.models;

/**
 * 动脉网联系人好友关系状态检测
 */
public class ModUserActivity {
    /**
     * 好友的CardID
     **/
    public String cid;
    /**
     * 检测的状态码
     **/
    public String code;
}
