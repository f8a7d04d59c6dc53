/*
 * Loads a reading table from the classpath resource /pinyin.data and looks chars up in it. It
 * holds m_length slots of seven chars, one slot per char code from m_begin: the first char is the
 * reading's length, the rest its letters.
 */
package gao.pinyin;

import java.io.IOException;
import java.io.InputStream;

/**
 * 拼音转换工具，使用了汉字的拼音资源文件进行数据支持
 */
public class PinyinUtil {
	private static final int m_length = 21000;
	private static final int m_begin = 19968;
	/**
	 * Filled one byte per char in file order; slots past the data read stay 0.
	 */
	private final char[] m_all = new char[m_length * 7];

    public PinyinUtil() {
        InputStream is = null;
        try {
            is = getClass().getResourceAsStream("/pinyin.data");
            // With no resource the table stays zero, so every lookup returns 0 or null.
            if (is != null) {
                byte[] buffer = new byte[8192];
                int index = 0;
                while (true) {
                    int len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    for (int i = 0; i < len && index < m_all.length; i++, index++) {
                        byte value = buffer[i];
                        this.m_all[index] = (char) value;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

    }

    public int getQuickly(char c, StringBuilder sb) {
        if (c >= m_begin && c < m_begin + m_length) {
            // E.g. c = m_begin + 2 gives p = 14: length at 14, letters from 15.
            int p = (c - m_begin) * 7;
            int len = this.m_all[p++];
            if (len > 0) {
                // Returns the count so callers know how far sb grew.
                sb.append(this.m_all, p, len);
                return len;
            }
        }
        return 0;
    }

    public String getPinyin(char c) {
        if (c >= m_begin && c < m_begin + m_length) {
            int p = (c - m_begin) * 7;
            int len = this.m_all[p++];
            if (len > 0) {
                return new String(this.m_all, p, len);
            }
        }
        return null;
    }
}
