/*
 * Shows the search filter rows in a RecyclerView and keeps two copies of every choice: a temporary
 * one that taps change, and a committed one that the getters read. Rows of filter type 1 or 2 take
 * the multi-select path, drawing tags from the map that getKeyMap returns and showing a count
 * title. Other rows are single-select: size and year codes chosen by matching the row title.
 * resetData(true) copies the temporary choices into the committed ones, and resetData(false)
 * copies them back the other way. resetFilter clears only the temporary side.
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
import java.util.Set;

public class HunterSearchFilterAdapter extends RecyclerView.Adapter implements FilterFace {

    private Context context;
    private List<FilterItemModel> filterList = new ArrayList<>();
    /**
     * Committed industry choices keyed by tag code; getIndustry reads this map and only
     * resetData(true) fills it.
     */
    private Map<String, RtFilterData.Data> mIndustryKeyMap = new HashMap<>();
    /**
     * Working industry choices that tag taps edit; it holds at most three entries because
     * selectTag refuses a fourth.
     */
    private Map<String, RtFilterData.Data> mTemporaryIndustryKeyMap = new HashMap<>();
    private onClick onClick;
    /**
     * Marks "nothing chosen" for the size and year codes and is what getIndustry returns when no
     * industry is committed.
     */
    public static final String EMPTY = "ss";
    private String mSelectYearCode = EMPTY;
    private String mSelectSizeCode = EMPTY;
    /**
     * Working size and year codes edited by taps; they become the committed pair above only
     * through resetData(true).
     */
    private String mTemporarySelectYearCode = EMPTY;
    private String mTemporarySelectSizeCode = EMPTY;

    public HunterSearchFilterAdapter(Context context) {
        this.context = context;
        // One layout params object shared by every tag view: wrap-content width and a 28dp height
        // converted to pixels.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(context, 28));
    }

    public String getSize() {
        return mSelectSizeCode;
    }

    public String getYear() {
        return mSelectYearCode;
    }

    /**
     * Joins the committed codes with commas, e.g. keys A and B give "A,B" or "B,A", since HashMap
     * order is not fixed. It returns EMPTY when nothing is committed.
     */
    public String getIndustry() {
        if (mIndustryKeyMap.size() > 0) {
            StringBuilder builder = new StringBuilder();
            Set<String> set = mIndustryKeyMap.keySet();
            for (String val : set) {
                builder.append(val + ",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }
        return EMPTY;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter until it is called again.
     */
    public void setRefreshData(List<FilterItemModel> list) {
        filterList.clear();
        filterList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.job_search_filter_item, parent, false);
        return new HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadHolder headHolder = (HeadHolder) holder;
        FilterItemModel tagModel = filterList.get(position);
        // Only type 2 gets a map (the working industry map); every other type gets null.
        Map<String, RtFilterData.Data> map = getKeyMap(tagModel.filterType);
        if (tagModel.filterType == 1 || tagModel.filterType == 2) {
            initResultAllTagList(headHolder, tagModel, map);
            setLeftTitle(headHolder, map);
        } else {
            initMoreTagList(headHolder, tagModel);
            headHolder.leftTV.setText(tagModel.leftTitle);
        }
    }

    /**
     * 公司规模
     * 从业年限
     *
     * @param holder
     * @param tagModel
     */
    private void initMoreTagList(HeadHolder holder, FilterItemModel tagModel) {
        // Rebuilds the row's tags from scratch on each call; a tag's selected state comes only
        // from the working code that getCode picks by row title.
        List<RtFilterData.Data> tags = tagModel.tags;
        if (tags.size() > 0) {
            holder.tagView.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                RtFilterData.Data tag = tags.get(i);
                String content = tag.value;
                TextView tagTV = (TextView) LayoutInflater.from(context).inflate(R.layout.job_search_tag_item, null, false);
                tagTV.setText(content);
                // Overwriting isSelect on every tag leaves at most one tag marked per row; tag
                // codes must be non-null here.
                if (tag.code.equals(getCode(tagModel))) {
                    tag.isSelect = true;
                } else {
                    tag.isSelect = false;
                }
                showTag(tag, tagTV);
                tagTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped code and redraws the whole row so the old choice turns
                        // grey. Tapping the already chosen tag keeps it chosen.
                        setCode(tagModel, tag.code);
                        initMoreTagList(holder, tagModel);
                    }
                });
                holder.tagView.addView(tagTV, lp);
            }
        }
    }

    /**
     * Touches only the working codes; the committed size and year stay until resetData(true).
     */
    private void resetMore() {
        mTemporarySelectSizeCode = EMPTY;
        mTemporarySelectYearCode = EMPTY;
    }

    /**
     * Type 2 clears the working industry map and type 3 clears the working size and year. Any
     * other value only rebinds the rows.
     */
    public void resetFilter(int type) {
        if (type == 2) {
            mTemporaryIndustryKeyMap.clear();
        }
        if (type == 3) {
            resetMore();
        }
        notifyDataSetChanged();
    }

    /**
     * Looks only at the committed size and year codes; committed industries do not affect the
     * result.
     */
    public boolean needShowSelect() {
        if (!mSelectSizeCode.equals(EMPTY) || !mSelectYearCode.equals(EMPTY)) {
            return true;
        } else {
            return false;
        }
    }

    private void setCode(FilterItemModel tagModel, String code) {
        // The row is identified by comparing its title with localized strings, so a row whose
        // title matches neither string is ignored.
        if (tagModel.leftTitle.equals(context.getResources().getString(R.string.hunter_search_filter_hunter_size))) {
            mTemporarySelectSizeCode = code;
        }
        if (tagModel.leftTitle.equals(context.getResources().getString(R.string.hunter_search_filter_work_year))) {
            mTemporarySelectYearCode = code;
        }
    }

    private String getCode(FilterItemModel tagModel) {
        if (tagModel.leftTitle.equals(context.getResources().getString(R.string.hunter_search_filter_hunter_size))) {
            return mTemporarySelectSizeCode;
        }
        if (tagModel.leftTitle.equals(context.getResources().getString(R.string.hunter_search_filter_work_year))) {
            return mTemporarySelectYearCode;
        }
        return "";
    }

    private ViewGroup.MarginLayoutParams lp;

    /**
     * 初始化职能以及行业的设置
     *
     * @param holder
     * @param tagModel
     */
    private void initResultAllTagList(HeadHolder holder, FilterItemModel tagModel, Map<String, RtFilterData.Data> map) {
        // Selection state comes from whether the map holds the tag's code, so rebinding reflects
        // the working map, not stale isSelect flags.
        List<RtFilterData.Data> tags = tagModel.tags;
        if (tags.size() > 0) {
            holder.tagView.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                RtFilterData.Data tag = tags.get(i);
                String content = tag.value;
                TextView tagTV = (TextView) LayoutInflater.from(context).inflate(R.layout.job_search_tag_item, null, false);
                // With a null map this returns after the old views were removed, before any tag is
                // added.
                if (map == null) return;
                tag.isSelect = map.containsKey(tag.code);
                showTag(tag, tagTV);
                tagTV.setText(content);
                tagTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the tag, then refreshes the count in the row title to match the
                        // map size.
                        setTagSelect(tag, tagTV, map);
                        setLeftTitle(holder, map);
                    }
                });
                holder.tagView.addView(tagTV, lp);
            }
        }
    }

    private void setTagSelect(RtFilterData.Data tag, TextView tagTV, Map<String, RtFilterData.Data> map) {
        if (tag.isSelect) {
            cancelSelectTag(tag, tagTV, map);
        } else {
            selectTag(tag, tagTV, map);
        }
    }


    /**
     * 有上限的限制，这里做判断
     *
     * @param tag
     * @param tagTV
     * @param map
     */
    private void selectTag(RtFilterData.Data tag, TextView tagTV, Map<String, RtFilterData.Data> map) {
        // Caps the choice at three, e.g. with three codes already in the map a fourth tap changes
        // nothing and the tag stays grey.
        if (map != null && map.size() < 3) {
            tag.isSelect = true;
            map.put(tag.code, tag);                         //这里进行多选
            showTag(tag, tagTV);
        }

    }

    private void cancelSelectTag(RtFilterData.Data tag, TextView tagTV, Map<String, RtFilterData.Data> map) {
        // Removes only a code that the map actually holds, so a tag whose flag and map disagree is
        // left as is.
        if (map != null && map.containsKey(tag.code)) {
            tag.isSelect = false;
            map.remove(tag.code);                           //不多选了
            showTag(tag, tagTV);
        }
    }

    /**
     * Blue background and text mark a selected tag; grey marks an unselected one.
     */
    private void showTag(RtFilterData.Data tag, TextView tagTV) {
        if (tag.isSelect) {
            tagTV.setBackground(context.getResources().getDrawable(R.drawable.job_search_tab_blue_bg));
            tagTV.setTextColor(context.getResources().getColor(R.color.blue_0f82e4));
        } else {
            tagTV.setBackground(context.getResources().getDrawable(R.drawable.job_search_gray_tag_bg));
            tagTV.setTextColor(context.getResources().getColor(R.color.grey_666666));
        }
    }


    public Map<String, RtFilterData.Data> getKeyMap(int type) {
        if (type == 2) {
            return mTemporaryIndustryKeyMap;
        } else {
            return null;
        }
    }


    /**
     * 设置所有的分类数量
     *
     * @param holder
     * @param map
     */
    private void setLeftTitle(HeadHolder holder, Map<String, RtFilterData.Data> map) {
        if (map != null) {
            // Formats the row title with the current map size as text, e.g. two chosen industries
            // pass "2".
            String title = String.format(context.getResources().getString(R.string.hunter_search_filter_choose), "" + map.size());
            holder.leftTV.setText(title);
        }

    }

    /**
     * True confirms the edits by copying the working state into the committed state. False
     * discards them by restoring the working state from the committed state. Entries are copied
     * into the target map, so later edits to one map do not change the other.
     */
    public void resetData(boolean isSure) {
        if (isSure) {
            mIndustryKeyMap.clear();
            mIndustryKeyMap.putAll(mTemporaryIndustryKeyMap);
            mSelectSizeCode = mTemporarySelectSizeCode;
            mSelectYearCode = mTemporarySelectYearCode;
        } else {
            mTemporaryIndustryKeyMap.clear();
            mTemporaryIndustryKeyMap.putAll(mIndustryKeyMap);
            mTemporarySelectSizeCode = mSelectSizeCode;
            mTemporarySelectYearCode = mSelectYearCode;
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Uses the default view type, so every row is created from the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public class HeadHolder extends RecyclerView.ViewHolder {
        private TextView leftTV;
        private TagView tagView;

        public HeadHolder(View itemView) {
            super(itemView);
            leftTV = (TextView) itemView.findViewById(R.id.filter_left_tv);
            tagView = (TagView) itemView.findViewById(R.id.job_filter_tag_view);
        }
    }

    public interface onClick {
        void onDeleteAll();

        void onMoreTagItemClick(boolean isSelected);

        void onTagItemClick(RtFilterData.Data tag, Map<String, RtFilterData.Data> map);
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }
}
