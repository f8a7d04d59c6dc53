/*
 * Lists visitor entries as cards, one per HunterSeeDetailModel. Each card shows the area, a
 * shortened cname, the position, an avatar, the spyrank grade, work years, case count and a
 * formatted visitcvdate. A tap passes the entry's spyid to the listener. setRefreshData appends to
 * the existing list rather than replacing it, so a fresh load needs clearData first. clearData
 * only empties the list, and the screen updates with the next notify call.
 */
package cn.meldetro.app.nimchat.nimui.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.httpnew.model.resume.HunterSeeDetailModel;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CircleImageView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AdapterHunterSee extends RecyclerView.Adapter {

    private Context context;
    private List<HunterSeeDetailModel> hunters = new ArrayList<>();
    private onClick onClick;
    /**
     * A cname longer than this, as measured by TextUtil.getTextSize, is cut to this size by
     * TextUtil.subString and gets "..." appended.
     */
    private int maxLength=8;
    /**
     * Adds to whatever is already held, which suits loading one page after another.
     */
    public void setRefreshData(List<HunterSeeDetailModel> hunterSeeList) {
        hunters.addAll(hunterSeeList);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it alter what the
     * adapter shows.
     */
    public List<HunterSeeDetailModel> getJobsList() {
        return hunters;
    }

    public void clearData() {
        hunters.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.hunter_see_item, parent, false);
        return new HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadHolder hunterHolder = (HeadHolder) holder;
        // At bind time the holder's adapter position matches the position argument, so either one
        // picks the same entry.
        final HunterSeeDetailModel hunter = hunters.get(hunterHolder.getAdapterPosition());
        String cname=hunter.cname;
        if(TextUtil.getTextSize(cname)>maxLength){
            cname=TextUtil.subString(hunter.cname,maxLength)+"...";
        }
        hunterHolder.mRegion.setText(hunter.area);
        hunterHolder.hunterName.setText(cname);
        if(TextUtil.isEmpty(hunter.position)){
            hunterHolder.hunterPosition.setVisibility(View.GONE);
        }else{
            hunterHolder.hunterPosition.setVisibility(View.VISIBLE);
            hunterHolder.hunterPosition.setText(hunter.position);
        }
        setLogoImage(hunter.fullheadpath, hunter, hunterHolder);
        // spyrank is formatted into the hunter_star string resource to produce the grade text.
        String grade=String.format(context.getResources().getString(R.string.hunter_star),hunter.spyrank);

        hunterHolder.mGrade.setText(grade);
        // A missing work-year value or "0" hides the row instead of showing zero years of
        // experience.
        if(TextUtils.isEmpty(hunter.workyear) || hunter.workyear.equals("0")){
            hunterHolder.mWorkYear.setVisibility(View.GONE);
        }else{
            hunterHolder.mWorkYear.setVisibility(View.VISIBLE);
            hunterHolder.mWorkYear.setText(hunter.workyear+"年从业经历");
        }
        hunterHolder.hunterPositionSum.setText(String.format(context.getResources().getString(R.string.publish_case_num_list), hunter.casecount));
        // Defaults to the current time, so a visitcvdate that fails to parse as "yyyy-MM-dd
        // HH:mm:ss" still shows a date, namely now.
        long timeValue=System.currentTimeMillis();
        try{
            timeValue= TimeUtil.dateToStamp(hunter.visitcvdate,"yyyy-MM-dd HH:mm:ss");
        }catch (ParseException e){
            // keep the current time when the visit date can't be parsed
        }
        String time= TimeUtil.getTimeShowStringYYMM(timeValue,false);
        hunterHolder.time.setText(time);
        hunterHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bound entry's spyid to the listener supplied through setOnClick.
                onClick.onItemClick(hunter.spyid);
            }
        });
    }

    /**
     * Loads picPath as a circular avatar with a border of width 1. The border is light gray when a
     * path is present and blue when it is empty. The cname and the value 20 are passed through to
     * the loader. Nothing happens for a null entry.
     */
    private void setLogoImage(String picPath, HunterSeeDetailModel Entity, HeadHolder hunterHolder) {
        if (Entity == null) {
            return;
        }
        int textColor;
        if (!TextUtils.isEmpty(picPath)) {
            textColor = context.getResources().getColor(R.color.black_eeefef);
        } else {
            textColor = context.getResources().getColor(R.color.color_2d7eff);
        }
        ImageLoaderHelper.getInstance().loadCircleImageWithBorder(context, picPath, hunterHolder.hunterLogo, 1, textColor, Entity.cname, 20);
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type is in use, so every row is built as a HeadHolder.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return hunters.size();
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private CircleImageView hunterLogo;
        private TextView hunterName, hunterPosition, hunterPositionSum, time;
        private TextView mGrade,mWorkYear,mRegion;

        private HeadHolder(View view) {
            super(view);
            hunterLogo = (CircleImageView) view.findViewById(R.id.hunter_logo);
            hunterName = (TextView) view.findViewById(R.id.hunter_name);
            hunterPosition = (TextView) view.findViewById(R.id.hunter_position);
            hunterPositionSum = (TextView) view.findViewById(R.id.hunter_position_sum);
            time = (TextView) view.findViewById(R.id.tv_date_time);
            mGrade= (TextView) itemView.findViewById(R.id.hunter_grade);
            mWorkYear= (TextView) itemView.findViewById(R.id.hunter_work_years);
            mRegion= (TextView) itemView.findViewById(R.id.hunter_region);
        }
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    public interface onClick {
        void onItemClick(String Id);
    }
}
