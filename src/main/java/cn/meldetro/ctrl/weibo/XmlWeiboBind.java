/*
 * Bind record pairing the local meldetroUid with a weiboUid, both 0 until set.
 */
package cn.meldetro.ctrl.weibo;

//记录最近绑定的情况
public class XmlWeiboBind {
	public int meldetroUid = 0;
	public long weiboUid = 0;
}
