package cn.meldetro.framework.core;

/**
 * 初始化接口
 */
public interface OperationInit {
	/**
	 * 初始化控件
	 */
	public void initViews();

	/**
	 * 初始化数据
	 */
	public void initData();
}
