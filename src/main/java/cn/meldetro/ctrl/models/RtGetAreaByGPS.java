/*
 * Response for an area lookup by coordinates. message holds area text, and areainfo, created up
 * front, gives the area code and display name, both empty strings by default.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * 根据经纬度获取区域接口
 */
public class RtGetAreaByGPS extends RtBase {
    private static final long serialVersionUID = 1L;

    /**
     * 地区信息
     **/
    public String message = "";
    public Area areainfo = new Area();

    public static class Area implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 地区code
         **/
        public String areacode = "";

        /**
         * 地区显示名称
         **/
        public String areaname = "";

    }
}
