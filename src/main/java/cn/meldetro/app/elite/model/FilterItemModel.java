/*
 * Pairs a left-hand title with its filter options, with filterType holding a FilterFace panel
 * constant that defaults to FILTER_NONE.
 */
package cn.meldetro.app.elite.model;

import cn.meldetro.ctrl.models.RtFilterData;

import java.util.List;

public class FilterItemModel implements FilterFace {

    public List<RtFilterData.Data> tags;
    public String leftTitle;
    public int filterType = FILTER_NONE;

    public FilterItemModel() {
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show through tags.
     */
    public FilterItemModel(String leftTitle, List<RtFilterData.Data> tags, int filterType) {
        this.leftTitle = leftTitle;
        this.tags = tags;
        this.filterType = filterType;
    }

}
