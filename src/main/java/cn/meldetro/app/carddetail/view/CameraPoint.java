/*
 * Mutable float x/y pair for one corner of the crop frame; both coordinates start at zero.
 */
package cn.meldetro.app.carddetail.view;

/**
 * 裁剪框的一个角点
 */
public class CameraPoint {
	private float x;
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
