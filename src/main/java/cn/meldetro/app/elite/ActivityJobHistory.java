/*
 * Lists the jobs kept in the local job history and lets the user open or clear them. initData
 * copies mcApp.localDB.getJobHistoryList into jobs, hands that list to an AdapterInviteCollect in
 * history mode, and adds a footer built in initViews. The right title button clears the database
 * history and the in-memory list, then setEmpty refreshes the empty view and button.
 */
package cn.meldetro.app.elite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.adapter.AdapterInviteCollect;
import cn.meldetro.app.main.widget.RecyclerViewWithHeaderFooter;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.List;

public class ActivityJobHistory extends MCBaseActivity{

    private CommonTopView topView;
    private RecyclerViewWithHeaderFooter recyclerView;//历史岗位
    private EmptyView emptyView;
    private RelativeLayout footerViewTV;
    private AdapterInviteCollect mAdapter;

    /**
     * The list handed to the adapter in initData; rightBtnClick and setEmpty work on this same
     * object.
     */
    private List<ModJob> jobs = new ArrayList<>();

    /**
     * Mode value passed to AdapterInviteCollect, distinct from the invite and collect values used
     * by ActivityJobInviteCollect.
     */
    public static final int PAGE_HISTORY = 103;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_job_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        topView = (CommonTopView) findViewById(R.id.history_job_top);
        recyclerView = (RecyclerViewWithHeaderFooter) findViewById(R.id.history_recycle_view);
        emptyView = (EmptyView) findViewById(R.id.history_empty_view);

        topView.setGoBackVisible(true);
        topView.setTitle(R.string.job_history);
        topView.setRightTitle(R.string.clear_job_history);

        // Footer kept in a field so initData can attach it with addFooterView; its text is
        // replaced with the history-limit message.
        footerViewTV = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.refresh_more_layout, null);
        TextView footerViewText = (TextView) footerViewTV.findViewById(R.id.refresh_more_tv);
        footerViewText.setText(R.string.only_keep_300_history);
    }

    @Override
    protected void rightBtnClick() {
        super.rightBtnClick();
        // Clears storage first, then the in-memory list, so both stay empty together.
        mcApp.localDB.clearJobHistory();
        jobs.clear();
        setEmpty();
    }

    @Override
    public void initData() {
        // Appends rather than replaces, so jobs holds exactly the stored history on first load.
        jobs.addAll(mcApp.localDB.getJobHistoryList());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mAdapter = new AdapterInviteCollect(PAGE_HISTORY);
        mAdapter.setRefreshData(jobs);
        mAdapter.setOnClick(new AdapterInviteCollect.onClick() {
            @Override
            public void onItemClick(String detailID) {
                // Opens the detail screen for the clicked job id, passing 0 as the third argument.
                ActivityJobDetail.gotoActivityJobDetail(ActivityJobHistory.this, detailID, 0);
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.addFooterView(footerViewTV);
        recyclerView.setAdapter(mAdapter);
        setEmpty();
    }

    private void setEmpty(){
        // The clear button shows only when there is at least one job, so an empty list offers
        // nothing to clear.
        if(jobs.size() > 0){
            topView.setRightButtonVisible(true);
        }else {
            topView.setRightButtonVisible(false);
        }
        // EmptyView decides from jobs whether to show the recycler or the no-history message with
        // kong_pic.
        emptyView.setVisibility(recyclerView, jobs, R.string.no_job_history, R.drawable.kong_pic, null);
    }

}
