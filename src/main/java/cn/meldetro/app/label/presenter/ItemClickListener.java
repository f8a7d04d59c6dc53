/*
 * Callback contract for reporting a tap on a list item's view and its position.
 */
package cn.meldetro.app.label.presenter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
