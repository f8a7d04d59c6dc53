/*
 * Integer identifiers for filter panels and string codes for case type, shared by implementing
 * models.
 */
package cn.meldetro.app.elite.model;

public interface FilterFace {

    public static final int FILTER_NONE = 0, FILTER_SALARY = 1, FILTER_INDUSTRY = 2, FILTER_MORE = 3, FILTER_PLACE = 4, FILTER_TYPE = 5;
    static final String CASE_TYPE_ALL = "ss";
    static final String CASE_TYPE_HUNTER = "1";
    static final String CASE_TYPE_COMPANY = "2";


}
