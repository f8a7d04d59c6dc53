/*
 * Related card query result: a result, update time, related cids, a cid and time.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    82. 关联名片查询(s)
 *
 */
public class RtRelateCard extends RtBase {
	private static final long serialVersionUID = 1L;

	public int result;

	public Long updateTime;
	public String[] relationCardsCids = new String[0];
	public String cid;
	public Long time;
}
