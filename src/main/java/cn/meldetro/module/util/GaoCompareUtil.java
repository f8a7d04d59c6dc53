/*
 * Static helpers for Comparable arrays and lists. They cover null-aware comparison, insertion or
 * removal at a position into a new array, binary search, a stable merge sort, moving one changed
 * element back into place, and dropping adjacent duplicates. Each list variant copies its range
 * into an array typed from the runtime class of the first non-null element, runs the array
 * variant, and writes the result back with set. Searches and sortOne expect the range to be sorted
 * already, usually by sort. All ordering goes through sub_compare, so two elements count as equal
 * when compareTo returns 0, not when equals does.
 */
package cn.meldetro.module.util;

import java.lang.reflect.Array;
import java.util.List;

// 使用归并排序比较stable
public class GaoCompareUtil {
    /**
     * Orders null before every non-null value, and two nulls compare equal; for example
     * nullSmall(null, 5) is -1.
     */
    public static final <T extends Comparable<T>> int nullSmall(final T self, final T other) {
        if (self == null)
            return (other == null ? 0 : -1);
        return other == null ? 1 : self.compareTo(other);
    }

    /**
     * Mirror of nullSmall that orders null after every non-null value, so nullBig(null, 5) is 1.
     */
    public static final <T extends Comparable<T>> int nullBig(final T self, final T other) {
        if (self == null)
            return (other == null ? 0 : 1);
        return other == null ? -1 : self.compareTo(other);
    }

    /**
     * Appends obj as the last element of a new array one longer than old; old itself is not
     * changed.
     */
    public static final <T> T[] add(final T[] old, final T obj) {
        return add(old, obj, old.length);
    }

    public static final <T> T[] add(final T[] old, final T obj, int pos) {
        // Out-of-range positions are clamped: a negative pos inserts at the front, and a pos past
        // the end appends. Example: with old of length 3 and pos 1, old[0] is copied, old[1..2]
        // goes to result[2..3], and obj goes to result[1].
        pos = Math.max(0, Math.min(pos, old.length));
        // The new array keeps old's runtime component type, so a String[] stays a String[].
        final T[] result = sub_newElementArray(old, old.length + 1);
        final int endSize = old.length - pos;
        System.arraycopy(old, 0, result, 0, pos);
        System.arraycopy(old, pos, result, pos + 1, endSize);
        result[pos] = obj;
        return result;
    }

    public static final <T> T[] remove(final T[] old, int pos) {
        // pos is clamped as in add, and the element at pos is skipped. Example: length 4 with pos
        // 1 gives old[0], old[2], old[3].
        pos = Math.max(0, Math.min(pos, old.length));
        final T[] result = sub_newElementArray(old, old.length - 1);
        final int endSize = old.length - pos;
        System.arraycopy(old, 0, result, 0, pos);
        System.arraycopy(old, pos + 1, result, pos, endSize - 1);
        return result;
    }

    ////// List indexOf (binary search, resultSize == position if found
    ////// else -resultSize-1 == ~resultSize == -index-1)

    public static final <T extends Comparable<T>> int indexOf(final List<T> list, final T key) {
        return indexOf(list, key, 0, list.size());
    }

