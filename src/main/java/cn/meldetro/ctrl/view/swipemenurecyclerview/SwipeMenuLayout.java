/*
 * A swipeable row: the first child is the content and the second the menu, laid out just past the
 * right edge and revealed by scrolling this view horizontally. A drag starts once horizontal
 * movement exceeds the touch slop and outweighs vertical, follows the finger between 0 and the
 * menu width, and on release snaps open or closed at the halfway mark through an OverScroller
 * driven by computeScroll. Opening reports this row to a SwipeMenuRecyclerView parent, and the
 * listener hears open, close and the release direction.
 */
package cn.meldetro.ctrl.view.swipemenurecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * 可左滑出右侧菜单的列表项：第一个子View为内容，第二个子View为菜单，菜单排在内容右侧，左滑露出
 */
public class SwipeMenuLayout extends FrameLayout {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;
    /**
     * Snap duration in milliseconds for release and for tap-to-close.
     */
    private static final int DURATION = 200;

    public interface IOnMenuAction {
        void onOpen(SwipeMenuLayout swipeMenuLayout);

        void onClose(SwipeMenuLayout swipeMenuLayout);

        /** 手指离开，direction为DIRECTION_LEFT或DIRECTION_RIGHT */
        void onFingerLeave(int direction);
    }

    private final OverScroller scroller;
    private final int touchSlop;
    private IOnMenuAction menuAction;
    private boolean swipeEnable = true;
    private boolean open;
    private boolean dragging;
    /**
     * True when a down lands on the content while the menu is open, so the matching up closes the
     * menu instead of clicking; cleared once a drag starts.
     */
    private boolean closeOnUp;
    /**
     * downX and downY anchor the slop and direction checks; lastX gives per-move deltas while
     * dragging.
     */
    private float downX, downY, lastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMenuAction(IOnMenuAction action) {
        menuAction = action;
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable && open) {
            // Disabling swipe closes an open menu at once, without animation.
            smoothCloseMenu(0);
        }
    }

    public boolean isMenuOpen() {
        return open;
    }

    private View menuView() {
        // Null with fewer than two children; then menuWidth is 0 and startDrag never starts a
        // drag.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int menuWidth() {
        View menu = menuView();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    /** 打开右侧菜单，duration为动画时长（毫秒），0为立即 */
    public void smoothOpenRightMenu(int duration) {
        setOpen(true);
        scrollWithin(menuWidth(), duration);
    }

    /** 关闭菜单，duration为动画时长（毫秒），0为立即 */
    public void smoothCloseMenu(int duration) {
        setOpen(false);
        scrollWithin(0, duration);
    }

    private void scrollWithin(int targetX, int duration) {
        // Any running animation stops first so two scrolls never compete.
        scroller.forceFinished(true);
        if (duration <= 0) {
            scrollTo(targetX, 0);
        } else {
            // Example: from scrollX 30 to 120 over 200 ms starts with dx 90; computeScroll then
            // applies each frame.
            scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, duration);
            postInvalidateOnAnimation();
        }
    }

    private void setOpen(boolean isOpen) {
        // Callbacks fire only on a real state change, so repeated closes stay silent.
        if (open == isOpen) {
            return;
        }
        // On opening, the SwipeMenuRecyclerView parent receives this row and its adapter position
        // through setmOldSwipedView.
        if (isOpen && getParent() instanceof SwipeMenuRecyclerView) {
            SwipeMenuRecyclerView parent = (SwipeMenuRecyclerView) getParent();
            parent.setmOldSwipedView(this, parent.getChildAdapterPosition(this));
        }
        if (menuAction != null) {
            if (isOpen) {
                menuAction.onOpen(this);
            } else {
                menuAction.onClose(this);
            }
        }
        // open changes after the callbacks, so isMenuOpen still reports the old state inside
        // onOpen and onClose.
        open = isOpen;
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each frame scrolls to the current position and asks for
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View menu = menuView();
        if (menu != null && getChildCount() > 0) {
            // The menu keeps its measured width but is re-measured at exactly the content's
            // height, so it fills the row vertically.
            menu.measure(MeasureSpec.makeMeasureSpec(menu.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getChildAt(0).getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menuView();
        if (menu != null) {
            int width = right - left;
            // The menu sits at x equal to this view's width, just off-screen to the right; scrollX
            // equal to the menu width brings it exactly into view.
            menu.layout(width, getPaddingTop(), width + menu.getMeasuredWidth(), getPaddingTop() + menu.getMeasuredHeight());
        }
        // After a relayout, the scroll snaps to the open or closed position unless an animation is
        // running, so a rebind or resize keeps the state.
        if (scroller.isFinished()) {
            scrollTo(open ? menuWidth() : 0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                // 菜单打开时点内容区：由本View处理，抬起时关闭菜单
                closeOnUp = open && ev.getX() < getWidth() - getScrollX();
                // Example: width 400 with scrollX 120 puts the content's visible edge at 280, so a
                // down at x 250 is intercepted while one at 300 reaches the menu.
                if (closeOnUp) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting when a drag starts takes the rest of the gesture away from the
                // child that received the down.
                if (startDrag(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                // Passing the down to the base lets the view's own press and click handling start,
                // and returning true keeps later events coming here.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDrag(ev)) {
                    // Once a drag starts the base handling is cancelled, so the row does not
                    // register a click or stay pressed.
                    cancelSuper(ev);
                }
                if (dragging) {
                    // Moving the finger left by 10px raises scrollX by 10, clamped to
                    // 0..menuWidth. Example: menu 120, scrollX 115, move left 10 gives 125,
                    // clamped to 120.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (menuAction != null) {
                        // Direction compares the release point with the down point, not with the
                        // last move.
                        menuAction.onFingerLeave(ev.getX() < downX ? DIRECTION_LEFT : DIRECTION_RIGHT);
                    }
                    // Example: with a 120px menu, releasing at scrollX 70 opens (70 > 60) and at
                    // 60 closes.
                    if (getScrollX() > menuWidth() / 2) {
                        smoothOpenRightMenu(DURATION);
                    } else {
                        smoothCloseMenu(DURATION);
                    }
                    return true;
                }
                // A tap on the content while the menu is open cancels the click and closes the
                // menu.
                if (closeOnUp) {
                    closeOnUp = false;
                    cancelSuper(ev);
                    smoothCloseMenu(DURATION);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = ev.getY();
        dragging = false;
        // A new touch stops any running snap so the finger takes over from the current scroll
        // position.
        scroller.forceFinished(true);
    }

    private boolean startDrag(MotionEvent ev) {
        if (!swipeEnable || menuView() == null) {
            return false;
        }
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        // Example: slop 8, dx -12 and dy 5 starts a drag; dx -12 and dy 15 does not, leaving the
        // vertical scroll to the list.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            closeOnUp = false;
            lastX = ev.getX();
            if (getParent() != null) {
                // Stops the parent from intercepting, so the list does not scroll during the
                // horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private void cancelSuper(MotionEvent ev) {
        // A copy is changed to CANCEL so the original event is untouched; recycle returns the copy
        // to the event pool.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        setPressed(false);
    }
}
