/*
 * A GridView that always measures its height with an AT_MOST spec of Integer.MAX_VALUE >> 2, so it
 * reports the height of all its rows instead of scrolling them itself.
 */
package cn.meldetro.app.nimchat.nimui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class TeamInfoGridView extends GridView {

    public TeamInfoGridView(Context context) {
        super(context);
    }

    public TeamInfoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TeamInfoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full height so it can sit inside a scrolling parent
        int measureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The shift keeps the size out of the top two bits, which MeasureSpec reserves for the
        // mode; the height spec passed in is ignored.
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

}