    public static final <T extends Comparable<T>> int indexOf(final List<T> list, final T key,
            int startPos, int endPos) {
        // Half-open search over [startPos, endPos), which must already be sorted by sub_compare.
        // On a match the index is returned; with duplicates it may be any one of them. Otherwise
        // endPos ends at the insertion point p and -1 - p is returned. Example: for [2, 4, 6] and
        // key 5, mid 1 moves startPos to 2, mid 2 moves endPos to 2, and the result is -3.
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

    public static final <T extends Comparable<T>> int indexOf(final T[] array, final T key) {
        return indexOf(array, key, 0, array.length);
    }

    public static final <T extends Comparable<T>> int indexOf(final T[] array, final T key,
            int startPos, int endPos) {
        // Same search as the list version, applied to array elements.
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

    public static final <T extends Comparable<T>> void sort(final List<T> list) {
        sort(list, 0, list.size());
    }

    public static final <T extends Comparable<T>> void sort(final List<T> list, final int startPos,
            final int endPos) {
        final T[] array = sub_newElementArray(list, endPos - startPos);
        // A null array means the list has no non-null element, or is empty, and the list is left
        // untouched.
        if (array == null)
            return;
        // The sorted copy is written back only over positions startPos to endPos - 1.
        list.subList(startPos, endPos).toArray(array);
        sort(array);
        for (int i = startPos; i < endPos; ++i)
            list.set(i, array[i - startPos]);
    }

    ////// Array sort

    public static final <T extends Comparable<T>> void sort(final T[] target) {
        sort(target, 0, target.length);
    }

    public static final <T extends Comparable<T>> void sort(final T[] target, final int startPos,
            final int endPos) {
        final int length = endPos - startPos;
        // source holds a copy of the range starting at index 0, so target index k matches source
        // index k - startPos, hence the offset -startPos. On entry both arrays hold equal values
        // at matching positions, which sub_mergeSort relies on.
        final T[] source = sub_newElementArray(target, length);
        System.arraycopy(target, startPos, source, 0, length);
        sub_mergeSort(source, target, startPos, endPos, -startPos);
    }

    ////// List sort one

    public static final <T extends Comparable<T>> void sortOne(final int changedPos,
            final List<T> list) {
        sortOne(changedPos, list, 0, list.size());
    }

    public static final <T extends Comparable<T>> void sortOne(final int changedPos,
            final List<T> list, final int startPos, final int endPos) {
        final T[] array = sub_newElementArray(list, endPos - startPos);
        if (array == null)
            return;
        list.subList(startPos, endPos).toArray(array);
        // changedPos is moved into the copy's own indices, because the copy starts at the list's
        // startPos.
        sortOne(changedPos - startPos, array);
        for (int i = startPos; i < endPos; ++i)
            list.set(i, array[i - startPos]);
    }

    ////// Array sort one

    public static final <T extends Comparable<T>> void sortOne(final int changedPos, final T[] array) {
        sortOne(changedPos, array, 0, array.length);
    }

    public static final <T extends Comparable<T>> void sortOne(final int changedPos, final T[] array,
            final int startPos, final int endPos) {
        // Apart from the element at changedPos, the range must already be sorted. A changedPos
        // outside the range does nothing.
        if (changedPos < startPos || changedPos >= endPos)
            return;

        final T target = array[changedPos];

        // The element is smaller than its left neighbour: find its insertion point in the sorted
        // part before it, shift that part right by one, and store it there. Example: [1, 3, 5, 7,
        // 4] with changedPos 4 searches [0, 4) for 4 and gets -3, so i = 2; 5 and 7 move right,
        // giving [1, 3, 4, 5, 7].
        if (changedPos > startPos
                && sub_compare(array[changedPos - 1], target) > 0) {
            int i = indexOf(array, target, startPos, changedPos);
            i = i < 0 ? -1 - i : i;
            System.arraycopy(array, i, array, i + 1, changedPos - i);
            array[i] = target;
            return;
        }

        final int nextPos = changedPos + 1;

        // The element is larger than its right neighbour: search the part after it, shift nextPos
        // to i - 1 left by one, and store at i - 1. Example: [1, 8, 3, 5, 9] with changedPos 1
        // searches [2, 5) for 8 and gets -5, so i = 4; 3 and 5 move left, giving [1, 3, 5, 8, 9].
        if (endPos > nextPos && sub_compare(target, array[nextPos]) > 0) {
            int i = indexOf(array, target, nextPos, endPos);
            i = i < 0 ? -1 - i : i;
            System.arraycopy(array, nextPos, array, nextPos - 1, i - nextPos);
            array[i - 1] = target;
        }
    }

    // 移除List中相邻相同元素.(可能将原List内容改变.)通常先排好序再移除
    public static final <T extends Comparable<T>> void delSameNext(final List<T> list) {
        delSameNext(list, 0, list.size());
    }

    public static final <T extends Comparable<T>> void delSameNext(final List<T> list,
            final int startPos, final int endPos) {
        // 先复制成array移除相同,再复制回List
        final T[] array = sub_newElementArray(list, endPos - startPos);
        // With no non-null element to type the array, every element after index 0 of the whole
        // list is removed, leaving one element.
        if (array == null) {
            for (int i = list.size() - 1; i > 0; --i)
                list.remove(i);
            return;
        }
        list.subList(startPos, endPos).toArray(array);

        final T[] result = delSameNext(array);
        // No adjacent duplicates were found, so the list keeps its contents.
        if (result.length >= array.length)
            return;

        // Kept values go to the front of the range. Example: a range of 5 with 2 duplicates writes
        // 3 values here.
        for (int i = 0; i < result.length; ++i)
            list.set(i + startPos, result[i]);

        final int delCount = array.length - result.length;

        // Elements after endPos move left by delCount to close the gap.
        for (int sp = endPos; sp < list.size(); ++sp)
            list.set(sp - delCount, list.get(sp));

        final int lastPos = list.size() - 1;

        // The last delCount positions now hold stale copies and are removed from the end.
        for (int i = 0; i < delCount; ++i)
            list.remove(lastPos - i);
    }

    // 移除数组相邻相同元素,返回更新后的数组.通常先排好序再移除
    public static final <T extends Comparable<T>> T[] delSameNext(final T[] target) {
        return delSameNext(target, 0, target.length);
    }

    public static final <T extends Comparable<T>> T[] delSameNext(final T[] target,
            final int startPos, final int endPos) {
        final int length = endPos - startPos;
        int shift = 0;

        // target[i - 1 - shift] is the last kept element, so each element is compared with the
        // survivor before it, and kept ones are compacted leftward in place. Example: [1, 1, 2, 2,
        // 3] leaves 1, 2, 3 in target[0..2] with shift 2.
        for (int i = startPos + 1; i < endPos; ++i) {
            if (sub_compare(target[i], target[i - 1 - shift]) != 0) {
                target[i - shift] = target[i];
            } else {
                ++shift;
            }
        }

        // With no duplicates the same array instance is returned; otherwise target has already
        // been rewritten inside the range.
        if (shift <= 0)
            return target;

        final int newLength = length - shift;

        // The shorter result is built from three parts: the untouched prefix, the compacted range,
        // and the untouched suffix after endPos.
        final T[] result = sub_newElementArray(target, target.length - shift);
        System.arraycopy(target, 0, result, 0, startPos);
        System.arraycopy(target, startPos, result, startPos, newLength);
        System.arraycopy(target, endPos, result, startPos + newLength, target.length - endPos);

        return result;
    }

    ////// Util methods

    // 慎用 java对List的用法让人难以理解
    @SuppressWarnings("unchecked")
    private static final <T> T[] sub_newElementArray(final T[] target,
            final int newLength) {
        // The new array is typed by the given array's runtime component type, not by T's erasure.
        return (T[]) Array.newInstance(target.getClass().getComponentType(), newLength);
    }

    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    private static final <T extends Comparable<T>> T[] sub_newElementArray(final List<T> target,
            final int newLength) {
        // The array type comes from the first non-null element's runtime class; null is returned
        // when there is no such element.
        for (final T t : target) {
            if (t != null) {
                // 这是最有问题的一句
                return (T[]) Array.newInstance(t.getClass(), newLength);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static final <T extends Comparable<T>> int sub_compare(final T obj1, final T obj2) {
        // Two nulls are equal. A null first argument yields the negated result of
        // obj2.compareTo(null). A non-null first argument always defers to its own compareTo, even
        // when the second is null.
        if (obj1 == null)
            return (obj2 == null ? 0 : -obj2.compareTo(null));
        return obj1.compareTo(obj2);
    }

    public static final int safeIndex(final int resultIndex) {
        // Turns a search result into a position: found indexes pass through unchanged, and -1 - p
        // becomes p, so -3 becomes 2.
        return resultIndex < 0 ? -1 - resultIndex : resultIndex;
    }

    ////// Merge sort:

    /**
     * Src is the source array that starts at index 0 Dest is the (possibly larger) array destination
     * with a possible offset low is the index in dest to start sorting high is the end index in dest
     * to end sorting off is the offset to generate corresponding low, high in src
     */
    private static final <T extends Comparable<T>> void sub_mergeSort(final T[] src, final T[] dest,
            int low, int high, int off) {
        final int length = high - low;

        // Insertion sort on smallest arrays
        if (length < INSERTIONSORT_THRESHOLD) {
            // Insertion sort swaps only when the left element is strictly greater, so equal
            // elements keep their order and the whole sort stays stable.
            for (int i = low; i < high; i++)
                for (int j = i; j > low
                        && sub_compare(dest[j - 1], dest[j]) > 0; j--) {
                    final T t = dest[j];
                    dest[j] = dest[j - 1];
                    dest[j - 1] = t;
                }
            return;
        }

        // Recursively sort halves of dest into src
        final int destLow = low;
        final int destHigh = high;
        // low and high are moved into src's index space. The recursive calls swap src and dest and
        // negate off, so each half is sorted into src with dest as scratch. Example: sorting
        // target[5..15) with off -5 sorts source[0..5) and source[5..10), then merges them into
        // target[5..15).
        low += off;
        high += off;
        final int mid = (low + high) >>> 1;
        sub_mergeSort(dest, src, low, mid, -off);
        sub_mergeSort(dest, src, mid, high, -off);

        // If list is already sorted, just copy from src to dest. This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (sub_compare(src[mid - 1], src[mid]) <= 0) {
            // When the left half's last element is not greater than the right half's first, the
            // halves are already in order and one copy replaces the merge.
            System.arraycopy(src, low, dest, destLow, length);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for (int i = destLow, p = low, q = mid; i < destHigh; i++) {
            // Ties take from the left half, which keeps equal elements in their original order.
            // Once either half runs out, the other one is drained.
            if (q >= high || p < mid && sub_compare(src[p], src[q]) <= 0)
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }

    /**
     * The minimum array length below which a merge sort is done with insertion sort.
     */
    private static final int INSERTIONSORT_THRESHOLD = 7;
}
