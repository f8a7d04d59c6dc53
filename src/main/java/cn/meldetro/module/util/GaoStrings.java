package cn.meldetro.module.util;

import java.util.List;
import java.util.ListIterator;

/**
 * The same search and stable merge sort as GaoCompareUtil, specialised to String, with null
 * ordered first.
 */
public class GaoStrings {

	////// List indexOf (binary search, resultSize == position if found
	////// else -resultSize-1 == ~resultSize == -index-1)

	public static final int indexOf(final List<String> list, final String key) {
		return indexOf(list, key, 0, list.size());
	}

	/**
	 * Returns the found index, or -1 - insertionPoint when absent.
	 */
	public static final int indexOf(final List<String> list, final String key,
			int startPos, int endPos) {
		while (endPos != startPos) {
			final int mid = (startPos + endPos) / 2;
			final int compare = sub_compare(key, list.get(mid));
			if (compare == 0)
				return mid;
			if (compare > 0)
				startPos = mid + 1;
			else
				endPos = mid;
		}
		return -1 - endPos;
	}

	////// Array indexOf (binary search, resultSize == position if found
	////// else -resultSize-1 == ~resultSize == -index-1)

	public static final int indexOf(final String[] array, final String key) {
		return indexOf(array, key, 0, array.length);
	}

	public static final int indexOf(final String[] array, final String key,
			int startPos, int endPos) {
		while (endPos != startPos) {
			final int mid = (startPos + endPos) / 2;
			final int compare = sub_compare(key, array[mid]);
			if (compare == 0)
				return mid;
			if (compare > 0)
				startPos = mid + 1;
			else
				endPos = mid;
		}
		return -1 - endPos;
	}

	////// List sort

	public static final void sort(final List<String> list) {
		sort(list, 0, list.size());
	}

	/**
	 * Copies the whole list so startPos and endPos index the array directly, then writes back only
	 * that range.
	 */
	public static final void sort(final List<String> list,
			final int startPos, final int endPos) {
		final String[] array = new String[list.size()];
		list.toArray(array);
		sort(array, startPos, endPos);
		ListIterator<String> lit = list.listIterator(startPos);
		for (int i = startPos; i < endPos; i++) {
			lit.next();
			lit.set(array[i]);
		}
	}

	////// Array sort

	public static final void sort(final String[] target) {
		sort(target, 0, target.length);
	}

	public static final void sort(final String[] target, final int startPos,
			final int endPos) {
		final int length = endPos - startPos;
		final String[] source = new String[length];
		System.arraycopy(target, startPos, source, 0, length);
		sub_mergeSort(source, target, startPos, endPos, -startPos);
	}

	////// Util methods

	private static final int sub_compare(final String obj1, final String obj2) {
		if (obj1 == null)
			return (obj2 == null ? 0 : -1);
		return (obj2 == null ? 1 : obj1.compareTo(obj2));
	}

	////// Merge sort:

	/**
	 * Src is the source array that starts at index 0 Dest is the (possibly
	 * larger) array destination with a possible offset low is the index in dest
	 * to start sorting high is the end index in dest to end sorting off is the
	 * offset to generate corresponding low, high in src
	 */
	private static final void sub_mergeSort(final String[] src,
			final String[] dest, int low, int high, int off) {
		int length = high - low;

		// Insertion sort on smallest arrays
		if (length < INSERTIONSORT_THRESHOLD) {
			for (int i = low; i < high; i++)
				for (int j = i; j > low
						&& (sub_compare(dest[j - 1], dest[j]) > 0); j--) {
					String t = dest[j];
					dest[j] = dest[j - 1];
					dest[j - 1] = t;
				}
			return;
		}

		// Recursively sort halves of dest into src
		int destLow = low;
		int destHigh = high;
		low += off;
		high += off;
		int mid = (low + high) >>> 1;
		sub_mergeSort(dest, src, low, mid, -off);
		sub_mergeSort(dest, src, mid, high, -off);

		// If list is already sorted, just copy from src to dest. This is an
		// optimization that results in faster sorts for nearly ordered lists.
		if (sub_compare(src[mid - 1], src[mid]) <= 0) {
			System.arraycopy(src, low, dest, destLow, length);
			return;
		}

		// Merge sorted halves (now in src) into dest
		for (int i = destLow, p = low, q = mid; i < destHigh; i++) {
			// Ties take from the left half, which keeps the sort stable.
			if (q >= high || p < mid && sub_compare(src[p], src[q]) <= 0)
				dest[i] = src[p++];
			else
				dest[i] = src[q++];
		}
	}

	/**
	 * The minimum array length below which a merge sort is done with insertion
	 * sort.
	 */
	private static final int INSERTIONSORT_THRESHOLD = 7;

	/**
	 * Turns an indexOf result into an insertion position: -1 - r when it is negative.
	 */
	public static final int safeIndex(final int resultIndex) {
		return resultIndex < 0 ? -1 - resultIndex : resultIndex;
	}
}
