/*
 * String codes for the search mode and integer identifiers for the filter panels on hunter search.
 */
package cn.meldetro.app.elite.model;

public interface HunterSearchFace {

    public static final String SEARCH_BY_DUTY = "0", SEARCH_BY_HUNTER = "1";

    public static final int FILTER_NONE = 0, FILTER_PLACE = 1, FILTER_INDUSTRY = 2, FILTER_MORE = 3;


}
