/*
 * Holds one work entry: company name and duty, start and end as both text and timestamps, a card
 * URL, employee count, certification status and owner userid.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

/**
 * 工作选项信息
 */
public class ModRecord extends ModBase<ModRecord> implements DefineFace, Serializable {
    public static final int ORDER_BY_TIME = 1;
    private static final long serialVersionUID = 1L;
    
    public Integer recordcardid = 0;
    public String coname = "";
    public String duty = "";
    public String starttime = "";
    public String endtime = "";
    
    public long starttimestamp = 0;
    public long endtimestamp = 0;
    
    public String cardurl = "";
    public Integer employeecount = 0;
    public String certstatus = "";
    public String certstatusnew = "";
    public String userid = "";
    public long createtime = 0;
    

    @Override
    public int compareTo(ModRecord another, int mode) {
        if(another == null)
            return 1;
        
        // Non-null entries compare equal in every mode.
        return 0;
    }
}
