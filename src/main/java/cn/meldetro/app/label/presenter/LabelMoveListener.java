/*
 * Callback for an item at a list position being moved left.
 */
package cn.meldetro.app.label.presenter;

public interface LabelMoveListener {
    public void onItemLeftMove(int position);
}
