/*
 * Receives the app bar state, a transparency fraction and the swipe direction, as produced by
 * AppBarStateChangeListener.
 */
package cn.meldetro.app.cardinfo.inteface;

import cn.meldetro.app.cardinfo.util.AppBarStateChangeListener;

public interface TransparentChangedListener {

    void onTransparentChanged(AppBarStateChangeListener.State state, float transparency, AppBarStateChangeListener.SWIPE swipe);
}
