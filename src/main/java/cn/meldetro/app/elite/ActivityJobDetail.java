/*
 * Pages through job details, one page per case id passed in "caseid", starting at the "position"
 * extra. modjobs maps case ids to loaded jobs, and getJob resolves a page position to its job
 * through ids and that map. Both setFragmentTitle and setCollectStatus act only on the current
 * page. The title bar's right view shows the current job's collect state and toggles it through
 * collect. On finish, the result depends on how the activity was opened: the message path returns
 * the highest hasApply among attached fragments, and every other path returns readId.
 */
package cn.meldetro.app.elite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.adapter.JobDetailInfoAdapter;
import cn.meldetro.app.elite.util.ShowJobDialog;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 职位详情：按传入的职位id逐页显示FragmentJobDetail，返回时带回看过的职位id（"ids"），从消息进入时带回应聘状态（"hasApply"）。
 */
public class ActivityJobDetail extends MCBaseActivity {
    /**
     * Result code set in finish when not opened from a message; the result carries "ids".
     */
    public static final Integer ELITE_LIST_RESULT = 2001;
    /**
     * Result code set in finish on the message path; the result carries "hasApply".
     */
    public static final int MESSAGE_RESULT = 2002;
    public static final int GO_DETAIL_PAGE = 1001;

    public NoScrollViewPager mViewPager;
    public View mRightView;
    /**
     * Returned to the caller as "ids" when the activity was not opened from a message.
     */
    public ArrayList<String> readId = new ArrayList<>();
    /**
     * A page whose case id has no entry here counts as not loaded, and getJob returns null for it.
     */
    public Map<String, ModJob> modjobs = new HashMap<>();
    public ShowJobDialog showJobDialog;
    public boolean isFromHunter = false;
    public boolean isFromMessage = false;
    public String spyid = "";
    public String objectid = "";

    private TextView mTitleTV;
    private ArrayList<String> ids;

