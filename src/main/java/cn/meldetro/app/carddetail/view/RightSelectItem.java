/*
 * Plain holder for a menu entry, pairing an int code with its label; code defaults to 0 and value
 * to null.
 */
package cn.meldetro.app.carddetail.view;

/**
 * 右上角菜单的一项：code为字符串资源id，value为显示文字
 */
public class RightSelectItem {
	private int code;
	private String value;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
