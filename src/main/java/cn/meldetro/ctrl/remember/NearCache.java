/*
 * Keeps up to a fixed number of values in an array ordered by key and evicts the least recently
 * used one when full. Each entry carries a rank ord from 0 (oldest) to curSize-1 (newest), and
 * each rank is held by exactly one entry. put and get both call makeNewest to move the touched
 * entry to the top rank. After any key is added or replaced, sortOne must run so that indexOf
 * keeps searching an ordered range.
 */
package cn.meldetro.ctrl.remember;

import cn.meldetro.module.util.GaoCompareUtil;

/*
 * 用于缓存最近使用的记录。
 * 当记录已满时，新加入的会替换最久没有用到的记录。
 * 记录具有ord属性，ord越大越新：使用时将其ord置为最大，原来比它大的-1；加入时，满了则替换ord为0的记录，未满时追加并按key排序。
 */
public class NearCache<E> {
  
  private static class ModNear implements Comparable<ModNear> {
    
    private int ord;
    private String key;
    private Object obj;
    
    public ModNear(final int ord, final String key, final Object obj) {
      this.ord = ord;
      this.key = key;
      this.obj = obj;
    }

    @Override
    public int compareTo(final ModNear another) {
      return another == null ? 1 : GaoCompareUtil.nullSmall(key, another.key);
    }
    
    @Override
    public String toString() {
      return "[" + key + "/" + ord + "]";
    }
    
    public int getOrd() {
      return ord;
    }
    
    public void setKey(final String key) {
      this.key = key;
    }
    
    public void setObj(final Object obj) {
      this.obj = obj;
    }
    
    public Object getObj() {
      return obj;
    }

    /**
     * The entry holding the touched rank jumps to max and returns true, and entries ranked above
     * it drop by one. Example with max 3 and touched rank 1: rank 1 becomes 3, ranks 2 and 3
     * become 1 and 2, and rank 0 stays.
     */
    public boolean makeNewest(final int ord, final int max) {
      final boolean find;
      if (this.ord == ord) {
        this.ord = max;
        find = true;
      } else {
        if (this.ord > ord) {
          this.ord--;
        }
        find = false;
      }
      return find;
    }

  }
  
  /**
   * Probe entry reused by indexOf; its key is overwritten before each search.
   */
  private ModNear find = new ModNear(0, "", null);
  private ModNear[] array;
  private int curSize;

  public NearCache(final int max) {
    array = new ModNear[max];
  }
  
  public void put(final String key, final E obj) {
    int index = indexOf(key);
    if (index >= 0) {
      final ModNear near = array[index];
      near.setObj(obj);
      makeNewest(near.getOrd());
    } else if (curSize < array.length) {
      index = curSize;
      curSize++;
      // The new entry's rank equals the old size, which is the newest rank once curSize has grown.
      array[index] = new ModNear(index, key, obj);
      sortOne(index);
    } else {
      // The cache is full, so the entry at rank 0 is the least recently used. makeNewest lifts it
      // to the newest rank and returns its slot, which is then reused for the new key. With
      // capacity 0 there is no entry, -1 comes back and nothing is stored.
      index = makeNewest(0);
      if (index >= 0) {
        final ModNear near = array[index];
        near.setKey(key);
        near.setObj(obj);
        sortOne(index);
      }
    }
  }
  
  /**
   * Returns null both for a missing key and for a key stored with a null value.
   */
  @SuppressWarnings("unchecked")
  public E get(final String key) {
    final int index = indexOf(key);
    final Object obj;
    if (index >= 0) {
      final ModNear near = array[index];
      makeNewest(near.getOrd());
      obj = near.getObj();
    } else {
      obj = null;
    }
    return (E) obj;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    for (final ModNear one : array) {
      sb.append(one);
    }
    sb.append(',');
    return sb.toString();
  }

  private int indexOf(final String key) {
    find.setKey(key);
    return GaoCompareUtil.indexOf(array, find, 0, curSize);
  }
  
  private void sortOne(final int index) {
    GaoCompareUtil.sortOne(index, array, 0, curSize);
  }
  
  private int makeNewest(final int ord) {
    int rt = -1;
    final int max = curSize - 1;
    for (int i = 0; i < curSize; i++) {
      if (array[i].makeNewest(ord, max)) {
        rt = i;
      }
    }
    return rt;
  }

}
