/*
 * Stores objects as JSON files, with a subclass mapping each key to a file, and keeps the most
 * recently used objects in a NearCache of the given size. write updates the cache and the file
 * together. read tries the cache first, then decodes the file and caches the result even when it
 * is null.
 */
package cn.meldetro.ctrl.remember;

import java.io.File;

/** write过的可以read出来，类似DB. */
public abstract class RememberKeyBase<E, K> {

  private Class<E> cls;
  private NearCache<E> near;

  /**
   * @param maxNumber 内存中最多缓存几个, 仅仅是近期使用的
   */
  public RememberKeyBase(final Class<E> cls, final int maxNumber) {
    this.cls = cls;
    near = new NearCache<>(maxNumber);
  }

  public void write(final E o) {
    write(o, key4Object(o));
  }

  public void write(final E o, final K key) {
    final File file = key2File(key);
    near.put(getKeyStr(key, file), o);
    RememberUtility.encodeFile(file, o);
  }

  /** 若不存在返回null。 */
  public E read(final K key) {
    E rt;
    final File file = key2File(key);
    final String key_str = getKeyStr(key, file);
    rt = near.get(key_str);
    if (rt == null) {
      rt = RememberUtility.dncodeFile(file, cls);
      near.put(key_str, rt);
    }
    return rt;
  }

  protected abstract K key4Object(E o);

  protected abstract File key2File(K key);
  
  /**
   * String and Number keys are cached under their text; any other key is cached under its file
   * path, so for those the cache key depends on key2File.
   */
  private String getKeyStr(final K key, final File file) {
    return (key instanceof String || key instanceof Number) ?
      key.toString() :
        file.getPath();
  }
  
}
