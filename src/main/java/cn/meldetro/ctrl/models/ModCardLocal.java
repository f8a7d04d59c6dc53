/*
 * Plain local record pairing a card id with coordinates and a time value.
 */
package cn.meldetro.ctrl.models;

/**
 * 此类只供保存到本地使用
 */
public class ModCardLocal {
	
	public String cid = "";
	public Double lnt = 0.0;
	public Double lat = 0.0;
	public Long time = 0L;
}
