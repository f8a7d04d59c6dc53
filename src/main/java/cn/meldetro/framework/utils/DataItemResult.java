/*
 * Ordered list of DataItemDetail records; reads and removals by index ignore out-of-range
 * positions instead of throwing.
 */
package cn.meldetro.framework.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组数据：后台任务填入，界面按位置读取
 */
public class DataItemResult {
    private final List<DataItemDetail> items = new ArrayList<>();

    public int getDataCount() {
        return items.size();
    }

    /** 第index条，越界时为null */
    public DataItemDetail getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void addItem(DataItemDetail item) {
        items.add(item);
    }

    public void appendItems(DataItemResult other) {
        if (other != null) {
            // Adds the other result's record objects themselves, so both results then share them.
            items.addAll(other.items);
        }
    }

    public void removeByIndex(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    public void clear() {
        items.clear();
    }
}
