/*
 * Keeps the last shown toast in a static field so each new toast cancels it. show runs only on the
 * main thread, so only that thread touches the field.
 */
package cn.meldetro.ctrl.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 只保留一个Toast：显示新的之前取消上一个，非主线程调用时转到主线程
 */
public class ToastUtil {
    private static Toast lastToast;

    public static void showToast(final Toast toast, Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posts through the given context's main looper, so any context works from a
            // background thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(toast);
                }
            });
        } else {
            show(toast);
        }
    }

    private static void show(Toast toast) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = toast;
        toast.show();
    }
}
