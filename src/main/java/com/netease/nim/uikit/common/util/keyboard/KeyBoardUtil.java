/*
 * Shows, hides and detects the soft keyboard through InputMethodManager and the activity's window.
 */
package com.netease.nim.uikit.common.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘帮助类
 */
public class KeyBoardUtil {

    public static void displaySoftKeyboard(EditText editText) {
        //设置可获得焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        //请求获得焦点
        editText.requestFocus();

        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) editText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // showSoftInput acts on the focused view, so the focus steps above must run first.
            inputManager.showSoftInput(editText, 0);
        }
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        // The window token comes from the focused view, so with nothing focused there is nothing
        // to hide and the method returns quietly.
        if (activity == null || activity.getCurrentFocus() == null) return;
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static boolean isSoftShowing(Activity activity) {
        if (activity == null || activity.getWindow() == null) return false;
        //获取当前屏幕的大小
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Treats the keyboard as open when the visible frame ends above two thirds of the decor
        // view height; a height of 1800 gives 1200, so a bottom of 1000 returns true and a bottom
        // of 1800 returns false.
        return screenHeight * 2 / 3 > rect.bottom;
    }
}
