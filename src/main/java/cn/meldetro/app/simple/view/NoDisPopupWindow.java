/*
 * Popup with two wheel pickers for choosing a start time and an end time, with both lists supplied
 * by NewMessageNoticeViewModel. init reads its views from mLayout, which the superclass must have
 * built by the time its constructor returns; init then loads both lists and wires the buttons.
 * show preselects the given values, falling back to "20:00" and "06:00". The confirm button
 * reports the selected pair to the SureClick listener and then dismisses the popup.
 */
package cn.meldetro.app.simple.view;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.R;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.viewmodel.NewMessageNoticeViewModel;
import cn.meldetro.module.widget.basepop.BasePopupWindow;

import com.itheima.wheelpicker.WheelPicker;

import java.util.List;

public class NoDisPopupWindow extends BasePopupWindow {

    private WheelPicker leftWP;
    private WheelPicker rightWP;
    private TextView cancelTV;
    private TextView sureTV;

    private List<String> leftData;
    private List<String> rightData;

    private SureClick sureClick;
    private NewMessageNoticeViewModel viewModel;

    public NoDisPopupWindow(MCBaseActivity activity, NewMessageNoticeViewModel viewModel) {
        super(activity);
        this.viewModel = viewModel;
        init();
    }

    private void init() {
        // The picker ids come from androidx.fragment.R, as imported, while the buttons and the
        // layout use the app's own R.
        leftWP = mLayout.findViewById(R.id.left);
        rightWP = mLayout.findViewById(R.id.right);
        cancelTV = mLayout.findViewById(cn.meldetro.activity.R.id.tv_cancel);
        sureTV = mLayout.findViewById(cn.meldetro.activity.R.id.tv_select);

        leftData = viewModel.getNoDisLeftData();
        leftWP.setData(leftData);

        rightData = viewModel.getNoDisRightData();
        rightWP.setData(rightData);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These defaults are used when a list is null or the wheel position lies past its
                // end.
                String leftStr = "20:00";
                String rightStr = "06:00";
                // The size check guards the get; for example, a 3-item list at position 3 keeps
                // the default.
                if (leftData != null && leftData.size() > leftWP.getCurrentItemPosition()) {
                    leftStr = leftData.get(leftWP.getCurrentItemPosition());
                }
                if (rightData != null && rightData.size() > rightWP.getCurrentItemPosition()) {
                    rightStr = rightData.get(rightWP.getCurrentItemPosition());
                }
                // Without a listener the selection is dropped, but the popup still closes.
                if (sureClick != null) {
                    sureClick.onSureClick(leftStr, rightStr);
                }
                dismiss();
            }
        });
    }

    public void show(String leftStr, String rightStr) {
        // A value that is not in the list selects the default instead; if the default is missing
        // too, indexOf gives -1 and that value goes to the picker.
        if (leftData != null && leftData.contains(leftStr)) {
            leftWP.setSelectedItemPosition(leftData.indexOf(leftStr));
        } else {
            leftWP.setSelectedItemPosition(leftData.indexOf("20:00"));
        }

        if (rightData != null && rightData.contains(rightStr)) {
            rightWP.setSelectedItemPosition(rightData.indexOf(rightStr));
        } else {
            // A null right list selects position 0.
            rightWP.setSelectedItemPosition(rightData != null ? rightData.indexOf("06:00") : 0);
        }

        showPopupWindow();
    }

    public void close() {
        dismiss();
    }

    @Override
    protected void showPopupWindow() {
        showAtLocation();
    }

    @Override
    protected int getAnimationStyle() {
        return 0;
    }

    @Override
    protected void onPopDismiss() {
    }

    @Override
    protected int getLayoutId() {
        return cn.meldetro.activity.R.layout.no_dis_selector_layout;
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnSureClick(SureClick sureClick) {
        this.sureClick = sureClick;
    }

    public interface SureClick {
        void onSureClick(String left, String right);
    }
}
