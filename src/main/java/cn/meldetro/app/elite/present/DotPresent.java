/*
 * Contract for rebuilding banner indicator dots within a layout and its view list.
 */
package cn.meldetro.app.elite.present;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public interface DotPresent {
    void refreshDot(LinearLayout dotLayout, List<ImageView> adverDotViews);
}
