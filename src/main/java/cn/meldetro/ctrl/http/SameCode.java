/*
 * Checks an HTTP result: only status 200 counts as correct. Any other code appends the URL, the
 * code, the body read as text when present and the exception message to info, then returns false.
 */
package cn.meldetro.ctrl.http;

import cn.meldetro.module.util.FileUtility;

import java.io.InputStream;

public class SameCode {

	static boolean isCorrect(String url, int code, InputStream is,
			Exception ex, StringBuilder info) {
		if (code != 200) {
			info.append("出错网址:" + url);
			info.append("; 错误码:" + code);
			if (is != null) {
				byte[] bs = FileUtility.readBytes(is);
				if (bs != null) {
					String str = new String(bs);
					info.append("; 错误信息:" + str);
				}
			}
			if (ex != null)
				info.append("; 异常:" + ex.getMessage());
			return false;
		}
		return true;
	}
}
