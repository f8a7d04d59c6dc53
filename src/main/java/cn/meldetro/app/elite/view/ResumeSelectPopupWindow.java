/*
 * Shows a full-screen popup listing up to three of the user's resumes with single-choice check
 * boxes, and hands the chosen resume's id and name to a SureClick listener. The constructor
 * inflates the layout and builds the PopupWindow once. Each showWindow call trims the list, marks
 * the first choice on the ModResume objects themselves and fills selectResume before showing. Row
 * clicks in the adapter rewrite those same _ischeck flags and selectResume, and the sure button
 * then reads them. The page code given at construction decides whether rows link to resume details
 * and whether closing saves the resume version to preferences.
 */
package cn.meldetro.app.elite.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.ActivityMyResume;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModResume;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.MatteUtil;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class ResumeSelectPopupWindow implements View.OnClickListener {

    /**
     * Page codes a caller passes as currentPage; in this class only PAGE_MY_CENTER changes
     * behaviour.
     */
    public static final Integer PAGE_MY_INFO = 113;
    public static final Integer PAGE_MY_CENTER = 114;
    public static final Integer PAGE_NIM = 112;
    private static final Integer PAGE_APPLY_JOB = 115;
    private static final Integer PAGE_SEND_RESUME = 116;

    private PopupWindow mPopupWindow;
    private View mLayout;
    private RecyclerView mRecycelview;
    private TextView mCancel;
    private TextView mSure;
    private ResumeAdapter resumeAdapter;
    private TextView mTitleTV;
    private TextView mQuickApplyTV;
    private SureClick sureClickListener;
    private MCBaseActivity mContext;
    /**
     * Holds the resume currently chosen; showWindow and the row click handlers rebuild it, and the
     * sure button reads only its first entry.
     */
    private List<ModResume> selectResume = new ArrayList<ModResume>();
    private MatteUtil matteUtil;
    /**
     * Compared with equals in updateResumeVersion and onBindViewHolder, so it must be non-null.
     */
    private Integer mCurrentPage;

    public ResumeSelectPopupWindow(MCBaseActivity context, List<ModResume> resumeModels, Integer currentPage) {
        mContext = context;
        mCurrentPage = currentPage;
        matteUtil = new MatteUtil();
        initView(resumeModels);
    }

    public void initView(List<ModResume> resumeModels) {
        // Inflated without a parent, so the popup's own MATCH_PARENT size, not the root's XML
        // layout params, decides the window size.
        mLayout = LayoutInflater.from(mContext).inflate(R.layout.job_detail_resume_select_view, null);
        mRecycelview = (RecyclerView) mLayout.findViewById(R.id.job_detail_resume_select_item);
        mCancel = (TextView) mLayout.findViewById(R.id.job_detail_resume_select_cancel);
        mSure = (TextView) mLayout.findViewById(R.id.job_detail_resume_select_sure);
        mTitleTV = (TextView) mLayout.findViewById(R.id.resume_select_title);
        mQuickApplyTV = (TextView) mLayout.findViewById(R.id.resume_quick_apply);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecycelview.setLayoutManager(linearLayoutManager);

        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);

        // Fixes the title text and hides the quick-apply label for every page code.
        initSetting();

        initPopWindow(resumeModels);
    }

    private void initPopWindow(List<ModResume> resumeModels) {
        // The adapter starts with an empty list; rows appear only after showWindow passes data
        // through setData.
        resumeAdapter = new ResumeAdapter(mContext);
        mRecycelview.setAdapter(resumeAdapter);

        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        // toggleBright runs here and again at the end of each showWindow, so every show is paired
        // with one call on dismiss, whether closed by a button or by dismiss().
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                matteUtil.toggleBright(mContext);
            }
        });
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The popup gets a transparent backing, so only the inflated layout's own drawing is
        // visible.
        Drawable dw = mContext.getResources().getDrawable(android.R.color.transparent);
        mPopupWindow.setBackgroundDrawable(dw);
    }

    // Only the first three resumes are offered for selection.
    private List<ModResume> handleResumes(List<ModResume> resumeModels) {
        // Lists of three or fewer are returned as they are, and longer ones are copied by
        // reference, so in both cases the _ischeck flags set later land on the caller's ModResume
        // objects. For example, five resumes give a new list holding the first three.
        if (resumeModels.size() <= 3) {
            return resumeModels;
        }
        List<ModResume> list = new ArrayList<ModResume>();
        for (int i = 0; i < 3; i++) {
            list.add(resumeModels.get(i));
        }
        return list;
    }

    private void initSetting() {
        mTitleTV.setText(mContext.getString(R.string.select_resume_sync));
        mQuickApplyTV.setVisibility(View.GONE);
    }

    public void showWindow(List<ModResume> resumeModels, String resumeId) {
        // Does nothing once the activity is finishing, leaving the selection and the adapter data
        // untouched.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        List<ModResume> list = handleResumes(resumeModels);

        // Every shown resume whose resumeid equals resumeId is checked and added, and all others
        // are unchecked.
        selectResume.clear();
        boolean isSelect = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).resumeid.equals(resumeId)) {
                list.get(i)._ischeck = true;
                selectResume.add(list.get(i));
                isSelect = false;
            } else {
                list.get(i)._ischeck = false;
            }
        }
        // When no id matched, the first resume is preselected; an empty list leaves nothing
        // selected, and the sure button then sends empty strings.
        if (isSelect) {
            if (list.size() > 0) {
                list.get(0)._ischeck = true;
                selectResume.add(list.get(0));
            }
        }
        resumeAdapter.setData(list);
        mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
        matteUtil.toggleBright(mContext);
    }

    /**
     * Like the other showWindow, but always preselects the first resume: [A, B, C] shows A checked
     * and B, C unchecked.
     */
    public void showWindow(List<ModResume> resumeModels) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        List<ModResume> list = handleResumes(resumeModels);
        selectResume.clear();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                list.get(i)._ischeck = true;
                selectResume.add(list.get(i));
            } else {
                list.get(i)._ischeck = false;
            }
        }
        resumeAdapter.setData(list);
        mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
        matteUtil.toggleBright(mContext);
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.job_detail_resume_select_cancel:
                mPopupWindow.dismiss();
                updateResumeVersion();
                break;
            case R.id.job_detail_resume_select_sure:
                final String resumeId;
                final String resumeName;
                if (selectResume.size() > 0) {
                    resumeId = selectResume.get(0).resumeid;
                    resumeName = selectResume.get(0).rsmname;
                } else {
                    resumeId = "";
                    resumeName = "";
                }
                // sureClickListener must have been set through setSureClickListener before the
                // user can tap sure.
                if (UsefulApi.checkNetworkState(mContext)) {
                    mPopupWindow.dismiss();
                    // The loading dialog is shown here, but nothing in this class hides it; that
                    // is left to the listener's side.
                    mContext.showLoadingProgressDialog("同步中...");
                    updateResumeVersion();
                    sureClickListener.sureClick(resumeId, resumeName);
                }

                break;
        }
    }

    /**
     * Only for PAGE_MY_CENTER, copies the phone info's m_version into beforeVersionResume and
     * saves that holder with PreferencesManager.putEx. Cancel and a confirmed sure both call it
     * after dismissing.
     */
    private void updateResumeVersion() {
        if (mCurrentPage.equals(PAGE_MY_CENTER)) {
            XmlHolder.getOther().beforeVersionResume = XmlHolder.getPhoneInfo().m_version;
            PreferencesManager.putEx(mContext.mcApp, XmlHolder.getOther());
        }
    }

    public interface SureClick {
        void sureClick(String resumeId, String resumeName);
    }

    public void setSureClickListener(SureClick sureClickListener) {
        this.sureClickListener = sureClickListener;
    }


    /**
     * Caches the views of one resume row: check box, name, update time, star container and detail
     * link.
     */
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

    /**
     * An inner class, so row clicks can write to the outer selectResume and read mCurrentPage
     * directly.
     */
    private class ResumeAdapter extends RecyclerView.Adapter {
        List<ModResume> list = new ArrayList<ModResume>();
        /**
         * Shadows the outer mContext. It holds the same MCBaseActivity given to the constructor,
         * which the detail link casts back to start ActivityMyResume.
         */
        private Context mContext;

        private ResumeAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Keeps the passed list itself, not a copy, so the flag changes made by showWindow and by
         * row clicks touch the same objects.
         */
        public void setData(List<ModResume> list) {
            this.list = list;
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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view;
            view = LayoutInflater.from(mContext).inflate(R.layout.job_detail_resume_item_layout, viewGroup, false);
            return new ResumeHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ResumeHolder resumeHolder = (ResumeHolder) holder;

            final ModResume modResume = list.get(position);

            // Both branches set visibility and the listener because holders are reused; without
            // the else a recycled row could keep a stale detail link.
            if (mCurrentPage.equals(PAGE_MY_CENTER)) {
                resumeHolder.mDetailTV.setVisibility(View.VISIBLE);
                resumeHolder.mDetailTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("resumeId", modResume.resumeid);
                        ((MCBaseActivity) mContext).showActivity(ActivityMyResume.class, bundle);
                    }
                });
            } else {
                resumeHolder.mDetailTV.setVisibility(View.GONE);
                resumeHolder.mDetailTV.setOnClickListener(null);
            }
            resumeHolder.mCheck.setChecked(modResume._ischeck);
            // Row and check box run the same logic. The tapped position becomes the only checked
            // resume and the only entry in selectResume, then every row rebinds so the other boxes
            // clear. The captured position stays current because notifyDataSetChanged rebinds
            // every row with fresh positions.
            resumeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectResume.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i)._ischeck = true;
                            selectResume.add(list.get(i));
                        } else {
                            list.get(i)._ischeck = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            resumeHolder.mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectResume.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i)._ischeck = true;
                            selectResume.add(list.get(i));
                        } else {
                            list.get(i)._ischeck = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            resumeHolder.mResumeName.setText(modResume.rsmname);
            resumeHolder.mResumeTime.setText(String.format(mContext.getResources().getString(R.string.my_resume_update_time), modResume.lastupdate));
            // Clears stars left from an earlier bind of this recycled holder; without it the stars
            // would pile up.
            resumeHolder.mResumeStar.removeAllViews();
            int starNumber;
            String starStr = modResume.totalstar;

            // Only the integer part is drawn as full stars. For example, "3.5" gives index 1 and
            // starNumber 3, so three full stars plus one half star are drawn, while "4" gives four
            // full stars and no half star.
            int index = starStr.indexOf(".");
            if (index > 0) {
                starNumber = Integer.parseInt(starStr.substring(0, starStr.indexOf(".")));
            } else {
                starNumber = Integer.parseInt(modResume.totalstar);
            }
            for (int i = 0; i < starNumber; i++) {
                ImageView item = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.job_recommend_viewpager_point, null, false);
                item.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wuxing_icon));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the 8 px gap between stars is not scaled by screen
                // density.
                params.setMargins(8, 0, 0, 0);
                item.setLayoutParams(params);
                resumeHolder.mResumeStar.addView(item);

                // A fractional rating adds a half star after the last full one.
                if (i == starNumber - 1 && index > 0) {
                    ImageView halfImgView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.job_recommend_viewpager_point, null, false);
                    halfImgView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.banxing_icon));
                    LinearLayout.LayoutParams providerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    providerParams.setMargins(8, 0, 0, 0);
                    halfImgView.setLayoutParams(providerParams);
                    resumeHolder.mResumeStar.addView(halfImgView);
                }
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
