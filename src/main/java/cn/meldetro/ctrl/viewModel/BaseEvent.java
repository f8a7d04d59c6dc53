/*
 * Mutable holder of one int code, 0 until setAction is called.
 */
package cn.meldetro.ctrl.viewModel;

/**
 * 界面事件：action为事件代码
 */
public class BaseEvent {
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
