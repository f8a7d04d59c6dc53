package gao.json;

import gao.json.decode.ValueBase;
import gao.json.decode.ValueMap;

/**
 * 解码附加数据接口
 */
public interface DecodeExtra
{
  /**
   * 取得附加数据
   * @param objClass - 对象类型
   * @param field - 成员变量相关信息
   * @param vm - Map相关信息
   */
  public ValueBase getExtra(Class<?> objClass,FieldEx field,ValueMap vm);
  
}
