/*
 * Wraps an AdapterAttentionHunter and passes view creation, binding, view types and item count to
 * it, so rows look and act as in the followed hunters list. setHunters pulls each result's spyinfo
 * out before handing the page to the inner adapter. Each data change is announced from this
 * adapter, because the list observes this adapter, not the inner one.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.models.RtSpyInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 猎头搜索结果：每行一个猎头，行的显示与点击同关注猎头列表；setSelect记下从职位详情返回的已看职位。
 */
public class AdapterHunter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Integer PAGE_HUNTER_SEARCH = AdapterAttentionHunter.PAGE_HUNTER_SEARCH;

    private final AdapterAttentionHunter hunterAdapter;
    /**
     * Case ids given to setSelect; an id added twice is stored once.
     */
    private final HashSet<String> readCaseIds = new HashSet<>();

    public AdapterHunter(Context context, Integer pageType) {
        hunterAdapter = new AdapterAttentionHunter(context, pageType);
    }

    //搜索结果追加一页
    public void setHunters(List<RtSpyInfo> hunters, String searchType, String searchKey, String isRecommend) {
        List<ModSpyInfo> spyInfos = new ArrayList<>();
        for (RtSpyInfo hunter : hunters) {
            // Only the spyinfo of each result reaches the inner adapter; a null hunters list
            // throws here.
            spyInfos.add(hunter.spyinfo);
        }
        hunterAdapter.setHunters(spyInfos, searchType, searchKey, isRecommend);
        notifyDataSetChanged();
    }

    public void clearData() {
        hunterAdapter.clearData();
        notifyDataSetChanged();
    }

    public void setSelect(String caseId) {
        readCaseIds.add(caseId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return hunterAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        hunterAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return hunterAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return hunterAdapter.getItemCount();
    }
}
