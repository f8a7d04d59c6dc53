/*
 * Carries the filter settings returned after the messaging account is authorised, for use on the
 * settings screen. Every field is a String defaulting to empty, and the code and label fields are
 * comma-separated lists.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * 云信鉴权后返回的接口信息
 * 用于设置中
 */
public class NimFilterSettingModel implements Serializable,Cloneable{

    /**
     * 状态
     **/
    public String status = "";
    /**
     * 是否被设置为推荐猎头
     **/
    public String setrecommendcase="";
    /**
     * 区域编码
     **/
    public String allowareacode="";
    /**
     * 坐标
     **/
    public String allowarea = "";
    /**
     * 薪资
     **/
    public String allowsalary = "";
    /**
     * 职能编码，逗号分隔
     **/
    public String allowfunccode = "";
    /**
     * 职能类型，逗号分隔
     **/
    public String allowfunc = "";

    @Override
    public NimFilterSettingModel clone(){
        try {
            NimFilterSettingModel model;
            model = (NimFilterSettingModel) super.clone();
            return model;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new NimFilterSettingModel();
    }
}
