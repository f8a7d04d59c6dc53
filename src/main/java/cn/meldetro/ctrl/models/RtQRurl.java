/*
 * Response holding the address used to fetch a QR code.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    获取二维码
 */

public class RtQRurl extends RtBase {
	
	private static final long serialVersionUID = 1L;
	
	public String url = ""; //获取二维码的URL地址
}
