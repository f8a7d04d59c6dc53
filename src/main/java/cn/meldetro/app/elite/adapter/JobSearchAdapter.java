/*
 * Feeds a RecyclerView with job rows, optionally preceded by one company header row. The list
 * types holds one view-type code per adapter position and alone drives getItemCount and
 * getItemViewType. modJobs holds the jobs, modJobsIds their caseids in list order, and modJobMap
 * looks jobs up by caseid so they can be marked as read. When a header is present it sits at
 * position 0, and each job row maps to modJobs index position minus one. A tap on a job row goes
 * to whichever of the two callbacks is set, and a tap on the header opens the company page.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.util.ViewShowUtil;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.app.resume.util.SpannableUtil;
import cn.meldetro.ctrl.httpnew.model.company.ModCompanyInfo;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.view.DrawableCenterTextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobSearchAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes stored in types; any code other than COMPANY_DETAIL is inflated as a job
     * row.
     */
    private static final int ITEMS = 1001; //普通item
    private static final int COMPANY_DETAIL = 1002; //企业信息

    //用于标识item类型（索引为ITEMS）
    private List<Integer> types = new ArrayList<>();

    /**
     * Grows only through the refresh methods; clearData is the only call that empties it.
     */
    private List<ModJob> modJobs = new ArrayList<>(); //所有item的集合list

    /**
     * Header data; the header row is added only when this is non-null at the moment types is
     * rebuilt.
     */
    private ModCompanyInfo companyDetail;

    //修改指定item已读的回调接口的引用
    private onClick onClick;
    private onSlideClick onSlideClick;

    /**
     * Caseids in the same order as modJobs, handed whole to the slide callback together with the
     * tapped index.
     */
    private List<String> modJobsIds = new ArrayList<>();
    /**
     * Keyed by caseid, so a repeated caseid keeps only its last job, and setSelect marks only that
     * one.
     */
    private Map<String, ModJob> modJobMap = new HashMap<>();

    private Context context;

    /**
     * 是否为推荐列表（隐藏时间，最后一项隐藏分割线）
     */
    private boolean isRecommendType = false;

    /**
     * 刷新数据
     *
     * @param data 所有item
     */
    public void setRefreshData(List<ModJob> data) {
        // Appends one ITEMS code per new job without touching existing codes, so a header already
        // at index 0 stays in place.
        for (int i = 0; data != null && i < data.size(); i++) {
            types.add(ITEMS);
        }
        modJobs.addAll(data);
        for (ModJob job : data)// 存储列表所有元素的caseid及对应职位
        {
            modJobsIds.add(job.caseid);
            modJobMap.put(job.caseid, job);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the header and all four collections; setCompany must be called again before a header
     * can reappear.
     */
    public void clearData() {
        this.companyDetail = null;
        types.clear();
        modJobs.clear();
        modJobsIds.clear();
        modJobMap.clear();
        notifyDataSetChanged();
    }

    public void setCompany(ModCompanyInfo company) {
        this.companyDetail = company;
    }

    public void setCompanyLogo(String cologo) {
        // Does nothing until setCompany has supplied a header, since there is no row to update.
        if (companyDetail == null) return;
        companyDetail.cologo = cologo;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds types from scratch: a header first, then one ITEMS code for every job in modJobs,
     * old and new. For example, 10 stored jobs plus 5 new jobs with a header give 16 positions.
     */
    public void setRefreshDataByType(List<ModJob> data, String companyType) {
        types.clear();

        // The header is added only when a company is set and companyType equals the filter
        // adapter's no-selection marker; companyType must be non-null here.
        if (companyDetail != null && companyType.equals(JobSearchFilterAdapter.EMPTY)) {
            types.add(COMPANY_DETAIL);
        }
        this.modJobs.addAll(data);
        for (int i = 0; modJobs != null && i < modJobs.size(); i++) {
            types.add(ITEMS);
        }
        for (ModJob job : data)// 存储列表所有元素的caseid及对应职位
        {
            modJobsIds.add(job.caseid);
            modJobMap.put(job.caseid, job);
        }
        notifyDataSetChanged();
    }

    /**
     * Reduces types to the header alone while modJobs keeps its jobs, so getItemCount hides them
     * until a refresh rebuilds types.
     */
    public void setRefreshCompany() {
        types.clear();
        if (companyDetail != null) {
            types.add(COMPANY_DETAIL);
        }
        notifyDataSetChanged();
    }

    /**
     * Only flips the flag and sends no notify, so the row's colors change on its next bind.
     */
    public void setSelect(String caseId) {
        if (modJobMap.containsKey(caseId)) {
            modJobMap.get(caseId)._read = true;
        }
    }

    /**
     * 设置为推荐列表
     */
    public void setRecommendType() {
        isRecommendType = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept for onBindViewHolder and the color helpers, which read it after the holder has been
        // created.
        context = parent.getContext();

        if (viewType == COMPANY_DETAIL) {
            View v = LayoutInflater.from(context).inflate(R.layout.job_market_company_item_layout, parent, false);
            return new CompanyHolder(v);
        }

        View v = LayoutInflater.from(context).inflate(R.layout.job_market_item_layout, parent, false);
        return new HeadHolder(v);
    }

    /**
     * 绑定，通过 holder.getAdapterPosition()来获取当前位置
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = types.get(position);

        if (type == COMPANY_DETAIL) {
            CompanyHolder companyHolder = (CompanyHolder) holder;

            ImageLoaderHelper.getInstance().loadImage(context, companyDetail.cologo, companyHolder.comIV, R.drawable.nologo_icon);
            companyHolder.companyNameTV.setText(companyDetail.coname);

            companyHolder.companyDutyTV.setText(SpannableUtil.getSpannable(context, String.format(context.getResources().getString(R.string.duty_company), companyDetail.jobnum + ""), "个在招职位", R.color.grey_999999));
            companyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the company page from the header; context is cast to MCBaseActivity,
                    // so the list must be hosted in one.
                    NewCompanyActivity.gotoNewCompanyActivity((MCBaseActivity) context, companyDetail.coname, companyDetail.type, companyDetail.coid, false);
                }
            });
        } else if (types.get(position) == ITEMS) {
            //界面初始化 ITEMS item项
            final HeadHolder headHolder = (HeadHolder) holder;

            final int pos;
            // Converts the adapter position to a modJobs index by skipping the header: with a
            // header, position 3 reads modJobs.get(2).
            if (types.size() > 0 && types.get(0) == COMPANY_DETAIL) {
                pos = headHolder.getAdapterPosition() - 1;
            } else {
                pos = headHolder.getAdapterPosition();
            }
            final ModJob modJob = modJobs.get(pos);
            headHolder.caseNameTV.setText(modJob.casename);


            //职位类型处理
            ViewShowUtil.showQiLieIcon(context, headHolder.caseNameTV, modJob.isjycase);

            //其余信息
            headHolder.companyNameTV.setText(modJob.companyname);
            headHolder.companyNatureTV.setText(modJob.companytype);
            headHolder.workPlaceTV.setText(modJob.area);
            headHolder.workTimeTV.setText(modJob.workyear);
            headHolder.educationTV.setText(modJob.degree);
            headHolder.companySalaryTV.setText(modJob.casesalary);

            //时间处理
            String time = "";
            // Recommend lists hide the time; otherwise issuedate is parsed with the pattern
            // yyyy-MM-dd HH:mm and formatted for display.
            if (isRecommendType) {
                headHolder.timeTV.setVisibility(View.GONE);
            } else {
                // A date that fails to parse leaves time empty, so the row shows a blank time
                // instead of failing.
                try {
                    long date = TimeUtil.dateToStamp(modJob.issuedate, "yyyy-MM-dd HH:mm");
                    time = TimeUtil.getEliteTimeShowString(date);
                } catch (ParseException e) {
                }
                headHolder.timeTV.setText(time);
                headHolder.timeTV.setText(time);
            }

            //设置已读状态

            setRead(modJob._read, headHolder);

            //条目点击事件
            headHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both callbacks fire when both are set; the slide callback gets pos, an index
                    // into modJobsIds that excludes the header.
                    if (onClick != null)//普通活动界面点击
                    {
                        onClick.onItemClick(modJob.caseid);
                    }

                    if (onSlideClick != null)//侧滑界面点击
                    {
                        onSlideClick.onItemClick(modJobsIds, pos);
                    }
                }
            });

            // In recommend mode the divider is hidden for the row whose position equals the last
            // modJobs index; other rows set it visible, because recycled holders keep their
            // previous visibility.
            if (position == modJobs.size() - 1 && isRecommendType) {
                headHolder.mLine.setVisibility(View.GONE);
            } else {
                headHolder.mLine.setVisibility(View.VISIBLE);
            }
        }
    }

    //职位item项已读、未读状态设置

    private void setRead(boolean read, HeadHolder headHolder) {
        // Read rows use lighter greys for the title and company lines; unread rows use the darker
        // pair.
        if (read) {
            setReadTextColor(headHolder, R.color.grey_888888, R.color.grey_999999);
        } else {
            setReadTextColor(headHolder, R.color.black_333333, R.color.grey_666666);
        }
    }

    /**
     * useId colors the job title, and color2 colors both company lines; the remaining text views
     * keep their layout colors.
     */
    private void setReadTextColor(HeadHolder headHolder, int useId, int color2) {
        headHolder.caseNameTV.setTextColor(context.getResources().getColor(useId));
        headHolder.companyNameTV.setTextColor(context.getResources().getColor(color2));
        headHolder.companyNatureTV.setTextColor(context.getResources().getColor(color2));
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public int getItemCount() {
        // Counts types, not modJobs, so a job appears only once a refresh has added its type code.
        return types.size();
    }

    /**
     * Returns the live list itself, so the caller's changes reach the adapter without a notify.
     */
    public List<ModJob> getJobsList() {
        return modJobs;
    }

    /**
     * 供普通活动界面使用的回调接口
     * 切换刷新，已读数据
     */
    public interface onClick {

        void onItemClick(String caseid);
    }

    /**
     * 供侧滑activity界面使用的回调接口
     */
    public interface onSlideClick {

        /**
         * index is the modJobs position of the tapped row, matching its place in modJobsIds.
         */
        void onItemClick(List<String> modJobsIds, int index);
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    public void setOnSlideClick(onSlideClick onSlideClick) {
        this.onSlideClick = onSlideClick;
    }

    /**
     * 初始状态显示的内容
     */
    private static class HeadHolder extends RecyclerView.ViewHolder {

        /**
         * 以下为上半部
         */
        private DrawableCenterTextView caseNameTV;
        private TextView companyNameTV, companyNatureTV;//公司名和公司性质

        /**
         * 以下为下半部
         */
        private TextView workPlaceTV, workTimeTV, educationTV, companySalaryTV;//工作区域，工作年限，招聘详细学历和薪资待遇信息
        private TextView timeTV;//发布信息
        private View mLine;

        private HeadHolder(View view) {
            super(view);
            caseNameTV = (DrawableCenterTextView) view.findViewById(R.id.job_market_tv);
            companyNameTV = (TextView) view.findViewById(R.id.company_name);
            companyNatureTV = (TextView) view.findViewById(R.id.company_nature_tv);
            workPlaceTV = (TextView) view.findViewById(R.id.work_place);
            workTimeTV = (TextView) view.findViewById(R.id.work_time);
            educationTV = (TextView) view.findViewById(R.id.education);
            timeTV = (TextView) view.findViewById(androidx.media.R.id.time);
            companySalaryTV = (TextView) view.findViewById(R.id.company_salary);
            mLine = view.findViewById(R.id.line);
        }
    }

    private static class CompanyHolder extends RecyclerView.ViewHolder {

        /**
         * 以下为上半部
         */
        private ImageView comIV;
        private TextView companyNameTV, companyDutyTV, goToCompany;

        private CompanyHolder(View v) {
            super(v);

            comIV = (ImageView) v.findViewById(R.id.company_img);
            companyNameTV = (TextView) v.findViewById(R.id.job_detail_company_name);
            companyDutyTV = (TextView) v.findViewById(R.id.job_detail_company_detail);
            goToCompany = (TextView) v.findViewById(R.id.job_detail_company_more_img);
        }
    }
}
