/*
 * Builds a DialogFragment whose AlertDialog shows a subclass layout in a transparent, dimmed
 * window placed by gravity. By default the window sits at the top, offset down by a fraction of
 * the screen height. Subclasses supply the layout through getLayoutId and wire their views in
 * initView. The protected setters only take effect if called before onCreateDialog, because the
 * dialog and its window settings are built once and then cached.
 */
package cn.meldetro.module.widget.basepop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 项目公共 Dialog Fragment,确定弹出窗口的形式,可以在此基础上做自己拓展
 */

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * 弹出窗口背景透明度
     */
    private float alpha = 0.3f;

    /**
     * 窗口距顶部的比例
     */
    private float marginTop = 0.3f;

    private AlertDialog dialog;

    private int gravity = Gravity.TOP;

    /**
     * 由 getLayoutId() 填充得到的布局
     */
    protected View mLayout;

    /**
     * 外部点击是否可消失
     */
    private boolean cancelable = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is created only on the first call and reused afterwards, while initView runs
        // on every call, so initView must cope with running again on the same mLayout.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            mLayout = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
            builder.setView(mLayout);
            dialog = builder.create();

            Window window = dialog.getWindow();
            WindowManager.LayoutParams offsets = window.getAttributes();
            window.setDimAmount(alpha); // 设置背景透明度
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(gravity);
            if (gravity == Gravity.TOP) {
                // The offset is the screen height times marginTop: a 2000-pixel-high display with
                // the default 0.3 gives y = 600. Other gravities keep the window's default offset.
                offsets.y = (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * marginTop);
            }

            window.setAttributes(offsets);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
        initView();
        return dialog;
    }

    /**
     * 显示对话框
     *
     * @param transaction Fragment会话
     * @param tag         会话标记
     */
    public void show(FragmentManager transaction, String tag) {
        // Any fragment already registered under the same tag is removed in a separate commit
        // before super.show adds the new one.
        FragmentTransaction ft = transaction.beginTransaction();
        Fragment prev = transaction.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commit();
        super.show(transaction, tag);
    }


    private void setAlpha(float alpha) {
        this.alpha = alpha;
    }


    /**
     * 自定义当前窗口距顶部距离与屏幕高度对应比例
     *
     * @param marginTop 顶部离屏幕高度
     */
    protected void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    protected void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 设置点击外部区域是否取消弹出窗口
     *
     * @param cancel 是否可以取消
     */
    protected void setCancel(boolean cancel) {
        this.cancelable = cancel;
    }


    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 获取弹出窗口布局
     */
    protected abstract int getLayoutId();

}
