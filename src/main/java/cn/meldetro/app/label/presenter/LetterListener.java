/*
 * Scrolls a RecyclerView to the section for a letter touched on the side index bar, where a
 * "search" entry jumps to the top row.
 */
package cn.meldetro.app.label.presenter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.uidata.UIDataUtil;
import cn.meldetro.ctrl.view.MyLetterListView;

public class LetterListener implements MyLetterListView.OnTouchLetterChangeListener {
    private Context context;
    private RecyclerView listView;
    public LetterListener(Context context,RecyclerView listView){
        this.context = context;
        this.listView = listView;
    }
    @Override
    public void onTouchLetterChange(String data, int position) {

        int index;
        // "search" maps to row 0; any other entry uses its first character's section position from
        // uidata, shifted by one because the search row occupies index 0.
        if(data.equals("search")){
            index = 0;
            moveToPosition(index);
        }else {
            index = ((MCBaseActivity)context).mcApp.uidata.getLetterPosition(UIDataUtil.sub_char2num(data.charAt(0)));
            moveToPosition(index+1);//+1 因为加入了搜索标签  默认的listView会挤到第二个
        }
    }
    /**
     * Targets at or above the first visible row, or below the last one, go through
     * scrollToPosition; a target already on screen is scrolled by its child's top so it lands at
     * the top, e.g. first 3 and index 6 scrolls by the top of child 3.
     */
    public void moveToPosition(int index) {
        int firstItem = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
        if (index <= firstItem) {
            listView.scrollToPosition(index);
        } else if (index <= lastItem) {
            View child = listView.getChildAt(index - firstItem);
            if (child != null) {
                int top = child.getTop();
                listView.scrollBy(0, top);
            }
        } else {
            listView.scrollToPosition(index);
        }
    }
}
