/*
 * Converts between Bitmap and Base64 text. Encoding compresses to JPEG at quality 100. Decoding
 * accepts either bare Base64 or a data URI, stripping everything up to the first comma first;
 * empty input gives null.
 */
package cn.meldetro.module.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Base64ImageUtil
{
	// data:image/jpeg;base64,/9j/4AAQ.....(base64编码)
	private static final String BASE64_IMAGE_HEAD = "data:image/jpeg;base64,";

	public static String getBase64(Bitmap bmp)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();
		// Base64.DEFAULT wraps the output with line breaks, and no data URI head is added.
		String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);

		return base64;
	}

	public static Bitmap getBitmap(String base64)
	{
		if (TextUtils.isEmpty(base64))return null;
		base64 = deleteBase64Head(base64);

		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

		return BitmapFactory.decodeStream(bais);
	}

	//删除掉base64头
	private static String deleteBase64Head(String base64)
	{
		String strResult = base64;
		if (!TextUtils.isEmpty(strResult)
			&&  strResult.contains(","))
		{
			// For "data:image/jpeg;base64,AAAA" the first comma is at index 22, so the result is
			// "AAAA"; a string ending in its comma is returned unchanged.
			int comma = strResult.indexOf(",");
			if (strResult.length() > comma + 1)
			{
				strResult = strResult.substring(comma+1);
			}
		}

		return strResult;
	}

}
