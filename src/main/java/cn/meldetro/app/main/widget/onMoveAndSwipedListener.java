/*
 * Callbacks reporting an item dragged between two positions and an item moved left.
 */
package cn.meldetro.app.main.widget;

public interface onMoveAndSwipedListener {
    void onItemDrag(int oldPosition, int newPosition);
    void onItemLeftMove(int position);
}
