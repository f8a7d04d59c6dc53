/*
 * Lets only one notice broadcast out until the queue is cleared. offer adds a marker and sends the
 * edit.notice broadcast only while the queue is empty, so repeated calls send nothing until poll
 * clears it.
 */
package cn.meldetro.ctrl.util;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;

public class DialogQueue {
    private LinkedList<Object> queue = new LinkedList<Object>();
    private Context context;
    // 单例模式
    private static DialogQueue singleton;

    public DialogQueue(Context context) {
        this.context = context;
    }

    // 单例，线程安全,
    public static synchronized DialogQueue getInstance(Context context) {
        if (singleton == null) {
            singleton = new DialogQueue(context);
        }
        return singleton;
    }

    public synchronized void offer() {
        if (queue.size() == 0) {
            Object obj = new Object();
            queue.offer(obj);
            Intent intent = new Intent();
            intent.setAction("edit.notice");
            context.sendBroadcast(intent);
        }
    }

    public void poll() {
        queue.clear();
    }

}
