/*
 * Response holding recommended friends, an empty array by default.
 */
package cn.meldetro.ctrl.models;

/**
 * 67. 获取推荐人脉好友列表(s)
 */
public class RtRecommendedFriend extends RtBase{
	public ModRecommendedFriend[] list = new ModRecommendedFriend[0]; //推荐好友列表
}
