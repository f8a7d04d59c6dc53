/*
 * Callback that takes the DataItemResult a finished task hands over.
 */
package cn.meldetro.framework.task;

import cn.meldetro.framework.utils.DataItemResult;

public interface TaskCallBack {

    public abstract void onTaskFinished(DataItemResult result);

}
