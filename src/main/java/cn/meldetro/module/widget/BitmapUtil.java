/*
 * Loads a bitmap from a file path and rotates bitmaps with a Matrix.
 */
package cn.meldetro.module.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

/**
 * 图片读取与旋转
 */
public class BitmapUtil {

	/** 读取本地图片，文件不存在或无法解码时为null */
	public static Bitmap getBitmapForPath(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		// An OutOfMemoryError during decoding also yields null rather than propagating.
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 旋转degree度后的新图 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		// Multiples of 360, including 0 and -360, return the same instance. Any other angle makes
		// a new bitmap, so 400x300 rotated 90 becomes 300x400.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
