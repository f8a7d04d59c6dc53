/*
 * Response to a card change, carrying a result code, related users and their details, the accepted
 * cards and a time.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    92. 修改名片(s)
 */

public class RtModCard extends RtBase {
	private static final long serialVersionUID = 1L;
	
	public int result;
	public ModCardRelation[] friendships = new ModCardRelation[0]; //同个名片关联的用户cid列表
	public ModPersonal[] friendinfos = new ModPersonal[0];
	public ModCard[] cards = new ModCard[0]; //接收后的名片
	public Long time;
	
}
