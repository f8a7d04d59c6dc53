/*
 * Persists each eligible field of a subclass in its own file, named after the field and encoded
 * through RememberUtility. The constructor collects the fields once and loads every file into them
 * right away, so getFile runs before the subclass constructor body. save writes the file of the
 * field whose current value is the passed object. Given null, it deletes the files of all fields
 * that are null.
 */
package cn.meldetro.ctrl.remember;

import android.content.Context;

import cn.meldetro.module.util.FieldUtility;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** 文件格式保存类. 类中的属性赋予需要保存的值,并读取回来。
 * 属性处理：
 * 1。用JSON转换后保存
 * 2。只处理修饰符仅含 public/private/protected 的属性，static、final 等的忽略
 */
public abstract class RememberParamBase {

  private Context context;
  private Field[] fields;

  public RememberParamBase(final Context context) {
    this.context = context;
    fields = getEnableFields(getClass());
    readAll();
  }

  protected void save(final Object o) {
    if (o == null) {
      deleteNull();
    } else {
      final String name = getName(o);
      final File file = getFile(context, name);
      RememberUtility.encodeFile(file, o);
    }
  }

  private void readAll() {
    for (final Field one : fields) {
      final File file = getFile(context, one.getName());
      final Object value = RememberUtility.dncodeFile(file, one.getType());
      try {
        // A value that does not fit the field, such as null for a primitive, makes set throw. The
        // error is ignored and the field keeps its current value.
        one.set(this, value);
      } catch (final IllegalArgumentException ignore) {
      } catch (final IllegalAccessException ignore) {
      }
    }
  }

  private void deleteNull() {
    for (final Field one : fields) {
      Object o = null;
      try {
        o = one.get(this);
      } catch (final IllegalArgumentException ignore) {
      } catch (final IllegalAccessException ignore) {
      }
      if (o == null) {
        final File file = getFile(context, one.getName());
        if (file.exists()) {
          file.delete();
        }
      }
    }
  }

  private String getName(final Object o) {
    String rt = null;
    try {
      for (final Field one : fields) {
        // This is an identity match: o must be the very object stored in a field, and the first
        // field holding it wins.
        if (o == one.get(this)) {
          rt = one.getName();
          break;
        }
      }
    } catch (final IllegalArgumentException ignore) {
    } catch (final IllegalAccessException ignore) {
    }
    return rt;
  }

  /**
   * Two passes over the same fields: the first counts them, the second fills an array of exactly
   * that size, so both filters must stay identical.
   */
  private static Field[] getEnableFields(final Class<?> cls) {
    final DoLength doLength = new DoLength();
    FieldUtility.getAllFields(cls, doLength);
    final DoFill doFill = new DoFill(doLength.len);
    FieldUtility.getAllFields(cls, doFill);
    return doFill.fields;
  }

  protected abstract File getFile(Context context, String key);

  ////////////////////////////////////////////////////////////////////

  private static class DoFill implements FieldUtility.DoField {
    public Field[] fields = null;
    public int index = 0;

    public DoFill(final int len) {
      fields = new Field[len];
    }

    @Override
    public void onDoField(final Field field) {
      // The modifier bits PUBLIC 1, PRIVATE 2 and PROTECTED 4 add up to less than STATIC 8. Any
      // field that is static, final, volatile or transient is therefore excluded, and so are
      // fields declared in this base class.
      if (!RememberParamBase.class.equals(field.getDeclaringClass())
        && field.getModifiers() < Modifier.STATIC) {
        field.setAccessible(true);
        fields[index++] = field;
      }
    }
  }

  private static class DoLength implements FieldUtility.DoField {
    public int len = 0;

    @Override
    public void onDoField(final Field field) {
      if (!RememberParamBase.class.equals(field.getDeclaringClass())
        && field.getModifiers() < Modifier.STATIC) {
        len++;
      }
    }
  }

}
