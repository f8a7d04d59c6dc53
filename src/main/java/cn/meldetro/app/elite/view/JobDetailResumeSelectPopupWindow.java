/*
 * Lets the user pick one of at most three resumes on the left wheel and a language combination on
 * the right wheel, then reports the resume id and the right wheel index to a SureClick listener.
 * showWindow must run before a confirm click, since it fills the resumeIds list that the click
 * indexes by the left wheel position. The Chinese-only choice reports at once. The
 * Chinese-and-English choice first fetches the resume detail and reports only if every required
 * English basic field is filled in; otherwise it shows a notice instead.
 */
package cn.meldetro.app.elite.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeBaseInfoModel;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeDetail;
import cn.meldetro.ctrl.models.ModResume;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.module.widget.basepop.BasePopupWindow;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JobDetailResumeSelectPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private WheelPicker mResumeLeftWP;
    private WheelPicker mResumeRightWP;
    private Button mSure;
    private ImageView mCancel;
    private SureClick sureClickListener;
    private ActivityJobDetail mContext;
    /**
     * Fixed labels for the right wheel, and their positions become the mergePosition passed to the
     * listener.
     */
    private final List<String> mRight = new ArrayList<>();

    public JobDetailResumeSelectPopupWindow(ActivityJobDetail context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public void initView() {
        mResumeLeftWP = mLayout.findViewById(R.id.salary_left);
        mResumeRightWP = mLayout.findViewById(R.id.salary_right);
        mCancel = mLayout.findViewById(R.id.cancel_layout);
        mSure = mLayout.findViewById(R.id.collect_duty_button);
        LinearLayoutManager mLane = new LinearLayoutManager(mContext);
        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);

        initPopWindow();
    }

    private void initPopWindow() {
        mSure.setText(mContext.getString(R.string.collect_duty));

        // Position 0 is Chinese only and position 1 is Chinese plus English, and onClick compares
        // against the second label.
        mRight.add(0, "中文简历");
        mRight.add(1, "中文简历及英文简历");

        mResumeRightWP.setData(mRight);
        // Starts on Chinese only, so a confirm without scrolling takes the path with no request.
        mResumeRightWP.setSelectedItemPosition(0);
    }

    /**
     * 简历最多显示三份
     */
    private List<ModResume> handleResumes(List<ModResume> resumesList) {
        // Example: five resumes give a new list of the first three, and three or fewer come back
        // as the same list. A null list throws here.
        if (resumesList.size() <= 3)
            return resumesList;
        List<ModResume> tmpList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            tmpList.add(resumesList.get(i));
        }
        return tmpList;
    }

    public void showWindow(List<ModResume> resumes) {
        // A finishing or absent activity skips building and showing the window.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        resumes = handleResumes(resumes);
        // Both lists are recreated on each call, so positions always match the wheel data set
        // below.
        resumeName = new ArrayList<>();
        resumeIds = new ArrayList<>();
        for (int i = 0; i < resumes.size(); i++) {
            resumeName.add(i, resumes.get(i).rsmname);
            resumeIds.add(i, resumes.get(i).resumeid);
            // The map is keyed by display name. If two resumes share a name, the id put last
            // wins there, so the selection is resolved through resumeIds by position instead.
            this.resumes.put(resumes.get(i).rsmname, resumes.get(i).resumeid);
        }

        mResumeLeftWP.setData(resumeName);
        showPopupWindow();
    }

    private List<String> resumeName;
    private List<String> resumeIds = new ArrayList<>();
    private HashMap<String, String> resumes = new HashMap<>();

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void popDismiss() {
        dismiss();
    }

    @Override
    protected void onPopDismiss() {
        // Lets the job detail pager scroll again once the popup closes.
        if (mContext instanceof ActivityJobDetail) {
            mContext.mViewPager.setNoScroll(false);
        }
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
            case R.id.collect_duty_button:
                // Reads the label at the right wheel's current position so the text comparison
                // below can choose the path.
                String rightPosition = mRight.get(mResumeRightWP.getCurrentItemPosition());
                // The left picker index selects the id at the same position in resumeIds.
                String resumeId = resumeIds.get(mResumeLeftWP.getCurrentItemPosition());
                // 含英文简历时需先检查英文简历基本信息是否完善
                if (rightPosition.equals("中文简历及英文简历")) {
                    mContext.showLoadingProgressDialog("申请中...");
                    // Requests the detail of the chosen resume, passing its id and "e", and the
                    // result decides between reporting and warning.
                    mContext.mcApp.httpApi.getResumeDetail(new BaseSubscriber<HttpResult<RtResumeDetail>>(mContext, false, false) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(HttpResult<RtResumeDetail> rtResumeDetailHttpResult) {
                            super.onNext(rtResumeDetailHttpResult);
                            // If the status is not "1" or the data is null, this callback neither
                            // reports nor warns.
                            if (rtResumeDetailHttpResult != null && rtResumeDetailHttpResult.getStatus().equals("1")
                                    && rtResumeDetailHttpResult.getData() != null) {
                                ResumeBaseInfoModel accountinfo = rtResumeDetailHttpResult.getData().accountinfo;
                                if (accountinfo != null && checkMustInput(accountinfo)) {
                                    dismiss();
                                    // The right wheel index is reported as mergePosition, which is
                                    // 1 on this path.
                                    sureClickListener.sureClick(resumeId, mResumeRightWP.getCurrentItemPosition());
                                } else {
                                    mContext.showDialog(null, "所选简历的英文简历基本信息未完善，建议先完善英文简历的基本信息", "确定", new CommonAlertDialog.OnSingleButtonClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog) {
                                            // Tapping the notice button closes the loading dialog
                                            // opened above and leaves the popup open for another
                                            // choice.
                                            mContext.closeLoadingProgress();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }
                    }, resumeId, "e");
                } else {
                    // The Chinese-only path sends no request: it closes the popup, shows loading
                    // and reports right away with mergePosition 0.
                    dismiss();
                    mContext.showLoadingProgressDialog("申请中...");
                    sureClickListener.sureClick(resumeId, mResumeRightWP.getCurrentItemPosition());
                }
                break;
            default:
                break;
        }
    }

    private boolean checkMustInput(ResumeBaseInfoModel accountinfo) {
        // Returns true only when all seven fields are non-empty. Any one null or empty value, such
        // as a missing mobilephone, fails the check.
        if (TextUtils.isEmpty(accountinfo.efirstname) || TextUtils.isEmpty(accountinfo.ename) || TextUtils.isEmpty(accountinfo.sex)
                || TextUtils.isEmpty(accountinfo.area_str) || TextUtils.isEmpty(accountinfo.birthday)
                || TextUtils.isEmpty(accountinfo.workyear) || TextUtils.isEmpty(accountinfo.mobilephone)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 传选择后的值
     */
    public void setSureClickListener(SureClick dataType) {
        this.sureClickListener = dataType;
    }

    @Override
    protected int getAnimationStyle() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.job_detail_select_resume_poplayout;
    }

    public interface SureClick {
        /**
         * resumeId comes from the left wheel, and mergePosition is the right wheel index: 0 for
         * Chinese only, 1 for Chinese plus English.
         */
        void sureClick(String resumeId, int mergePosition);
    }
}
