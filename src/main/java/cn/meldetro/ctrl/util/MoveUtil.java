/*
 * Scrolls a LinearLayoutManager so the given position sits at the start edge with zero offset.
 */
package cn.meldetro.ctrl.util;

import androidx.recyclerview.widget.LinearLayoutManager;

//列表滚动
public class  MoveUtil {
    public static void MoveToPosition(LinearLayoutManager layoutManager, int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
