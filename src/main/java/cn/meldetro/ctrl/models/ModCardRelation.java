/*
 * Describes one exchange relation between users around a card, with sync state from ModBase.
 * compareTo supports two orders, by id and by updatetime, and both sort descending; an unknown
 * order returns 0, so such entries compare equal.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class ModCardRelation extends ModBase<ModCardRelation> implements Serializable, DefineFace {
	
	public static final int ORDER_BY_RELATION_ID = 0;
	public static final int ORDER_BY_RELATION_TIME = 1;
	
	public static final long	serialVersionUID	= 1L;
	
	public Integer				id							= 0;
	public String				touuid						= "";
	public String				touid						= "";
	public String				tomobile					= "";
	/** 关系类型 */
	public String				type						= "";
	/** 关系 status：01进行中，02正常结束 */
	public String				status						= "";
	/** 1:卖方,2:买方 */
	public String				roletype					= "";
	/** 头信息创建时间 */
	public Long					createtime					= 0L;
	public Long					upcardtime					= 0L;										// 关系创建时间
	public Integer				groupid						= 0;										// 联系人组id
	/** 卡片状态:正常，交易后 */
	public String				senduuid					= "";
	/** 标志当前关系在谁的联系人 */
	public String				uuid						= "";
	/** 打开手机格式mobile1 tel1 email1 */
	public String				show						= "";
	/** 打开卡片的时间 */
	public Long					readtime					= 0L;
	public String				handoutsource				= "";
	public String				swapstatus					= "";
	public String				way							= "";
	/** 名片邀请的留言，名片调整，名片推荐会根据type而赋不同值 */
	public String				message						= "";
	/** 联系人姓名 */
	public String				name						= "";
	/** 状态的更新时间 */
	public Long					swapstatustime				= 0L;
	/** 单位名称 */
	public String				company						= "";
	/** 职位 */
	public String				position					= "";
	
	@Override
	public int compareTo(ModCardRelation other, int order) {
		if (other == null) return 1;
		
		int value=0;
		switch (order) {
			// other.id.compareTo(id) reverses the natural order, so id 9 sorts before id 3; both
			// ids must be non-null.
			case ModCardRelation.ORDER_BY_RELATION_ID:	 value = other.id.compareTo(id);		break;
			case ModCardRelation.ORDER_BY_RELATION_TIME:{
				// Newest updatetime comes first and equal times are ordered by descending id, e.g.
				// (time 5, id 2) before (time 5, id 1) before (time 4, id 7).
				value = (int) (other.updatetime - updatetime);
				if(value == 0){
					value = other.id.compareTo(id);
				}
			}
			break;
		}
		return value;
	}
	
}
