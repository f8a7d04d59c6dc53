/*
 * Callers implement MessageHandler and post through this Handler, and their messages are handled
 * on the main thread.
 */
package cn.meldetro.app.main.batchcards.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler，把消息交给弱引用持有的处理者，处理者被回收后消息丢弃
 */
public class CommonHandler extends Handler {

	public interface MessageHandler {
		void handleMessage(Message msg);
	}

	private final WeakReference<MessageHandler> mHandler;

	public CommonHandler(MessageHandler handler) {
		super(Looper.getMainLooper());
		// Only a weak reference is kept, so the caller must hold the MessageHandler itself for as
		// long as it wants messages.
		mHandler = new WeakReference<>(handler);
	}

	@Override
	public void handleMessage(Message msg) {
		MessageHandler handler = mHandler.get();
		if (handler != null) {
			handler.handleMessage(msg);
		}
	}
}
