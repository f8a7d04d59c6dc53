/*
 * Job rows in the publish-case layout, filled from ModJob fields. setRefreshData adopts the first
 * page and appends later ones, and clearData swaps in a new empty list. With an AlreadyReadUtil,
 * titles of read jobs are grey. A click then marks the job read and rebinds its row before the
 * listener gets the case id.
 */
package cn.meldetro.app.elite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.util.AlreadyReadUtil;
import cn.meldetro.app.elite.util.ViewShowUtil;
import cn.meldetro.ctrl.models.ModJob;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位邀请、收藏和浏览历史的列表；有AlreadyReadUtil时点过的职位显示为已读。
 */
public class AdapterInviteCollect extends RecyclerView.Adapter<AdapterInviteCollect.JobHolder> {
    private final AlreadyReadUtil alreadyReadUtil;
    private List<ModJob> jobs = new ArrayList<>();
    private onClick onClick;

    public AdapterInviteCollect(int pageType) {
        this(pageType, null);
    }

    public AdapterInviteCollect(int pageType, AlreadyReadUtil alreadyReadUtil) {
        this.alreadyReadUtil = alreadyReadUtil;
    }

    /**
     * An empty adapter takes the given list itself, so a caller clearing that list empties the
     * adapter too; later pages are appended to it.
     */
    public void setRefreshData(List<ModJob> list) {
        // E.g. after clearData, a first page of 10 becomes jobs itself, and a second page of 10 is
        // appended to it, giving 20.
        if (jobs.isEmpty()) {
            jobs = list;
        } else {
            jobs.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        // A new list instead of clear(), so a list adopted from a caller is left as it was.
        jobs = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<ModJob> getJobsList() {
        // Returns the live list, so changes a caller makes show up in the adapter.
        return jobs;
    }

    @Override
    public JobHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JobHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_hunter_publish_case_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(JobHolder holder, int position) {
        final ModJob modJob = jobs.get(position);
        holder.caseNameTV.setText(modJob.casename);
        ViewShowUtil.showQiLieIcon(holder.itemView.getContext(), holder.caseNameTV, modJob.isjycase);
        holder.companyNameTV.setText(modJob.companyname);
        holder.companyNatureTV.setText(modJob.companytype);
        holder.workPlaceTV.setText(modJob.area);
        holder.workTimeTV.setText(modJob.workyear);
        holder.educationTV.setText(modJob.degree);
        holder.companySalaryTV.setText(modJob.casesalary);
        holder.timeTV.setText(modJob.issuedate);
        // Read state is looked up on every bind, so a recycled row gets the right colour.
        boolean read = alreadyReadUtil != null && alreadyReadUtil.isRead(modJob.caseid);
        holder.caseNameTV.setTextColor(holder.itemView.getResources().getColor(read ? R.color.grey_888888 : R.color.black_333333));
        holder.itemView.setOnClickListener(v -> {
            if (alreadyReadUtil != null) {
                alreadyReadUtil.saveReadData(modJob.caseid);
                // Uses the holder's current position, since rows may have moved after this one was
                // bound.
                notifyItemChanged(holder.getAdapterPosition());
            }
            // Runs after the row is marked read, and gets the job's case id.
            if (onClick != null) onClick.onItemClick(modJob.caseid);
        });
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    static class JobHolder extends RecyclerView.ViewHolder {
        private final TextView caseNameTV, companyNameTV, companyNatureTV, workPlaceTV, workTimeTV, educationTV, companySalaryTV, timeTV;

        JobHolder(View itemView) {
            super(itemView);
            caseNameTV = itemView.findViewById(R.id.job_market_tv);
            companyNameTV = itemView.findViewById(R.id.company_name);
            companyNatureTV = itemView.findViewById(R.id.company_nature_tv);
            workPlaceTV = itemView.findViewById(R.id.work_place);
            workTimeTV = itemView.findViewById(R.id.work_time);
            educationTV = itemView.findViewById(R.id.education);
            companySalaryTV = itemView.findViewById(R.id.company_salary);
            timeTV = itemView.findViewById(R.id.time);
        }
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    public interface onClick {
        void onItemClick(String detailID);
    }
}
