package cn.meldetro.app.nimchat.util;

/**
 * <p>describe：定时器工具类</p>
 */

public class RxTimerUtil {

	/**
	 * 目前只取消已有定时
	 *
	 * @param milliseconds
	 * @param next
	 */
	public static void timer(long milliseconds, final IRxNext next) {
				// The delay and the callback are ignored; the only effect is calling cancel, which
				// does nothing.
				cancel() ;
	}

	/**
	 * 目前不执行任何操作
	 *
	 * @param milliseconds
	 * @param next
	 */
	public static void interval(long milliseconds, final IRxNext next) {
	}

	public static void  cancel() {
	}

	public interface IRxNext {
		public void doNext(long number);
	}

}
