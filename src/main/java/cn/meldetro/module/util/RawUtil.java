/*
 * Reads a raw resource as text and splits it into a table of rows and comma-separated fields.
 */
package cn.meldetro.module.util;

import android.content.Context;

import cn.meldetro.module.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class RawUtil {
    public static String[][] readCsv(Context context, int resId) {
        String[][] result;
        // The resource is decoded as GB2312, and rows are split only on "\r\n".
        String strCsv = readRaw(context, resId, "GB2312");
        // 行分割.winOs "\r\n" macOs "\r"
        String[] rows = strCsv.split("\\\r\\\n");
        result = new String[rows.length][];
        for (int i = 0; i < rows.length; ++i) {
            // This is a plain comma split with no quote handling, and split drops trailing empty
            // fields. Example: "a,b\r\nc," gives [["a","b"],["c"]].
            String[] cols = rows[i].split(",");
            result[i] = cols;
        }
        return result;
    }

    /**
     * The stream is decoded through a reader, so multibyte characters are kept whole across
     * buffer boundaries. Read errors are logged and whatever was read so far is returned.
     */
    public static String readRaw(Context context, int resId, String charset) {
        InputStream in = context.getResources().openRawResource(resId);
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        int readCount = 0;
        try {
            // A null charset uses the platform default. An unsupported name is logged, and an
            // empty string is returned.
            Reader reader = charset != null ? new InputStreamReader(in, charset) : new InputStreamReader(in);
            while ((readCount = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, readCount);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.print("getFromRes", e.toString());
        } catch (IOException e) {
            LogUtil.print("getFromRes", e.toString());
        } finally {
            // The stream is closed in finally on every path, and a failure to close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return sb.toString();
    }

}
