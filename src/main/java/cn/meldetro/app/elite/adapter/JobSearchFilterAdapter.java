/*
 * Renders a filter panel with one row per FilterItemModel, each row a TagView of tappable tags.
 * Each filter keeps two copies of its choice: temporary fields, which taps change and the rows
 * display, and committed fields, which the public getters read. resetData(true) copies temporary
 * into committed and resetData(false) copies committed back, so an edit can be applied or
 * cancelled; resetTypeData does the same for the case type alone. Salary and industry rows
 * (filterType 1 and 2) are multi-choice maps keyed by code and capped at five entries by taps.
 * Other rows are single choice and are routed to a field by matching their title.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.FilterFace;
import cn.meldetro.app.elite.model.FilterItemModel;
import cn.meldetro.ctrl.models.RtFilterData;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobSearchFilterAdapter extends RecyclerView.Adapter implements FilterFace{

    /**
     * Marker for "no selection": single-choice codes start at it, getSalary and getIndustry return
     * it when nothing is committed, and JobSearchAdapter compares against it.
     */
    public static final String EMPTY = "ss";
    private Context context;
    private List<FilterItemModel> filterList = new ArrayList<>();

    /**
     * Shared layout params for every tag: wrap-content width and a 28dp height converted to
     * pixels.
     */
    private ViewGroup.MarginLayoutParams lp;

    private onClick onClick;

    public String getCaseType() {
        return mTypeCode;
    }

    /**
     * Committed case type read by getCaseType; its temporary twin is the value that taps change.
     */
    private String mTypeCode = EMPTY;
    private String mTemporaryTypeCode = EMPTY;

    public String getDegree() {
        return mSelectDegreeCode;
    }

    public String getSize() {
        return mSelectSizeCode;
    }

    public String getType() {
        return mSelectTypeCode;
    }

    public String getYear() {
        return mSelectYearCode;
    }


    private String mSelectDegreeCode = EMPTY; //最低学历
    private String mSelectSizeCode = EMPTY; //公司规模
    private String mSelectTypeCode = EMPTY; //公司类型
    private String mSelectYearCode = EMPTY; //工作年限

    private String mTemporarySelectDegreeCode = EMPTY;
    private String mTemporarySelectSizeCode = EMPTY;
    private String mTemporarySelectTypeCode = EMPTY;
    private String mTemporarySelectYearCode = EMPTY;

    /**
     * Builds a fresh list from the committed salary values; the order follows HashMap iteration,
     * not the order of selection.
     */
    public List<RtFilterData.Data> getSalaryList() {
        List<RtFilterData.Data> salaries = new ArrayList<>();

        for(Map.Entry<String, RtFilterData.Data> salary : mSalaryKeyMap.entrySet())
        {
            salaries.add(salary.getValue());
        }
        return salaries;
    }

    public List<RtFilterData.Data> getIndustryList() {
        List<RtFilterData.Data> industry = new ArrayList<>();

        for(Map.Entry<String, RtFilterData.Data> salary : mIndustryKeyMap.entrySet())
        {
            industry.add(salary.getValue());
        }
        return industry;
    }

    /**
     * Joins the committed codes with a comma after each one. For example, codes A and B give A,B,
     * with a trailing comma; the order follows HashMap iteration.
     */
    public String getSalary() {
        if(mSalaryKeyMap.size()>0)
        {
            StringBuilder sb  = new StringBuilder();
            for(String str : mSalaryKeyMap.keySet())
            {
                sb.append(str+",");
            }
            return sb.toString();
        }else
        {
            return EMPTY;
        }
    }

    /**
     * Same format as getSalary, over the committed industry codes.
     */
    public String getIndustry() {
        if(mIndustryKeyMap.size()>0)
        {
            StringBuilder sb  = new StringBuilder();
            for(String str : mIndustryKeyMap.keySet())
            {
                sb.append(str+",");
            }
            return sb.toString();
        }else
        {
            return EMPTY;
        }
    }

    private Map<String, RtFilterData.Data> mSalaryKeyMap = new HashMap<>(); //Map的key为code
    private Map<String, RtFilterData.Data> mTemporarySalaryKeyMap = new HashMap<>();

    private Map<String, RtFilterData.Data> mIndustryKeyMap = new HashMap<>(); //Map的key为code
    private Map<String, RtFilterData.Data> mTemporaryIndustryKeyMap = new HashMap<>();

    public JobSearchFilterAdapter(Context context)
    {
        this.context = context;
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(context,28));
    }

    /**
     * 刷新数据
     * @param data 所有item
     */
    public void setRefreshData(List<FilterItemModel> data) {

        filterList.clear();
        filterList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Preloads the first five salary entries into both the committed and temporary maps. A null
     * list or one with fewer than five entries adds nothing but still refreshes.
     */
    public void initSalaryKeyMap(List<RtFilterData.Data> data){
        //只取前5个
        if(data!=null && data.size()>=5)
        {
            for(int i=0;i<5;i++)
            {
                mSalaryKeyMap.put(data.get(i).code,data.get(i));
                mTemporarySalaryKeyMap.put(data.get(i).code,data.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces a map pair only when its list is non-null, so a null argument keeps that filter's
     * current choices. Both copies receive the same entries, leaving nothing pending, and no
     * five-entry cap applies here.
     */
    public void initSearchKeyMap(List<RtFilterData.Data> salaries,List<RtFilterData.Data> industries) {

        if(salaries!=null)
        {
            mSalaryKeyMap.clear();
            mTemporarySalaryKeyMap.clear();
            for (int i = 0; i < salaries.size(); i++) {
                mSalaryKeyMap.put(salaries.get(i).code, salaries.get(i));
                mTemporarySalaryKeyMap.put(salaries.get(i).code,salaries.get(i));
            }
        }

        if(industries!=null)
        {
            mIndustryKeyMap.clear();
            mTemporaryIndustryKeyMap.clear();
            for (int i = 0; i < industries.size(); i++) {
                mIndustryKeyMap.put(industries.get(i).code, industries.get(i));
                mTemporaryIndustryKeyMap.put(industries.get(i).code,industries.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the case type in both copies, so the cleared value takes effect at once without
     * resetTypeData.
     */
    public void setTypeCode() {
        mTypeCode = EMPTY;
        mTemporaryTypeCode = EMPTY;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.job_search_filter_item, parent, false);
        return new HeadHolder(v);
    }

    /**
     * 绑定，通过 holder.getAdapterPosition()来获取当前位置
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        HeadHolder headHolder = (HeadHolder) holder;
        FilterItemModel tagModel = filterList.get(position);

        // Temporary map for filter types 1 and 2, null for all others.
        Map<String, RtFilterData.Data> keyMap = getKeyMap(tagModel.filterType);

        if(tagModel.filterType==1 || tagModel.filterType==2)//月薪、行业
        {
            initResultAllTagList(headHolder,tagModel,keyMap);
            //左侧显示已选数量
            setLeftTitle(headHolder,keyMap);
        }else {
            initMoreTagList(headHolder,tagModel);
            headHolder.leftTV.setText(tagModel.leftTitle);
        }
    }

    /**
     * Clears only temporary state, so the committed filters stay unchanged until resetData(true).
     * Type 3 clears the four single-choice codes, type 5 the case type, and types 1 and 2 their
     * maps; any other type only refreshes.
     */
    public void resetFilter(int filterType) {
        if(filterType==1)
        {
            mTemporarySalaryKeyMap.clear();
        }
        if(filterType==2)
        {
            mTemporaryIndustryKeyMap.clear();
        }

        if(filterType==5)
        {
            mTemporaryTypeCode = EMPTY;
        }

        if(filterType==3)
        {
            resetMore();
        }
        notifyDataSetChanged();
    }

    private void setResetMoreView() {
        notifyDataSetChanged();
    }

    /**
     * Single-choice row: a tag is selected when its code equals the temporary code that getCode
     * returns for the row title. A tap stores the tag's code and rebuilds the whole row, which is
     * how the previous selection turns grey.
     */
    private void initMoreTagList(final HeadHolder headHolder, final FilterItemModel tagModel) {
        List<RtFilterData.Data> tags = tagModel.tags;
        if(tags.size()>0)
        {
            // Old views are removed before adding so that a rebind or rebuild never duplicates
            // tags; with an empty tag list this is skipped, and the holder keeps the tags it
            // showed before.
            headHolder.tagView.removeAllViews();
            for(int i=0;i<tags.size();i++)
            {
                final RtFilterData.Data tag = tags.get(i);
                String value = tag.value;
                final TextView tv = (TextView) LayoutInflater.from(context)
                            .inflate(R.layout.job_search_tag_item, null, false);
                tv.setText(value);

                if(tag.code.equals(getCode(tagModel)))
                {
                    tag.isSelect = true;
                }else {
                    tag.isSelect = false;
                }

                showTag(tag,tv);

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setCode(tagModel,tag.code);
                        initMoreTagList(headHolder,tagModel);
                    }
                });

                headHolder.tagView.addView(tv, lp);
            }
        }
    }

    private void resetMore() {
        mTemporarySelectDegreeCode = EMPTY;
        mTemporarySelectSizeCode = EMPTY;
        mTemporarySelectTypeCode = EMPTY;
        mTemporarySelectYearCode = EMPTY;
    }

    /**
     * True when any of the four committed single-choice codes differs from the marker; the case
     * type and the two maps are not considered.
     */
    public boolean needShowSelect()
    {
        return (!mSelectDegreeCode.equals(EMPTY) || !mSelectSizeCode.equals(EMPTY) || !mSelectTypeCode.equals(EMPTY) || !mSelectYearCode.equals(EMPTY));
    }

    /**
     * Routes by comparing the row title with localized resource strings; a title that matches none
     * of them stores nothing.
     */
    private void setCode(FilterItemModel tagModel,String code) {
        if(tagModel.leftTitle.equals(context.getResources().getString(R.string.job_search_filter_degree)))
        {
            mTemporarySelectDegreeCode = code;
        }

        if(tagModel.leftTitle.equals(context.getResources().getString(R.string.job_search_filter_co_size)))
        {
            mTemporarySelectSizeCode = code;
        }

        if(tagModel.leftTitle.equals(context.getResources().getString(R.string.job_search_filter_co_type)))
        {
            mTemporarySelectTypeCode = code;
        }
        if(tagModel.leftTitle.equals(context.getResources().getString(R.string.job_search_filter_work_year)))
        {
            mTemporarySelectYearCode = code;
        }
        if(tagModel.leftTitle.equals(context.getResources().getString(R.string.job_search_filter_case_type)))
        {
            mTemporaryTypeCode = code;
        }
    }

    /**
     * Mirror of setCode that reads the temporary codes; a title that matches none of them returns
     * a fallback value.
     */
    private String getCode(FilterItemModel tagModel) {
        if(tagModel.leftTitle.equals(context.getResources().getString(R.string.job_search_filter_degree)))
        {
            return mTemporarySelectDegreeCode;
        }

        if(tagModel.leftTitle.equals(context.getResources().getString(R.string.job_search_filter_co_size)))
        {
            return mTemporarySelectSizeCode;
        }

        if(tagModel.leftTitle.equals(context.getResources().getString(R.string.job_search_filter_co_type)))
        {
            return mTemporarySelectTypeCode;
        }
        if(tagModel.leftTitle.equals(context.getResources().getString(R.string.job_search_filter_work_year)))
        {
            return mTemporarySelectYearCode;
        }
        if(tagModel.leftTitle.equals(context.getResources().getString(R.string.job_search_filter_case_type)))
        {
            return mTemporaryTypeCode;
        }

        return "";
    }

    /**
     * Multi-choice row: a tag is selected when its code is a key in the temporary map. A tap
     * toggles only that tag and rewrites the count in the left title without rebuilding the row.
     */
    private void initResultAllTagList(final HeadHolder headHolder, final FilterItemModel tagModel, final Map<String, RtFilterData.Data> keyMap) {
        List<RtFilterData.Data> tags = tagModel.tags;
        if(tags.size()>0)
        {
            headHolder.tagView.removeAllViews();
                for(int i=0;i<tags.size();i++)
                {
                    final RtFilterData.Data tag = tags.get(i);
                    String value = tag.value;
                    final TextView tv = (TextView) LayoutInflater.from(context)
                            .inflate(R.layout.job_search_tag_item, null, false);
                    // A null map stops the loop after the old views were removed, leaving the row
                    // without tags.
                    if(keyMap==null)
                    {
                        return;
                    }

                    //初步模型设置
                    if(keyMap.containsKey(tag.code))
                    {
                        tag.isSelect = true;
                    }else {
                        tag.isSelect = false;
                    }

                    showTag(tag,tv);
                    tv.setText(value);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           setTagSelect(tag,tv,keyMap);

                           setLeftTitle(headHolder,keyMap);
                        }
                    });

                    headHolder.tagView.addView(tv, lp);
                }
        }
    }


    private void setTagSelect(RtFilterData.Data tag, TextView tv,Map<String, RtFilterData.Data> keyMap) {
        if(tag.isSelect)
        {
            cancelSelectTag(tag,tv,keyMap);
        }else {
            selectTag(tag,tv,keyMap);
        }
    }

    private void selectTag(RtFilterData.Data tag, TextView tv,Map<String, RtFilterData.Data> keyMap) {
        // Caps the map at five codes: with five already chosen, a sixth tap does nothing and that
        // tag stays grey.
        if(keyMap!=null && keyMap.size() < 5)
        {
            tag.isSelect = true;
            keyMap.put(tag.code,tag);
            showTag(tag,tv);
        }
    }

    private void cancelSelectTag(RtFilterData.Data tag, TextView tv, Map<String, RtFilterData.Data> keyMap) {
        if(keyMap!=null && keyMap.containsKey(tag.code))
        {
            tag.isSelect = false;
            keyMap.remove(tag.code);
            showTag(tag,tv);
        }
    }

    /**
     * Selected tags get a blue background and blue text, the rest grey; recycled tag views rely on
     * this to reset both.
     */
    private void showTag(RtFilterData.Data tag,TextView tv) {
        if(tag.isSelect)
        {
            tv.setBackground(context.getResources().getDrawable(R.drawable.job_search_tab_blue_bg));
            tv.setTextColor(context.getResources().getColor(R.color.blue_0f82e4));
        }else {
            tv.setBackground(context.getResources().getDrawable(R.drawable.job_search_gray_tag_bg));
            tv.setTextColor(context.getResources().getColor(R.color.grey_666666));
        }
    }

    /**
     * true applies the edit: temporary maps and codes overwrite the committed ones. false cancels
     * it: committed values are copied back, discarding taps that were not applied. Either way both
     * copies end up with equal contents in separate map objects.
     */
    public void resetData(boolean isApplay) {
        if(isApplay)
        {
            mSalaryKeyMap.clear();
            mSalaryKeyMap.putAll(mTemporarySalaryKeyMap);

            mIndustryKeyMap.clear();
            mIndustryKeyMap.putAll(mTemporaryIndustryKeyMap);

            mSelectDegreeCode = mTemporarySelectDegreeCode;
            mSelectSizeCode = mTemporarySelectSizeCode;
            mSelectTypeCode = mTemporarySelectTypeCode;
            mSelectYearCode = mTemporarySelectYearCode;
            mTypeCode = mTemporaryTypeCode;
        }else
        {
            mTemporarySalaryKeyMap.clear();
            mTemporarySalaryKeyMap.putAll(mSalaryKeyMap);

            mTemporaryIndustryKeyMap.clear();
            mTemporaryIndustryKeyMap.putAll(mIndustryKeyMap);

            mTemporarySelectDegreeCode = mSelectDegreeCode;
            mTemporarySelectSizeCode = mSelectSizeCode;
            mTemporarySelectTypeCode = mSelectTypeCode;
            mTemporarySelectYearCode = mSelectYearCode;

            mTemporaryTypeCode = mTypeCode;
        }
        notifyDataSetChanged();
    }

    public void resetTypeData(boolean isApplay) {
        if(isApplay)
        {
            mTypeCode = mTemporaryTypeCode;
        }else {
            mTemporaryTypeCode = mTypeCode;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the temporary maps, so the rows bind to and edit pending choices; any type other
     * than 1 or 2 gets null.
     */
    public Map<String, RtFilterData.Data> getKeyMap(int filterType) {
        if(filterType==1)
        return mTemporarySalaryKeyMap;

        if(filterType==2)
        return mTemporaryIndustryKeyMap;
        return null;
    }


    /**
     * Writes the number of chosen codes into the job_search_filter_choose format; a null map
     * leaves the title unchanged.
     */
    private void setLeftTitle(HeadHolder headHolder,Map<String, RtFilterData.Data> keyMap) {
        if(keyMap!=null)
        {
            String title = String.format(context.getResources().getString(R.string.job_search_filter_choose),keyMap.size()+"");
            headHolder.leftTV.setText(title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public void setOnClick(onClick listener) {
        this.onClick = listener;
    }



    /**
     * 筛选项点击回调
     */
    public interface onClick {

        void onTagItemClick(RtFilterData.Data tag, Map<String, RtFilterData.Data> keyMap);

        void onMoreTagItemClick(boolean isSelect);

        void onDeleteAll();
    }

    public class HeadHolder extends RecyclerView.ViewHolder {

        private TagView tagView;
        private TextView leftTV;

        public HeadHolder(View v) {
            super(v);
            leftTV = (TextView) v.findViewById(R.id.filter_left_tv);
            tagView = (TagView) v.findViewById(R.id.job_filter_tag_view);
        }
    }
}