    /**
     * The order of caseIds fixes the page order, and position selects the first page shown.
     */
    public static void gotoActivityJobDetail(Activity activity, ArrayList<String> caseIds, int position, boolean isFromHunter, int requestCode) {
        Intent intent = new Intent(activity, ActivityJobDetail.class);
        intent.putStringArrayListExtra("caseid", caseIds);
        intent.putExtra("position", position);
        intent.putExtra("from_hunter", isFromHunter);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void gotoActivityJobDetail(Activity activity, String caseId, int requestCode) {
        ArrayList<String> caseIds = new ArrayList<>();
        caseIds.add(caseId);
        // A single job, not from a hunter, shown at page 0.
        gotoActivityJobDetail(activity, caseIds, 0, false, requestCode);
    }

    /**
     * Sets from_message, which makes finish return hasApply instead of the read ids. spyid and
     * objectid are stored in public fields by initData.
     */
    public static void gotoActivityJobDetailFromMessage(Activity activity, String caseId, String spyid, String objectid, boolean hasHandle, int requestCode) {
        ArrayList<String> caseIds = new ArrayList<>();
        caseIds.add(caseId);
        Intent intent = new Intent(activity, ActivityJobDetail.class);
        intent.putStringArrayListExtra("caseid", caseIds);
        intent.putExtra("from_message", true);
        intent.putExtra("spyid", spyid);
        intent.putExtra("objectid", objectid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        mTitleTV = (TextView) findViewById(R.id.job_detail_title_tv);
        mRightView = findViewById(R.id.job_detail_collect_tv);
        // Acts on whichever page is current at the moment of the click.
        mRightView.setOnClickListener(v -> collect(mViewPager.getCurrentItem()));
        mViewPager = (NoScrollViewPager) findViewById(R.id.job_detail_viewpager);
        // false lets the user swipe between jobs.
        mViewPager.setNoScroll(false);
        findViewById(R.id.job_detail_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        ids = intent.getStringArrayListExtra("caseid");
        // A missing extra becomes an empty list, so the adapter and getJob never see null.
        if (ids == null) ids = new ArrayList<>();
        isFromHunter = intent.getBooleanExtra("from_hunter", false);
        isFromMessage = intent.getBooleanExtra("from_message", false);
        if (intent.getStringExtra("spyid") != null) spyid = intent.getStringExtra("spyid");
        if (intent.getStringExtra("objectid") != null) objectid = intent.getStringExtra("objectid");
        showJobDialog = new ShowJobDialog(this);
        mViewPager.setAdapter(new JobDetailInfoAdapter(this, getSupportFragmentManager(), ids));
        // The listener is added after this call, so the starting page is not reported to it. Its
        // title and collect state depend on setFragmentTitle and setCollectStatus being called for
        // it.
        mViewPager.setCurrentItem(intent.getIntExtra("position", 0));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every attached detail fragment is told the newly selected position.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof FragmentJobDetail) {
                        ((FragmentJobDetail) fragment).setNeedInVisibleShare(position);
                    }
                }
                // A page counts as loaded only once its case id is present in modjobs.
                setFragmentTitle(modjobs.containsKey(ids.get(position)), position);
                setCollectStatus(position);
            }
        });
    }

    /**
     * 当前页加载完成时标题显示职位名称，否则显示“职位详情”
     */
    public void setFragmentTitle(boolean loaded, int position) {
        // Calls for any page other than the current one are ignored, so a background page
        // finishing its load cannot overwrite the visible title.
        if (position != mViewPager.getCurrentItem()) return;
        ModJob job = getJob(position);
        mTitleTV.setText(loaded && job != null ? job.casename : getString(R.string.job_detail_title));
    }

    public void setCollectStatus(int position) {
        if (position != mViewPager.getCurrentItem()) return;
        // The label reads as collected only when the job is loaded and its _collectType is 2;
        // unloaded jobs read as not collected.
        ModJob job = getJob(position);
        ((TextView) mRightView).setText(job != null && job._collectType == 2 ? R.string.job_collected : R.string.job_not_collected);
    }

    /**
     * 收藏或取消收藏当前职位：发送要变成的收藏状态（2已收藏，1未收藏），成功后更新标题栏
     */
    private void collect(int position) {
        ModJob job = getJob(position);
        if (job == null) return;
        // Requests the opposite state: 2 becomes 1, and any other value becomes 2.
        int type = job._collectType == 2 ? 1 : 2;
        mcApp.httpUtil.collectJob(job.caseid, job.casename, type, (rt, code, info) -> runOnUiThread(() -> {
            if (rt != null && rt.result == 0) {
                // Local state changes only after success. The lambda holds job, so that object is
                // updated even if the user has swiped away, and setCollectStatus then ignores a
                // position that is no longer current.
                job._collectType = type;
                setCollectStatus(position);
            } else {
                showShortToast(rt != null && !TextUtils.isEmpty(rt.errinfo) ? rt.errinfo : getString(R.string.common_error));
            }
        }));
    }

    public void refreshCollectStatus(int position) {
        setCollectStatus(position);
    }

    private ModJob getJob(int position) {
        // Both an out-of-range position and an id with no loaded job give null.
        return position >= 0 && position < ids.size() ? modjobs.get(ids.get(position)) : null;
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        if (isFromMessage) {
            // Takes the maximum over the fragments attached at finish time; e.g. values 0 and 1
            // give 1.
            int hasApply = 0;
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FragmentJobDetail) {
                    hasApply = Math.max(hasApply, ((FragmentJobDetail) fragment).hasApply);
                }
            }
            data.putExtra("hasApply", hasApply);
            setResult(MESSAGE_RESULT, data);
        } else {
            data.putStringArrayListExtra("ids", readId);
            setResult(ELITE_LIST_RESULT, data);
        }
        super.finish();
    }
}
