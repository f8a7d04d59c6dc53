/*
 * Settings holder whose constructor sets explicit defaults. Logo and timeline are on (1), the sort
 * type is 1, and the pattern lock is off with no password. Camera type, the other display flag,
 * contact export, both send times and the notice counters all start at zero.
 */
package cn.meldetro.ctrl.modelsxml;

public class XmlSettings {

	public Integer cameraType;	// 照相服务
	public Integer showLogo;	// 显示Logo
	public Integer showOther;

	// 名片夹排序
	public Integer sortType;
	// 动态展示
	public Integer showTimeline;
	// 图形密码
	public Integer lockpattern;
	/**
	 * Stays null until a password is assigned, so code reading it must handle null.
	 */
	public String lockpassword;
	
	public Integer exportContacts; // 导出联系人

	public long sendVXTime;
	public long sendPhoneTime;
	public int hunterOnLineNoticeTimes;
	public long hunterOnLineNoticeDate;
	
	public XmlSettings(){
		this.cameraType   = 0;
		this.showLogo     = 1;
		this.showOther    = 0;
		this.sortType     = 1;
		this.showTimeline = 1;
		this.lockpattern  = 0;
		this.lockpassword = null;
		this.exportContacts = 0;
		this.sendVXTime = 0;
		this.sendPhoneTime = 0;
		hunterOnLineNoticeTimes=0;
		this.hunterOnLineNoticeDate=0;
	}

}
