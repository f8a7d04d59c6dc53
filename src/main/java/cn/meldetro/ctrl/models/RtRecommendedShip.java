/*
 * Response with a hide switch, two counts, mobile numbers and recommended data; only datalist
 * starts null.
 */
package cn.meldetro.ctrl.models;

/**
 * 68. 获取推荐人脉信息(s)
 */
public class RtRecommendedShip extends RtBase{
	public Integer hidestatus = 0; //	隐藏推荐人脉列表的开关
	public Integer maxnum = 0;
	public Integer num = 0;
	public String[] mobile = new String[0]; //	手机号列表
	public ModRecommendShip datalist; //推荐人脉数据
}
