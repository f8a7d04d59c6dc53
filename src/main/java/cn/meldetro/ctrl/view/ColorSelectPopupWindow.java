/*
 * Wraps a colour-picking widget in a full-width popup placed at the bottom centre. Construction
 * inflates the layout, wires the click targets and shows the popup immediately, and showWindow
 * shows it again after a dismiss. Clicks on the mask or cancel only dismiss the popup. Reset and
 * complete first notify the ButtonListener and then dismiss. setType chooses whether the cancel
 * text or the complete row is visible.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;

public class ColorSelectPopupWindow implements View.OnClickListener {
    private View mLayout;
    private PopupWindow mPopupWindow;
    private ColorSelectWidget mColorWidget;
    private LinearLayout mCompleteLayout;
    public static final int TYPE_CANCEL = 0;
    public static final int TYPE_COMPLETE = 1;
    private TextView mCancelTV;
    public ColorSelectPopupWindow(Context context){
        initView(context);
    }

    public void initView(Context context){
        mLayout = LayoutInflater.from(context).inflate(R.layout.color_select_pop_layout, null);
        mColorWidget = (ColorSelectWidget)mLayout.findViewById(R.id.color_select_widget);
        mCompleteLayout = (LinearLayout) mLayout.findViewById(R.id.complete_layout);
        mCancelTV = (TextView) mLayout.findViewById(R.id.color_pop_cancel);
        mLayout.findViewById(R.id.color_pop_reset).setOnClickListener(this);
        mLayout.findViewById(R.id.color_pop_complete).setOnClickListener(this);
        mLayout.findViewById(R.id.color_pop_matte).setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
        // initPopWindow uses mLayout, so it has to stay after the inflation and lookups above.
        initPopWindow();
    }

    private void initPopWindow(){
        // The last argument makes the popup focusable, which lets it receive key events such as
        // back.
        mPopupWindow = new PopupWindow(mLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        /** 点击返回键关闭 popwindow */
        mLayout.setFocusable(true);
        mLayout.setFocusableInTouchMode(true);
        // The back key dismisses the popup. Returning false leaves the event unconsumed, so it
        // still propagates.
        mLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        // Because the popup is shown here, every new instance appears before setType or any
        // listener has been set.
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setSelectEvent(ColorSelectWidget.SelectEvent event){
        mColorWidget.setSelectEvent(event);
    }

    public void showWindow(){
        // Reuses the same popup and the same bottom-centre placement as the first show.
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean isShow(){
        return mPopupWindow.isShowing();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.color_pop_matte:// 蒙板
                dismiss();
                break;
            case R.id.color_pop_cancel:// 取消
                dismiss();
                break;
            case R.id.color_pop_reset:
                // listener is null until setButtonListener is called, so a reset or complete click
                // before then throws NullPointerException. The listener runs before dismiss.
                listener.onReset();
                dismiss();
                break;
            case R.id.color_pop_complete:
                listener.onComplete();
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setButtonListener(ButtonListener listener){
        this.listener = listener;
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface ButtonListener{
        void onReset();
        void onComplete();
    }

    public void dismiss(){
        mPopupWindow.dismiss();
    }

    public ColorSelectWidget getWidget(){
        return mColorWidget;
    }

    /**
     * Any value other than TYPE_CANCEL or TYPE_COMPLETE leaves both views as they were.
     */
    public void setType(int type){
        switch(type){
            case TYPE_CANCEL:
                mCompleteLayout.setVisibility(View.GONE);
                mCancelTV.setVisibility(View.VISIBLE);
                break;
            case TYPE_COMPLETE:
                mCompleteLayout.setVisibility(View.VISIBLE);
                mCancelTV.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Set only through setButtonListener and read by onClick for the reset and complete cases.
     */
    private ButtonListener listener;
}
