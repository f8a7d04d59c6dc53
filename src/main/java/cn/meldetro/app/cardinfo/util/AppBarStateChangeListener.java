/*
 * Turns raw AppBarLayout offset callbacks into three states and reports each to the subclass along
 * with a transparency fraction and a swipe direction. The bar is expanded at offset 0, collapsed
 * at the full scroll range, and idle anywhere in between. onStateChanged fires only when the state
 * changes. onTransparentChanged fires on every idle offset, but only on entry into the expanded or
 * collapsed state.
 */
package cn.meldetro.app.cardinfo.util;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public static enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
    /**
     * The offset from the previous callback; while it is 0 no direction can be inferred, so DOWN
     * is reported.
     */
    private int lastOffset = 0;

    public static enum SWIPE{
        UP,DOWN,NONE
    }

    private State mCurrentState = State.IDLE;

    private float average = 1.0F;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {

       float total= appBarLayout.getTotalScrollRange();

        SWIPE swipe = SWIPE.DOWN;

        if(lastOffset != 0) {
            // Offsets are 0 or negative, so moving from -10 to -30 gives lastOffset - i = 20,
            // which is reported as UP.
            if(lastOffset - i > 0) {
                swipe = SWIPE.UP;
            } else {
                swipe = SWIPE.DOWN;
            }
        }
        lastOffset = i;

        if (i == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
                onTransparentChanged(State.EXPANDED,average,swipe);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(i) >= total) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
                onTransparentChanged(State.COLLAPSED,average,swipe);
            }
            mCurrentState = State.COLLAPSED;
        } else {

            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);

            }
            // Example: with total 200 and i = -50, the value is 1 - 50/200 = 0.75. The expanded
            // and collapsed branches pass the last stored value instead of computing a new one.
            average = 1-(float)Math.abs(i)/total;

            if ( average<0 ){
                average = 0;
            }

            onTransparentChanged(State.IDLE, average,swipe);


            mCurrentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout,  State state);

    public abstract void onTransparentChanged(AppBarStateChangeListener.State state, float transparency, SWIPE swipe);

}
