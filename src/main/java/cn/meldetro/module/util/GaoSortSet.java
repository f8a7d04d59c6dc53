/*
 * Sorts an int array and removes repeated values. It also compares two such sorted, distinct
 * arrays by counting the values they share.
 */
package cn.meldetro.module.util;

import java.util.Arrays;

public class GaoSortSet {

	public static int[] sortset(int[] data) {
		// Sorts the caller's array in place, so the input changes even when a new shorter array is
		// returned.
		Arrays.sort(data);
		int del = 0;

		for (int i = 1; i < data.length; i++) {
			if (data[i] != data[i - 1 - del]) // 前一个是否重复,使用下标1-del
				data[i - del] = data[i];
			else
				// 计数
				++del;
		}
		if (del > 0) {
			final int resultLength = data.length - del;
			final int[] result = new int[resultLength];
			// arraycopy原则 前包后不包 下标arraycopy(src,src下标,dst,dst下标,copy个数)
			// 这里需要[0,resultLength-1]
			System.arraycopy(data, 0, result, 0, resultLength);
			return result;
		}
		return data;

	}

	// 双方已无重复
	public static int sameNum(int[] data1, int[] data2) { // 谁在前谁在后随意
		// Result bits: 1 when every value of data1 is in data2, and 2 when every value of data2 is
		// in data1, so 3 means the sets are equal. Example: {1, 3} against {1, 2, 3} gives 1. Both
		// inputs must be ascending with no repeats.
		int result = 0;
		int same = 0;
		int p1 = 0, p2 = 0, delta;
		while (p1 < data1.length && p2 < data2.length) {
			delta = data1[p1] - data2[p2];
			if (delta > 0)
				// 后根前有,后者下移右移
				// 元素本身无需判断大小
				++p2;
			else if (delta < 0)
				// 后根前无,前根后有,前者下移右移
				++p1;
			else {
				// 双方相同
				++same;
				++p1;// 必要的下移右移,未知后面是否还有相同
				++p2;
			}
		}
		// 结束原则 须重新判断len
		if (same == data1.length)
			result = 1;
		if (same == data2.length)
			result += 2;
		return result;
	}

}
