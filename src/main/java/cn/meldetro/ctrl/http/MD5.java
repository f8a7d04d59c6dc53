/*
 * Computes MD5 digests of a byte array, a string or a file's contents and renders each as
 * lowercase hex, two characters per digest byte, so a 16-byte digest gives 32 characters. Each
 * encode overload returns null for null input. When hashing fails, it logs the error and returns
 * an empty string. decode is separate: it XORs every character with a fixed value, which is its
 * own inverse, so applying it twice returns the input.
 */
package cn.meldetro.ctrl.http;

import cn.meldetro.module.logutil.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public static String encode(byte[] bt) {
		if (bt == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(bt);
			byte[] mddigest = messageDigest.digest();
			int j = mddigest.length;
			for (int i = 0; i < j; i++) {
				int b = mddigest[i];
				// Java bytes are signed, so adding 256 maps -1..-128 to 255..128; byte -1 then
				// prints as ff rather than a negative hex string.
				if (b < 0) {
					b += 256;
				}
				// Integer.toHexString drops leading zeros, so a value such as 10 would give a
				// single a; the padding makes it 0a.
				if (b < 16) {
					sb.append("0");// 不足两位的前面插尺0
				}
				sb.append(Integer.toHexString(b));
			}
		} catch (NoSuchAlgorithmException e) {
			LogUtil.print("md5", e.toString());
		}
		return sb.toString();
	}

	public static String encode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the same text can hash differently
			// where the defaults differ.
			messageDigest.update(str.getBytes());
			byte[] mddigest = messageDigest.digest();
			int j = mddigest.length;
			for (int i = 0; i < j; i++) {
				int b = mddigest[i];
				if (b < 0) {
					b += 256;// 负数加256转正数
				}
				if (b < 16) {
					sb.append("0");// 不足两位的前面插尺0
				}
				sb.append(Integer.toHexString(b));
			}
		} catch (NoSuchAlgorithmException e) {
			LogUtil.print("md5", e.toString());
		}
		return sb.toString();
	}

	public static String encode(File file) {
		if (file == null)
			return null;
		StringBuilder sb = new StringBuilder();
		BufferedInputStream bis = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			FileInputStream fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			int mdLen = 0;
			// The file is read in 8192-byte chunks, so large files are hashed without being held
			// whole in memory; update takes only the mdLen bytes actually read.
			byte buffer[] = new byte[8192];
			while ((mdLen = bis.read(buffer)) != -1) {
				messageDigest.update(buffer, 0, mdLen);
			}

			byte[] mddigest = messageDigest.digest();
			int j = mddigest.length;
			for (int i = 0; i < j; i++) {
				int b = mddigest[i];
				if (b < 0) {
					b += 256;
				}
				if (b < 16) {
					sb.append("0");// 不足两位的前面插尺0
				}
				sb.append(Integer.toHexString(b));
			}
		} catch (NoSuchAlgorithmException e) {
			LogUtil.print("md5", e.toString());
		} catch (FileNotFoundException e) {
			LogUtil.print("md5", e.toString());
		} catch (IOException e) {
			LogUtil.print("md5", e.toString());
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

	// 解密
	public static String decode(String token) {
		// token must be non-null; a null argument fails here with a NullPointerException.
		char[] arr = token.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			arr[i] ^= 116;
		}
		return new String(arr);
	}
}
