/*
 * Maps crop points to where they land after the image turns; an odd trailing value is copied
 * through unchanged.
 */
package cn.meldetro.app.carddetail.view;

/**
 * 把原图上的裁剪点（x_y交替）随图片顺时针旋转degree度后换算到新图坐标
 */
public class SingleTouchView {

	public String[] rotateCutPoint(String[] points, float width, float height, int degree) {
		// Brings any angle, negative ones too, into 0..359, e.g. -90 becomes 270; only 90, 180 and
		// 270 move the points.
		int d = ((degree % 360) + 360) % 360;
		String[] result = points.clone();
		for (int i = 0; i + 1 < points.length; i += 2) {
			float x = Float.parseFloat(points[i]);
			float y = Float.parseFloat(points[i + 1]);
			float nx = x, ny = y;
			if (d == 90) {
				nx = height - y;
				ny = x;
			} else if (d == 180) {
				nx = width - x;
				ny = height - y;
			} else if (d == 270) {
				nx = y;
				ny = width - x;
			}
			result[i] = String.valueOf(nx);
			result[i + 1] = String.valueOf(ny);
		}
		return result;
	}
}
