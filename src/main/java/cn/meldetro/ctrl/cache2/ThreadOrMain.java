/*
 * Chooses where a task runs by checking whether the current thread's name is "main". Any thread
 * with that name counts as the main thread.
 */
package cn.meldetro.ctrl.cache2;

import android.os.Handler;

public class ThreadOrMain {
    public static void runThread(final Runnable task) {
        String cName = Thread.currentThread().getName();
        if ("main".equals(cName)){
            new Thread(task).start();
        } else {
            task.run();
        }
    }
    
    /**
     * Runs the task inline on the main thread and posts it to handler from other threads. It
     * returns false, without running the task, only when off the main thread with a null handler.
     */
    public static boolean runMain(Handler handler, final Runnable task) {
        String mName = "main";
        String cName = Thread.currentThread().getName();
        if (mName.equals(cName)){
            task.run();
            return true;
        } else if (handler != null){
            handler.post(task);
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMain() {
        String mName = "main";
        String cName = Thread.currentThread().getName();
        if (mName.equals(cName)) {
            return true;
        } else {
            return false;
        }
    }
}
