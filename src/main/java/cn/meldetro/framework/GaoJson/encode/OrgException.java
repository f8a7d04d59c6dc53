package cn.meldetro.framework.GaoJson.encode;

/**
 * 数据编码解码异常
 */
public class OrgException extends Exception {
	/**
	 * 兼容序列化
	 */
	private static final long	serialVersionUID	= -6771247992404029286L;

	/**
	 * 构造函数
	 * 
	 * @param str
	 *        异常信息
	 */
	public OrgException(String str)
	{
		// The message is passed to Exception unchanged.
		super(str);
	}
}
