/*
 * Base for tasks that pass false to BasicTask, with or without a BaseActivity, and that can run on
 * the shared AsyncTask thread pool with an empty String parameter array.
 */
package cn.meldetro.framework.task;

import android.os.AsyncTask;

import cn.meldetro.framework.core.BaseActivity;

/**
 * 无阻塞任务
 */
public abstract class SilentTask extends BasicTask {
    public SilentTask() {
        super(false);
    }

    public SilentTask(BaseActivity _activity) {
        super(_activity, false);
    }

    public void executeOnPool() {
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

}
