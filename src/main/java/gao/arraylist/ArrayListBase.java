/*
 * Backs a generic list with an array whose live elements sit between firstIndex and lastIndex.
 * Inserts and removals shift the tail with System.arraycopy, and every structural change bumps
 * modCount for AbstractList's iterators. ensureCapacity grows the array by about half, or slides
 * the live range back to index 0 when only the front offset is in the way. Subclasses decide how
 * arrays are created.
 */
package gao.arraylist;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * 以数组存储的列表基类：元素存放在 array 的 [firstIndex, lastIndex) 区间内，
 * 子类通过 newElementArray(int) 决定数组的创建方式。
 */
public abstract class ArrayListBase<E> extends AbstractList<E> implements
		RandomAccess, Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	protected transient E[] array;
	protected transient int firstIndex;
	protected transient int lastIndex;

	public ArrayListBase() {
		this(10);
	}

	public ArrayListBase(int initialCapacity) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException();
		}
		array = newElementArray(initialCapacity);
	}

	protected abstract E[] newElementArray(int size);

	@Override
	public int size() {
		return lastIndex - firstIndex;
	}

	@Override
	public E get(int location) {
		// Valid locations are 0 to size-1, so on an empty list every location throws.
		checkIndex(location, size() - 1);
		return array[firstIndex + location];
	}

	@Override
	public E set(int location, E object) {
		checkIndex(location, size() - 1);
		E result = array[firstIndex + location];
		array[firstIndex + location] = object;
		return result;
	}

	@Override
	public boolean add(E object) {
		add(size(), object);
		return true;
	}

	@Override
	public void add(int location, E object) {
		int size = size();
		// Insert allows location == size, which appends.
		checkIndex(location, size);
		ensureCapacity(size + 1);
		System.arraycopy(array, firstIndex + location, array, firstIndex + location + 1, size - location);
		array[firstIndex + location] = object;
		lastIndex++;
		modCount++;
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		Object[] dumpArray = collection.toArray();
		if (dumpArray.length == 0) {
			return false;
		}
		ensureCapacity(size() + dumpArray.length);
		// ensureCapacity guarantees room counted from firstIndex, so copying at lastIndex stays in
		// bounds.
		System.arraycopy(dumpArray, 0, array, lastIndex, dumpArray.length);
		lastIndex += dumpArray.length;
		modCount++;
		return true;
	}

	@Override
	public E remove(int location) {
		int size = size();
		checkIndex(location, size - 1);
		E result = array[firstIndex + location];
		System.arraycopy(array, firstIndex + location + 1, array, firstIndex + location, size - location - 1);
		// Nulls the vacated last slot so the removed reference is not kept.
		array[--lastIndex] = null;
		modCount++;
		return result;
	}

	@Override
	public void clear() {
		if (lastIndex != firstIndex) {
			for (int i = firstIndex; i < lastIndex; i++) {
				array[i] = null;
			}
			firstIndex = lastIndex = 0;
			modCount++;
		}
	}

	/** 保证从 firstIndex 起至少能放下 minimumCapacity 个元素，需要时把元素移到新数组的开头 */
	public void ensureCapacity(int minimumCapacity) {
		// With capacity 10, size 10 and a need of 11, the new array holds max(11, 16) = 16. When
		// only the offset is too large, the same array is reused and the range is shifted to 0.
		if (firstIndex + minimumCapacity > array.length) {
			E[] newArray = array;
			if (minimumCapacity > array.length) {
				newArray = newElementArray(Math.max(minimumCapacity, array.length * 3 / 2 + 1));
			}
			System.arraycopy(array, firstIndex, newArray, 0, size());
			if (newArray == array) {
				// Clears the stale copies left behind the shifted range. For example, first 3 and
				// last 5 copy into 0..1 and then clear 2..4.
				for (int i = size(); i < lastIndex; i++) {
					array[i] = null;
				}
			}
			lastIndex -= firstIndex;
			firstIndex = 0;
			array = newArray;
		}
	}

	private void checkIndex(int location, int max) {
		if (location < 0 || location > max) {
			throw new IndexOutOfBoundsException("Index: " + location + ", Size: " + size());
		}
	}
}
