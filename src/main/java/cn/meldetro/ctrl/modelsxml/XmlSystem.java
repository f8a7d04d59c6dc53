/*
 * Public-field holder for device screen size, stats and ad ids, update info, reminder versions and
 * permission timestamps. Numeric fields default to zero, strings to empty and alterShowAuthHot to
 * false.
 */
package cn.meldetro.ctrl.modelsxml;

public class XmlSystem {

	// 手机分辨率
	public int     		m_mobile_width     	= 	0;
	// 高
	public int     		m_mobile_height    	= 	0;
	
	// 统计appid
	public String 		m_count_appid   	= 	"";

	// 广告显示时长、广告编号
	public int			m_ad_duration		=	0;
	public String		m_ad_adno			=	"";

	//版本更新号
	public long			m_ud_version	   	= 	0;
	//版本更新url
	public String 		m_ud_url		  	= 	"";
	//更新提示
	public String 		m_ud_intro		  	= 	"";
	// 更新类别
	public int     	    m_ud_type          	=   0;
	// 版本号
	public String	    m_ud_vername        =   "";
	public boolean alterShowAuthHot = false;
	// 上一次提醒的版本号
	public long beforeRemindVersion = 0L;
	
	public long openApp = 0;
	// 隐私协议是否更新
	public int privacyupdate = 0;
	public int checkCardPic = 0;

	/**
	 * The three permission fields are primitive longs starting at 0L, so they can never be null.
	 */
	public long permissionExplain=0L;		// 权限说明
	public long flashPermission=0L;	// 闪光权限
	public long mainPermission=0L;	// 主界面权限
}
