/*
 * Feeds a RecyclerView listing a company's jobs (ModJob) for NewCompanyActivity, and shows one
 * status row when there are no jobs. setRefreshData rebuilds the job list, an id list and an
 * id-to-job map, then setType derives one view type per row. getItemCount and getItemViewType read
 * only that types list, so setType has to follow every data change. Row taps report the job id
 * through onClick and the id list plus position through onSlideClick. The status row shows
 * loading, empty or a retry prompt according to emptyType.
 */
package cn.meldetro.app.newcompany.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.util.ViewShowUtil;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.view.DrawableCenterTextView;
import cn.meldetro.ctrl.view.EmptyView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * duty list
 */
public class DutyAdapter extends RecyclerView.Adapter {

    private static int ITEM_TITLE = 1;

    /**
     * View-type ids stored in types. ITEM_EMPTY has the same value as EMPTY_VIEW, but the two are
     * compared against different fields (types versus emptyType).
     */
    private static final int ITEM_GROUP = 2;

    private static final int ITEM_EMPTY=3;

    /**
     * Values for emptyType checked in showEmptyView. Any other value, including the initial 0,
     * hides the EmptyView.
     */
    public static final int LOADING_VIEW=1;//初始加载
    public static final int EMPTY_VIEW=3;//空状态
    public static final int LOADING_DUTY_FAIL=4;//加载职位失败

    /**
     * modJobs and modJobsIds are filled from the same list in the same order, so index i of each
     * refers to the same job.
     */
    private List<ModJob> modJobs = new ArrayList<>();

    private List<String> modJobsIds = new ArrayList<>();

    /**
     * Lookup by caseid for setSelect. With a duplicate caseid the map keeps only the last job,
     * while both lists keep every job.
     */
    private Map<String, ModJob> modJobMap = new HashMap<>();

    /**
     * One entry per row; its size is the item count.
     */
    private List<Integer> types = new ArrayList<>();

    public  int emptyType =0;

    private NewCompanyActivity activity;

    public DutyAdapter(NewCompanyActivity activity) {
        this.activity = activity;
    }

    /**
     * jobList must be non-null. emptyType only shows when the list is empty: an empty list with
     * EMPTY_VIEW gives the no-jobs row, and with LOADING_DUTY_FAIL the retry row.
     */
    public void setRefreshData(List<ModJob> jobList,int type) {
        clearData();
        modJobs.addAll(jobList);
        for (ModJob job:jobList){
            modJobsIds.add(job.caseid);
            modJobMap.put(job.caseid,job);
        }
        emptyType=type;
        setType();
    }
    /**
     * Changes only the status state and keeps the current jobs. If any jobs exist, no status row
     * is present, so the new state is not seen.
     */
    public void setEmptyView(int emptyType){
        this.emptyType =emptyType;
        setType();
    }

    /**
     * Neither rebuilds types nor notifies, so getItemCount keeps reporting the old rows until
     * setType runs.
     */
    public void clearData() {
        modJobs.clear();
        modJobsIds.clear();
        modJobMap.clear();
    }

    /**
     * Flags the job as read on the same object held in modJobs, so its row turns grey on the next
     * bind. No notify is issued here, and unknown ids are ignored.
     */
    public void setSelect(String CaseId){
        if (modJobMap.containsKey(CaseId)){
            modJobMap.get(CaseId)._read=true;
        }
    }

