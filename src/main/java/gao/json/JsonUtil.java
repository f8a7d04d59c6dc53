/*
 * Converts between Java objects and the JSON value types by reflecting over public fields. encode
 * recurses through sub_encode, turning arrays into OrgArray and other objects into OrgObject keyed
 * by field name, and returning wrappers and strings unchanged. decode recurses through sub_decode:
 * sub_decodeTest first checks the value's kind against the type index, then arrays and objects
 * recurse into their elements and fields, and simple types are parsed by sub_decodeNew, with
 * sub_decodeDef supplying defaults. Failures are printed rather than thrown, and the caller gets
 * null or a default instead.
 */
package gao.json;

import gao.json.decode.MyJson;
import gao.json.decode.NoEndException;
import gao.json.decode.NoJsonException;
import gao.json.decode.ValueBase;
import gao.json.decode.ValueList;
import gao.json.decode.ValueMap;
import gao.json.encode.OrgArray;
import gao.json.encode.OrgException;
import gao.json.encode.OrgObject;

import java.lang.reflect.Array;

/**
 * 一些常用的Json工具
 */
public class JsonUtil 
{

  /**
   * 通过浅复制的方式拷贝基本类型字段
   * @param fr - 父对象
   * @param to - 子对象
   * @param type - 0-复制全部字段 1-只复制公有字段 2-只复制私有字段
   */
  @SuppressWarnings("unchecked")
  public static <T> void copyShallow(T fr,T to,int type)
  {
    // Nothing is copied when either side is null or when both are the same object.
    if (fr != null && to != null && fr != to)
    {
      boolean core = (type == 1 || type == 2) ? false : true;
      boolean b_ = (type == 1) ? false : true;
      // The fields come from fr's runtime class; setting them on a to of another class can throw
      // IllegalArgumentException, which is only printed.
      FieldEx[] fields = FieldEx.getFieldexs(fr.getClass());
      for (FieldEx one : fields)
      {
        // Only wrappers, String and primitives (indexes 0 to 16) are copied; object and array
        // fields are skipped entirely.
        if (one.type >= 0)
        {
          // When core is false, type 1 copies names not starting with "_" (an update from the
          // server keeps the phone's own "_" fields) and type 2 copies names starting with it.
          if (core || b_ == one.field.getName().startsWith("_"))
          {
            try
            {
              one.field.set(to,one.field.get(fr));
            }
            catch (IllegalArgumentException e)
            {
              e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }
    
  }
  
  /**
   * JAVA对象(包括所有-_成员变量)进行JSON编码
   * @param o - JAVA对象(包括所有-_成员变量)
   * @return null-表示无效,其他参考OrgArray和OrgObject
   */
  public static Object encode(Object o,EncodeFilter ef)
  {
    // Passing null fields makes the top-level object reflect its own class.
    return sub_encode(o,null,ef);
  }
  
  /**
   * JSON解码为一个JAVA对象(包括所有-_成员变量)
   * @param objClass - JAVA对象(包括所有-_成员变量)的类型
   * @param vb - JSON数据,包括ValueList,ValueMap,ValueNull,ValueInfo
   * @param de - 解码附加数据接口(nul表示没有或无效或无附加值)
   */
  public static <T> T decode(Class<T> objClass,ValueBase vb,DecodeExtra de)
  {
    // This cast is unchecked; for a primitive class such as int.class, the result is the boxed
    // value.
    return (T)sub_decode(objClass,vb,null,de);
  }
  
  private static Object sub_encode(Object o,FieldEx[] fields,EncodeFilter ef)
  {
    if (o == null) 
    {
      return null; 
    }
    else
    {
      Class<?> father = o.getClass();
      int fatherType = FieldEx.getIndex(father);
      if (fatherType == -2) // 如果数组
      {
        Class<?> son = father.getComponentType();
        // The component's fields are looked up once and reused for every element; for arrays of
        // simple types or nested arrays, fields keeps its incoming value.
        if (FieldEx.getIndex(son) == -1) 
        {
          fields = FieldEx.getFieldexs(son);
        }
        OrgArray oa = new OrgArray();
        int len = Array.getLength(o);
        for (int i = 0;i < len;i++)
        {
          Object value = Array.get(o,i);
          // Null elements encode as null, and simple-type elements come back unchanged.
          oa.put(sub_encode(value,fields,ef));
        }
        return oa;
      }
      else if (fatherType == -1) // 如果非数组
      {
        // A field list supplied by the enclosing array is reused; otherwise the object's own class
        // is reflected.
        if (fields == null) 
        {
          fields = FieldEx.getFieldexs(father);
        }
        try
        {
          OrgObject oo = new OrgObject();
          for (FieldEx one : fields)
          {
            String key = one.field.getName();
            // A null filter encodes every listed field; otherwise the filter sees both the object
            // and the field and can drop it.
            if (ef == null || ef.isEncode(o,one))
            {
              Object value = one.field.get(o);
              // Passing null fields makes each nested value reflect its own class.
              oo.put(key,sub_encode(value,null,ef));
            }
          }
          return oo;
        }
        catch (OrgException e)
        {
          e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
          e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
          e.printStackTrace();
        }
      }
      else // 如果是其他
      {
        return o;
      }
    }
    // This is reached only after an exception is caught in the object branch.
    return null;
  }
  
  private static Object sub_decode(Class<?> objClass,ValueBase vb,FieldEx[] fields,DecodeExtra de)
  {
    Object rt = null;
    int fatherType = FieldEx.getIndex(objClass);
    // A kind mismatch gives the type's default, as a missing value does (null for objects and
    // arrays), so a primitive field can still be set.
    if (sub_decodeTest(fatherType,vb))
    {
      if (fatherType == -2) // 如果数组
      {
        Class<?> son = objClass.getComponentType();
        int sonType = FieldEx.getIndex(son);
        if (sonType == -1) // 如果非数组
        {
          fields = FieldEx.getFieldexs(son);
        }
        // A null list, or text that does not parse as a list, gives size 0, so the result is an
        // empty array of the component type.
        ValueList vl = sub_safe2List(vb);
        int size = (vl == null) ? 0 : vl.size();
        Object temp = Array.newInstance(son,size);
        for (int i = 0;i < size;i++)
        {
          // Each element goes through the component type's path; for int[], an element whose text
          // does not parse as an int becomes 0.
          Object newDecode = sub_decode(son,vl.get(i),fields,de);
          Array.set(temp,i,newDecode);
        }
        rt = temp;
      }
      else if (fatherType == -1) // 如果非数组
      {
        ValueMap vm = sub_safe2Map(vb);
        if (fields == null)
        {
          fields = FieldEx.getFieldexs(objClass);
        }
        try
        {
          // This needs an accessible no-argument constructor; if it fails, the exception is
          // printed and rt stays null.
          Object temp = objClass.newInstance();
          // With no map (a null value, a null-kind value or unparsable text), the new instance
          // keeps its constructor's field values.
          if (vm != null)
          {
            for (FieldEx one : fields)
            {
              String key = one.field.getName();
              ValueBase vbsub = vm.get(key);
              // DecodeExtra is consulted only when the map gives null for the field name, and its
              // answer is then decoded like any other value.
              if (vbsub == null && de != null)
              {
                vbsub = de.getExtra(objClass,one,vm);
              }
              // The field's declared type drives the recursion; a null value gives 0 or false for
              // primitives, a fresh instance for object fields and an empty array for array
              // fields.
              Object value = sub_decode(one.field.getType(),vbsub,null,de);
              // Field.set unboxes the wrapper returned for a primitive field.
              one.field.set(temp,value);
            }
          }
          rt = temp;
        }
        catch (InstantiationException e)
        {
          e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
          e.printStackTrace();
        }
      }
      else // 如果基础类型
      {
        rt = sub_decodeNew(fatherType,vb);
      }
    }
    else rt = sub_decodeDef(fatherType);
    return rt;
  }
  
  private static Object sub_decodeNew(int type,ValueBase vb)
  {
    Object rt = null;
    // A null value or a null-kind value skips parsing and goes straight to the default.
    if (vb != null && vb.getKind() != ValueBase.VALUE_NULL)
    {
      switch (type) // 基础类型和封装类型
      {
        // Parse failures are swallowed: "12" for Byte gives 12, but "300" throws
        // NumberFormatException, leaves rt null and yields the default 0.
        case 0 : { try { rt = Byte.valueOf(vb.getvStr());       } catch (NumberFormatException e) { } break; } // Byte
        case 1 : { try { rt = Short.valueOf(vb.getvStr());      } catch (NumberFormatException e) { } break; } // Short
        case 2 : { try { rt = Integer.valueOf(vb.getvStr());    } catch (NumberFormatException e) { } break; } // Integer
        case 3 : { try { rt = Long.valueOf(vb.getvStr());       } catch (NumberFormatException e) { } break; } // Long
        case 4 : { try { rt = Float.valueOf(vb.getvStr());      } catch (NumberFormatException e) { } break; } // Float
        case 5 : { try { rt = Double.valueOf(vb.getvStr());     } catch (NumberFormatException e) { } break; } // Double
        // sub_decodeTest has already required text of exactly one character, so charAt(0) reads
        // that character.
        case 6 : { try { rt = vb.getvStr().charAt(0);           } catch (NumberFormatException e) { } break; } // Character
        // Any text other than "true" (ignoring case) gives false.
        case 7 : { try { rt = Boolean.valueOf(vb.getvStr());    } catch (NumberFormatException e) { } break; } // Boolean
        case 8 : { try { rt = vb.getvStr();                     } catch (NumberFormatException e) { } break; } // String
        
        case 9  : { try { rt = Byte.valueOf(vb.getvStr());      } catch (NumberFormatException e) { } break; } // byte
        case 10 : { try { rt = Short.valueOf(vb.getvStr());     } catch (NumberFormatException e) { } break; } // short
        case 11 : { try { rt = Integer.valueOf(vb.getvStr());   } catch (NumberFormatException e) { } break; } // int
        case 12 : { try { rt = Long.valueOf(vb.getvStr());      } catch (NumberFormatException e) { } break; } // long
        case 13 : { try { rt = Float.valueOf(vb.getvStr());     } catch (NumberFormatException e) { } break; } // float
        case 14 : { try { rt = Double.valueOf(vb.getvStr());    } catch (NumberFormatException e) { } break; } // double
        case 15 : { try { rt = vb.getvStr().charAt(0);          } catch (NumberFormatException e) { } break; } // char
        case 16 : { try { rt = Boolean.valueOf(vb.getvStr());   } catch (NumberFormatException e) { } break; } // boolean
      }
    }
    // This also covers indexes that the switch does not handle.
    if (rt == null) rt = sub_decodeDef(type);
    return rt;
  }
  
  private static Object sub_decodeDef(int type)
  {
    Object rt = null;
    // Indexes -1, -2 and unknown values are left as null.
    switch (type) // 基础类型和封装类型
    {
      case 0 : { rt = (byte)0; break; }                  // Byte
      case 1 : { rt = (short)0; break; }                 // Short
      case 2 : { rt = 0; break; }                        // Integer
      case 3 : { rt = (long)0; break; }                  // Long
      case 4 : { rt = (float)0; break; }                 // Float
      case 5 : { rt = (double)0; break; }                // Double
      case 6 : { rt = (char)0; break; }                  // Character
      case 7 : { rt = false; break; }                    // Boolean
      // String defaults to the empty string rather than null.
      case 8 : { rt = ""; break; }                       // String
      
      case 9  : { rt = (byte)0; break; }                 // byte
      case 10 : { rt = (short)0; break; }                // short
      case 11 : { rt = 0; break; }                       // int
      case 12 : { rt = (long)0; break; }                 // long
      case 13 : { rt = (float)0; break; }                // float
      case 14 : { rt = (double)0; break; }               // double
      case 15 : { rt = (char)0; break; }                 // char
      case 16 : { rt = false; break; }                   // boolean
    }
    return rt;
  }
  
  private static boolean sub_decodeTest(int type,ValueBase vb)
  {
    boolean rt = true;
    // Null and null-kind values always pass, and the caller then uses the default.
    if (vb != null)
    {
      int vbType = vb.getKind();
      if (vbType != ValueBase.VALUE_NULL)
      {
        // 类型: 1-INFO 2-NUM 3-BOOLEAN 5-MAP 6-LIST
        switch (type)
        {
          // Objects accept a map (5), and arrays a list (6), or kind 1, which sub_safe2Object may
          // parse into the wanted kind.
          case -1 : { if (vbType != 5 && vbType != 1)      rt = false; break; } // non
          case -2 : { if (vbType != 6 && vbType != 1)      rt = false; break; } // array
          case 6 :
          // For char, the length of the value's text decides, whatever the kind: "a" passes, while
          // "" and "ab" fail.
          case 15 : { if (vb.getvStr().length() != 1)      rt = false; break; } // char
          case 0 :
          case 1 :
          case 2 :
          case 3 :
          case 4 :
          case 5 :
          case 9 :
          case 10 :
          case 11 :
          case 12 :
          case 13 :
          // Numbers accept kind 2 or kind 1; the text itself is checked later by parsing.
          case 14 : { if (vbType != 2 && vbType != 1)      rt = false; break; } // Byte/Short/Integer/Long/Float/Double/byte/short/int/long/float/double
          case 7 : 
          case 16 : { if (vbType != 3 && vbType != 1)      rt = false; break; } // Boolean/boolean
          // String (8) and any unlisted index accept every kind.
          default : { break; }
        }
      }
    }
    // rt is false only when vb was non-null, so vb can be read here.
    if (!rt)
    {
      String typeName = FieldEx.getTypeString(type);
      String kindName = ValueBase.getKindString(vb.getKind());
      // The exception is only printed, not thrown; callers see the type's default.
      new Exception("类型不匹配(" + typeName + "," + kindName + ")").printStackTrace();
    }
    return rt;
  }
  
  /**
   * 安全转为Map
   * @param vb
   * @return
   *     (1)vb == null,返回null
   *     (2)vb.kind == MAP,返回vb
   *     (3)vb.kind == INFO,把它强制转移动态类型转为MAP
   *     (4)vb.kind == INFO, 但是vb != MAP
   */
  private static ValueMap sub_safe2Map(ValueBase vb)
  {
    return (ValueMap)sub_safe2Object(vb,ValueBase.VALUE_MAP);
  }
  
  /**
   * 安全转为List
   * @param vb
   * @return
   *     (1)vb == null,返回null
   *     (2)vb.kind == LIST,返回vb
   *     (3)vb.kind == INFO,把它强制转移动态类型转为LIST
   *     (4)vb.kind == INFO, 但是vb != LIST
   */
  private static ValueList sub_safe2List(ValueBase vb)
  {
    return (ValueList)sub_safe2Object(vb,ValueBase.VALUE_LIST);
  }
  
  /*
   * 安全转动态类型为已知类型
   * @param vb
   * @param kind - 新的ValueBase类型(不能是null,不能是object)
   * @return
   *     (1)vb == null,返回null
   *     (2)vb.kind == kind,返回vb
   *     (3)vb.kind == INFO,把它强制转移动态类型转为kind
   *     (4)vb.kind == INFO, 但是vb.kind != kind
   */
  private static ValueBase sub_safe2Object(ValueBase vb,int kind)
  {
    if (vb != null)
    {
      int vkind = vb.getKind();
      // A value that is already of the wanted kind is returned unchanged.
      if (kind == vkind) return vb;
      if (ValueBase.VALUE_STRING == vkind)
      {
        ValueBase rt = null;
        try
        {
          MyJson mj = new MyJson();
          // The text is parsed as JSON and counts only if the result has the wanted kind, so text
          // holding a list gives null when a map is asked for. Parse errors are swallowed and also
          // give null.
          mj.readbuf(vb.getvStr());
          rt = mj.getAll();
        }
        catch (NoEndException e) { }
        catch (NoJsonException e) { }
        if (rt != null && rt.getKind() == kind) return rt;
      }
    }
    return null;
  }
}
