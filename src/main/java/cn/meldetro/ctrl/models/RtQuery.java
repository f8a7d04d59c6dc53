/*
 * Response to a binding query. bindinfo starts as an empty BindInfo whose uid, account id, token
 * and type are all strings, so any numeric id must be parsed.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * Description    :    查询绑定信息（新版）
 */

public class RtQuery extends RtBase {
    
    private static final long serialVersionUID = 1L;
    public BindInfo bindinfo = new BindInfo();
    
    public static class BindInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        
        public String uid = "";
        public String accountid = "";
        public String bindtoken = "";//返回绑定账号类型的token
        public String type = "";//绑定的账号类型
    }
}
