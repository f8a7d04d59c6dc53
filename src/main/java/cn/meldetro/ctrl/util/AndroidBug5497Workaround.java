/*
 * Resizes an activity's content view so it stays above the soft keyboard. The static entry point
 * builds an instance that reads the status bar height, takes the first child of the activity's
 * content frame and registers a global layout listener on it. On each layout pass the listener
 * compares the visible window height with the last value it handled. When that height has changed,
 * it either shrinks the child's layout height to the visible area or restores the height captured
 * on the first layout.
 */
package cn.meldetro.ctrl.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    private View mChildOfContent;
    /**
     * Last visible height that was handled; it starts at 0, so the first layout pass always takes
     * the resize branch.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int contentHeight;
    private boolean isfirst = true;
    private int statusBarHeight;
    private Activity activity;
    private boolean isTrance = false;

    public static void assistActivity(Activity activity, boolean isTrance) {
        // The instance is not stored; it stays reachable through the listener registered in the
        // constructor.
        new AndroidBug5497Workaround(activity, isTrance);
    }

    private AndroidBug5497Workaround(Activity activity, boolean isTrance) {
        //获取状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (isfirst) {
                    // 首次布局时记录内容区原始高度
                    contentHeight = mChildOfContent.getHeight();
                    isfirst = false;
                }
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        this.isTrance = isTrance;
    }


    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // More than a quarter of the root height hidden counts as the keyboard being shown:
            // root 2000 and visible 1100 give a difference of 900, above 500, so the height
            // becomes 1100, plus the status bar height on API 19 to 22 or when isTrance is set on
            // 23 and above.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if (Build.VERSION.SDK_INT >= 23) {
                    // 透明状态栏时需加上状态栏高度
                    if (isTrance) {
                        frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
                    } else {
                        frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                    }
                } else if (Build.VERSION.SDK_INT >= 19) {
                    // 19 到 22 系统
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
                } else {
                    // 18及以下系统
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = contentHeight;
            }

            mChildOfContent.requestLayout();
            // Stored only after a change, so later passes with the same visible height do nothing.
            usableHeightPrevious = usableHeightNow;

        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
