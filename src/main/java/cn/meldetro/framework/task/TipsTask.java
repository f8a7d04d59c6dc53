/*
 * Base for tasks that pass true to BasicTask, with or without a BaseActivity.
 */
package cn.meldetro.framework.task;

import cn.meldetro.framework.core.BaseActivity;

/**
 * 显示提示的任务
 */
public abstract class TipsTask extends BasicTask {

    public TipsTask() {
        super(true);
    }

    public TipsTask(BaseActivity _acticity) {
        super(_acticity, true);
    }

}
