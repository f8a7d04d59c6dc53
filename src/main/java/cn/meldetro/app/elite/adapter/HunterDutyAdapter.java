/*
 * Lists job cases as one row per ModJob, or as a single status row when there are no jobs.
 * setRefreshData replaces the jobs and a parallel list of case ids, then setType rebuilds the row
 * types and notifies the view. Tapping a row opens ActivityJobDetail with the full id list and the
 * row index. setSelect records case ids in modJobSet, and rows for those ids are drawn in grey on
 * their next bind. The status row shows loading, empty or failure, and its retry calls
 * onSlideClick.getDutyClick.
 */
package cn.meldetro.app.elite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.elite.ActivityNewHunterDetail;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.view.DrawableCenterTextView;
import cn.meldetro.ctrl.view.EmptyView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HunterDutyAdapter extends RecyclerView.Adapter {
    private List<ModJob> modJobs = new ArrayList<>();
    /**
     * Kept in the same order as modJobs, so the id at index i is modJobs.get(i).caseid, and the
     * row position can be passed as the index into this list.
     */
    private ArrayList<String> modJobsIds = new ArrayList<>();
    /**
     * Ids marked through setSelect. clearData does not clear them, so the grey state survives a
     * refresh.
     */
    private HashSet<String> modJobSet = new HashSet<>();

    private List<Integer> types = new ArrayList<>();
    private static final int ITEM_GROUP = 2;
    private static final int ITEM_EMPTY = 3;
    private static int ITEM_TITLE = 1;
    /**
     * Values for emptyType, where 0 means the status row is hidden. They are compared only against
     * emptyType, so sharing 3 with ITEM_EMPTY does not clash.
     */
    public static final int EMPTY_VIEW = 3;
    public static final int LOADING_VIEW = 1;
    public static final int LOADING_DUTY_FAIL = 4;
    public int emptyType = 0;
    private ActivityNewHunterDetail activity;

    private onClick onClick;
    private onSlideClick onSlideClick;

    public HunterDutyAdapter(ActivityNewHunterDetail context) {
        this.activity = context;
    }

    /**
     * Clears both lists before refilling them, which keeps ids and jobs aligned. The status code
     * only matters when the new list is empty.
     */
    public void setRefreshData(List<ModJob> modJobsTemp, int empty) {
        clearData();
        modJobs.addAll(modJobsTemp);
        for (ModJob modJob : modJobsTemp) {
            modJobsIds.add(modJob.caseid);
        }
        emptyType = empty;
        setType();
    }

    /**
     * Has a visible effect only while there are no jobs, because setType adds a status row only in
     * that case.
     */
    public void setEmptyView(int emptyType) {
        this.emptyType = emptyType;
        setType();
    }

    public void clearData() {
        modJobs.clear();
        modJobsIds.clear();
    }

    /**
     * Does not notify the view, so the grey color shows only after the row is rebound.
     */
    public void setSelect(String code) {
        modJobSet.add(code);
    }

    /**
     * Unlike EvaluationItemAdapter, this method shows either jobs or a status row, never both. For
     * example, 4 jobs give [2,2,2,2]; no jobs with LOADING_VIEW give [3]; no jobs with emptyType 0
     * give one row whose EmptyView is hidden.
     */
    public void setType() {
        types.clear();
        if (modJobs.size() > 0) {
            for (int i = 0; modJobs != null && i < modJobs.size(); i++) {
                types.add(ITEM_GROUP);
            }
        } else {
            types.add(ITEM_EMPTY);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder recyclerHolder;
        if (viewType == ITEM_GROUP) {
            View view = LayoutInflater.from(activity).inflate(R.layout.activity_hunter_publish_case_layout, parent, false);
            recyclerHolder = new HunterPublishCaseViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.new_company_duty_empty_layout, parent, false);
            recyclerHolder = new EmptyViewHolder(view);
        }
        return recyclerHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (types.get(position) == ITEM_GROUP) {
            final HunterPublishCaseViewHolder caseViewHolder = (HunterPublishCaseViewHolder) holder;
            // There is no header row, so the adapter position indexes modJobs directly.
            ModJob onlyForRecycleItem = modJobs.get(holder.getAdapterPosition());
            caseViewHolder.caseNameTV.setText(onlyForRecycleItem.casename);
            caseViewHolder.workPlaceTV.setText(onlyForRecycleItem.area);
            caseViewHolder.workTimeTV.setText(onlyForRecycleItem.workyear);
            caseViewHolder.educationTV.setText(onlyForRecycleItem.degree);
            caseViewHolder.companySalaryTV.setText(onlyForRecycleItem.casesalary);
            caseViewHolder.companyNameTV.setText(onlyForRecycleItem.companyname);
            caseViewHolder.timeTV.setVisibility(View.GONE);
            setRead(onlyForRecycleItem.caseid, caseViewHolder);

            caseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the tap happens, so the index stays right even if
                    // rows moved after binding. The id list and index let the detail screen locate
                    // this case, and 1001 is the request code for the result.
                    ActivityJobDetail.gotoActivityJobDetail(activity, modJobsIds,
                            caseViewHolder.getAdapterPosition(), true, 1001);
                }
            });
        } else {
            showEmptyView(holder);
        }
    }

    /**
     * On failure, retry first switches the row to loading through setEmptyView and then asks
     * onSlideClick to fetch the jobs again. The listener must have been set through
     * setOnSlideClick.
     */
    private void showEmptyView(RecyclerView.ViewHolder holder) {
        EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
        switch (emptyType) {
            case LOADING_VIEW:
                //加载中
                emptyHolder.emptyView.setVisibility(View.VISIBLE);
                emptyHolder.emptyView.setLoadingView();
                break;
            case EMPTY_VIEW:
                emptyHolder.emptyView.setVisibility(View.VISIBLE);
                emptyHolder.emptyView.setEmptyViewShow(R.string.no_jobs_hunter, R.drawable.kong_pic, null, false);
                break;
            case LOADING_DUTY_FAIL:
                //职位数据加载失败
                emptyHolder.emptyView.setVisibility(View.VISIBLE);
                emptyHolder.emptyView.setLoadingFailed(new EmptyView.Refresh() {
                    @Override
                    public void doRefresh() {
                        setEmptyView(LOADING_VIEW);
                        onSlideClick.getDutyClick();
                    }
                });
                break;
            default:
                emptyHolder.emptyView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Ids in modJobSet get the lighter greys; every other row gets the darker title and body
     * colors.
     */
    private void setRead(String code, HunterPublishCaseViewHolder holder) {
        if (modJobSet.contains(code)) {
            setReadTextColor(holder, R.color.grey_888888, R.color.grey_999999);
        } else {
            setReadTextColor(holder, R.color.black_333333, R.color.grey_666666);
        }
    }

    /**
     * The title gets titleColor, while the company name and company nature both get otherColor.
     */
    private void setReadTextColor(HunterPublishCaseViewHolder holder, int titleColor, int otherColor) {
        holder.caseNameTV.setTextColor(activity.getResources().getColor(titleColor));
        holder.companyNameTV.setTextColor(activity.getResources().getColor(otherColor));
        holder.companyNatureTV.setTextColor(activity.getResources().getColor(otherColor));
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    /**
     * Returns the live list rather than a copy. Changing it directly bypasses setType, so types
     * and modJobsIds no longer match it.
     */
    public List<ModJob> getJobsList() {
        return modJobs;
    }

    private static class HunterPublishCaseViewHolder extends RecyclerView.ViewHolder {
        private View mLine;
        private DrawableCenterTextView caseNameTV;
        private TextView companyNameTV;
        private TextView companyNatureTV;
        private TextView workPlaceTV;
        private TextView workTimeTV;
        private TextView educationTV;
        private TextView companySalaryTV;
        private TextView timeTV;

        private HunterPublishCaseViewHolder(@NonNull View itemView) {
            super(itemView);
            caseNameTV = itemView.findViewById(R.id.job_market_tv);
            companyNameTV = itemView.findViewById(R.id.company_name);
            companyNatureTV = itemView.findViewById(R.id.company_nature_tv);
            workPlaceTV = itemView.findViewById(R.id.work_place);
            workTimeTV = itemView.findViewById(R.id.work_time);
            educationTV = itemView.findViewById(R.id.education);
            timeTV = itemView.findViewById(androidx.media.R.id.time);
            companySalaryTV = itemView.findViewById(R.id.company_salary);
            mLine = itemView.findViewById(R.id.line);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        //无工作view
        private EmptyView emptyView;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.duty_empty);
        }
    }

    public interface onClick {
        void onItemClick(String caseId);
    }

    /**
     * getDutyClick is the retry hook called from the failed-load status row.
     */
    public interface onSlideClick {
        void onItemClick(List<String> caseId, int position);

        void getDutyClick();
    }

    public void setOnClick(onClick click) {
        onClick = click;
    }

    public void setOnSlideClick(onSlideClick click) {
        onSlideClick = click;
    }
}
