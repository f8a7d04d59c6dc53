/*
 * Builds a vertical list of text items from string resource ids inside a focusable PopupWindow.
 * showWindow drops the list below the anchor and shows the matte view. Any dismissal, whether from
 * an item click or an outside touch, hides the matte again. Each click sends a new Message whose
 * what is the item's zero-based position, then closes the menu.
 */
package com.netease.nim.uikit.team.mkview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/** Menu under the title bar's right button: a click on item N sends message N to the handler. */
public class RightSelectPopupWindow {
    private View mAnchor;
    private View mRightSelectMatte;
    private PopupWindow mPopupWindow;

    public RightSelectPopupWindow(Context context, View anchor, View matte, List<Integer> strIds, final Handler handler) {
        this.mAnchor = anchor;
        this.mRightSelectMatte = matte;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < strIds.size(); i++) {
            // Copy of the loop index for the listener, so the first item sends 0 and the second
            // sends 1.
            final int what = i;
            TextView item = new TextView(context);
            item.setText(strIds.get(i));
            item.setTextColor(Color.BLACK);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp in pixels, for example 24 at density 2.0; the horizontal padding is twice
            // that.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = what;
                    handler.sendMessage(msg);
                    mPopupWindow.dismiss();
                }
            });
            layout.addView(item);
        }
        mPopupWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable lets outside touches dismiss the popup. Transparent keeps the
        // white layout as the only visible fill.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every kind of dismissal, so the matte never stays visible after the
                // menu closes.
                mRightSelectMatte.setVisibility(View.GONE);
            }
        });
    }

    public void showWindow() {
        mPopupWindow.showAsDropDown(mAnchor);
        mRightSelectMatte.setVisibility(View.VISIBLE);
    }
}
