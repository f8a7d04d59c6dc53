/*
 * Public-field bag of mixed state: backup and push counters, server-check results, relation data,
 * labels, contact counts and recruiter settings. Some objects start null: checkInfo, the
 * relateCard fields, mergeLabel, add_cardList and pushSaveCardDate. Others are created up front,
 * so callers must null-check only the former before use.
 */
package cn.meldetro.ctrl.modelsxml;

import cn.meldetro.framework.utils.DataItemDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class XmlOther {
	
	public int           backup_showNum = 0;		// 备份
	public String 		 pushSaveCardDate=null;		//推送名片时间
	public int           pushSaveCardTime=0;
	public int           mIsCreateDB = 0;
	/**
	 * Stays null until assigned, unlike the two detail objects that are created with the instance.
	 */
	public DataItemDetail checkInfo = null;
	public DataItemDetail CompanyStructureTimeDetail = new DataItemDetail();// 企业结构时间
	public boolean	     isphoto=false;             // checkservers是否返回照片
	public DataItemDetail relateCardTime=null;       // 获取关联信息时间
	public DataItemDetail relateCardState=null;      // 关联信息状态
	public List<Object>  relateCardData=null;        // 关联信息
	public int			 mIsNeedUpdate = 0;
	public List<Object>  mergeLabel = null;          //合并标签
	public boolean 		 serversHasNotice = false;   // checkservers 推送通知
	public String 		 serverstype="";             //checkservers status返回不同状态
	public DataItemDetail CardPhotoBackDetail = new DataItemDetail(); 
	public  String  	 areaname = "";       		// 地区
	public  boolean 	 loadOnce=false;
	public ArrayList<String> add_cardList               = null;
	public int    addFriendNum = 0;	// 通讯录好友数
	public long beforeVersionResume = 0;
	public int totalcount=0; 	// 猎头 最近新增数
	public String spyid="";
	public  String    visitcvdate= "";
	public String cname="";
	
	public boolean hunterSeeFirst = true;
	public boolean autoHelloSetting = true;  // 猎头自动打招呼开关
	public String selectAutoWords = "您好，我对您在招的这个职位很感兴趣，希望可以详聊。";  // 猎头自动打招呼内容
	/**
	 * Both id sets start empty rather than null, so add and contains work without checks. Because
	 * they are sets, a repeated id is stored once.
	 */
	public HashSet<String> collect_id = new HashSet<String>();  //收藏的猎头浏览id
	public HashSet<String> attention_id = new HashSet<String>();  //关注的猎头浏览id
	public long lastSubscribeTime = 0;
	public int hunterOnLineNoticeTimes = 0; //记录猎头开启当前在线通知的推送的次数
}
