/*
 * Shows recommended jobs, each with a checkbox, and keeps a selection set alongside the displayed
 * list. setData replaces the list and marks every job selected; updateList swaps in a selection
 * from outside. Each checkbox tap toggles that job, passes the whole selection to the listener and
 * redraws all rows. Tapping the row body opens the job detail screen for that caseid. Membership
 * uses List.contains, so it depends on how ModJob defines equality.
 */
package cn.meldetro.app.elite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.elite.util.ViewShowUtil;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.view.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.List;

public class JobRecommendAdapter extends RecyclerView.Adapter {
    private List<ModJob> list = new ArrayList<>();
    /**
     * Jobs currently checked; after setData it holds every displayed job.
     */
    private List<ModJob> selectJobs = new ArrayList<>();
    private MCBaseActivity mContext;
    private onItemClick itemClick;

    public JobRecommendAdapter(MCBaseActivity mContext) {
        this.mContext = mContext;
    }

    public void setData(List<ModJob> list) {
        // The caller's list is kept by reference, so later changes to it show up here; selectJobs
        // gets a copy of its contents.
        this.list = list;
        selectJobs.clear();
        selectJobs.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Copies the given jobs into the existing selection list, so the caller's list is not aliased.
     */
    public void updateList(List<ModJob> selectJobs) {
        this.selectJobs.clear();
        this.selectJobs.addAll(selectJobs);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.job_detail_recommend_duty_item_layout, parent, false);
        return new ResumeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResumeHolder resumeHolder = (ResumeHolder) holder;
        final ModJob modJob = list.get(position);
        // The checked state is reapplied on every bind because recycled holders keep the state of
        // their previous row.
        if (selectJobs.contains(modJob)) {
            resumeHolder.mCheck.setChecked(true);
        } else {
            resumeHolder.mCheck.setChecked(false);
        }
        resumeHolder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this job, then passes the live selectJobs list itself to the listener.
                // setOnItemClickListener must have been called before any checkbox tap.
                if (selectJobs.contains(modJob)) {
                    selectJobs.remove(modJob);
                } else {
                    selectJobs.add(modJob);
                }
                itemClick.sureClick(selectJobs);
                // Full rebind, so every checkbox is redrawn from selectJobs.
                notifyDataSetChanged();
            }
        });
        resumeHolder.caseNameTV.setText(modJob.casename);
        ViewShowUtil.showQiLieIcon(mContext,resumeHolder.caseNameTV,modJob.isjycase);
        resumeHolder.companyNameTV.setText(modJob.companyname);
        resumeHolder.companyNatureTV.setText(modJob.companytype);
        resumeHolder.workPlaceTV.setText(modJob.area);
        resumeHolder.workTimeTV.setText(modJob.workyear);
        resumeHolder.educationTV.setText(modJob.degree);
        resumeHolder.companySalaryTV.setText(modJob.casesalary);
        resumeHolder.timeTV.setVisibility(View.GONE);
        resumeHolder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJobDetail.gotoActivityJobDetail(mContext, modJob.caseid, ActivityJobDetail.GO_DETAIL_PAGE);
            }
        });
        // The row divider is always hidden in this list.
        resumeHolder.mLine.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(onItemClick itemClickListener) {
        this.itemClick = itemClickListener;
    }

    public interface onItemClick {
        void sureClick(List<ModJob> list);
    }

    private static class ResumeHolder extends RecyclerView.ViewHolder {
        private DrawableCenterTextView caseNameTV;
        private TextView companyNameTV;
        private TextView timeTV;
        private TextView companyNatureTV;
        private TextView workPlaceTV;
        private TextView educationTV;
        private TextView workTimeTV;

        private TextView companySalaryTV;
        private CheckBox mCheck;
        private LinearLayout mItem;
        private View mLine;

        private ResumeHolder(View itemView) {
            super(itemView);
            mCheck = (CheckBox) itemView.findViewById(R.id.job_select);
            mItem = (LinearLayout) itemView.findViewById(R.id.job_detail_layout);
            caseNameTV = (DrawableCenterTextView) itemView.findViewById(R.id.job_market_tv);
            companyNameTV = (TextView) itemView.findViewById(R.id.company_name);
            companyNatureTV = (TextView) itemView.findViewById(R.id.company_nature_tv);
            workPlaceTV = (TextView) itemView.findViewById(R.id.work_place);
            workTimeTV = (TextView) itemView.findViewById(R.id.work_time);
            educationTV = (TextView) itemView.findViewById(R.id.education);
            timeTV = (TextView) itemView.findViewById(R.id.time);
            companySalaryTV = (TextView) itemView.findViewById(R.id.company_salary);
            mLine = itemView.findViewById(R.id.line);
        }
    }
}
