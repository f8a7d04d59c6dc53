/*
 * Turns a Chinese name or string into four parallel strings: the pinyin, the pinyin with each
 * reading's first letter upper-cased, the first letters only, and a per-char tag mapping each
 * pinyin char back to its source char. Readings come from a PinyinUtil table, but for the first
 * char of a name a small override table sorted by char is tried first. A shared set of four
 * StringBuilders is reused when calls don't overlap.
 */
package gao.pinyin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 对名称进行拼音转换
 */
public class PinyinNameUtil {
	/**
	 * Added to a char's index in the name to form its py3 tag: index 0 gives ' ', index 1 gives
	 * '!'.
	 */
	private static final char base_char = ' ';
	/**
	 * Gap between a lowercase ASCII letter and its capital, e.g. 'y' (121) minus 32 gives 'Y'
	 * (89).
	 */
	private static final int low_up = 32;
	private final PinyinUtil m_pinyin;
	/**
	 * Override table, sorted by char in the constructor so getPinyinName can binary-search it.
	 */
	private final ModHanzi[] m_all;
	private final StringBuilder[] sp_array;
	/**
	 * Marks the shared builders as taken by a call that hasn't finished.
	 */
	private boolean sp_used = false;

	public PinyinNameUtil(List<ModHanzi> list) {
		this.m_pinyin = new PinyinUtil();
		m_all = new ModHanzi[list.size()];
		for (int i = 0; i < list.size(); i++) {
			m_all[i] = list.get(i);
		}
		Arrays.sort(m_all);
		this.sp_array = new StringBuilder[4];
		for (int i = 0; i < this.sp_array.length; i++) {
			sp_array[i] = new StringBuilder();
		}
	}

	public PinyinNameUtil() {
		this(PinyinNameUtil.getDefault());
	}
	
	/**
	 * Linear scan that appends the first len chars of the matching reading and returns len, or
	 * returns 0 and appends nothing when c isn't listed.
	 */
	public int getQuicklyName(char c, StringBuilder sb) {
		for (ModHanzi hz : this.m_all) {
			if (c == hz.hz) {
				sb.append(hz.py, 0, hz.len);
				return hz.len;
			}
		}
		return 0;
	}

	public String getPinyinName(char c) {
		int start = 0;
		int end = this.m_all.length;

		// Binary search over [start, end), valid only because m_all is sorted by char; null when c
		// isn't listed.
		while(end != start) {
			int mid = (start + end) / 2;
			ModHanzi hz = this.m_all[mid];

			int res = c - hz.hz;
			if (res == 0) {
				return new String(hz.py, 0, hz.len);
			} else if (res > 0) {
				start = mid + 1;
			} else {
				end = mid;
			}
		}
		return null;
	}

	private StringBuilder[] getSp() {
		// A caller that finds the shared builders taken, such as a nested call, gets four new ones
		// instead.
		if (!this.sp_used) {
			this.sp_used = true;
			for (StringBuilder sp : this.sp_array) {
				sp.setLength(0);
			}
			return this.sp_array;
		} else {
			StringBuilder[] sp_array = new StringBuilder[4];
			for (int i = 0; i < sp_array.length; i++) {
				sp_array[i] = new StringBuilder();
			}
			return sp_array;
		}
	}

	/**
	 * 根据传入的中文参数，返回此参数相应的拼音描述
	 * @param name
	 * @return
	 */
	public String[] getFromName(String name) {
		// A null name yields four nulls; an empty name yields four empty strings.
		String[] result = new String[4];
		if (name != null) {
			StringBuilder[] sps = this.getSp();
			StringBuilder py = sps[0];
			StringBuilder py1 = sps[1];
			StringBuilder py2 = sps[2];
			StringBuilder py3 = sps[3];
			// py, py1 and py3 grow by the same len each step, so they stay equally long and
			// origin_len is a valid index into py1 as well as py.
			for (char i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				int origin_len = py.length();
				// Only the first char is checked against the override table; later chars go
				// straight to PinyinUtil.
				int len = i == 0 ? this.getQuicklyName(c, py) : 0;
				if (len == 0) {
					len = this.m_pinyin.getQuickly(c, py);
				}

				// A char with no reading is copied as is and counts as one char: "乐A" gives
				// "yueA", "YueA", "yA" and "   !".
				if (len == 0) {
					py.append(c);
					py2.append(c);
					py1.append(c);
					len = 1;
				} else {
					char fc = py.charAt(origin_len);
					py2.append(fc);
					py1.append(py, origin_len, origin_len + len);
					// Assumes the reading starts with a lowercase ASCII letter.
					py1.setCharAt(origin_len, (char) (fc - low_up));
				}

				// py3[k] then tells which char of name produced py[k].
				char n = (char) (i + base_char);
				for (int j = 0; j < len; j++) {
					py3.append(n);
				}
			}
			result[0] = py.toString();
			result[1] = py1.toString();
			result[2] = py2.toString();
			result[3] = py3.toString();
			// Frees the shared builders only if this call took them; a fresh set is simply
			// dropped.
			if (sps == this.sp_array) {
				this.sp_used = false;
			}
		}
		return result;
	}

	/**
	 * 根据传入的中文参数，返回此参数相应的拼音描述
	 * @param name
	 * @return
	 */
	public String[] getFromString(String name) {
		// Same as getFromName except that the override table is never consulted.
		String[] result = new String[4];
		if (name != null) {
			StringBuilder[] sps = this.getSp();
			StringBuilder py = sps[0];
			StringBuilder py1 = sps[1];
			StringBuilder py2 = sps[2];
			StringBuilder py3 = sps[3];
			for (char i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				int origin_len = py.length();
				int len = this.m_pinyin.getQuickly(c, py);
				if (len == 0) {
					py.append(c);
					py2.append(c);
					py1.append(c);
					len = 1;
				} else {
					char fc = py.charAt(origin_len);
					py2.append(fc);
					py1.append(py, origin_len, origin_len + len);
					py1.setCharAt(origin_len, (char) (fc - low_up));
				}

				char n = (char) (i + base_char);
				for (int j = 0; j < len; j++) {
					py3.append(n);
				}
			}
			result[0] = py.toString();
			result[1] = py1.toString();
			result[2] = py2.toString();
			result[3] = py3.toString();
			if (sps == this.sp_array) {
				this.sp_used = false;
			}
		}
		return result;
	}

	protected static List<ModHanzi> getDefault() {
		List<ModHanzi> list = new ArrayList<>();
		list.add(new ModHanzi('乐', "yue"));
		list.add(new ModHanzi('单', "shan"));
		list.add(new ModHanzi('仇', "qiu"));
		list.add(new ModHanzi('查', "zha"));
		list.add(new ModHanzi('曾', "zeng"));
		list.add(new ModHanzi('缪', "miao"));
		list.add(new ModHanzi('乜', "nie"));
		return list;
	}

	public char getBaseChar() {
		return base_char;
	}

	/**
	 * A char with its reading in a six-char buffer, of which len chars are used.
	 */
	static final class ModHanzi implements Comparable<ModHanzi>{
		public char hz;
		public final char[] py = new char[6];
		public int len;
		/**
		 * A reading longer than six chars makes the copy throw ArrayIndexOutOfBoundsException.
		 */
		public ModHanzi(char hz, String s) {
			this.hz = hz;
			this.len = s.length();
			for (int i = 0; i < this.len; i++) {
				py[i] = s.charAt(i);
			}
		}
		@Override
		public int compareTo(ModHanzi o) {
			// Char codes widen to int, so the difference can't overflow; this order is what
			// getPinyinName's search needs.
			return hz - o.hz;
		}
	}
}
