/*
 * Lays its children out in rows that wrap when the width is used up. onMeasure measures every
 * child, has FunUtility break them into lines and sets its own height to exactly fit those lines;
 * onLayout then places the children from that same line data. The setters only change the shared
 * style and request no new layout.
 */
package cn.meldetro.module.autolinefeedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class AutoLinefeedView extends ViewGroup {
    private ModData.DataStyle input = new ModData.DataStyle();
    /**
     * Line data from the last onMeasure; onLayout places nothing while it is still null.
     */
    private ModData.DataWork work = null;

    public AutoLinefeedView(Context context) {
        super(context);
    }

    public AutoLinefeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinefeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(work != null) {
            FunUtility.layoutChildren(this, work, input);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        work = FunUtility.getDataWork(this, widthMeasureSpec, input);
        int newHeight = FunUtility.fatherHeight(this, work, input);
        super.onMeasure( widthMeasureSpec, newHeight );
    }

    public void setSpacePx(int word, int line) {
        input.spaceWord = word;
        input.spaceLine = line;
    }

    public void setSpaceDip(float word, float line) {
        float szDip = this.getResources().getDisplayMetrics().density;
        // Rounds dip to the nearest pixel, e.g. 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
        input.spaceWord = (int)(szDip * word + 0.5f);
        input.spaceLine = (int)(szDip * line + 0.5f);
    }

    public void setStyle (ModData.StyleHorizontal h, ModData.StyleVertical v, boolean sameHeight) {
        if (h == null) { h = ModData.StyleHorizontal.LEFT; }
        if (v == null) { v = ModData.StyleVertical.TOP; }
        input.stHori = h;
        input.stVert = v;
        input.sameLineHeight = sameHeight;
    }
}
