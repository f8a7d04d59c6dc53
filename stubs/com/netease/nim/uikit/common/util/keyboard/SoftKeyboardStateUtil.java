// Stand-in for the NetEase UI kit (written from this app's calls): tells listeners when the soft keyboard opens or closes over a root view.
package com.netease.nim.uikit.common.util.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboardStateUtil implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View rootView;
    private boolean opened;

    public SoftKeyboardStateUtil(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = rootView.getRootView().getHeight() - visible.height();
        boolean open = keyboardHeight > rootView.getRootView().getHeight() / 4;
        if (open != opened) {
            opened = open;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                if (open) {
                    listener.onSoftKeyboardOpened(keyboardHeight);
                } else {
                    listener.onSoftKeyboardClosed();
                }
            }
        }
    }
}
