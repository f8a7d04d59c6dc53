package gao.json;

/**
 * 编码滤镜接口
 */
public interface EncodeFilter
{

  /**
   * 是否进行JSON编码
   * @param obj - JAVA对象
   * @param fex - 成员变量相关信息
   */
  public boolean isEncode(Object obj,FieldEx fex);
  
}
