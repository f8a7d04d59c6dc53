/*
 * A focusable, outside-dismissable popup built from an inflated menu layout with a transparent
 * background, whose drop-down display waits until the anchor is attached to a window.
 */
package cn.meldetro.module.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public class PopMenu extends PopupWindow {

    public PopMenu(Activity context, int menuLayout, int width, int height) {
        super(LayoutInflater.from(context).inflate(menuLayout, null), width, height);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void showAsDropDown(final View anchor, final int xoff, final int yoff) {
        // A window token means the anchor is attached to a window; otherwise display waits for its
        // next global layout.
        if (anchor.getWindowToken() != null) {
            super.showAsDropDown(anchor, xoff, yoff);
        } else {
            // anchor尚未附加到窗口，等布局完成后再显示
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // The listener removes itself first so the popup is shown only once, not on
                    // every later layout pass.
                    anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    PopMenu.super.showAsDropDown(anchor, xoff, yoff);
                }
            });
        }
    }
}
