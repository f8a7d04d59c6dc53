package cn.meldetro.module.util;

import android.content.Context;

import cn.meldetro.module.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class RawUtil {
    public static String[][] readCsv(Context context, int resId) {
        String[][] result;
        // The raw file is decoded as GB2312. Rows split only on CRLF, and cells on a plain comma,
        // so quoted commas are not supported.
        String strCsv = readRaw(context, resId, "GB2312");
        // 行分割.winOs "\r\n" macOs "\r"
        String[] rows = strCsv.split("\\\r\\\n");
        result = new String[rows.length][];
        for (int i = 0; i < rows.length; ++i) {
            String[] cols = rows[i].split(",");
            result[i] = cols;
        }
        return result;
    }

    /**
     * Decoding each 8192-byte chunk on its own can split a multibyte character at a chunk
     * boundary. Read errors are logged and whatever was read so far is returned.
     */
    public static String readRaw(Context context, int resId, String charset) {
        InputStream in = context.getResources().openRawResource(resId);
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[8192];
        int readCount = 0;
        try {
            while ((readCount = in.read(buffer)) != -1) {
                if (charset != null) {
                    sb.append(new String(buffer, 0, readCount, charset));
                } else {
                    sb.append(new String(buffer, 0, readCount));
                }
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.print("getFromRes", e.toString());
        } catch (IOException e) {
            LogUtil.print("getFromRes", e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        String strCsv = sb.toString();
        return strCsv;
    }

}
