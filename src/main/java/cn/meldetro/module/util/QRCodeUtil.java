/*
 * Encodes text as a black-and-white QR bitmap of the requested size, optionally stamps a logo in
 * the centre, and writes a PNG copy.
 */
package cn.meldetro.module.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeUtil {

	/**
	 * @param logoBm 不为null时画在二维码中间（边长为二维码的1/5）
	 * @param filePath 不为空时同时存为PNG文件
	 * @return 内容为空或生成失败时为null
	 */
	public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII content encode, and a margin of 1 keeps the quiet zone to one
		// module.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
		} catch (WriterException e) {
			return null;
		}
		int[] pixels = new int[widthPix * heightPix];
		for (int y = 0; y < heightPix; y++) {
			for (int x = 0; x < widthPix; x++) {
				// Row-major fill: the pixel at x, y sits at y * widthPix + x.
				pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// A bitmap built from a pixel array is immutable; the mutable copy is what the Canvas can
		// draw the logo on.
		Bitmap bitmap = Bitmap.createBitmap(pixels, widthPix, heightPix, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
		if (logoBm != null) {
			int w = widthPix / 5, h = heightPix / 5;
			// A centred rectangle a fifth of each side: at 500 by 500, w is 100 and the rect runs
			// from 200 to 300 both ways.
			Rect dst = new Rect((widthPix - w) / 2, (heightPix - h) / 2, (widthPix + w) / 2, (heightPix + h) / 2);
			// A null source rect scales the whole logo into dst.
			new Canvas(bitmap).drawBitmap(logoBm, null, dst, null);
		}
		if (!TextUtils.isEmpty(filePath)) {
			try (FileOutputStream out = new FileOutputStream(filePath)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				// A failed write discards the bitmap too, so null means no content, an encoding
				// error or a file error.
				return null;
			}
		}
		return bitmap;
	}
}