    /**
     * Adds ITEM_GROUP once per job, so three jobs give [2,2,2] and three rows. With no jobs it
     * adds a single ITEM_EMPTY, so there is always at least one row.
     */
    public void setType() {
        types.clear();
        if (modJobs.size() > 0) {
            for (int i = 0; modJobs != null && !modJobs.isEmpty() && i < modJobs.size(); i++) {
                if (!modJobs.isEmpty()) {
                    types.add(ITEM_GROUP);
                }
            }
        }
        else {
            types.add(ITEM_EMPTY);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type other than ITEM_GROUP gets the empty-state layout.
        RecyclerView.ViewHolder dataChooseHolder = null;
        if (viewType == ITEM_GROUP) {
            View view = LayoutInflater.from(activity).inflate(R.layout.job_market_item_layout, parent, false);
            dataChooseHolder = new HeadHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.new_company_duty_empty_layout, parent, false);
            dataChooseHolder = new EmptyViewHolder(view);

        }
        return dataChooseHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (types.get(position) == ITEM_GROUP) {
            HeadHolder mh = (HeadHolder) holder;
            // Indexes modJobs by adapter position. When jobs exist, types and modJobs have the
            // same length, so each row maps to one job.
            ModJob modJob = modJobs.get(mh.getAdapterPosition());
            mh.caseNameTV.setText(modJob.casename);
            ViewShowUtil.showQiLieIcon(activity, mh.caseNameTV, 0);
            // Company name and type come from the activity's companyInfo rather than the job, so
            // every row shows the same company.
            mh.companyNameTV.setText(activity.companyInfo.coname);
            mh.companyNatureTV.setText(activity.companyInfo.cotype);

            // Blank fields are hidden and filled ones are shown again, which also resets recycled
            // holders that showed a value before.
            if (TextUtils.isEmpty(modJob.areaname)) {
                mh.workPlaceTV.setVisibility(View.GONE);
            } else {
                mh.workPlaceTV.setVisibility(View.VISIBLE);
                mh.workPlaceTV.setText(modJob.areaname);
            }
            if (TextUtils.isEmpty(modJob.workyear)) {
                mh.workTimeTV.setVisibility(View.GONE);
            } else {
                mh.workTimeTV.setVisibility(View.VISIBLE);
                mh.workTimeTV.setText(modJob.workyear);
            }
            if (TextUtils.isEmpty(modJob.degree)) {
                mh.educationTV.setVisibility(View.GONE);
            } else {
                mh.educationTV.setVisibility(View.VISIBLE);
                mh.educationTV.setText(modJob.degree);
            }
            mh.companySalaryTV.setText(modJob.salary);

            // issuedate is parsed with the pattern yyyy-MM-dd HH:mm. On a ParseException the time
            // label stays an empty string.
            String time = "";
            try {
                time = TimeUtil.getEliteTimeShowString(TimeUtil.dateToStamp(modJob.issuedate, "yyyy-MM-dd HH:mm"));
            } catch (ParseException e) {
            }
            mh.timeTV.setText(time);
            setRead(modJob._read, mh);
            // The listener captures this bind's modJob. onSlideClick receives the whole id list
            // and the current position, so tapping the third row sends modJobsIds and 2.
            mh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClick!=null){
                        onClick.onItemClick(modJob.caseid);
                    }
                    if (onSlideClick!=null)
                        onSlideClick.onItemClick(modJobsIds,mh.getAdapterPosition());
                }
            });

        } else  {
            showEmptyView(holder);
        }
    }
    private void showEmptyView(RecyclerView.ViewHolder holder){
        EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;

        switch (emptyType){
            case LOADING_VIEW:
                emptyViewHolder.emptyView.setVisibility(View.VISIBLE);
                emptyViewHolder.emptyView.setLoadingView();
                break;
            case EMPTY_VIEW:
                emptyViewHolder.emptyView.setVisibility(View.VISIBLE);
                emptyViewHolder.emptyView.setEmptyViewShow(R.string.no_jobs,R.drawable.kong_pic,null,false);
                break;
            case LOADING_DUTY_FAIL:
                emptyViewHolder.emptyView.setVisibility(View.VISIBLE);
                // On retry, the row first switches back to the loading state and then asks
                // onSlideClick to fetch the jobs again.
                emptyViewHolder.emptyView.setLoadingFailed(new EmptyView.Refresh() {
                    @Override
                    public void doRefresh() {
                        setEmptyView(LOADING_VIEW);
                        onSlideClick.getDutyClick();
                    }
                });
                break;
            default:
                emptyViewHolder.emptyView.setVisibility(View.GONE);
        }
    }
   /**
    * Read jobs use lighter greys and unread ones darker text. Only the title, company name and
    * company type change colour.
    */
   private void setRead(boolean _read,HeadHolder holder){
        if (_read){
            setReadTextColor(holder,R.color.grey_888888,R.color.grey_999999);
        }else {
            setReadTextColor(holder,R.color.black_333333,R.color.grey_666666);
        }
   }
   private void setReadTextColor(HeadHolder holder,int read1,int read2){
        holder.caseNameTV.setTextColor(activity.getResources().getColor(read1));
        holder.companyNameTV.setTextColor(activity.getResources().getColor(read2));
        holder.companyNatureTV.setTextColor(activity.getResources().getColor(read2));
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
     * Returns the live list rather than a copy, so changes made through it bypass modJobsIds, the
     * map and types.
     */
    public List<ModJob> getJobsList() {
        return modJobs;
    }

    /**
     * Caches the views of one job row, so binding does not repeat findViewById.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {

        private DrawableCenterTextView caseNameTV;
        private TextView companyNameTV;
        private TextView companyNatureTV;
        private TextView workPlaceTV;
        private TextView workTimeTV;
        private TextView educationTV;
        private TextView timeTV;
        private TextView companySalaryTV;
        private View mLine;

        private HeadHolder(View itemView) {
            super(itemView);
            caseNameTV = itemView.findViewById(R.id.job_market_tv);
            companyNameTV = itemView.findViewById(R.id.company_name);
            companyNatureTV = itemView.findViewById(R.id.company_nature_tv);
            workPlaceTV = itemView.findViewById(R.id.work_place);
            workTimeTV = itemView.findViewById(R.id.work_time);
            educationTV = itemView.findViewById(R.id.education);
            timeTV = itemView.findViewById(R.id.time);
            companySalaryTV = itemView.findViewById(R.id.company_salary);
            mLine = itemView.findViewById(R.id.line);

        }
    }
    private class EmptyViewHolder extends RecyclerView.ViewHolder{
        private EmptyView emptyView;
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.duty_empty);
        }
    }

     public interface onClick{
        void onItemClick(String caseId);
    }
    private DutyAdapter.onClick onClick;

    public void setOnClick(DutyAdapter.onClick onClick) {
        this.onClick= onClick;
    }
    /**
     * Receives row taps with the id list and position, and getDutyClick when the failure row's
     * retry is pressed.
     */
    public interface  onSlideClick{
        void onItemClick(List<String> mData,int position);
        void getDutyClick();
    }
    private onSlideClick onSlideClick;

    public void setOnSlideClick(DutyAdapter.onSlideClick onSlideClick) {
        this.onSlideClick= onSlideClick;
    }
}
