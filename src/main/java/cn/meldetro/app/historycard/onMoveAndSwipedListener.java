/*
 * Declares the drag and left-swipe row callbacks that HistoryCardAdapter implements.
 */
package cn.meldetro.app.historycard;

public interface onMoveAndSwipedListener {
    //上下移动
    void onItemDrag(int fromPosition,int toPosition);
    //左移
    void onItemLeftMove(int position);
}
