/*
 * Adds the mapper from the cn.meldetro.activity package to the merged mapper when the instance is
 * constructed.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new cn.meldetro.activity.DataBinderMapperImpl());
  }
}
