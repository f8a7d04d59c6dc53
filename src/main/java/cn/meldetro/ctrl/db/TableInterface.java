/*
 * Declares the table contract over ModBase models: cleanup by time, clearing, lookup by sample,
 * per-index sorted lists, a status list, inserts with a compare, loading into memory and size.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.ctrl.models.ModBase;

import gao.arraylist.ArrayListSort;

import java.util.List;

public interface TableInterface<T extends ModBase<T>> {
    void clean(long invalidTime);

    void clear();

    T get(T sample);

    ArrayListSort<T> getAll(int index);

    List<T> getStatus();

    Class<T> getTypeClass();

    void local_put(T model, int index, CompareInterface<T> compare);

    void put(T model, int index, CompareInterface<T> compare);

    void read2Mem();

    int size();
}
