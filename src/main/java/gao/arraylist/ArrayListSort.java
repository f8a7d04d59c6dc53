package gao.arraylist;

/**
 * <blockquote><pre>
 * 此数组群变动时是有序的，但并不在意排列规则，其具体排列规则，是使用哪中比较器接口，可在创建是指定。
 * 理论上可创建无限个比较器接口而调用相应的方法得到相应的效果。
 * 此 List 的 subList(int,int) 以及 listIterator() 或 listIterator(int) 函数是不支持的。
 * 此 List 中存储一个整型量，表示此 List 中比较器的使用方式，方便对此 List 中进行大小比较。
 * </pre></blockquote>
 */
public class ArrayListSort<E extends MultipleComparable<E>> extends
		ArrayListBase<E> {
	private static final long serialVersionUID = 5003394818388681748L;
	private static final int INSERTIONSORT_THRESHOLD = 7;
	/**
	 * Shared zero-length backing array, so every empty list reuses one instance instead of
	 * allocating.
	 */
	protected static final MultipleComparable<?>[] emptyArray = new MultipleComparable[0];

	protected int type = 0;

	/**
	 * 创建一个指定比较器下的空列表
	 * 
	 * @param type
	 */
	public ArrayListSort(int type) {
		super();
		this.type = type;
	}

	/**
	 * 创建一个指定比较器下的空列表
	 * 
	 * @param type
	 * @param initialCapacity
	 */
	public ArrayListSort(int type, int initialCapacity) {
		super(initialCapacity);
		this.type = type;
	}

	/**
	 * 创建一个指定比较器下的对应列表的副本
	 * 
	 * @param type
	 * @param list
	 */
	public ArrayListSort(int type, ArrayListSort<? extends E> list) {
		super(list.size());
		this.type = type;
		lastIndex = list.size();
		System.arraycopy(list.array, list.firstIndex, this.array, 0,
				lastIndex);
		this.modCount = 1;
	}

	/**
	 * 创建相同比较器下的对应列表的副本
	 * 
	 * @param list
	 */
	public ArrayListSort(ArrayListSort<? extends E> list) {
		this(list.type, list);
	}

	@Override
	protected E[] newElementArray(int size) {
		return (size == 0) ? (E[]) emptyArray : (E[]) new MultipleComparable[size];
	}

	/**
	 * 将其中原有的重复对象去除
	 */
	public void q_distinct() {
		// Walks backwards so removing a duplicate does not shift the entries still to be checked;
		// assumes the list is already sorted under the current type.
		for (int i = lastIndex - firstIndex - 1; i > 0; i--) {
			if (compare(array[firstIndex + i], array[firstIndex + i - 1]) == 0) {
				remove(i);
			}
		}
	}

	/**
	 * 重新设定比较器
	 * 
	 * @param type
	 */
	public void q_setType(int type) {
		this.type = type;
	}

	/**
	 * 获取目前使用的比较器
	 * 
	 * @return
	 */
	public int q_getType() {
		return this.type;
	}

	/**
	 * <blockquote><pre>
	 * 按照传入对象在数组中查找对应的位置，从而得到对象在原数组中的位置。
	 * 此方法是由于array的特性决定的，再想使用别的查找方式已找到对象，可直接在原列表中查找。
	 * 由于此列表的排列规则有自己的特殊性，所以有一定的特殊处理方式是必要的。
	 * </pre></blockquote>
	 * 
	 * @param e
	 * @return
	 */
	public int q_indexBy(E e) {
		// Binary search over the whole list; a negative result r means not found, with insertion
		// point -1 - r.
		return sub_indexOf(e, 0, lastIndex - firstIndex);
	}

	/**
	 * 与q_indexBy(E)这个函数比起来，此方法总是会返回索引不存在
	 * 
	 * @param id
	 * @return
	 */
	public int q_indexBy(int id) {
		// Always reports not found with insertion point at the end, i.e. size.
		return -1 - (lastIndex - firstIndex);
	}

	/**
	 * 与q_indexBy(E)这个函数比起来，此方法总是会返回索引不存在
	 * 
	 * @param id
	 * @return
	 */
	public int q_indexBy(long id) {
		return -1 - (lastIndex - firstIndex);
	}

	/**
	 * 与q_indexBy(E)这个函数比起来，此方法总是会返回索引不存在
	 * 
	 * @param id
	 * @return
	 */
	public int q_indexBy(String id) {
		return -1 - (lastIndex - firstIndex);
	}

	/**
	 * 内部小范围操作时辅助使用，不建议外部使用
	 */
	protected int sub_indexOf(E e, int from, int to) {
		// Half-open range [from, to); for an empty list it returns -1, insertion point 0.
		while (to != from) {
			int mid = (from + to) / 2;
			int result = compare(e, array[firstIndex + mid]);
			if (result == 0) {
				return mid;
			} else {
				if (result > 0) {
					from = mid + 1;
				} else {
					to = mid;
				}
			}
		}
		return -1 - to;
	}

	/**
	 * 调整此List中指定位置的符合搜寻规则的对象的位置，排列到正确的位置上
	 * 
	 * @param index
	 */
	public void q_sort(int index) {
		int length = lastIndex - firstIndex;
		if (index < 0 || index >= length) {
			return;
		} else {
			E obj = array[firstIndex + index];
			// Only one element is out of place, so it moves in one direction: earlier if its left
			// neighbour is larger.
			if ((index - 1 >= 0)
					&& (compare(array[firstIndex + index - 1], obj) > 0)) {
				// 此对象的位置在他前面
				int indexto = sub_indexOf(obj, 0, index);
				if (indexto < 0) {
					indexto = -1 - indexto;
				}
				System.arraycopy(this.array, firstIndex + indexto, array,
						firstIndex + indexto + 1, index - indexto);
				array[firstIndex + indexto] = obj;
			} else {
				if ((index + 1 < length)
						&& (compare(obj, array[firstIndex + index + 1]) > 0)) {
					// 此对象的位置在他后面
					int indexto = sub_indexOf(obj, index + 1, length);
					if (indexto < 0) {
						indexto = -1 - indexto;
					}
					// The insertion point counts the moved element's old slot, so one is
					// subtracted after it is removed. Example: index 1 and insertion point 4 shift
					// elements 2..3 left and place obj at 3.
					indexto--;
					System.arraycopy(this.array, firstIndex + index + 1, array,
							firstIndex + index, indexto - index);
					array[firstIndex + indexto] = obj;
				} else {
					// 此对象的位置正确，无需移动
				}
			}
		}
	}

	/**
	 * 将这个列表的所有元素按正确的规则进行排序
	 */
	public void q_sort() {
		int length = lastIndex - firstIndex;
		E[] aux = newElementArray(length);
		System.arraycopy(this.array, firstIndex, aux, 0, length);
		// Offset is minus firstIndex so the aux copy, which starts at 0, lines up with dest ranges
		// that start at firstIndex; each recursion flips the sign.
		sub_mergeSort(aux, array, firstIndex, lastIndex, 0 - firstIndex);
	}

	/**
	 * src and dest swap roles at every level; on entry both must hold the same elements at
	 * positions that differ by off.
	 */
	protected void sub_mergeSort(E[] src, E[] dest, int low, int high, int off) {
		int length = high - low;

		// Insertion sort on smallest arrays
		if (length < INSERTIONSORT_THRESHOLD) {
			for (int i = low; i < high; i++)
				for (int j = i; j > low
						&& (compare(dest[j - 1], dest[j]) > 0); j--) {
					E t = dest[j];
					dest[j] = dest[j - 1];
					dest[j - 1] = t;
				}
			return;
		}

		// Recursively sort halves of dest into src
		int destLow = low + off;
		int destHigh = high + off;
		// Unsigned shift keeps the midpoint correct even if destLow plus destHigh overflows int.
		int mid = (destLow + destHigh) >>> 1;
		sub_mergeSort(dest, src, destLow, mid, -off);
		sub_mergeSort(dest, src, mid, destHigh, -off);

		// If list is already sorted, just copy from src to dest. This is an
		// optimization that results in faster sorts for nearly ordered lists.
		if (compare(src[mid - 1], src[mid]) <= 0) {
			System.arraycopy(src, destLow, dest, low, length);
			return;
		}

		// Merge sorted halves (now in src) into dest
		for (int i = low, p = destLow, q = mid; i < high; i++) {
			// Taking from the left half on ties (<= 0) keeps equal elements in their original
			// order.
			if (q >= destHigh || p < mid
					&& compare(src[p], src[q]) <= 0)
				dest[i] = src[p++];
			else
				dest[i] = src[q++];
		}
	}

	/**
	 * null sorts before every non-null element, and two nulls are equal.
	 */
	private int compare(E e1, E e2) {
		if (e1 == null) {
			return e2 == null ? 0 : -1;
		}
		if (e2 == null) {
			return 1;
		}
		return e1.compareTo(e2, this.type);
	}
}
