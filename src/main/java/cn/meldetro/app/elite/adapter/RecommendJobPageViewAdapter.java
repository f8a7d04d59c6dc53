/*
 * Splits a list of recommended jobs into ViewPager pages of five. Each page gets its own
 * RecyclerView driven by a JobSearchAdapter in recommend mode. getCount computes the page count
 * and the last page's size into fields that instantiateItem reads. A tapped job opens the job
 * detail screen with the full id list, starting at that job's index.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.ctrl.models.ModJob;

import java.util.ArrayList;
import java.util.List;

public class RecommendJobPageViewAdapter extends PagerAdapter {

    private List<ModJob>                recommendJobs  = new ArrayList<>();
    private ArrayList<String>           modJobsIds     = new ArrayList<>();
    /**
     * Page count and last-page size. getCount writes both, and instantiateItem reads them.
     */
    private int                         viewpagerSize  = 0;
    private int                         endIndex       = 0;
    private Context                     mContext;

    public RecommendJobPageViewAdapter(Context mContext){
        this.mContext = mContext;
    }
    public void setDatas(List<ModJob> jobs,List<String> jobIds){
        this.recommendJobs  =   jobs;
        // jobIds must really be an ArrayList, because it is cast to one here.
        this.modJobsIds  =   (ArrayList)jobIds;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.list_view,container,false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.listview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        final JobSearchAdapter mJobAdapter = new JobSearchAdapter();
        mJobAdapter.setRecommendType();
        // Each page shows five jobs; the last page shows the remainder
        if (position < viewpagerSize - 1){
            mJobAdapter.setRefreshData(recommendJobs.subList(position * 5,position * 5 + 5));
        }else {
            // With 12 jobs, getCount gives endIndex 2 and three pages, so page 2 takes subList(10,
            // 12).
            mJobAdapter.setRefreshData(recommendJobs.subList(position * 5,position * 5 + endIndex));
        }
        mJobAdapter.setOnClick(new JobSearchAdapter.onClick() {
            @Override
            public void onItemClick(String jobId) {
                int startPosition = modJobsIds.indexOf(jobId);
                // indexOf returns -1 for an id that is not in the list, and that case falls back
                // to the first job.
                startPosition = startPosition < 0 ? 0 : startPosition;
                // mContext must be an ActivityJobDetail, since it is cast to one.
                ActivityJobDetail.gotoActivityJobDetail((ActivityJobDetail)mContext, modJobsIds,startPosition, false, ActivityJobDetail.GO_DETAIL_PAGE);
            }
        });
        recyclerView.setAdapter(mJobAdapter);
        container.addView(inflate);
        return inflate;
    }

    @Override
    public int getCount() {
        // 10 jobs give endIndex 5 and two pages, 7 jobs give endIndex 2 and two pages, and an
        // empty list gives zero pages.
        if (recommendJobs.size() % 5 != 0){
            endIndex = recommendJobs.size() % 5;
            viewpagerSize = recommendJobs.size() / 5 + 1;

        }else {
            endIndex = 5;
            viewpagerSize = recommendJobs.size() / 5;
        }
        return viewpagerSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on a data change, so new job lists show
        // up.
        return POSITION_NONE;
    }
}
