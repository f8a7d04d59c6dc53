/*
 * Holds one entry of the popular contacts list: contact details, a count, four logo slots indexed
 * as the field comment lists, and a status string.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

/**
 * 热门人脉Model
 */
public class ModHotRecommendContacts extends ModBase<ModHotRecommendContacts> implements DefineFace, Serializable {

    public String mobcode = "";
    public String mobile = "";
    public String name = "";
    public String coname = "";
    public String duty = "";
    public String logopic = "";
    public String certstatus = "";

    public String uuid = "";
    public int num = 0;
    public String[] logo = new String[4];//0:热门人脉logo,1:三组可公开数据logo,2：同事可见logo,3:上司可见logo
    public String _status = "";//-1、被删除，0、未下载正常显示，1、已下载正常显示 ,2、数据异常

    @Override
    public int compareTo(ModHotRecommendContacts another, int mode) {
        // Every pair compares equal in every mode, so this model imposes no order of its own.
        return 0;
    }

}
