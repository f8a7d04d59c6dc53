/*
 * Shows region dictionary entries in a RecyclerView and highlights the entry whose code equals the
 * stored selection, using a blue text colour and a visible check icon. setRefreshData replaces the
 * list and takes the selection from a ModDict, and clearSelectData empties it. Each of them
 * rebinds every row. A tap moves the selection only when the network check passes, but the
 * registered listener hears about every tap.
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
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.models.ModDict;

import java.util.ArrayList;
import java.util.List;

public class JobSearchRegionPlaceAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ResumeOneDict> resumeOneDicts = new ArrayList<>();
    private JobSearchRegionPlaceAdapter.onClick onClick;
    /**
     * Code of the highlighted entry. The empty string means nothing is selected, and binding
     * compares it with each entry's code using equals.
     */
    private String selectCode = "";
    public JobSearchRegionPlaceAdapter() {
    }

    public void setRefreshData(List<ResumeOneDict> list,ModDict modDict) {
        resumeOneDicts.clear();
        resumeOneDicts.addAll(list);
        // modDict must not be null. Its code becomes the selection even if no entry in list
        // carries it, and in that case no row is highlighted.
        selectCode = modDict.code;
        notifyDataSetChanged();
    }
    public void clearSelectData(){
        selectCode = "";
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept from the parent so that binding and the click handler can resolve
        // colours.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.region_place_item, parent, false);
        return new JobSearchRegionPlaceAdapter.HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final JobSearchRegionPlaceAdapter.HeadHolder mh = (JobSearchRegionPlaceAdapter.HeadHolder) holder;
        // Reads the holder's adapter position rather than the position parameter.
        final ResumeOneDict oneDict = resumeOneDicts.get(mh.getAdapterPosition());
        mh.regionTV.setText(oneDict.value);
        mh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UsefulApi.checkNetworkState(context)){
                    selectCode = oneDict.code;
                    // The tapped row is styled at once, and the full rebind that follows clears
                    // the highlight from the previously selected row.
                    mh.regionTV.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
                    mh.selectIV.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }

                // Runs whether or not the network check passed, so the listener can be called
                // while the selection stays unchanged.
                if (onClick != null){
                    onClick.onItemClick(oneDict);
                }
            }
        });
        // Both branches set colour and icon visibility, so a recycled row never keeps a highlight
        // from an earlier entry.
        if (selectCode.equals(oneDict.code)){
            mh.regionTV.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
            mh.selectIV.setVisibility(View.VISIBLE);
        }else {
            mh.regionTV.setTextColor(context.getResources().getColor(R.color.black_333333));
            mh.selectIV.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return resumeOneDicts.size();
    }

    private class HeadHolder extends RecyclerView.ViewHolder {

        private TextView regionTV;
        private ImageView selectIV;
        private HeadHolder(View view) {
            super(view);
            regionTV = (TextView) view.findViewById(R.id.region_tv);
            selectIV = (ImageView) view.findViewById(R.id.select_iv);
        }
    }
    public void setOnClick(JobSearchRegionPlaceAdapter.onClick onClick) {
        this.onClick = onClick;
    }

    public static interface onClick {
        void onItemClick(ResumeOneDict oneDict);
    }
}
