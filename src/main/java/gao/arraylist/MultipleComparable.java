/*
 * Compares against another object under the ordering chosen by type.
 */
package gao.arraylist;

// 定义了可多种方式进行比较的比较器接口对象
public interface MultipleComparable<T> {
	public int compareTo(T obj, int type);
}
