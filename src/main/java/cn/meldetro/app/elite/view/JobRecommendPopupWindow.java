/*
 * Shows a full-screen popup listing recommended jobs, all selected at first, where the user can
 * toggle single jobs or all of them, flip a stored no-notice setting, and confirm. The constructor
 * inflates the layout, wires clicks and builds the PopupWindow and adapter. setData must then run
 * before showWindow so that jobs and the selection are filled. selectJobs is the shared selection:
 * the adapter callback replaces its contents, the select-all box rewrites it, and the confirm
 * button passes it to the SureClick listener, which must be set before confirm is pressed.
 */
package cn.meldetro.app.elite.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.elite.adapter.JobRecommendAdapter;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModJob;

import java.util.ArrayList;
import java.util.List;

public class JobRecommendPopupWindow implements View.OnClickListener {

    private ActivityJobDetail mContext;
    private View mLayout;
    private PopupWindow mPopupWindow;
    private CheckBox selectAll;
    private RecyclerView mRecycelview;
    private ImageView mNotice;
    private ImageView mCancel;
    private Button mSure;
    private JobRecommendAdapter jobAdapter;
    /**
     * Current selection, refilled in place rather than replaced, so the same list object goes to
     * the adapter and to the listener.
     */
    private List<ModJob> selectJobs = new ArrayList<>();
    /**
     * Full list from setData; its size is compared with the selection's size to decide the state
     * of select-all.
     */
    private List<ModJob> jobs = new ArrayList<>();
    private SureClick sureClickListener;

    public JobRecommendPopupWindow(ActivityJobDetail context) {
        mContext = context;
        initView();
    }

    /**
     * Runs from the constructor; it registers this object as the click listener for all four
     * controls, then builds the window, so initPopWindow always sees an inflated mLayout.
     */
    public void initView() {
        mLayout = LayoutInflater.from(mContext).inflate(R.layout.select_duty_poplayout, null);
        mRecycelview = (RecyclerView) mLayout.findViewById(R.id.job_detail_select_item);
        selectAll = (CheckBox) mLayout.findViewById(R.id.select_all_checkBox);
        mNotice = (ImageView) mLayout.findViewById(R.id.no_notice_img);
        mCancel = (ImageView) mLayout.findViewById(R.id.cancel_layout);
        mSure = (Button) mLayout.findViewById(R.id.collect_duty_button);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecycelview.setLayoutManager(layoutManager);

        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mNotice.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        initPopWindow();
    }

    private void initPopWindow() {

        jobAdapter = new JobRecommendAdapter(mContext);
        //设置Adapter
        mRecycelview.setAdapter(jobAdapter);

        // The last constructor argument makes the window focusable, but setFocusable(false) below
        // replaces that setting before it is ever shown.
        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));

        // The adapter reports the whole current selection after each change. An empty selection
        // disables and greys the confirm button, and select-all is checked only when every job is
        // selected: 3 of 3 checks it, 2 of 3 clears it.
        jobAdapter.setOnItemClickListener(new JobRecommendAdapter.onItemClick() {
            @Override
            public void sureClick(List<ModJob> modJobs) {
                selectJobs.clear();
                selectJobs.addAll(modJobs);
                if (modJobs.size()>0) {
                    mSure.setClickable(true);
                    mSure.setBackground(mContext.getResources().getDrawable(R.drawable.common_button_blue_bg));
                    if (modJobs.size()==jobs.size()){
                        selectAll.setChecked(true);
                    }else {
                        selectAll.setChecked(false);
                    }
                }else {
                    selectAll.setChecked(false);
                    mSure.setClickable(false);
                    mSure.setBackground(mContext.getResources().getDrawable(R.drawable.common_button_unclick_blue_bg));
                }
            }
        });
    }

    /**
     * Replaces the job list and preselects every job, so confirm starts enabled and select-all
     * checked; scrolling back to the top lets one instance be reused for a new list.
     */
    public void setData(List<ModJob> jobs) {
        this.jobs = jobs;
        selectJobs.clear();
        selectJobs.addAll(jobs);
        selectAll.setChecked(true);
        jobAdapter.setData(jobs);
        mRecycelview.scrollToPosition(0);
        mSure.setClickable(true);
        mSure.setBackground(mContext.getResources().getDrawable(R.drawable.common_button_blue_bg));
    }

    /**
     * Does nothing once the activity is finishing; otherwise it shows the popup centred and
     * recolours the status bar, a change that dismiss undoes.
     */
    public void showWindow() {
        if (mContext != null && !mContext.isFinishing()) {
            //设置pop弹出窗口的弹窗位置
            mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
            mContext.setStatusBar(Color.parseColor("#bfbfbf"));
        }
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    /**
     * Cancel and confirm both close through here, so the status bar colour is restored on either
     * path.
     */
    public void dismiss() {
        mContext.setStatusBar(Color.parseColor("#ffffff"));
        mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_layout:
                dismiss();
                break;
            // The box's own checked state is not read: when sizes match, the selection is cleared
            // and confirm disabled, otherwise the selection becomes every job and confirm is
            // enabled.
            case R.id.select_all_checkBox:
                if (selectJobs.size() == jobs.size()) {
                    selectJobs.clear();
                    jobAdapter.updateList(selectJobs);
                    mSure.setClickable(false);
                    mSure.setBackground(mContext.getResources().getDrawable(R.drawable.common_button_unclick_blue_bg));
                } else {
                    selectJobs.clear();
                    selectJobs.addAll(jobs);
                    jobAdapter.updateList(selectJobs);
                    mSure.setClickable(true);
                    mSure.setBackground(mContext.getResources().getDrawable(R.drawable.common_button_blue_bg));
                }
                break;
            // Acts only when the network check passes: it closes the popup, shows a loading dialog
            // on the activity and hands the selection to the listener; without network the popup
            // stays open.
            case R.id.collect_duty_button://发送申请
                if (UsefulApi.checkNetworkState(mContext)) {
                    dismiss();
                    mContext.showLoadingProgressDialog("申请中...");
                    sureClickListener.sureClick(selectJobs);
                }
                break;
            // Stores the opposite of the value from showJobDialog.getShowValue together with the
            // current Unix time in seconds, and swaps the icon to match.
            case R.id.no_notice_img:
                if (mContext.showJobDialog.getShowValue()) {
                    mContext.showJobDialog.initShared(false, System.currentTimeMillis() / 1000);
                    mNotice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yeschoice_squareicon));
                } else {
                    mContext.showJobDialog.initShared(true, System.currentTimeMillis() / 1000);
                    mNotice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nochoice_squareicon));
                }
                break;

        }
    }

    public void setSureClickListener(SureClick listener) {
        sureClickListener = listener;
    }

    public interface SureClick {
        void sureClick(List<ModJob> modJobs);
    }
}
