package cn.meldetro.app.resume.presenter;

/**
 * 异步子线程钩子
 */
public interface ThreadInterface {
	/**
	 * 完成
	 */
	void onFinish();
	/**
	 * 开始
	 */
	void onStart(Object bundle);
}
