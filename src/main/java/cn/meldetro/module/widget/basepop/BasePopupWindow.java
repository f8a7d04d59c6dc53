/*
 * Base for full-screen popups. A RelativeLayout holds a tap-to-dismiss matte view, a white spacer
 * pinned to the bottom, and the subclass layout placed above that spacer. The constructor builds
 * everything at once, calling the subclass's getLayoutId and getAnimationStyle. showAtLocation
 * shows the popup, toggles the activity's brightness through MatteUtil and resizes the spacer to
 * the navigation bar height. The dismiss listener toggles brightness back before calling
 * onPopDismiss.
 */
package cn.meldetro.module.widget.basepop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.util.MatteUtil;
import cn.meldetro.module.util.NavigationBarUtil;

/**
 * 项目公共弹出窗口，确定弹出窗口的形式，可以在此基础上做自己的拓展
 */

public abstract class BasePopupWindow {
    /**
     * 创建弹出窗口对象
     */
    protected PopupWindow mPopupWindow;
    /**
     * Root of the popup content; it is also the anchor view passed to PopupWindow.showAtLocation.
     */
    protected RelativeLayout mLayout;
    private MCBaseActivity context;
    private MatteUtil matteUtil;
    private View mMatteView;
    private View mBottomView;
    private RelativeLayout.LayoutParams mBottomLayoutParams;
    private BasePopEnum location;
    /**
     * Cleared by setNotCancel; while false, taps on the matte area no longer dismiss the popup.
     */
    private boolean canCancel = true;

    /**
     * Defaults to BOTTOM placement. Because initPopWindow runs inside the constructor, subclass
     * overrides of getLayoutId and getAnimationStyle run before the subclass's own field
     * initializers.
     */
    public BasePopupWindow(MCBaseActivity context) {
        this.context = context;
        matteUtil = new MatteUtil();
        location = BasePopEnum.BOTTOM;
        initPopWindow();
    }

    public BasePopupWindow(MCBaseActivity context, BasePopEnum location) {
        this.context = context;
        matteUtil = new MatteUtil();
        this.location = location;
        initPopWindow();
    }

    private void initPopWindow() {
        mLayout = new RelativeLayout(context);//创建一个RelativeLayout
        mLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMatteView = new View(context);
        mMatteView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLayout.addView(mMatteView);
        //白色背景区域,用于填充手机最底部的 navigation bar
        mBottomView = new View(context);
        mBottomView.setId(R.id.base_pop_bottom_space_view);
        mBottomView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Starts 50 pixels high; showAtLocation replaces this with the navigation bar height once
        // the popup is visible.
        mBottomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
        mBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomView.setLayoutParams(mBottomLayoutParams);
        mLayout.addView(mBottomView);
        View mView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        int mViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        // Bottom popups wrap their content height so they sit right above the spacer, while centre
        // popups fill all the space above it.
        if (location == BasePopEnum.BOTTOM) {
            mViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mViewHeight);
        mLayoutParams.addRule(RelativeLayout.ABOVE, R.id.base_pop_bottom_space_view);
        mView.setLayoutParams(mLayoutParams);
        mLayout.addView(mView, mLayoutParams);
        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        // With clipping disabled the popup window may extend over the system bars instead of being
        // kept inside the screen.
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setInputMethodMode(16);
        //动画效果
        int mAnimationStyle = getAnimationStyle();
        // Any value above 0 is used as the animation style; 0 or -1 fall back to
        // R.style.popupAnimation.
        if (mAnimationStyle > 0) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        } else {
            mPopupWindow.setAnimationStyle(R.style.popupAnimation);
        }
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Paired with the toggle in showAtLocation, so brightness flips once on showing
                // and once on dismissing.
                matteUtil.toggleBright(context);
                onPopDismiss();
            }
        });
        mMatteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canCancel) {
                    mPopupWindow.dismiss();
                }
            }
        });

    }

    protected void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Only affects matte taps; dismiss() still closes the popup.
     */
    protected void setNotCancel() {
        canCancel = false;
    }

    protected void showAtLocation() {
        // Uses the gravity of the location chosen at construction, which is Gravity.BOTTOM unless
        // CENTER was passed.
        showAtLocation(location.getType(), 0, 0);
    }

    protected void showAtLocation(int verticalGravity) {
        showAtLocation(verticalGravity, 0, 0);
    }

    protected void showAtLocation(int verticalGravity, int xOff, int yOff) {
        // A call while already showing does nothing, which keeps the brightness toggle paired with
        // dismissal. The spacer is resized after showing to NavigationBarUtil's height for this
        // activity, keeping the content above the navigation bar.
        if (!mPopupWindow.isShowing()) {
            int mNavigationBarHeight = 0;
            mPopupWindow.showAtLocation(mLayout, verticalGravity, xOff, yOff);
            matteUtil.toggleBright(context);
            //处理 navigation bar ,使弹层可以存在于 navigation bar 之上
            mNavigationBarHeight = NavigationBarUtil.getNavigationBarHeight(context);
            mBottomLayoutParams.height = mNavigationBarHeight;
            mBottomView.setLayoutParams(mBottomLayoutParams);
        }
    }

    protected MCBaseActivity getBaseActivity(){
        return context;
    }

    protected abstract void showPopupWindow();

    protected abstract void onPopDismiss();

    /**
     * 动画效果，如果为-1，使用默认动画效果
     */
    protected abstract int getAnimationStyle();

    /**
     * 获取弹出窗口布局
     */
    protected abstract int getLayoutId();
}
