/*
 * Describes a class's public fields for the JSON converter by pairing each reflected Field with a
 * small type index. getIndex finds that index by comparing a class's simple name with TYPE_JAVA,
 * so the index is also the position in that array. getFieldexs and getBases build the field lists
 * that the encoder and decoder walk, and getFieldex finds one entry by name.
 */
package gao.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 成员变量扩展信息
 */
public class FieldEx
{
  public Field field;
  /**
   * The value comes from getIndex: 0 to 16 for wrappers, String and primitives, -1 for other
   * classes, and -2 for arrays.
   */
  public int type;
  /**
   * Each position here is the type index used by getTypeString and by the switch statements in
   * JsonUtil, so entries cannot be reordered without renumbering them.
   */
  private final static String[] TYPE_JAVA = new String[]{
      Byte.class.getSimpleName(),
      Short.class.getSimpleName(),
      Integer.class.getSimpleName(),
      Long.class.getSimpleName(),
      Float.class.getSimpleName(),
      Double.class.getSimpleName(),
      Character.class.getSimpleName(),
      Boolean.class.getSimpleName(),
      String.class.getSimpleName(),
      byte.class.getSimpleName(),
      short.class.getSimpleName(),
      int.class.getSimpleName(),
      long.class.getSimpleName(),
      float.class.getSimpleName(),
      double.class.getSimpleName(),
      char.class.getSimpleName(),
      boolean.class.getSimpleName()
  };
  
  /*
   * 根据字段名取得对象
   * @param arr - FieldEx集合
   * @param name - 字段名
   */
  public static FieldEx getFieldex(FieldEx[] arr,String name)
  {
    FieldEx rt = null;
    // This is a linear scan that returns the first match. It returns null when nothing matches or
    // the array is empty.
    for (FieldEx one : arr)
    {
      if (one.field != null && one.field.getName().equals(name))
      {
        rt = one;
        break;
      }
    }
    return rt;
  }
  
  /*
   * 取得FieldEx集合(不区分基本类型)
   * @param cls - 根据Class找到对应的属性
   */
  public static FieldEx[] getFieldexs(Class<?> cls)
  {
    Field[] fields = cls.getFields();
    FieldEx[] temp = new FieldEx[fields.length];
    int temp_len = 0;
    for (Field one : fields)
    {
      // The exact comparison keeps only fields whose sole modifier is public, so public static or
      // public final fields are left out; getFields also lists inherited public fields.
      if (one.getModifiers() == Modifier.PUBLIC)
      {
        FieldEx ex = new FieldEx();
        ex.field = one;
        ex.type = getIndex(one.getType());
        temp[temp_len++] = ex;
      }
    }
    // The scratch array is trimmed to the count kept; for example, 5 fields with 3 kept gives an
    // array of length 3.
    FieldEx[] rt = new FieldEx[temp_len];
    System.arraycopy(temp,0,rt,0,temp_len);
    return rt;
  }
  
  /*
   * 取得FieldEx集合(只取基本类型)
   * @param cls - 根据Class找到对应的属性
   */
  public static FieldEx[] getBases(Class<?> cls)
  {
    Field[] fields = cls.getFields();
    FieldEx[] temp = new FieldEx[fields.length];
    int temp_len = 0;
    for (Field one : fields)
    {
      if (one.getModifiers() == Modifier.PUBLIC)
      {
        int type = getIndex(one.getType());
        // Object fields (-1) and array fields (-2) are dropped here.
        if (type > -1)
        { // 基本类
          FieldEx ex = new FieldEx();
          ex.field = one;
          ex.type = type;
          temp[temp_len++] = ex;
        }
      }
    }
    FieldEx[] rt = new FieldEx[temp_len];
    System.arraycopy(temp,0,rt,0,temp_len);
    return rt;
  }
  
  /*
   * 取得字符串的类型索引
   * @param type - 数据类型
   * @return
   * 基础类型和封装类型(8)         :0-Byte  /1-Short/ 2-Integer/3-Long/4-Float  /5-Double/6-Character/7-Boolean  /8-String
   * 基础类型和封装类型(9)         :9-byte  /10-short/11-int   /12-long/13-float/14-double/15-char     /16-boolean
   * 非基础类型和封装类型(non)     :-1
   * 数组(array)                 :-2
   */
  public static int getIndex(Class<?> type)
  {
    if (!type.isArray()) // 非数组
    {
      String str = type.getSimpleName();
      for (int i = 0;i < TYPE_JAVA.length;i++)
      {
        // Matching uses the simple name only, so Integer gives 2 and int gives 11.
        if (TYPE_JAVA[i].equals(str)) { return i; }
      }
      return -1;
    }
    else
    {
      return -2;
    }
  }
  
  /*
   * 取得字符串的类型字符串显示
   * @param type - 数据类型
   */
  public static String getTypeString(int type)
  {
    return type > -1 && type < 17 ? TYPE_JAVA[type] : 
           type == -1 ? "非数组" : 
           type == -2 ? "数组" : 
           "未知类型";
  }
}
