/*
 * Area code and name found for a GPS position; both start null.
 */
package cn.meldetro.ctrl.models;

/**
 * 根据GPS获取所在地区
 */
public class RtPlace extends RtBase {

	public String areacode_gps;		//	GPS所在地区代码
	public String areaname_gps; //	GPS所在地区名称

}
