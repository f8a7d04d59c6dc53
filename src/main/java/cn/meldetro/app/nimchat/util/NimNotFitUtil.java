/*
 * Holds a fixed list of eight not-a-fit reasons and a map from each reason to a full reply
 * sentence built around it. The constructor fills the map, so getReasonMap has all eight entries
 * right after construction, and getReason turns a list position into its reason text.
 */
package cn.meldetro.app.nimchat.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimNotFitUtil {
	private String[]            reasons             = { "职位不匹配", "公司不合适", "行业不感兴趣", "工作地点太远", "薪资不满意", "暂无求职意向", "已找到工作", "其他原因" };
	private Map<String, String> notFitReasonMap      ;
	private List<String>        notFitReasonList     ;
	public NimNotFitUtil(){
		initMap();
	}
	
	public String[] getReasonList(){
		return reasons ;
	}
	
	/**
	 * A negative position or one past the last index yields an empty string instead of throwing.
	 */
	public String getReason(int position){
		return  (position >= 0 && position < reasons.length) ? reasons[position] : "" ;
	}
	
	public Map<String, String> getReasonMap(){
		return notFitReasonMap ;
	}
	
	private void initMap() {
		notFitReasonMap = new HashMap<>();
		notFitReasonList = new ArrayList<>();
		// Each key must match an entry of reasons exactly, so a reason picked by position also
		// finds its reply here.
		notFitReasonMap.put("职位不匹配", "对不起，我觉得职位不太匹配，原因职位不匹配，期望今后有机会再合作");
		notFitReasonMap.put("公司不合适", "对不起，我觉得职位不太匹配，原因公司不合适，期望今后有机会再合作");
		notFitReasonMap.put("行业不感兴趣", "对不起，我觉得职位不太匹配，原因行业不感兴趣，期望今后有机会再合作");
		notFitReasonMap.put("工作地点太远", "对不起，我觉得职位不太匹配，原因工作地点太远，期望今后有机会再合作");
		notFitReasonMap.put("薪资不满意", "对不起，我觉得职位不太匹配，原因薪资不满意，期望今后有机会再合作");
		notFitReasonMap.put("暂无求职意向", "对不起，我觉得职位不太匹配，原因暂无求职意向，期望今后有机会再合作");
		notFitReasonMap.put("已找到工作", "对不起，我觉得职位不太匹配，原因已找到工作，期望今后有机会再合作");
		notFitReasonMap.put("其他原因", "对不起，我觉得职位不太匹配，原因其他原因，期望今后有机会再合作");
	}

}
