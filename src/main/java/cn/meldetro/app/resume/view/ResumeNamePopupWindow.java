/*
 * Full-screen popup for editing a resume name, shown as soon as it is constructed. initView
 * inflates a layout and shows it over the activity's decor view. It also fills the edit box with
 * the current name, attaches a length-limiting watcher, and wires the cancel and save buttons.
 * Save passes a non-empty name that differs from the current one to the SureClick callback. The
 * popup stays open until cancel is tapped or the caller calls dismiss.
 */
package cn.meldetro.app.resume.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.util.LimitSizeTextWatcher;
import cn.meldetro.module.view.ClearEditText;

public class ResumeNamePopupWindow {

    private SureClick sureClick;
    private final MCBaseActivity mActivity;
    private PopupWindow popupWindow;
    /**
     * Must not be null: initView reads its length to place the cursor and compares the trimmed
     * input with it.
     */
    private String name = "";

    public ResumeNamePopupWindow(MCBaseActivity activity, String name) {
        this.mActivity = activity;
        this.name = name;
        initView();
    }

    public void initView() {
        // Returns without showing anything if the activity, its window or its decor view is
        // missing.
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        View v = LayoutInflater.from(mActivity).inflate(R.layout.add_friend_with_message_layout, null);

        // The popup is created with focusable set to true, so it takes key input and the edit box
        // can be typed into.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);

        TextView title = (TextView) v.findViewById(R.id.dialog_title);
        title.setText("简历名称");

        TextView sureTv = (TextView) v.findViewById(R.id.dialog_sure);
        sureTv.setText("保存");

        final ClearEditText friendET = (ClearEditText) v.findViewById(R.id.add_friend_et);
        friendET.setText(name);
        // Puts the cursor after the prefilled name; for a four-character name that is index 4.
        friendET.setSelection(name.length());
        friendET.addTextChangedListener(new LimitSizeTextWatcher(mActivity, friendET, 25, "11SS0"));

        v.setVisibility(View.VISIBLE);
        v.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference is cleared after dismissing, so each shown popup must be closed
                // exactly once, either by this button or by dismiss().
                popupWindow.dismiss();
                popupWindow = null;
            }
        });

        v.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameCn = friendET.getText().toString().trim();

                if (TextUtils.isEmpty(nameCn)) {
                    mActivity.showShortToast("请输入简历名称");
                } else if (nameCn.equals(name)) {
                    mActivity.showShortToast("简历名不能重复");
                } else {
                    // setSureClick must have been called before the user can save; this callback
                    // does not close the popup.
                    sureClick.sureOnClick(nameCn);
                }
            }
        });
    }

    public void setSureClick(SureClick click) {
        this.sureClick = click;
    }

    public void dismiss() {
        popupWindow.dismiss();
        popupWindow = null;
    }


    public interface SureClick {
        void sureOnClick(String resumeName);
    }
}
