/*
 * Runs up to three callbacks per call as AsyncTasks on a shared bounded executor. The singleton
 * instance holds both the executor and the last task started per position. Each task calls onStart
 * with its first argument on a worker thread, and only while the weakly held activity is alive.
 * onFinish then runs on the main thread. onClose cancels whichever of those tasks are currently
 * running.
 */
package cn.meldetro.ctrl.thread;

import android.os.AsyncTask;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.presenter.ThreadInterface;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    /**
     * Static and replaced by every getInstance call, so the most recent caller's activity gates
     * all tasks, including ones already queued.
     */
    private static WeakReference<MCBaseActivity> option;

    private final int corePoolSize = 2;
    private final int maximumPoolSize = 5;
    private final int keepAliveTime = 10;
    /**
     * The executor grows past 2 threads only when this 5-slot queue is full. Tasks 3 to 7 wait
     * here and tasks 8 to 10 get new threads. An 11th concurrent task is rejected with
     * RejectedExecutionException under the default policy.
     */
    private BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    private Executor mExecutor = new ThreadPoolExecutor(
            corePoolSize,
            maximumPoolSize,
            keepAliveTime,
            TimeUnit.SECONDS,
            mQueue);

    private ThreadTask threadTask;
    private ThreadTask handlerTask;
    private ThreadTask poolTask;

    private static ThreadPool instance;
    public static ThreadPool getInstance(WeakReference<MCBaseActivity> option) {
        if (null == instance) instance = new ThreadPool();
        ThreadPool.option = option;
        return instance;
    }

    /**
     * Each call overwrites the task fields, so onClose can only reach the tasks from the latest
     * call.
     */
    public void startThreadPool(Object o1, ThreadInterface anInterface1) {
        threadTask = new ThreadTask(anInterface1);
        threadTask.executeOnExecutor(mExecutor, o1);
    }

    public void startThreadPool(Object o1, ThreadInterface anInterface1, Object o2, ThreadInterface anInterface2) {
        threadTask = new ThreadTask(anInterface1);
        threadTask.executeOnExecutor(mExecutor, o1);

        handlerTask = new ThreadTask(anInterface2);
        handlerTask.executeOnExecutor(mExecutor, o2);
    }

    public void startThreadPool(Object o1, ThreadInterface anInterface1, Object o2, ThreadInterface anInterface2, Object o3, ThreadInterface anInterface3) {
        threadTask = new ThreadTask(anInterface1);
        threadTask.executeOnExecutor(mExecutor, o1);

        handlerTask = new ThreadTask(anInterface2);
        handlerTask.executeOnExecutor(mExecutor, o2);

        poolTask = new ThreadTask(anInterface3);
        poolTask.executeOnExecutor(mExecutor, o3);
    }

    private class ThreadTask extends AsyncTask<Object, Void, Void> {
        private ThreadInterface callback;
        public ThreadTask(ThreadInterface callback) { this.callback = callback; }

        @Override
        protected Void doInBackground(Object... params) {

            // If the activity is gone, finishing or destroyed, onStart is skipped but onFinish
            // still runs.
            MCBaseActivity activity = null;
            if (null != option) activity = option.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                callback.onStart(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // AsyncTask calls onCancelled instead of this after cancel, so tasks stopped by
            // onClose never reach onFinish.
            callback.onFinish();
        }
    }

    public void onClose() {
        // Only tasks in RUNNING state are cancelled; PENDING ones still run later.
        if (null != threadTask && !threadTask.isCancelled()
                && threadTask.getStatus() == AsyncTask.Status.RUNNING) {
            threadTask.cancel(true);
            threadTask = null;
        }
        if (null != handlerTask && !handlerTask.isCancelled()
                && handlerTask.getStatus() == AsyncTask.Status.RUNNING) {
            handlerTask.cancel(true);
            handlerTask = null;
        }
        if (null != poolTask && !poolTask.isCancelled()
                && poolTask.getStatus() == AsyncTask.Status.RUNNING) {
            poolTask.cancel(true);
            poolTask = null;
        }
    }
}
