/*
 * Tracks which adapter positions of a RecyclerView are expanded and animates a holder's expand
 * area open or shut. KeepOneHolder does the work. bind restores the recorded state without
 * animation, and toggle flips one row, first collapsing the previously opened row when only one
 * row may be open. expandedPositions is the state both share. animate measures the view's natural
 * height, animates between that height and 0, and then restores WRAP_CONTENT.
 */
package cn.meldetro.app.elite.util.listexpandanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * 列表项展开/收起：记住已展开的位置，展开时把展开区域从0拉到内容高度，收起时反向；可设为只展开一项。
 */
public class ExpandableViewHoldersUtil {
    /**
     * Duration in milliseconds for the icon rotation.
     */
    public static final int animationDuration = 300;

    /**
     * Holds adapter positions, which are not shifted when items are inserted or removed; init and
     * resetExpanedList clear them.
     */
    private final Set<Integer> expandedPositions = new HashSet<>();
    private boolean needExpandedOnlyOne = false;
    /**
     * Created lazily and shared by every caller of getKeepOneHolder.
     */
    private KeepOneHolder<?> keepOneHolder;

    public ExpandableViewHoldersUtil init() {
        expandedPositions.clear();
        return this;
    }

    public ExpandableViewHoldersUtil setNeedExplanedOnlyOne(boolean onlyOne) {
        needExpandedOnlyOne = onlyOne;
        return this;
    }

    public void resetExpanedList() {
        expandedPositions.clear();
    }

    @SuppressWarnings("unchecked")
    public <H extends RecyclerView.ViewHolder & Expandable> KeepOneHolder<H> getKeepOneHolder() {
        // The cast is unchecked because one instance serves whatever holder type the caller asks
        // for.
        if (keepOneHolder == null) keepOneHolder = new KeepOneHolder<H>();
        return (KeepOneHolder<H>) keepOneHolder;
    }

    public void rotateExpandIcon(View icon, float from, float to) {
        ObjectAnimator.ofFloat(icon, View.ROTATION, from, to).setDuration(animationDuration).start();
    }

    public interface Expandable {
        View getExpandView();

        void doCustomAnim(boolean currentExpandState);
    }

    public class KeepOneHolder<H extends RecyclerView.ViewHolder & Expandable> {
        private H openedHolder;

        //绑定时按记录的状态直接显示或隐藏展开区域
        public void bind(H holder, int position) {
            boolean expanded = expandedPositions.contains(position);
            holder.getExpandView().setVisibility(expanded ? View.VISIBLE : View.GONE);
            // Remembers the expanded row so that a later toggle of another row can collapse it in
            // one-only mode.
            if (expanded) openedHolder = holder;
        }

        public void toggle(H holder) {
            int position = holder.getAdapterPosition();
            boolean expanded = expandedPositions.contains(position);
            // In one-only mode, opening a different row first collapses the remembered row if its
            // position is still recorded, and then clears all positions.
            if (!expanded && needExpandedOnlyOne && openedHolder != null && openedHolder != holder) {
                int openedPosition = openedHolder.getAdapterPosition();
                if (expandedPositions.remove(openedPosition)) {
                    // doCustomAnim receives the state before the change, so true here means the
                    // row was expanded.
                    openedHolder.doCustomAnim(true);
                    animate(openedHolder.getExpandView(), false);
                }
                expandedPositions.clear();
            }
            // Passes the state before the toggle, as in the collapse above.
            holder.doCustomAnim(expanded);
            if (expanded) {
                expandedPositions.remove(position);
            } else {
                expandedPositions.add(position);
                openedHolder = holder;
            }
            animate(holder.getExpandView(), !expanded);
        }
    }

    private void animate(final View view, final boolean expand) {
        View parent = (View) view.getParent();
        int width = parent != null ? parent.getWidth() : 0;
        // Uses the parent's width exactly when it is known, so wrapped content measures to its
        // real height; the height itself is unconstrained.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        // The view is made visible even when collapsing, so the shrinking height can be seen.
        view.setVisibility(View.VISIBLE);
        Animator animator = expand ? LayoutAnimator.ofHeight(view, 0, height) : LayoutAnimator.ofHeight(view, height, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the animation the fixed height is replaced by WRAP_CONTENT so the view
                // resizes with later content changes, and a collapsed view is then set to GONE.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
                view.setVisibility(expand ? View.VISIBLE : View.GONE);
            }
        });
        animator.start();
    }
}
