/*
 * Shows a popup from which the user picks one resume, from at most the first three offered, and
 * confirms, after which the listener receives that resume's id and name. mLayout and mPopupWindow
 * come from BasePopupWindow, and initView reads views from mLayout right after super(context), so
 * the layout must exist by then. The page code decides the confirm button text and the confirm
 * path: the apply-duty page skips the network check and loading dialog, while other pages need
 * network and show a loading message. The selection lives both in selectResume and in each
 * ModResume's _ischeck flag, and the showWindow overloads and the adapter's click handlers update
 * both together.
 */
package cn.meldetro.app.elite.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModResume;
import cn.meldetro.module.widget.basepop.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class JobResumeSelectPopupWindow extends BasePopupWindow implements View.OnClickListener{

    private MCBaseActivity mContext;
    private RecyclerView mRecycelview;
    private ResumeAdapter resumeAdapter;
    private ImageView mCancel;
    private Button mSure;
    private List<ModResume> selectResume = new ArrayList<>();
    private SureClick sureClickListener;
    /**
     * Page codes callers pass as currentPage; they are Integer objects, so every comparison uses
     * equals.
     */
    public static final Integer PAGE_JOB_DETAIL = 111;
    public static final Integer PAGE_NIM = 112;
    public static final Integer PAGE_APPLY_DUTY = 115;
    public static final Integer PAGE_SEND_RESUME = 116;
    /**
     * Must not be null, since initSetting and onClick call equals on it.
     */
    private Integer mCurrentPage;

    public JobResumeSelectPopupWindow(MCBaseActivity context,List<ModResume> resumes,Integer currentPage) {
        super(context);
        mContext = context;
        mCurrentPage = currentPage;
        initView(resumes);
    }

    /**
     * Lets one instance serve another page; the button text is refreshed at once.
     */
    public void setCurrentPage(Integer currentPage){
        this.mCurrentPage = currentPage;
        initSetting();
    }

    public void initView(List<ModResume> resumes) {
        mRecycelview = (RecyclerView) mLayout.findViewById(R.id.job_detail_resume_select_item);
        mCancel = (ImageView) mLayout.findViewById(R.id.cancel_layout);
        mSure = (Button) mLayout.findViewById(R.id.collect_duty_button);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecycelview.setLayoutManager(layoutManager);

        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);
        initPopWindow(resumes);
    }

    private void initPopWindow(List<ModResume> resumes) {
        resumeAdapter = new ResumeAdapter(mContext);
        mRecycelview.setAdapter(resumeAdapter);
        initSetting();
    }

    /**
     * Apply-duty and send-resume pages get the ok label, job-detail and PAGE_NIM pages the
     * collect-duty label; any other code leaves the text as it was.
     */
    private void initSetting(){
        if (mCurrentPage.equals(PAGE_APPLY_DUTY)||mCurrentPage.equals(PAGE_SEND_RESUME)){
            mSure.setText(mContext.getString(R.string.ok));
        }else if (mCurrentPage.equals(PAGE_NIM)||mCurrentPage.equals(PAGE_JOB_DETAIL)){
            mSure.setText(mContext.getString(R.string.collect_duty));
        }
    }

    /**
     * Caps the list at three: three or fewer come back as the same list, and longer lists give a
     * new list of the first three, so five resumes yield indexes 0 to 2.
     */
    private List<ModResume> handleResumes(List<ModResume> resumes){
        if (resumes.size()<=3){
            return resumes;
        }
        List<ModResume> tempList = new ArrayList<>();
        for (int i=0;i<3;i++){
            tempList.add(resumes.get(i));
        }
        return tempList;
    }

    /**
     * Preselects the resume whose resumeid equals delegateid, falling back to the first when none
     * matches. With ids a, b, c, delegateid b checks only b, and delegateid z checks a. The
     * _ischeck flags are written on the passed ModResume objects, and an empty list shows the
     * popup with nothing selected.
     */
    public void showWindow(List<ModResume> resumes,String delegateid) {
        if (mContext != null && !mContext.isFinishing()) {
            resumes = handleResumes(resumes);
            //默认选中第一份
            selectResume.clear();
            boolean flag = true;
            for (int i=0;i<resumes.size();i++){
                if (resumes.get(i).resumeid.equals(delegateid)){
                    resumes.get(i)._ischeck = true;
                    selectResume.add(resumes.get(i));
                    flag = false;
                }else {
                    resumes.get(i)._ischeck = false;
                }
            }
            // flag is still true only if no resumeid matched.
            if (flag){
                if (resumes.size()>0){
                    resumes.get(0)._ischeck = true;
                    selectResume.add(resumes.get(0));
                }
            }
            resumeAdapter.setData(resumes);
            showPopupWindow();
        }
    }

    /**
     * Same steps as the other overload, but the first resume, if any, is always the one
     * preselected.
     */
    public void showWindow(List<ModResume> resumes) {
        if (mContext != null && !mContext.isFinishing()) {
            resumes = handleResumes(resumes);
            //默认选中第一份
            selectResume.clear();
            for (int i=0;i<resumes.size();i++){
                if (i==0){
                    resumes.get(i)._ischeck = true;
                    selectResume.add(resumes.get(i));
                }else {
                    resumes.get(i)._ischeck = false;
                }
            }
            resumeAdapter.setData(resumes);
            showPopupWindow();
        }
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void popDismiss() {
        dismiss();
    }

    @Override
    protected int getAnimationStyle() {
        //设置pop弹出窗口的弹窗动画
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.select_resume_poplayout;
    }

    @Override
    protected void onPopDismiss() {

    }

    @Override
    public void showPopupWindow() {
        showAtLocation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_layout:
                dismiss();
                break;

            // Falls back to empty strings when nothing is selected; otherwise the first entry is
            // used, and the show and click paths leave at most one there.
            case R.id.collect_duty_button:
                String resumeId = "";
                String resumeName = "";
                if (selectResume.size()>0){
                    resumeId =  selectResume.get(0).resumeid;
                    resumeName = selectResume.get(0).rsmname;
                }
                // The apply-duty page hands the choice straight back with no network check or
                // loading dialog.
                if (mCurrentPage.equals(PAGE_APPLY_DUTY)) {
                    dismiss();
                    sureClickListener.sureClick(resumeId,resumeName);
                }else {

                    // Other pages go on only with network. On the job-detail page mContext is cast
                    // to ActivityJobDetail, so it must be one there, and setNoScroll(false) is
                    // called on its view pager before the listener runs.
                    if (UsefulApi.checkNetworkState(mContext)) {
                        dismiss();
                        if (mCurrentPage.equals(PAGE_JOB_DETAIL)){
                            mContext.showLoadingProgressDialog("申请中...");
                            ((ActivityJobDetail)mContext).mViewPager.setNoScroll(false);
                        }else if (mCurrentPage.equals(PAGE_SEND_RESUME)) {  // 发送简历
                            mContext.showLoadingProgressDialog("发送中...");
                        }else {
                            mContext.showLoadingProgressDialog("申请中...");
                        }
                        sureClickListener.sureClick(resumeId,resumeName);
                    }
                }
                break;
        }
    }

    public void setSureClickListener(SureClick listener) {
        sureClickListener = listener;
    }

    public interface SureClick {
        void sureClick(String resumeId,String resumeName);
    }

    /**
     * Not static, so its click handlers write directly into the outer selectResume.
     */
    private class ResumeAdapter extends RecyclerView.Adapter {

        List<ModResume> list = new ArrayList<>();
        private Context mContext;

        private ResumeAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the passed list itself rather than a copy, so _ischeck changes made on click land
         * on the same ModResume objects the caller passed in.
         */
        public void setData(List<ModResume> modResumes) {
            this.list = modResumes;
            this.notifyDataSetChanged();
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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.job_detail_resume_select_item_layout, viewGroup, false);
            return new ResumeHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            ResumeHolder holder = (ResumeHolder) viewHolder;
            final ModResume resume = list.get(position);
            holder.mCheck.setChecked(resume._ischeck);
            // Row and checkbox clicks do the same thing: only the holder's position at click time
            // is checked and becomes the sole entry in selectResume, and a full rebind clears the
            // other boxes. getAdapterPosition is read inside the click, not the bound position, so
            // it stays correct after the list changes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectResume.clear();
                    for (int i = 0;i<list.size();i++){
                        if (i==viewHolder.getAdapterPosition()){
                            list.get(i)._ischeck = true;
                            selectResume.add(list.get(i));
                        }else {
                            list.get(i)._ischeck = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            holder.mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectResume.clear();
                    for (int i = 0;i<list.size();i++){
                        if (i==viewHolder.getAdapterPosition()){
                            list.get(i)._ischeck = true;
                            selectResume.add(list.get(i));
                        }else {
                            list.get(i)._ischeck = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });


            holder.mResumeName.setText(resume.rsmname);
            holder.mResumeTime.setText(String.format(mContext.getResources().getString(R.string.my_resume_update_time), resume.lastupdate));
            // Holders are recycled, so stars from the row bound before are removed first.
            holder.mResumeStar.removeAllViews();

            // totalstar is a decimal string. Its integer part gives the full stars, and a '.'
            // after the first character adds one half star: 3.5 gives three full and one half, and
            // 4 gives four full.
            String star = resume.totalstar;
            int position1 = star.indexOf(".");
            int totoalStar;
            if (position1 > 0) {
                totoalStar = Integer.parseInt(star.substring(0, star.indexOf(".")));
            } else {
                totoalStar = Integer.parseInt(resume.totalstar);
            }

            for (int i = 0; i < totoalStar; i++) {
                ImageView point = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.job_recommend_viewpager_point, null, false);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.wuxing_icon);
                point.setImageDrawable(drawable);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(8, 0, 0, 0);
                point.setLayoutParams(layoutParams);
                holder.mResumeStar.addView(point);
                // The half star is added only after the last full star and only when the value has
                // a fractional part.
                if (i == totoalStar - 1 && position1 > 0) {
                    ImageView point1 = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.job_recommend_viewpager_point, null, false);
                    Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.banxing_icon);
                    point1.setImageDrawable(drawable1);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams1.setMargins(8, 0, 0, 0);
                    point1.setLayoutParams(layoutParams1);
                    holder.mResumeStar.addView(point1);
                }
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private class ResumeHolder extends RecyclerView.ViewHolder {
        private CheckBox mCheck;
        private TextView mResumeName;
        private TextView mResumeTime;
        private LinearLayout mResumeStar;
        private TextView mDetailTV;

        private ResumeHolder(View itemView) {
            super(itemView);
            mCheck = (CheckBox) itemView.findViewById(R.id.resume_select);
            mResumeName = (TextView) itemView.findViewById(R.id.resume_name);
            mResumeTime = (TextView) itemView.findViewById(R.id.resume_time);
            mResumeStar = (LinearLayout) itemView.findViewById(R.id.resume_totalstar);
            mDetailTV = (TextView) itemView.findViewById(R.id.resume_detail_tv);
        }
    }

}
