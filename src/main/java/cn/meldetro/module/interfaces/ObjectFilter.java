/*
 * Predicate interface whose accept method returns true for each value of type T that passes.
 */
package cn.meldetro.module.interfaces;

public interface ObjectFilter<T> {
	boolean accept(T t);
}
