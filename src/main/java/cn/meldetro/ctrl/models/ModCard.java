/*
 * Holds one business card record: server-synced fields plus local, underscore-prefixed fields used
 * for sorting and search. getState and getCardDetailState turn _status, cid, audit and fields into
 * a small display code. setSortid and setCoSortid fill _sortid and _cosortid from the pinyin keys,
 * and compareTo reads those ids when sorting by name. The sort ids must therefore be recomputed
 * after audit, fields, _status, coname or the pinyin keys change, or name sorting uses stale
 * values.
 */
package cn.meldetro.ctrl.models;

import android.text.TextUtils;

import cn.meldetro.app.simple.auth.AuthFace;
import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModCard extends ModBase<ModCard> implements DefineFace, Serializable, AuthFace {
	
	/** 排序的几种方式,以显示名称来排序 */
	public static final int		ORDER_BY_CARD_ID			= 0;
	/**
	 * Only TIME, NAME and DIST have a branch in compareTo; ID, CONAME and TAG yield 0 there and
	 * fall through to the cid tie-break.
	 */
	public static final int		ORDER_BY_CARD_TIME			= 1;
	public static final int		ORDER_BY_CARD_NAME			= 2;
	public static final int		ORDER_BY_CARD_DIST			= 3;
	public static final int		ORDER_BY_CARD_CONAME		= 4;
	public static final int		ORDER_BY_CARD_TAG			= 5;
	
	/** 通讯录人的前缀 */
	public static final String	CONTACTS_PREFIX				= "通讯录";
	
	/** 用于排序或搜索的数据信息 */
	public static class Search implements Serializable, Cloneable {
		
		private static final long	serialVersionUID			= 1L;
		
		public String				coname						= "";
		public int					begin1						= 0;
		public int					end1						= 0;
		public int					begin2						= 0;
		public int					end2						= 0;
		public int					begin3						= 0;
		public int					end3						= 0;
		public int					tag							= 0;
		/**
		 * Compared directly in compareTo's DIST order, where the smaller distance sorts first.
		 */
		public double				dist						= 0;
		public boolean				isSelected					= false;
		public int					contactid					= 0;
		public String				lookupKey					= "";
		public List<String>			modTags						= new ArrayList<String>();
	}
	
	private static final long	serialVersionUID			= 1L;
	
	public String				cid							= "";
	public String				name						= "";
	public String				mobile1						= "";
	public String				mobile2						= "";
	public String				email1						= "";
	public String				email2						= "";
	public String				tel1						= "";
	public String				tel2						= "";
	public String				fax							= "";
	public String				coname						= "";
	public String				weixin						= "";
	public String				qq							= "";
	public String				coaddr						= "";
	public String				cokeys						= "";
	public String				cowebs						= "";
	public String				logopic						= "";
	public String				picb						= "";
	public String				pic							= "";
	public String				duty						= "";
	public Double				longitude					= 0.0;
	public Double				latitude					= 0.0;
	public Long					createtime					= 0L;								// CFDate时间戳s
	public Integer				edit						= 0;								// 0未编辑过，1已编辑过
	public Integer				source						= 1;								// 1 web 2 moib
	public Integer				picstatus					= 0;								// 图片状态
	public Integer				picbstatus					= 0; 								// 背面图片状态
	public Integer				card_pic_version			= 0;								// 图片版本号
	public Integer				card_pic_cut_version		= 0; 								// cut图片版本号
	public Integer				card_pic_negative_version	= 0;								// 反面图片版本号
	public Integer				card_pic_negative_cut_version = 0;								// 反面cut图片版本号
	public Integer				audit						= 0;								// 0待审核卡片，1已审核卡片，127删除
	/**
	 * Read by getState and setSortid: the exact string "100" gives state 3, and in setSortid a
	 * list containing both "1" and "8" also counts as full.
	 */
	public String				fields						= "";								// 待审核状态的待审核action,用逗号分开
	public String				carddate					= "";								// 时间轴时间日期
																								
	/** 跟iOS端的不一样，增加用于保存到addressbook字段 */
	public Integer				_saveContact				= 0;
	
	/** name的全部大写字母 */
	public String				_nameup						= "";
	/** name的拼音字母 */
	public String				_namepy						= "";
	/** name的日文假名 */
	public String				_namejp						= "";
	/** name的数字 */
	public String				_nameid						= "";
	/** coname的拼音字母 */
	public String				_conamepy					= "";
	/** coname的日文假名 */
	public String				_conamejp					= "";
	/** coname的数字 */
	public String				_conameid					= "";
	/** name排序ID,首先按照汉字拼音首字母排序，在可以对应到英文字母(A-Z)和#号（0-9） */
	public Integer				_sortid						= 0;
	/** coname排序ID,首先按照汉字拼音首字母排序，在可以对应到英文字母(A-Z)和#号（0-9） */
	public Integer				_cosortid					= 0;
	/** 用于排序或搜索要到的数据信息 */
	public Search				_search						= new Search();
	/** 此变量保存 更新时的Field变动 */
	public String				changeFields				= "";
	/** 名片库卡片背面状态*/
	public Integer			_backStatus					= 0;
	/** 名片库卡片正面状态*/
	public Integer			_frontStatus				= 0;
	/**
	 * 名片类型，0未知 1我的，2好友 3好友中的我
	 */
	public Integer				cardtype					= 0;
	/**
	 * 旧图片是否需要审核，0不需要，1需要
	 */
	public Integer				rework						= 0;
	/**
	 *名片库图片附件表正面图片位置信息 
	 */
	public String				picpos						= "";
	/**
	 *名片库图片附件表反面图片位置信息 
	 */
	public String				picbpos						= "";
	/**
	 * ios端将服务器正面原图旋转几度 -180,-90,90,180
	 */
	public Integer				picangle					= 0;
	/**
	 * ios端处理服务器返回正面的裁边图，-90左旋转，90右旋转
	 */
	public Integer				piccutangle					= 0;
	/**
	 * ios端将服务器返回的背面原图旋转几度 -180,-90,90,180 
	 */
	public Integer				picbangle					= 0;
	/**
	 * ios端将服务器返回的背面 裁边图 旋转几度 -90，90
	 */
	public Integer				picbcutangle				= 0;
	/**
	 * 可以打开时间 ，主要用于有些用户在ios机验证，可以在安卓机打开时间。打开后拒绝，安卓机将无法使用小铅笔！ 
	 */
	public Long					opentime					= 0L;
	/**
	 * 名片库卡片背面图片状态 1有图片 2缺省图片 3删除
	 */
	public Integer				delpicb						= 0;
	/**
	 * 名片库卡片正面图片状态 1有图片 2缺省图片 3删除
	 */
	public Integer				delpic						= 0;
	/**
	 * 0是定稿，1是修改
	 */
	public Integer ignore       = 0;
	
	public String certstatus = "00"; // 名片客户端标志 默认为 "00" 半永久卡为"01"

	/**
	 * 用户可能删除未保存的联系人
	 */
	public Long _contactid = 0L;
	// 状态,1234待审核(包括更新),恢复删除的，协助上传的） 20012002 已审核 (失败), 126有头字母=通讯录人, 2通讯录人 35没头字
	// 
	public int getState() {
		// Example: _status 0, cid "abc", audit 1 and fields "1,8" give 2, because only the exact
		// string "100" yields 3; with _status 2001 and audit 0 the result is 1 whatever fields
		// holds.
		if (_status != 2001) {
			// 通讯录人不可能有待审核状态
			if (_status == 1004) return -1;
			if (_status == 1003) return 1;
			if (_status == 1002) return 0;
			
			// This check comes before audit, so a cid with the contacts prefix yields 6 whatever
			// its audit value.
			if (cid != null && cid.startsWith(CONTACTS_PREFIX)) {
				return 6; // 通讯录人，因为只有通讯录人没有审核过程
			}
			
			if (!(audit > 1)) { // 已审核过
				if (!"100".equals(fields)) return 2;
				return 3;
			}
			return 4; // 待审核
		} else {
			if (!(audit > 1)) { // 已审核过
				if (audit == 0) return 1; // 待删除
				final ArrayList<String> list = new ArrayList<String>();
				Collections.addAll(list, fields.trim().split(","));
				if (!"100".equals(fields)) return 2;
				return 3;
			} 
			return 4; // 待审核
		}
	}
	/**
	 * Uses the same branch order and return codes as getState; it differs only in not splitting
	 * fields in the 2001 branch.
	 */
	public int getCardDetailState(){
		if (_status != 2001) {
			//1002 1003 1004状态
			if (_status == 1004) return -1;
			if (_status == 1003) return 1;
			if (_status == 1002) return 0;
			
			//cid是通讯录人
			if (cid != null && cid.startsWith(CONTACTS_PREFIX)) {
				return 6; // 通讯录人，因为只有通讯录人没有审核过程
			}
			
			if (!(audit > 1)) { //已审核过
				if (!"100".equals(fields)) return 2;
				return 3;
			}
			return 4; // 待审核
		} else {
			if (!(audit > 1)) { // 已审核过
				// 删除待同步状态
				if (audit == 0) return 1;
				if (!"100".equals(fields)) return 2;
				return 3;//已审核过
			}
			return 4; // 待审核
		}
		
	}
	/** 此方法必须在设置好 audit status值 之后再调用 */
	public void setSortid() {
		// Any audit above 1 puts the card in the 35 bucket before fields or the name are looked
		// at.
		if (audit > 1) {
			_sortid = 35;
			return;
		}
		boolean isFull = false;
		if ("100".equals(fields)) {
			isFull = true;
		}else {
			// Splitting on commas checks whole items, so "1,18" does not count as containing "8".
			final List<String> list = Arrays.asList(fields.split(","));
			if (list.contains("1") && list.contains("8")) {
				isFull = true;
			}
		}
		if(!isFull) _sortid = 35;
		else {
			// 默认对应到126（'~'），"#"对应到35位置
			int sortbase = 126;
			// Relies on _namepy being filled first; an empty key keeps the default of 126.
			if (_namepy.length() > 0) {
				// 这个是把A-Z汉字首字母变成对应的int字符
				int tmpid = (int) (_namepy.charAt(0));
				// Example: 'a' (97) becomes 162 and then 65, and 'z' (122) becomes 90, so
				// lowercase initials map to the codes of 'A' to 'Z'; uppercase letters and
				// non-letters stay at 126 and sort after them.
				if (tmpid >= 97 && tmpid <= 122) {
					// 将小写字母对应到A~Z
					tmpid += 65;
					sortbase = (tmpid - 97);
				}
				
			}
			_sortid = sortbase;
		}
		
		return;
	}
	
	/** 此方法必须在设置好 audit status值 之后再调用 */
	public void setCoSortid() {
		// Returns without touching _cosortid, so a card with audit above 1 keeps its previous
		// value, unlike setSortid, which sets 35.
		if (audit > 1) return;
		boolean hasName = true;
		if (TextUtils.isEmpty(coname)) {
			hasName = false;
		}
		int state = 2;
		// getState is consulted only when coname is empty: state 2 with no company name sorts at
		// 42, and any other empty name sorts at 35.
		if (getState() == state && !hasName) {
			_cosortid = 42;
			return;
		}
		
		if (!hasName) {
			_cosortid = 35;
		} else {
			int sortbase = 126;
			// Applies the same lowercase-to-'A'..'Z' mapping as setSortid to the first letter of
			// _conamepy.
			if (_conamepy.length() > 0) {
				// 这个是把A-Z汉字首字母变成对应的int字符
				int tmpid = (int) (_conamepy.charAt(0));
				if (tmpid >= 97 && tmpid <= 122) {
					// 将小写字母对应到A~Z
					tmpid += 65;
					sortbase = (tmpid - 97);
				}
			} 
			
			_cosortid = sortbase;
		}
		
	}
	
	/**
	 * 注意：待审核的状态时间是未知的！所以待审状态只能排序前面去了
	 */
	@Override
	public int compareTo(ModCard other, int order) {
		if (other == null) return 1;
		
		int value = 0;
		switch (order) {
			case ModCard.ORDER_BY_CARD_TIME:
				// Subtracting this card's time from the other's puts the larger createtime first,
				// so newer cards come before older ones.
				value = (int) (other.createtime - createtime);
				break;
			case ModCard.ORDER_BY_CARD_NAME:
				// NAME order: ascending _sortid, then _nameup unless the card is in the 35 bucket,
				// then newer createtime, then cid.
				value = _sortid - other._sortid;
				// 如果顺序相等，名称有汉字
				if (value == 0 && _sortid != 35) {
					value = _nameup.compareTo(other._nameup);
				}
				if (value == 0) {
					value = (int) (other.createtime - createtime);
				}
				break;
			case ModCard.ORDER_BY_CARD_DIST:
			{
				// Smaller distances sort first; equal distances fall through to the cid tie-break.
				if (_search.dist > other._search.dist) value = 1;
				else if (_search.dist < other._search.dist) value = -1;
				else value = 0;
			}
			break;
		}
		
		if (value == 0) {
			// Final tie-break by cid gives cards a fixed order when every earlier key is equal; it
			// is skipped when this card's cid is null.
			if (cid != null) value = cid.compareTo(other.cid);
		}
		return value;
	}
	
	/**
	 * 给logo地址追加errpic参数
	 * @param card
	 * @return
	 */
	public static String getLogoUrl(ModCard card) {
		// Modifies the passed card's logopic in place; the contains check means repeated calls
		// append the parameter only once, and an empty or null logopic is returned unchanged.
		if(!TextUtils.isEmpty(card.logopic) && !card.logopic.contains("errpic")) {
			card.logopic = card.logopic + "&errpic=0";
		}
		return card.logopic;
	}
}
