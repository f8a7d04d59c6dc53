/*
 * Feeds a RecyclerView of job postings, optionally led by one header row that holds an advert
 * carousel with page dots and a hunter entry. With the header on, a blank ModJob sits at index 0
 * of modJobs, so every real job is one row further down, and the click handler subtracts that
 * offset before indexing modJobsIds. The header's frame, pager and dot container are captured on
 * the first header bind. refresh, the page-change listener and the banner timer methods then work
 * on those stored views, so they do nothing until that bind has happened. Read flags survive
 * reloads through modJobMap, keyed by caseid.
 */
package cn.meldetro.app.elite.adapter;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.PhotoViewPager;
import cn.meldetro.app.elite.present.AdvertImplement;
import cn.meldetro.app.elite.present.DotPresent;
import cn.meldetro.app.elite.present.DrawListener;
import cn.meldetro.app.elite.util.AdvertTimer;
import cn.meldetro.app.elite.util.ViewShowUtil;
import cn.meldetro.ctrl.httpnew.model.elite.Advert;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.view.DrawableCenterTextView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobMarketAdapter extends RecyclerView.Adapter {
    private final Integer TYPE_HEAD = 1;
    private final Integer TYPE_COUNT = 2;
    /**
     * Row models in display order; index 0 is the blank header placeholder whenever isAddTitle is
     * true.
     */
    private List<ModJob> modJobs = new ArrayList<>();
    /**
     * Caseids of the real jobs only, in display order, with no placeholder; the whole list goes to
     * the item click listener.
     */
    private List<String> modJobsIds = new ArrayList<>();
    /**
     * Latest ModJob per caseid; clearData leaves it intact, so read flags carry over to jobs that
     * come back in a later load.
     */
    private Map<String, ModJob> modJobMap = new HashMap<>();
    private MCBaseActivity context;
    private List<Advert> mAdvertData;//广告图

    /**
     * Index into mDots of the dot currently drawn as selected, not the raw pager position.
     */
    private int previousPosition = 0;//上一次位置
    private List<ImageView> mDots = new ArrayList<>();

    private BannerAdapter mBannerAdapter;

    private onSlideClick onSlideClick;
    private onHeadClick onHeadClick;

    private AdvertTimer mTimer;
    private int mCurrentIndex;
    /**
     * Multiplier for the virtual page count the timer cycles through: 3 adverts give mMaxCount 3 *
     * 10 = 30.
     */
    private final int max = 10;
    private int mMaxCount;//广告最大值
    private DotPresent present;

    private FrameLayout mFrameLayout;
    private PhotoViewPager mViewPage;
    private ViewDrawListener mDrawListener;
    private int mViewHeight;
    private int mOldHeight;
    private boolean isAddTitle = false;
    private LinearLayout mDotView;
    private LinearLayout.LayoutParams params;
    /**
     * Horizontal margin in pixels on each side of a dot, converted from 3dp once in the
     * constructor.
     */
    private final int padding;
    /**
     * Dot widths in dp for the selected and normal states; boundView fixes the height at 5dp for
     * both.
     */
    private final int selectSize = 9;
    private final int normalSize = 5;

    /**
     * 是否在recyclerview的头部
     *
     * @param context
     * @param mAdvertData
     * @param addTitle
     */
    public JobMarketAdapter(MCBaseActivity context, List<Advert> mAdvertData, boolean addTitle) {
        this.context = context;
        this.mAdvertData = mAdvertData;
        this.isAddTitle = addTitle;
        padding = AppUtil.dip2px(context, 3);
        // Placeholder so getItemCount counts the header row and position 0 binds as TYPE_HEAD.
        if (addTitle) {
            modJobs.add(new ModJob());
        }
        mDrawListener = new ViewDrawListener();
    }

    /**
     * 刷新
     *
     * @param data
     * @param isClean
     */
    public void setRefreshData(List<ModJob> data, boolean isClean) {
        // With isClean the list is reset first; otherwise data is appended after the existing
        // rows.
        if (isClean) {
            clearData();
        }
        // Null entries still go into modJobs, but they get no id in modJobsIds and no map entry.
        modJobs.addAll(data);
        int size = data.size();
        for (int i = 0; i < size; i++) {
            ModJob modJob = data.get(i);
            if (modJob != null) {
                modJobsIds.add(modJob.caseid);
                // A job seen before keeps its read state: if caseid "a" was marked read, the fresh
                // object for "a" copies _read = true before it replaces the map entry.
                if (modJobMap.containsKey(modJob.caseid)) {
                    modJob._read = modJobMap.get(modJob.caseid)._read;
                }
                modJobMap.put(modJob.caseid, modJob);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Restores the header placeholder after clearing, so the header row survives a clean
        // reload.
        modJobs.clear();
        modJobsIds.clear();
        if (isAddTitle) {
            modJobs.add(new ModJob());
        }
        notifyDataSetChanged();
    }

    /**
     * Until the header has been bound, this only stores dto. After that it reloads the banner
     * pages and rebuilds the dots. More than one advert turns on sliding, sets mMaxCount to size *
     * 10, resumes the timer at mCurrentIndex and shows the dots. Otherwise it turns sliding off,
     * stops the timer and hides the dots.
     */
    public void refresh(List<Advert> dto) {
        this.mAdvertData = dto;
        if (mBannerAdapter != null) {
            mBannerAdapter.refreshBanner(dto);
            mBannerAdapter.notifyDataSetChanged();
            // A new AdvertImplement is built for each refresh, so the dot views are recreated from
            // the current advert list.
            present = new AdvertImplement(context, dto);
            present.refreshDot(mDotView, mDots);
        }
        if (mViewPage != null) {
            if (this.mAdvertData.size() > 1) {
                mMaxCount = mAdvertData.size() * max;
                mViewPage.setSlipable(true);
                restartBanner();
                showDotView();
            } else {
                mMaxCount = mAdvertData.size();
                mViewPage.setSlipable(false);
                stopBanner();
                hindDotView();
            }
        }
    }

    /**
     * 职业界面设置已读
     *
     * @param caseId
     */
    public void setSelect(String caseId) {
        if (modJobMap != null && modJobMap.containsKey(caseId)) {
            modJobMap.get(caseId)._read = true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.job_market_head_item_layout, parent, false);
            return new HeadHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.job_market_item_layout, parent, false);
        return new CountHolder(view);
    }

    /**
     * Draws hunterTV as the selected tab (16-size bold text with the blue indicator) and applyTV
     * as unselected through removeBlueSelect.
     */
    private void setTitleSelect(TextView hunterTV, TextView applyTV) {
        hunterTV.setTextColor(context.getResources().getColor(R.color.black_333333));
        hunterTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.common_title_size16));
        hunterTV.getPaint().setFakeBoldText(true);/**粗体设置*/
        removeBlueSelect(applyTV);
        Drawable drawable = context.getResources().getDrawable(R.drawable.job_apply_blue_15_select);
        // setCompoundDrawables draws the drawable with the bounds it already has, so the bounds
        // are set to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hunterTV.setCompoundDrawables(null, null, null, drawable);
    }

    private void removeBlueSelect(TextView applyTV) {
        applyTV.setTextColor(context.getResources().getColor(R.color.grey_999999));
        applyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.common_title_size14));
        applyTV.getPaint().setFakeBoldText(false);/**粗体设置*/
        Drawable drawableApply = context.getResources().getDrawable(R.drawable.job_apply_white_15_select);
        drawableApply.setBounds(0, 0, drawableApply.getMinimumWidth(), drawableApply.getMinimumHeight());
        applyTV.setCompoundDrawables(null, null, null, drawableApply);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header row builds its pager only once per adapter instance; later binds reuse the
        // stored views and only re-sync them through refresh.
        if (position == 0 && isAddTitle) {
            final HeadHolder headHolder = (HeadHolder) holder;
            if (mBannerAdapter == null) {
                mFrameLayout = headHolder.view;
                mViewPage = headHolder.viewPager;
                mDotView = headHolder.dotView;
                mBannerAdapter = new BannerAdapter(context, mAdvertData, onHeadClick, new ViewListener());
                headHolder.viewPager.setAdapter(mBannerAdapter);
                headHolder.viewPager.setCurrentItem(0);
                // Sliding starts disabled here; refresh right below turns it on when there is more
                // than one advert.
                headHolder.viewPager.setSlipable(false);
                headHolder.viewPager.setOnPageChangeListener(new ViewPagerListener());
            }
            // Runs on every header bind, so the banner, dots and timer state follow the latest
            // mAdvertData whenever the header is rebound.
            refresh(mAdvertData);
            headHolder.hunterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHeadClick != null) {
                        onHeadClick.onHunterClick();
                    }
                }
            });
        } else {
            final CountHolder countHolder = (CountHolder) holder;
            final ModJob modJob = modJobs.get(position);
            if (modJob == null) return;
            countHolder.caseNameTV.setText(modJob.casename);
            ViewShowUtil.showQiLieIcon(context,countHolder.caseNameTV,modJob.isjycase);
            countHolder.companyNameTV.setText(modJob.companyname);
            countHolder.companyNatureTV.setText(modJob.companytype);
            countHolder.workPlaceTV.setText(modJob.area);
            countHolder.workTimeTV.setText(modJob.workyear);
            countHolder.educationTV.setText(modJob.degree);
            countHolder.companySalaryTV.setText(modJob.casesalary);
            countHolder.timeTV.setVisibility(View.GONE);
            // Row colours come from the stored _read flag; setSelect changes the flag but does not
            // rebind, so the colour updates on the next bind.
            setRead(modJob._read, countHolder);
            countHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSlideClick != null) {
                        // Removes the header offset: with the header, row 3 is modJobsIds index 2.
                        if (isAddTitle) {
                            onSlideClick.onItemClick(modJobsIds, position - 1);
                        } else {
                            onSlideClick.onItemClick(modJobsIds, position);
                        }

                    }
                }
            });
        }
    }

    //设置已读字体颜色
    private void setRead(boolean read, CountHolder countHolder) {
        // Read rows use the lighter grey pair and unread rows the darker pair, for the title and
        // the two company fields.
        if (read) {
            setReadTextColor(countHolder, R.color.grey_888888, R.color.grey_999999);
        } else {
            setReadTextColor(countHolder, R.color.black_333333, R.color.grey_666666);
        }
    }

    private void setReadTextColor(CountHolder countHolder, int caseName, int otherName) {
        countHolder.caseNameTV.setTextColor(context.getResources().getColor(caseName));
        countHolder.companyNameTV.setTextColor(context.getResources().getColor(otherName));
        countHolder.companyNatureTV.setTextColor(context.getResources().getColor(otherName));
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes a header, and only when the adapter was built with addTitle.
        if (position == 0 && isAddTitle) {
            return TYPE_HEAD;
        }
        return TYPE_COUNT;
    }

    @Override
    public int getItemCount() {
        return modJobs.size();
    }

    public void setOnSlideClick(onSlideClick onSlideClick) {
        this.onSlideClick = onSlideClick;
    }

    public void setOnHeadClick(onHeadClick onHeadClick) {
        this.onHeadClick = onHeadClick;
    }

    public interface onSlideClick {
        void onItemClick(List<String> caseids, int position);
    }

    public interface onHeadClick {
        void onApplyClick();

        void onHunterClick();
    }

    private static class HeadHolder extends RecyclerView.ViewHolder {
        private PhotoViewPager viewPager;
        private RelativeLayout hunterView;
        private FrameLayout view;
        private LinearLayout dotView;

        private HeadHolder(View itemView) {
            super(itemView);
            hunterView = (RelativeLayout) itemView.findViewById(R.id.hunter_layout);
            view = (FrameLayout) itemView.findViewById(R.id.job_market_header_view);
            viewPager = (PhotoViewPager) itemView.findViewById(R.id.job_market_view_pager);
            dotView = (LinearLayout) itemView.findViewById(R.id.view_pager_dot_view);
        }
    }

    private static class CountHolder extends RecyclerView.ViewHolder {
        private DrawableCenterTextView caseNameTV;
        private TextView companyNameTV;
        private TextView timeTV;
        private TextView companyNatureTV;
        private TextView workPlaceTV;
        private TextView educationTV;
        private TextView workTimeTV;
        private View line;
        private TextView companySalaryTV;


        private CountHolder(View itemView) {
            super(itemView);
            caseNameTV = (DrawableCenterTextView) itemView.findViewById(R.id.job_market_tv);
            companyNameTV = (TextView) itemView.findViewById(R.id.company_name);
            companyNatureTV = (TextView) itemView.findViewById(R.id.company_nature_tv);
            workPlaceTV = (TextView) itemView.findViewById(R.id.work_place);
            workTimeTV = (TextView) itemView.findViewById(R.id.work_time);
            educationTV = (TextView) itemView.findViewById(R.id.education);
            timeTV = (TextView) itemView.findViewById(R.id.time);
            companySalaryTV = (TextView) itemView.findViewById(R.id.company_salary);
            line = itemView.findViewById(R.id.line);
        }
    }

    //轮播图高度变化时调整头部高度
    private class ViewListener implements DrawListener {
        @Override
        public void onDraw(int height) {
            if (mViewPage != null) {
                mViewHeight = height;
                if (mOldHeight != mViewHeight) {
                    mViewPage.getViewTreeObserver().addOnPreDrawListener(mDrawListener);
                }
            }
        }
    }

    //dot切换
    private class ViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Runs only with several adverts. The virtual page is folded onto a dot: with 4
            // adverts, page 13 gives dot 13 % 4 = 1. The new dot is widened, the old one narrowed,
            // and the raw page is kept for restartBanner.
            if (mAdvertData != null && mAdvertData.size() > 1) {
                int realPosition = position % mAdvertData.size();
                // Both index checks skip the resize when mDots holds fewer dots than the computed
                // index.
                if (realPosition < mDots.size()) {
                    boundView(mDots.get(realPosition), context.getDrawable(R.drawable.banner_dot_selected), selectSize);
                }
                if (previousPosition < mDots.size()) {
                    boundView(mDots.get(previousPosition), context.getDrawable(R.drawable.banner_dot_normal), normalSize);
                }
                previousPosition = realPosition;
                mCurrentIndex = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    /**
     * Resizes the header frame to mViewHeight before the next draw, then unregisters itself.
     * Recording mOldHeight stops ViewListener from queueing it again for the same height.
     */
    private class ViewDrawListener implements ViewTreeObserver.OnPreDrawListener {
        @Override
        public boolean onPreDraw() {
            if (mViewHeight > 0 && mViewPage != null) {
                mViewPage.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = mFrameLayout.getLayoutParams();
                params.height = mViewHeight;
                mOldHeight = mViewHeight;
                mFrameLayout.setLayoutParams(params);
                return true;
            }
            // Returning false cancels the current draw pass, so drawing is held back while no
            // height is known yet.
            return false;
        }
    }

    /**
     * 显示小点的，有或者小于1个就不显示
     */
    private void showDotView() {
        if (mDotView != null && mDotView.getVisibility() == View.GONE) {
            mDotView.setVisibility(View.VISIBLE);
        }
    }

    private void hindDotView() {
        if (mDotView != null && mDotView.getVisibility() == View.VISIBLE) {
            mDotView.setVisibility(View.GONE);
        }
    }

    /**
     * 开启自动切换下标
     */
    public void startBanner() {
        if (mTimer != null) {
            mTimer.stopTimer();
            mTimer = null;
        }
        if (mTimer == null && mViewPage != null) {
            mTimer = new AdvertTimer(context, mViewPage, mMaxCount);
            mTimer.startTimer();
            mViewPage.setSlipable(true);
        }
    }

    /**
     * 重置下标
     */
    public void restartBanner() {
        // Has an effect only after startBanner has created a timer; it resumes from the last page
        // recorded by the page-change listener.
        if (mTimer != null) {
            mTimer.restart(mCurrentIndex);
        }
    }

    /**
     * 停止自动切换下标
     */
    public void stopBanner() {
        // Keeps the timer object, so a later restartBanner can resume it.
        if (mTimer != null) {
            mTimer.stopTimer();
        }
    }

    /**
     * Sizes a dot to dp wide by 5dp high with padding on both sides: the selected dot is 9dp wide
     * and a normal dot 5dp.
     */
    public void boundView(ImageView imageView, Drawable drawable, int dp) {
        params = new LinearLayout.LayoutParams(AppUtil.dip2px(context, dp), AppUtil.dip2px(context, 5));
        params.setMargins(padding, 0, padding, 0);
        imageView.setLayoutParams(params);
        imageView.setBackground(drawable);
    }
}
