/*
 * Renders a job's detail screen as a RecyclerView of up to three rows: the job content card, an
 * optional paged list of recommended jobs, and a risk-warning footer. setData fills the shared
 * state (job, publisher info, case tags, recommendation list, page counts) and the type list that
 * drives getItemCount, getItemViewType and onBindViewHolder. Each bind is routed by row type to
 * one of three setter methods. The recommendation row shows five jobs per page through a reused
 * RecommendJobPageViewAdapter, a dot indicator and per-page heights given to the JobViewPager.
 * Taps on the address, company and publisher areas go to the onClick listener passed to
 * setOnClick.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.view.JobViewPager;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.view.CenterAlignImageSpan;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterJobDetail extends RecyclerView.Adapter {
    /**
     * Never assigned, so it holds the int default 0; with 1 and 2 below these are the row type
     * codes kept in type and returned by getItemViewType.
     */
    private static  int JOB_DETAIL_TYPE ;
    private static  int JOB_RECOMMEND_TYPE = 1;
    private static  int JOB_RISH_WARNING = 2;
    private Context mContext;
    private ModJob modJob;
    private ModSpyInfo spyInfo;
    /**
     * Row type codes in display order; its size is the item count, so an adapter position indexes
     * straight into it.
     */
    private List<Integer> type = new ArrayList<>();
    /**
     * Copy of the list passed to setData, handed to the page adapter on every bind of the
     * recommend row.
     */
    private List<ModJob> recommendJobs = new ArrayList<>();
    private RecommendJobPageViewAdapter pageViewAdapter;
    /**
     * Case ids in the same order as recommendJobs; modJobMap below maps them to jobs for
     * setSelect, and a duplicated id keeps both entries here but only the last job in the map.
     */
    private List<String> modJobsIds = new ArrayList<>();
    private Map<String, ModJob> modJobMap = new HashMap<>();
    /**
     * Number of five-job pages in the recommendation pager, computed in setData.
     */
    int viewpagerSize = 0;
    //判断最后一页有多少内容
    int endIndex = 0;
    //定义一个标志，用来记录当前所在的页
    int currentPage = 0;
    private onClick mOnClick;
    private ViewGroup.MarginLayoutParams lp;


    public AdapterJobDetail(Context context) {
        mContext = context;
        // Wrap-content width with a fixed 28dp height, used for every case tag chip that
        // initTagView adds.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(mContext, 28));
    }

    /**
     * Replaces all row state and refreshes the whole list; modJobs must be non-null because its
     * size is read, while models is null-checked only for the tag copy.
     */
    public void setData(ModJob models, ModSpyInfo lookSpyInfo, List<ModJob> modJobs) {
        type.clear();
        type.add(JOB_DETAIL_TYPE);
        modJob = models;
        spyInfo = lookSpyInfo;
        recommendJobs.clear();
        recommendJobs.addAll(modJobs);
        modJobsIds.clear();
        modJobMap.clear();
        // Cleared before refilling so repeated setData calls do not pile up old case tags.
        tags.clear();
        if (modJob != null) {
            if (modJob.casetag != null) {
                tags.addAll(Arrays.asList(modJob.casetag));
            }
        }
        // The recommend row is added only for a non-empty list; otherwise endIndex and
        // viewpagerSize keep earlier values, and they are read only when that row is bound.
        if (modJobs.size() > 0) {
            type.add(JOB_RECOMMEND_TYPE);
            // Worked example: 12 jobs give 12 % 5 = 2, so endIndex 2 and 12 / 5 + 1 = 3 pages; 10
            // jobs give endIndex 5 and 2 pages.
            if (modJobs.size() % 5 != 0) {
                endIndex = modJobs.size() % 5;
                viewpagerSize = (modJobs.size() / 5) + 1;
            } else {
                endIndex = 5;
                viewpagerSize = (modJobs.size() / 5);
            }
            for (ModJob job : modJobs) {
                modJobsIds.add(job.caseid);
                modJobMap.put(job.caseid, job);
            }
        }
        // The warning row is always last, so type is either [0, 2] or [0, 1, 2].
        type.add(JOB_RISH_WARNING);
        notifyDataSetChanged();
    }

    /**
     * Marks the job with this case id as read; unknown ids are ignored, and no change notification
     * is issued here.
     */
    public void setSelect(String selectId) {
        if (modJobMap.containsKey(selectId)) {
            modJobMap.get(selectId)._read = true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return type.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == JOB_DETAIL_TYPE) {
            View viewContent = LayoutInflater.from(mContext).inflate(R.layout.job_detail_content_layout, viewGroup, false);
            return new JobDetailContentHolder(viewContent);
        } else if (type == JOB_RECOMMEND_TYPE) {
            View viewRecommend = LayoutInflater.from(mContext).inflate(R.layout.job_detail_viewpage_layout, viewGroup, false);
            return new JobDetailRecommendPositionHolder(viewRecommend);
        } else {
            View viewRisk = LayoutInflater.from(mContext).inflate(R.layout.job_detail_risk_warning, viewGroup, false);
            return new JobDetailRiskWarningHolder(viewRisk);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (type.get(position) == JOB_DETAIL_TYPE) {
            setJobDetailView(viewHolder);
        } else if (type.get(position) == JOB_RECOMMEND_TYPE) {
            setRecommendJobView(viewHolder);
        } else {
            setRiskWarning(viewHolder);
        }
    }

    /**
     * Binds the content card, and re-registers its click listeners on every bind so they read the
     * current modJob and spyInfo.
     */
    private void setJobDetailView(RecyclerView.ViewHolder holder) {
        final JobDetailContentHolder viewHolder = (JobDetailContentHolder) holder;
        viewHolder.jobShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads modJob when tapped, so the expanded text follows the latest setData.
                if (TextUtils.isEmpty(modJob.caseinfo))
                    viewHolder.jobDetailAll.setText(R.string.wu);
                else
                    viewHolder.jobDetailAll.setText(Html.fromHtml(modJob.caseinfo));
                // Swaps the collapsed text for the full one and hides the show-all button.
                viewHolder.jobDetailAll.setVisibility(View.VISIBLE);
                viewHolder.jobDetail.setVisibility(View.GONE);
                viewHolder.jobShowAll.setVisibility(View.GONE);
                viewHolder.jobDetailLayout.setVisibility(View.VISIBLE);
            }
        });
        viewHolder.companyAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mOnClick is called directly, so setOnClick must run before any of these areas
                // can be tapped.
                mOnClick.openMap(modJob);
            }
        });
        viewHolder.companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClick.openCompanyIntroduction(modJob.companyintro);
            }
        });
        viewHolder.jobName.setText(modJob.casename);
        viewHolder.jobSalary.setText(modJob.casesalary);
        // Always adds three fixed chips (area, work years, degree), even when their values are
        // empty.
        setJobDetailTag(viewHolder.mTagView);
        // The tag section is shown only when the job had at least one case tag entry.
        if (tags.size() > 0) {
            viewHolder.tagLayout.setVisibility(View.VISIBLE);
            initTagView(tags, viewHolder.mTags);
        } else {
            viewHolder.tagLayout.setVisibility(View.GONE);
        }
        // The publisher block needs both spyInfo and a non-empty cname; otherwise it is hidden.
        if (spyInfo != null && !TextUtils.isEmpty(spyInfo.cname)) {
            viewHolder.jobPublisherLayout.setVisibility(View.VISIBLE);
            setLogoImage(spyInfo.fullheadpath, spyInfo, viewHolder);
            // Runs before the online text is set below, so when online is empty the measured width
            // is whatever text the recycled view still holds.
            setLabelMaxWidth(viewHolder, spyInfo);
            viewHolder.jobPublisherConame.setText(spyInfo.company);
            // The one online status string matching this literal is drawn in color_00ad31; any
            // other status is drawn in grey_999999.
            if (spyInfo.online.equals("当前在线")) {
                viewHolder.jobPublisherOnline.setText("当前在线");
                viewHolder.jobPublisherOnline.setTextColor(mContext.getResources().getColor(R.color.color_00ad31));
            } else {
                viewHolder.jobPublisherOnline.setText(spyInfo.online);
                viewHolder.jobPublisherOnline.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
            }
        } else {
            viewHolder.jobPublisherLayout.setVisibility(View.GONE);
        }
        viewHolder.jobPublisherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClick.gotoHunterDetail(spyInfo);
            }
        });
        // Each bind returns the card to its collapsed state, undoing an earlier show-all tap on a
        // recycled view.
        viewHolder.jobShowAll.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(modJob.caseinfo)) {
            viewHolder.jobDetail.setText(R.string.wu);
            viewHolder.jobDetailAll.setVisibility(View.GONE);
            viewHolder.jobDetail.setVisibility(View.VISIBLE);
        } else {
            // The collapsed view is capped at 6 lines; both this view and the full one parse
            // caseinfo as HTML.
            viewHolder.jobDetail.setMaxLines(6);
            viewHolder.jobDetail.setText(Html.fromHtml(modJob.caseinfo));
            viewHolder.jobDetailAll.setVisibility(View.GONE);
            viewHolder.jobDetail.setVisibility(View.VISIBLE);
        }
        // Each optional field below falls back to the R.string.wu placeholder when empty; some
        // wrap the value in a format string resource.
        if (TextUtils.isEmpty(modJob.divcode)) {
            viewHolder.jobDepartment.setText(R.string.wu);
        } else {
            viewHolder.jobDepartment.setText(modJob.divcode);
        }
        if (TextUtils.isEmpty(modJob.reportto)) {
            viewHolder.jobReport.setText(R.string.wu);
        } else {
            viewHolder.jobReport.setText(String.format(mContext.getResources().getString(R.string.reporting_object), modJob.reportto));
        }
        if (TextUtils.isEmpty(modJob.subcount)) {
            viewHolder.jobnumber.setText(R.string.wu);
        } else {
            viewHolder.jobnumber.setText(String.format(mContext.getResources().getString(R.string.number_of_subordinates), modJob.subcount));
        }
        if (TextUtils.isEmpty(modJob.age)) {
            viewHolder.age.setText(R.string.wu);
        } else {
            viewHolder.age.setText(String.format(mContext.getResources().getString(R.string.age_requirements), modJob.age));
        }
        if (TextUtils.isEmpty(modJob.major)) {
            viewHolder.professional.setText(R.string.wu);
        } else {
            viewHolder.professional.setText(modJob.major);
        }
        if (TextUtils.isEmpty(modJob.isfulltime)) {
            viewHolder.recruitment.setText(R.string.wu);
        } else {
            viewHolder.recruitment.setText(String.format(mContext.getResources().getString(R.string.unified_recruitment), modJob.isfulltime));
        }
        if (TextUtils.isEmpty(modJob.language)) {
            viewHolder.language.setText(R.string.wu);
        } else {
            viewHolder.language.setText(modJob.language);
        }
        viewHolder.companyName.setText(modJob.companyname);
        viewHolder.companyDetail.setText(modJob.companyinfo);
        // The address row is hidden without an address, so openMap can only be reached when one
        // exists.
        if (TextUtils.isEmpty(modJob.address)) {
            viewHolder.companyAddressLayout.setVisibility(View.GONE);
        } else {
            viewHolder.companyAddressLayout.setVisibility(View.VISIBLE);
            viewHolder.companyAddress.setText(modJob.address);
        }
        // An empty logo URL loads the local gsxx drawable, which also serves as the placeholder
        // for a remote load.
        if(TextUtils.isEmpty(modJob.companylogo)){
            ImageLoaderHelper.getInstance().loadLocalImage(mContext, R.drawable.gsxx, viewHolder.companylogo);
        }else{
            ImageLoaderHelper.getInstance().loadImage(mContext, modJob.companylogo, viewHolder.companylogo,R.drawable.gsxx);
        }
    }

    /**
     * Casts mContext to MCBaseActivity, so the adapter must be built with that activity. Worked
     * example: window 1080, 135dp = 405 px, name 500, status 200 gives maxWidth -25, so the name
     * is ellipsized to 1080 - 405 - 200 = 475 px; otherwise it is shown in full.
     */
    private void setLabelMaxWidth(JobDetailContentHolder holder, ModSpyInfo lookSpyInfo) {
        int windowWidth = ((MCBaseActivity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        int length = (int) getTextViewLength(holder.jobPublisherName, lookSpyInfo.cname);
        int length1 = (int) getTextViewLength(holder.jobPublisherOnline, lookSpyInfo.online);
        int maxWidth = windowWidth - AppUtil.dip2px(mContext, 135) - length - length1;
        int currentWidth = windowWidth - AppUtil.dip2px(mContext, 135) - length1;
        if (maxWidth < 0) {
            TextPaint paint = holder.jobPublisherName.getPaint();
            String label = (String) TextUtils.ellipsize(lookSpyInfo.cname,
                    paint, currentWidth, TextUtils.TruncateAt.END);
            holder.jobPublisherName.setText(label);
        } else {
            holder.jobPublisherName.setText(lookSpyInfo.cname);
        }
    }

    /**
     * Width in pixels of text drawn with the view's own paint; an empty text falls back to
     * measuring what the view currently shows.
     */
    private float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        float length;
        if (TextUtils.isEmpty(text)) {
            String str = textView.getText().toString();
            length = paint.measureText(str);
        } else {
            length = paint.measureText(text);
        }

        return length;
    }

    /**
     * Rebuilds the three icon-and-text chips from scratch, clearing the view first so rebinding
     * does not stack copies.
     */
    private void setJobDetailTag(TagView tagview) {
        tagview.removeAllViews();
        // Local wrap-content params that hide the 28dp field lp for these chips only.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        LinearLayout viewItem =
                (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.job_detail_tag_item_layout, null, false);
        TextView tag_name = (TextView) viewItem.findViewById(R.id.tag_name);
        ImageView tag_img = (ImageView) viewItem.findViewById(R.id.tag_img);
        tag_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dizhi));
        tag_name.setText(modJob.area);
        tagview.addView(viewItem, lp);
        LinearLayout viewItems = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.job_detail_tag_item_layout, null, false);
        TextView tag_name2 = (TextView) viewItems.findViewById(R.id.tag_name);
        ImageView tag_img2 = (ImageView) viewItems.findViewById(R.id.tag_img);
        tag_img2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gznx));
        tag_name2.setText(modJob.workyear);
        tagview.addView(viewItems, lp);
        LinearLayout viewItemst = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.job_detail_tag_item_layout, null, false);
        TextView tag_name3 = (TextView) viewItemst.findViewById(R.id.tag_name);
        ImageView tag_img3 = (ImageView) viewItemst.findViewById(R.id.tag_img);
        tag_img3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xueli));
        tag_name3.setText(modJob.degree);
        tagview.addView(viewItemst, lp);
    }

    /**
     * Case tags of the current job, filled in setData and read when the content card is bound.
     */
    final List<String> tags = new ArrayList<>();

    /**
     * Adds one chip per non-empty tag; empty or null entries are skipped, and the view is cleared
     * first so a rebind does not duplicate chips.
     */
    private void initTagView(List<String> striTags, TagView tagView) {
        tagView.removeAllViews();
        for (int i = 0; i < striTags.size(); i++) {
            if (!TextUtils.isEmpty(striTags.get(i))) {
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.job_detail_tag_item,
                        null, false);
                textView.setText(striTags.get(i));
                tagView.addView(textView, lp);
            }

        }
    }

    /**
     * Binds the pager row. The page adapter is created once and then only given fresh data, so its
     * instance survives across binds.
     */
    private void setRecommendJobView(RecyclerView.ViewHolder holder) {
        final JobDetailRecommendPositionHolder viewHolder = (JobDetailRecommendPositionHolder) holder;
        if (pageViewAdapter == null) {
            pageViewAdapter = new RecommendJobPageViewAdapter(mContext);
            pageViewAdapter.setDatas(recommendJobs, modJobsIds);
        } else {
            pageViewAdapter.setDatas(recommendJobs, modJobsIds);
        }
        viewHolder.mViewPager.setAdapter(pageViewAdapter);
        // Restores the page kept in currentPage.
        viewHolder.mViewPager.setCurrentItem(currentPage);
        // Only page 0 gets a height here, other pages get theirs in onPageSelected. Each job takes
        // 104dp plus 2 px per gap, so 3 jobs give 3 * 104dp + 4 px and more than 5 jobs are capped
        // at 5 rows.
        if (viewHolder.mViewPager.getCurrentItem() == 0) {
            if (recommendJobs.size() > 5) {
                viewHolder.mViewPager.addHeight(0, AppUtil.dip2px(mContext, 104) * 5 + 2 * 4);
            } else {
                viewHolder.mViewPager.addHeight(0, AppUtil.dip2px(mContext, 104) * recommendJobs.size() + 2 * (recommendJobs.size() - 1));
            }
        }
        // A new listener is added on each bind of this row.
        viewHolder.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int currentPages) {
                // Stores the page first so a later rebind reopens it, then redraws the dots.
                currentPage = currentPages;
                initPointView(viewpagerSize, viewHolder, currentPages);
                // The last page holds endIndex jobs: with 12 jobs, page 2 gets 2 * 104dp + 2 px,
                // while pages 0 and 1 get five rows.
                if (currentPages == viewpagerSize - 1) {
                    viewHolder.mViewPager.addHeight(currentPages, AppUtil.dip2px(mContext, 104) * endIndex + 2 * (endIndex - 1));
                } else {
                    viewHolder.mViewPager.addHeight(currentPages, AppUtil.dip2px(mContext, 104) * 5 + 2 * 4);
                }
                // Applies the height just given to the pager for the selected page.
                viewHolder.mViewPager.resetHeight(currentPages);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The dot indicator is shown only when there is more than one page.
        if (viewpagerSize > 1) {
            initPointView(viewpagerSize, viewHolder, currentPage);
        } else {
            viewHolder.mViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one dot per page, drawing the dot at currentPages with the qiehuan_blue drawable
     * and the rest with qiehuan.
     */
    private void initPointView(int currentSize, JobDetailRecommendPositionHolder holder, int currentPages) {
        holder.mViewGroup.setVisibility(View.VISIBLE);
        holder.mViewGroupLayout.removeAllViews();
        for (int i = 0; i < currentSize; i++) {
            ImageView viewDot = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.job_recommend_viewpager_point
                    , null, false);
            if (i == currentPages) {
                viewDot.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qiehuan_blue));
            } else {
                viewDot.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qiehuan));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 15 px left margin spaces the dots apart.
            lp.setMargins(15, 0, 0, 0);// 4个参数按顺序分别是左上右下
            viewDot.setLayoutParams(lp);
            holder.mViewGroupLayout.addView(viewDot);
        }
    }

    @Override
    public int getItemCount() {
        // Either 2 or 3, as set by setData; 0 before setData is first called.
        return type.size();
    }

    /**
     * Border colour is black_eeefef when a URL exists and color_2d7eff when it is empty; the
     * loader gets border width 1, cname and 20.
     */
    private void setLogoImage(String url, ModSpyInfo spyInfo, JobDetailContentHolder holder) {
        if (spyInfo != null) {
            int color = 0;
            if (!TextUtils.isEmpty(url)) {
                color = mContext.getResources().getColor(R.color.black_eeefef);
            } else {
                color = mContext.getResources().getColor(R.color.color_2d7eff);
            }
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(mContext, url, holder.circleImageView, 1, color,
                    spyInfo.cname, 20);
        }
    }

    /**
     * Prefixes the warning text with the notice icon drawn inline at its natural size.
     */
    private void setRiskWarning(RecyclerView.ViewHolder holder) {
        JobDetailRiskWarningHolder viewHolder = (JobDetailRiskWarningHolder) holder;
        String text = "icon  " + mContext.getResources().getString(R.string.risk_warning);
        SpannableString spannableString = new SpannableString(text);
        Drawable d = mContext.getResources().getDrawable(R.drawable.notice1_icon);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        CenterAlignImageSpan span = new CenterAlignImageSpan(d);
        // Replaces the four characters of the "icon" placeholder at the start with the image span,
        // and the two spaces after it stay as a gap.
        spannableString.setSpan(span, text.indexOf("icon"), text.indexOf("icon") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.mTV.setText(spannableString);
    }

    public void setOnClick(onClick onClicks) {
        this.mOnClick = onClicks;
    }

    /**
     * Looks up every view of the content card once, when the holder is created.
     */
    public class JobDetailContentHolder extends RecyclerView.ViewHolder {
        public RelativeLayout jobPublisherLayout;
        public CircleImageView circleImageView;
        public TextView jobPublisherName;
        public TextView jobPublisherConame;
        public TextView jobSalary;
        public TextView jobDetail;
        private TextView jobDetailAll;
        public TextView jobShowAll;
        public LinearLayout jobDetailLayout;
        public TextView jobDepartment;
        public TextView jobReport;
        public TextView jobnumber;
        public TextView age;
        public TextView professional;
        public TextView recruitment;
        public TextView language;
        public TextView companyName;
        public TextView companyDetail;
        public TextView companyAddress;
        public RelativeLayout companyAddressLayout;
        public RelativeLayout companyLayout;
        public ImageView companylogo;
        public TagView mTagView;
        public LinearLayout tagLayout;
        public TagView mTags;
        private TextView jobPublisherOnline;
        private TextView jobName;

        JobDetailContentHolder(View viewContent) {
            super(viewContent);
            jobName = (TextView) viewContent.findViewById(R.id.job_detail_position_name);
            jobSalary = (TextView) viewContent.findViewById(R.id.job_detail_salary);
            jobPublisherLayout = (RelativeLayout) viewContent.findViewById(R.id.job_publisher_layout);
            circleImageView = (CircleImageView) viewContent.findViewById(R.id.job_publisher_logo_iv);
            jobPublisherName = (TextView) viewContent.findViewById(R.id.job_publisher_name);
            jobPublisherConame = (TextView) viewContent.findViewById(R.id.job_publisher_company);
            jobPublisherOnline = (TextView) viewContent.findViewById(R.id.job_publisher_online);
            jobDetail = (TextView) viewContent.findViewById(R.id.job_responsibilities_detail_textView);
            jobShowAll = (TextView) viewContent.findViewById(R.id.job_responsibilities_show_all_layout);
            jobDetailLayout = (LinearLayout) viewContent.findViewById(R.id.job_responsibilities_detail_layout);
            jobDepartment = (TextView) viewContent.findViewById(R.id.recruitment_department);
            jobReport = (TextView) viewContent.findViewById(R.id.reporting_object);
            jobnumber = (TextView) viewContent.findViewById(R.id.number_of_subordinates);
            age = (TextView) viewContent.findViewById(R.id.age_requirements);
            professional = (TextView) viewContent.findViewById(R.id.professional_requirements);
            recruitment = (TextView) viewContent.findViewById(R.id.unified_recruitment);
            language = (TextView) viewContent.findViewById(R.id.language_recruitment);
            companylogo = (ImageView) viewContent.findViewById(R.id.company_img);
            companyName = (TextView) viewContent.findViewById(R.id.job_detail_company);
            companyDetail = (TextView) viewContent.findViewById(R.id.job_detail_company_detail);
            companyAddress = (TextView) viewContent.findViewById(R.id.job_detail_company_address);
            companyAddressLayout = (RelativeLayout) viewContent.findViewById(R.id.job_detail_company_address_layout);
            companyLayout = (RelativeLayout) viewContent.findViewById(R.id.job_detail_company_layout);
            mTags = (TagView) viewContent.findViewById(R.id.job_detail_tag_view);
            mTagView = (TagView) viewContent.findViewById(R.id.job_address_and_other_tag_view);
            // Line spacing of 7 for the wrapped area, work-year and degree chips.
            float lineSpace = 7;
            mTagView.setLineSpace(lineSpace);
            tagLayout = (LinearLayout) viewContent.findViewById(R.id.job_detail_tag_layout);
            jobDetailAll =(TextView)viewContent.findViewById(R.id.job_responsibilities_detail_textView_all);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Holds the pager, the dot row and the dot container whose visibility is toggled.
     */
    public class JobDetailRecommendPositionHolder extends RecyclerView.ViewHolder {
        public JobViewPager mViewPager;
        public LinearLayout mViewGroupLayout;
        public LinearLayout mViewGroup;

        public JobDetailRecommendPositionHolder(View viewRecommend) {
            super(viewRecommend);
            mViewPager = (JobViewPager) viewRecommend.findViewById(R.id.job_detail_recommend_viewpager);
            mViewGroup = (LinearLayout) viewRecommend.findViewById(R.id.job_detail_recommend_viewGroup);
            mViewGroupLayout = (LinearLayout) viewRecommend.findViewById(R.id.job_detail_recommend_viewGroup_layout);
        }
    }

    /**
     * Holds the single text view that shows the icon-prefixed warning.
     */
    public class JobDetailRiskWarningHolder extends RecyclerView.ViewHolder {
        public TextView mTV;

        public JobDetailRiskWarningHolder(View viewRisk) {
            super(viewRisk);
            mTV = (TextView) viewRisk.findViewById(R.id.job_detail_risk_warning_textView);
        }
    }

    /**
     * Callbacks for the company, address and publisher taps on the content card.
     */
    public interface onClick {
        void openCompanyIntroduction(String companyintro);

        void openMap(ModJob modjob);

        void gotoHunterDetail(ModSpyInfo spyInfo);
    }
}
