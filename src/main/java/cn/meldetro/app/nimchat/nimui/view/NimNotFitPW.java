/*
 * Popup that asks the user to pick one reason from a three-column grid and hands the chosen reason
 * to a Commit listener. Picking a non-empty reason enables and recolours the submit button; submit
 * calls the listener only while a reason is stored, then dismisses. showPopupWindow resets the
 * button and the adapter's selection before each show.
 */
package cn.meldetro.app.nimchat.nimui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.nimchat.nimui.apapter.AdapterNotFit;
import cn.meldetro.module.widget.basepop.BasePopupWindow;

public class NimNotFitPW extends BasePopupWindow {
    private AdapterNotFit adapterNotFit;
    private Commit commit;
    private ImageView mCancelIV;
    private RecyclerView mRV;
    private Button mSubmitButton;
    /**
     * Last reason picked in the grid; empty until a non-empty reason is clicked.
     */
    private String selectReason = "";

    public interface Commit {
        void onCommit(String str);
    }

    public NimNotFitPW(MCBaseActivity activity) {
        super(activity);
        // Views are looked up here, so mLayout from the base constructor must already hold the
        // inflated layout.
        initView();
    }

    protected int getLayoutId() {
        return R.layout.nim_not_fit_pw_layout;
    }

    protected int getAnimationStyle() {
        return 0;
    }

    protected void onPopDismiss() {
    }

    private void initView() {
        this.mCancelIV = (ImageView) this.mLayout.findViewById(R.id.cancel_iv);
        this.mSubmitButton = (Button) this.mLayout.findViewById(R.id.nim_not_fit_button);
        this.mRV = (RecyclerView) this.mLayout.findViewById(R.id.nim_not_fit_rv);
        this.mRV.setLayoutManager(new GridLayoutManager(getBaseActivity(), 3));
        this.mRV.setHasFixedSize(true);
        this.adapterNotFit = new AdapterNotFit();
        this.adapterNotFit.setOnItemClick(new AdapterNotFit.ItemClick() {
            public void onItemClick(String reason) {
                // Empty reasons are ignored, leaving the button and the previous choice as they
                // were.
                if (!TextUtils.isEmpty(reason)) {
                    NimNotFitPW.this.selectReason = reason;
                    NimNotFitPW.this.mSubmitButton.setEnabled(true);
                    NimNotFitPW.this.mSubmitButton.setBackground(NimNotFitPW.this.getBaseActivity().getResources().getDrawable(R.drawable.common_button_blue_bg));
                }
            }
        });
        this.mRV.setAdapter(this.adapterNotFit);
        this.mCancelIV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NimNotFitPW.this.dismiss();
            }
        });
        this.mSubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Submit does nothing without a reason; with one, the popup closes even when no
                // listener is set.
                if (!TextUtils.isEmpty(NimNotFitPW.this.selectReason)) {
                    if (NimNotFitPW.this.commit != null) {
                        NimNotFitPW.this.commit.onCommit(NimNotFitPW.this.selectReason);
                    }
                    NimNotFitPW.this.dismiss();
                }
            }
        });
    }

    /**
     * Returns the submit button to its disabled, unselected-background state and clears the
     * adapter's selection.
     */
    private void reset() {
        this.mSubmitButton.setEnabled(false);
        this.mSubmitButton.setBackground(getBaseActivity().getResources().getDrawable(R.drawable.common_button_unselect_bg));
        this.adapterNotFit.reset();
    }

    public void showPopupWindow() {
        reset();
        showAtLocation();
    }

    /**
     * Despite its name, this sets the Commit listener that receives the reason on submit.
     */
    public void setOnItemClick(Commit commit) {
        this.commit = commit;
    }
}
