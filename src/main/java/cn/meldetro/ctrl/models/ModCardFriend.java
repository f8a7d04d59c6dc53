/*
 * Models a card received from another user, keyed by userid, and converts between it and ModCard.
 * Both conversions build a fresh target and use reflection to copy every public instance field
 * whose name and type match. The ModBase sync fields are skipped, so the target's sync state
 * starts at constructor defaults. exchangeToModCardFriend then fills in the fields taken from the
 * relation.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ModCardFriend extends ModBase<ModCardFriend> implements Serializable, DefineFace {
	
	/** 好友分组显示的几种方式 */
	public static final int		ORDER_BY_MTID				= 0;
	
	private static final long	serialVersionUID			= 1L;
	
	public String				userid						= ""; // 是表mtid中的mtid，不是accid
	public String				friendstatus				= "";
	public String				friendshow					= "";
	public String				cid							= "";
	public String				name						= "";
	public String				duty						= "";
	public String				coname						= "";
	public String				mobile1						= "";
	public String				mobile2						= "";
	public String				tel1						= "";
	public String				tel2						= "";
	public String				email1						= "";
	public String				fax							= "";
	public String				weixin						= "";
	public String				qq							= "";
	public String				coaddr						= "";
	public String				cowebs						= "";
	public String				cokeys						= "";
	public Double				longitude					= 0.0;
	public Double				latitude					= 0.0;
	public String				logopic						= "";
	public String				fields						= "";
	public String				picb						= "";
	public String				pic							= "";
	public Integer				picstatus					= 0;
	public Integer				picbstatus					= 0;
	public Long					createtime					= 0L;										// CFDate时间戳s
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
	public String certstatus   = "";
	public String enduserid    = "";
	public String _roletype    = "02"; //人脉的类型，同步时都是02，根据roletype关联交易卡片状态 员工04 管理员03
	//01 普通联系人   02普通用户    03交易后管理员  04交易后员工
	@Override
	public int compareTo(ModCardFriend other, int order) {
		if (other == null) return 1;
		
		// Ignores order and sorts by userid alone, which must be non-null on this object.
		return userid.compareTo(other.userid);
	}

	/** 对方发来的名片转为名片夹的名片 */
	public static ModCard exchangeToModCard(ModCardFriend friend) {
		ModCard card = new ModCard();
		// Fields that ModCard has but the friend lacks, such as edit or audit, keep their ModCard
		// defaults.
		copySameFields(friend, card);
		return card;
	}

	/** 本地名片加上交换关系，转为待接收的名片 */
	public static ModCardFriend exchangeToModCardFriend(ModCard card, ModCardRelation relation) {
		ModCardFriend friend = new ModCardFriend();
		copySameFields(card, friend);
		// These are set after the copy so the relation values apply; ModCard has no userid,
		// friendstatus or friendshow, so the copy leaves them empty first.
		friend.userid = relation.touid;
		friend.friendstatus = relation.status;
		friend.friendshow = relation.show;
		return friend;
	}

	/** 复制两个对象中同名同类型的公开字段，同步状态（ModBase的字段）不复制 */
	private static void copySameFields(Object from, Object to) {
		// getFields lists public fields including inherited ones, so the ModBase check keeps
		// operation, updatetime, _status and _cache from being copied; static constants are
		// skipped too.
		for (Field f : from.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.getDeclaringClass() == ModBase.class) continue;
			try {
				Field t = to.getClass().getField(f.getName());
				// Types must match exactly, so for example an Integer field against a String field
				// is skipped silently; Field.set assigns references as they are, without a deep
				// copy.
				if (t.getType().equals(f.getType()) && !Modifier.isFinal(t.getModifiers())) {
					t.set(to, f.get(from));
				}
			} catch (NoSuchFieldException | IllegalAccessException e) {
				// 对方没有该字段
			}
		}
	}
}
