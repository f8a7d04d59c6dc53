/*
 * Builds the salary picker data for a resume screen and converts between picker choices, range
 * codes such as "20000-30000", and display text. setYearSalary and setMonthSalary fill
 * index-aligned label and value lists for the left column. getYearRightSalaryList or
 * getMonthRightSalaryList then refills one shared right-column pair from a left index, and
 * getRealHttpData reads both pairs to build a code. computeLocationPos maps a raw amount back to a
 * list index. The getTextShowSalary and getSalaryCode methods turn codes or label text into
 * display strings and back, with unit words switching between Chinese and English through
 * isChinese.
 */
package cn.meldetro.app.resume.util;

import android.text.TextUtils;

import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.util.DoubleUtil;

import java.util.ArrayList;
import java.util.List;

public class SalaryUtil {


    /*实际值*/
    public static final Integer YEAR_LIMIT_BELOW = 9999;
    public static final Integer YEAR_LIMIT_UP = 1000000;

    /**
     * Month counterparts of the year sentinels, which getRealHttpData turns into "0-2000" and
     * "100000-".
     */
    public static final Integer MONTH_LIMIT_BELOW = 1999;
    public static final Integer MONTH_LIMIT_UP = 100000;

    private final String TEN_THOUSAND_UNIT = "万";
    private final String THOUSAND_UNIT = "千";
    private final String YUAN_UNIT = "元";

    private final String TEN_THOUSAND_UNIT_E = "W";
    private final String THOUSAND_UNIT_E = "K";

    /**
     * Returned by computeLocationPos when the searched list is empty.
     */
    private final Integer EMPTY = -1;
    /**
     * Top of the 1万-step year band; getYearRightSalaryList looks up its index to tell the two
     * bands apart.
     */
    private final int yearSubSalary = 140000;
    /**
     * Top of the 1000-step month band.
     */
    private final int monthSubBSalary = 29000;
    public final String SALARY_SPLIT = "-";

    /**
     * Range shapes returned by getUnify: a code starting with "0" has only an upper bound, and a
     * code with no right side has only a lower bound.
     */
    public final String UNIFY_BELOW = "UNIFY_BELOW"; //0-x
    public final String UNIFY_UP = "UNIFY_UP";       //x-
    public final String UNIFY_OTHER = "UNIFY_OTHER";

    private final String BELOW = "以下";
    private final String AND_UP = "及以上";

    private final String BELOW_E = "Below ";
    private final String AND_UP_E = "Over ";

    /**
     * Fixed label texts that getSalaryCodeMonth, getOldSalaryCodeYear and getSalaryCodeE map
     * straight to codes instead of splitting them.
     */
    private final String OLD_DICT_YEAR_UP = "100万以上";
    private final String OLD_DICT_YEAR_BELOW = "2万以下";
    private final String OLD_DICT_MONTH_UP = "100000及以上";
    private final String OLD_DICT_MONTH_BELOW = "1500以下";


    private final String OLD_DICT_YEAR_UP_E = "Above 1,000,000";
    private final String OLD_DICT_MONTH_UP_E = ">100000";
    private final String OLD_DICT_MONTH_BELOW_E = "<1,500";

    private ArrayList<String> yearSalary;
    private ArrayList<String> monthSalary;
    private ArrayList<String> rightList;

    /**
     * These value lists run parallel to the label lists above, so entry i of yearSalary shows
     * value i of yearIntegerSalary. rightList and rightIntegerList are a single pair shared by
     * year and month, so each right-list call replaces whatever the previous one built.
     */
    private ArrayList<Integer> yearIntegerSalary;
    private ArrayList<Integer> monthIntegerSalary;
    private ArrayList<Integer> rightIntegerList;

    /**
     * Appends 34 entries: a 9999 sentinel under the "1万以下" label, the two 万-step bands, 99万, and a
     * 1000000 sentinel under the "100万及以上" label. The method only appends, so a second call
     * duplicates every entry.
     */
    public void setYearSalary() {

        if (isChinese())
            yearSalary.add(1 + TEN_THOUSAND_UNIT + BELOW);
        else
            yearSalary.add(BELOW_E + "1" + TEN_THOUSAND_UNIT_E);

        yearIntegerSalary.add(YEAR_LIMIT_BELOW);

        //1万到14万,按 1 万递增
        addSalaryList(yearSalary, yearIntegerSalary, getTenThousandSalary(1), yearSubSalary, getTenThousandSalary(1), "4");
        //15万到95万,按 5 万递增
        addSalaryList(yearSalary, yearIntegerSalary, getTenThousandSalary(1) + yearSubSalary, getTenThousandSalary(95), getTenThousandSalary(5), "4");

        // 99万 is added by hand because the 5万 steps stop at 95万. The final label gets its value
        // from the YEAR_LIMIT_UP appended after this block.
        if (isChinese()) {
            yearSalary.add(99 + TEN_THOUSAND_UNIT);
            yearIntegerSalary.add(getTenThousandSalary(99));
            yearSalary.add(100 + TEN_THOUSAND_UNIT + AND_UP);
        } else {
            yearSalary.add(99 + TEN_THOUSAND_UNIT_E);
            yearIntegerSalary.add(getTenThousandSalary(99));
            yearSalary.add(AND_UP_E + "100" + TEN_THOUSAND_UNIT_E);
        }

        yearIntegerSalary.add(YEAR_LIMIT_UP);
    }

    /**
     * 取显示用的薪资文本;
     */
    public String getTextShowSalary(String salaryType, String contextStr, String httpValStr) {
        // Returns empty only when both inputs are empty or null; otherwise the current language
        // picks the branch.
        if (TextUtils.isEmpty(contextStr) && TextUtils.isEmpty(httpValStr)) {
            return "";
        } else {
            return getTextShowSalary(salaryType, contextStr, httpValStr, isChinese());
        }
    }

    /**
     * Only year ("4") and month ("1") types are parsed into ranges. Other types show httpValStr
     * unchanged plus a unit, so "200" with type "3" shows "200/日".
     */
    public String getTextShowSalary(String salaryType, String contextStr, String httpValStr, boolean isChinse) {

        if (salaryType.equals("4") || salaryType.equals("1")) {
            if (isChinse) {
                return getTextShowSalaryC(salaryType, contextStr, httpValStr, isChinse);
            } else {
                return getTextShowSalaryE(salaryType, contextStr, httpValStr, isChinse);
            }
        } else {
            return httpValStr + getUnit(salaryType, isChinse);
        }
    }

    /**
     * 英文显示结果;
     */
    private String getTextShowSalaryE(String salaryType, String contextStr, String httpValStr, boolean isChinse) {

        // A non-empty contextStr is shown unchanged with the unit. Otherwise the code is split on
        // the dash and each bound is formatted by getSalaryStringE.
        String unit = getUnit(salaryType, isChinse);
        if (contextStr.length() > 0) {
            //有 contextStr 时直接显示它
            return contextStr + unit;
        } else if (httpValStr.length() > 0) { //否则按 httpValStr 显示
            return getSalaryStringE(salaryType, httpValStr.split(SALARY_SPLIT), isChinse);
        } else {
            return "";
        }
    }

    /**
     * 中文显示结果;
     */
    private String getTextShowSalaryC(String salaryType, String contextStr, String httpValStr, boolean isChinse) {
        // contextStr is label text here, so it is first turned into a code. For a year, "2万-3万"
        // becomes "20000-30000" and then shows as "2-3万/年".
        if (contextStr.length() > 0) {
            //有 contextStr 时先转成 [xx-yy] 格式再显示
            String realcontextStr = getSalaryCode(salaryType, contextStr);
            return getSalaryStringC(salaryType, realcontextStr.split(SALARY_SPLIT), isChinse);
        } else if (httpValStr.length() > 0) { //否则按 httpValStr 显示
            return getSalaryStringC(salaryType, httpValStr.split(SALARY_SPLIT), isChinse);
        } else {
            return "";
        }
    }

    /**
     * Any type other than "4", "1" or "3" gets the hour unit.
     */
    private String getUnit(String salaryType, boolean isChinese) {
        String unit;
        if (salaryType.equals("4")) {
            unit = isChinese ? "/年" : "/Y";
        } else if (salaryType.equals("1")) {
            unit = isChinese ? "/月" : "/M";
        } else if (salaryType.equals("3")) {
            unit = isChinese ? "/日" : "/D";
        } else {
            unit = isChinese ? "/时" : "/H";
        }
        return unit;
    }

    /*************************************************
     * 将一段 salary 数据转化,用以适配 英文界面的英文显示;
     *************************************************/
    public String getSalaryStringE(String split) {

        // The bound is parsed as a float before formatting, so a non-numeric bound throws
        // NumberFormatException.
        return DoubleUtil.formatString2(Float.valueOf(split));
    }

    /**
     * No part or a single part means only a lower bound, because String.split drops the empty
     * piece after a trailing dash, so "100000-" gives one part. A first part of "0" means only an
     * upper bound; anything else is a two-sided range.
     */
    public String getUnify(String[] split) {
        String type = "";
        if (split.length == 0) {
            type = UNIFY_UP;
        }
        else if (split.length == 1) {
            type = UNIFY_UP;
        } else if (split[0].equals("0")) {
            type = UNIFY_BELOW;
        } else {
            type = UNIFY_OTHER;
        }
        return type;
    }

    //把数据分成 两块,年薪,月薪, 等描述信息在 调用的地方,自己去加
    private String getSalaryStringC(String salaryType, String[] split, boolean isChinese) {
        // Year and month bounds are both formatted by getMonthSalaryStringUnit. A year code of
        // "1000000-" shows "100万及以上/年", and a month code of "0-1500" shows "1.5千以下/月".
        String type = getUnify(split);
        String retStr = "";
        String unit;
        unit = getUnit(salaryType, isChinese);

        if (type.equals(UNIFY_UP)) {
            int number = Integer.valueOf(split[0]);
            retStr = getMonthSalaryStringUnit(number) + AND_UP + unit;
        } else if (type.equals(UNIFY_BELOW)) {
            int number = Integer.valueOf(split[1]);
            retStr = getMonthSalaryStringUnit(number) + BELOW + unit;
        } else {
            int numberleft = Integer.valueOf(split[0]);
            int newRight = Integer.valueOf(split[1]);
            // 两边单位相同时,左边就不加单位了
            boolean count = sameUnit(numberleft, newRight);
            if (salaryType.equals("4")) {
                retStr = getMonthSalaryStringUnit(numberleft, !count) + SALARY_SPLIT +
                        getMonthSalaryStringUnit(newRight) + unit;
            } else {
                retStr = getMonthSalaryStringUnit(numberleft, !count) + SALARY_SPLIT +
                        getMonthSalaryStringUnit(newRight) + unit;
            }

        }

        return retStr;
    }

    /**
     * Open ranges get "Over " or "Below " in front of their single bound. Two-sided ranges print
     * both bounds joined by a dash, each bound formatted through DoubleUtil.formatString2.
     */
    private String getSalaryStringE(String salaryType, String[] split, boolean isChinese) {
        String retStr = "";
        String unit;
        unit = getUnit(salaryType, isChinese);

        String unify = getUnify(split);
        if (unify.equals(UNIFY_UP)) {

            retStr = AND_UP_E + getSalaryStringE(split[0]) + unit;
        } else if (unify.equals(UNIFY_BELOW)) {
            retStr = BELOW_E + getSalaryStringE(split[1]) + unit;
        } else { //有上下限的

            if (salaryType.equals("4")) {
                retStr = getSalaryStringE(split[0]) + SALARY_SPLIT + getSalaryStringE(split[1]) + unit;
            } else {
                retStr = getSalaryStringE(split[0]) + SALARY_SPLIT + getSalaryStringE(split[1]) + unit;
            }
        }

        return retStr;
    }


    ////////////////////////////////////////////////////////////////////////

    /*********************************************
     * 把月薪文本转成 [xx-yy] 格式;
     *********************************************/
    public String getSalaryCodeMonth(String optionsItemText) {
        // Any text other than the fixed labels must contain a dash. Its right side is reparsed as
        // an int, so "2000-03000" becomes "2000-3000", while the left side is kept as written.
        // Text without a dash, or with a non-numeric right side, throws.
        String httpStr = optionsItemText;
        if (httpStr.equals(OLD_DICT_MONTH_BELOW) || httpStr.equals(OLD_DICT_MONTH_BELOW_E)) {
            return "0-1500";
        } else if (httpStr.equals(OLD_DICT_MONTH_UP) || httpStr.equals(OLD_DICT_MONTH_UP_E)) {
            return "100000-";
        } else {
            String[] splist = httpStr.split(SALARY_SPLIT);
            int numberRight = Integer.valueOf(splist[1]);
            httpStr = splist[0] + SALARY_SPLIT + numberRight;
        }
        return httpStr;
    }

    /*********************************************
     * 把年薪文本转成 [xx-yy] 格式,
     * 以下或及以上转成 [0-yy] 或 [xx-] 格式,
     * 需要转成实际的值返回
     *********************************************/
    public String getOldSalaryCodeYear(String optionswheelItemText) {
        // Each side of an ordinary label is read in 万 by constantAndSplitWan, so "15万-20万" becomes
        // "150000-200000".
        String realHttp_val = optionswheelItemText;
        if (realHttp_val.equals(OLD_DICT_YEAR_BELOW)) { //2 万以下
            realHttp_val = "0-20000";
        } else if (realHttp_val.equals(OLD_DICT_YEAR_UP) || realHttp_val.equals(OLD_DICT_YEAR_UP_E)) { //大于100W
            realHttp_val = "1000000-";
        } else {
            String[] splist = realHttp_val.split(SALARY_SPLIT);

            int newLeft = constantAndSplitWan(splist[0]);
            int newRight = constantAndSplitWan(splist[1]);
            realHttp_val = newLeft + SALARY_SPLIT + newRight;
        }

        return realHttp_val;
    }

    /**
     * Takes the digits before 万, or the whole string when 万 is absent, and multiplies them by
     * 10000, so "3万" and "3" both give 30000. The check needs 万 at an index above 0, so a leading
     * 万 counts as absent.
     */
    private int constantAndSplitWan(String spistStr) {
        int number = 0;
        int getWanFromStr = spistStr.indexOf("万");
        if (getWanFromStr > 0) {
            number = getTenThousandSalary(Integer.valueOf(spistStr.substring(0, getWanFromStr)));
        } else { // 没有万字时也按万计算
            number = getTenThousandSalary(Integer.valueOf(spistStr));
        }

        return number;
    }


    /**
     * A label not found in yearSalary returns rightList untouched, so the caller gets whatever the
     * previous right-list call left there.
     */
    public List<String> getYearRightSalaryList(String labelStr) {
        if (!yearSalary.contains(labelStr)) {
            return rightList;
        }
        return getYearRightSalaryList(yearSalary.indexOf(labelStr));
    }

    /**
     * Refills the shared right pair for left index num. For indexes 1 to 14 the right side runs by
     * 1万 from left+1万 to twice the left, so 3万 gives 4万, 5万 and 6万. Above index 14 it also steps
     * by 1万 but stops at 100万, so 99万 gives only 100万. Index 0, the last index, or any index past
     * the end leave the list empty, and a negative num throws.
     */
    public List<String> getYearRightSalaryList(int num) {
        rightList.clear();
        rightIntegerList.clear();

        if (num >= yearIntegerSalary.size()) {
            return rightList;
        }

        int leftrupee = yearIntegerSalary.get(num);
        int subVal = yearIntegerSalary.indexOf(yearSubSalary);
        // When 140000 is absent, every index from 1 to size-2 falls into the capped branch below.
        if (subVal < 0) {
            subVal = 0;
        }

        int oneWan = getTenThousandSalary(1);

        //左边不超过14万时,右边到左边的 2 倍,按 1 万递增
        if (num > 0 && num <= subVal) {
            addSalaryList(rightList, rightIntegerList, leftrupee + oneWan, leftrupee * 2, oneWan, "4");
        }
        //左边超过14万时,右边到左边的 2 倍,最多到100万
        if (num > subVal && num <= yearSalary.size() - 2) {
            int mid = leftrupee * 2;
            int high = getTenThousandSalary(100);
            // Caps the right end at 100万, so left 60万 would double to 120万 but stops at 100万.
            mid = mid > high ? high : mid;
            addSalaryList(rightList, rightIntegerList, leftrupee + oneWan, mid, oneWan, "4");
        }

        return rightList;
    }

    /**
     * Appends 44 entries: a 1999 sentinel under the 2千-below label, 2千 to 2.9万 in steps of 1000,
     * 3万 to 9.5万 in steps of 5000, and a 100000 sentinel under the 10万-and-over label. Like
     * setYearSalary, it only appends.
     */
    public void setMonthSalary() {
        if (monthSalary == null) {
            monthSalary = new ArrayList<String>();
        }
        if (isChinese()) {
            monthSalary.add(2 + THOUSAND_UNIT + BELOW);
        } else {
            monthSalary.add(BELOW_E + "2" + THOUSAND_UNIT_E);

        }

        monthIntegerSalary.add(MONTH_LIMIT_BELOW);

        // 2千-2.9万,按 1000 递增
        addSalaryList(monthSalary, monthIntegerSalary, 2000, monthSubBSalary, 1000, "1");
        // 3万-9.5万,按 5000 递增
        addSalaryList(monthSalary, monthIntegerSalary, 30000, 95000, 5000, "1");

        if (isChinese()) {
            monthSalary.add(10 + TEN_THOUSAND_UNIT + AND_UP);
        } else {
            monthSalary.add(AND_UP_E + " 10" + TEN_THOUSAND_UNIT_E);
        }

        monthIntegerSalary.add(MONTH_LIMIT_UP);
    }

    /**
     * A label not found in monthSalary returns rightList untouched, left as the previous
     * right-list call built it.
     */
    public List<String> getMonthRightSalaryList(String labelStr) {
        if (!monthSalary.contains(labelStr)) {
            return rightList;
        }
        int pos = monthSalary.indexOf(labelStr);
        return getMonthRightSalaryList(pos);
    }

    public List<String> getMonthRightSalaryList(int num) {
        rightList.clear();
        rightIntegerList.clear();

        //左边是 无穷,那也没办法展示了
        if (num == 0) {
            return rightList;
        }
        //右边也是 无穷,那也没办法展示了
        if (num == monthIntegerSalary.size() - 1) {
            return rightList;
        }

        // Values run from the step after the left value up to twice it, stepping by getRightItem,
        // with no cap. Left 2000 gives 3千 and 4千. Left 20000 gives 2.1万 to 2.9万, then 3万, 3.5万 and
        // 4万.
        int leftrupee = monthIntegerSalary.get(num);
        int rupee = leftrupee;
        int doubleRupee = leftrupee * 2;
        rupee = getRightItem(rupee);

        while (rupee <= doubleRupee) {
            rightIntegerList.add(rupee);
            String monthString = getMonthSalaryStringUnit(rupee);
            rightList.add(monthString);
            rupee = getRightItem(rupee);
        }
        return rightList;
    }


    /**
     * rightPos indexes rightIntegerList, so the right pair must already have been built for the
     * same left index. Negative positions are clamped to 0. Sentinel left values skip the right
     * side: year 9999 gives "0-10000", month 1999 gives "0-2000", and the top sentinels give open
     * codes. Otherwise left 30000 with right 50000 gives "30000-50000".
     */
    public String getRealHttpData(int left, int rightPos, String year_month) {
        if (rightPos < 0) {
            rightPos = 0;
        }
        if (left < 0) {
            left = 0;
        }
        if (year_month.equals("4")) {

            if (yearIntegerSalary == null || rightIntegerList == null) {
                return "";
            }
            int left_v = yearIntegerSalary.get(left);
            String httpString = "";
            if (left_v == YEAR_LIMIT_BELOW) {
                httpString = "0-10000";
            } else if (left_v == YEAR_LIMIT_UP) {
                httpString = "1000000-";
            } else {
                int right_v = rightIntegerList.get(rightPos);
                httpString = left_v + SALARY_SPLIT + String.valueOf(right_v);
            }
            return httpString;
        } else {

            if (monthIntegerSalary == null || rightIntegerList == null) {
                return "";
            }
            int left_v = monthIntegerSalary.get(left);
            String httpString = "";
            if (left_v == MONTH_LIMIT_BELOW) {
                httpString = "0-2000";
            } else if (left_v == MONTH_LIMIT_UP) {
                httpString = "100000-";

            } else {
                int right_v = rightIntegerList.get(rightPos);
                httpString = left_v + SALARY_SPLIT + String.valueOf(right_v);
            }
            return httpString;
        }
    }

    /**
     * Adds start, start+step and so on up to end inclusive to both lists together, keeping them
     * index-aligned; step must be positive or the loop never ends. Year text uses whole 万 via
     * getSalaryStringC, and month text uses getMonthSalaryStringUnit.
     */
    private void addSalaryList(List<String> dictString, List<Integer> salaryList, int start, int end, int step,
                               String year_month) {
        String monthString = null;
        while (start <= end) {
            if (year_month.equals("4")) {
                monthString = getSalaryStringC(start);
            } else {
                monthString = getMonthSalaryStringUnit(start);
            }
            salaryList.add(start);
            dictString.add(monthString);
            start += step;
        }
    }


    /**
     * Returns -1 when the label is not in the chosen list.
     */
    public int getPosFromString(String year_month, String strFormat) {
        int index = -1;
        int temp = 0;
        if (year_month.equals("4")) {
            temp = yearSalary.indexOf(strFormat);
        } else {
            temp = monthSalary.indexOf(strFormat);
        }
        if (temp >= 0) {
            index = temp;
        }
        return index;
    }

    /**
     * 把一段 str 分隔的字符串转化成 规范的 x-yy 的样式，输入为空时;
     * 就用 默认的样式;
     *
     * @param salaryType
     * @param salInputText
     * @return
     */
    public String getNormSalaryString(String salaryType, String salInputText, String defaultStr, boolean isChinn) {

        // isChinn picks the parser: Chinese labels go through getSalaryCode by salary type, and
        // English text goes through getSalaryCodeE, which ignores the type.
        String retString = "";
        if (salInputText.length() > 0) {
            if (isChinn) {
                retString = getSalaryCode(salaryType, salInputText);
            } else {
                retString = getSalaryCodeE(salInputText);
            }
        } else {
            retString = defaultStr;
        }
        return retString;
    }


    /**
     * Year type "4" goes to the 万 parser, and every other type goes to the month parser.
     */
    private String getSalaryCode(String salaryType, String contextStr) {
        String retStr;
        if (salaryType.equals("4")) {
            retStr = getOldSalaryCodeYear(contextStr);
        } else {
            retStr = getSalaryCodeMonth(contextStr);
        }
        return retStr;
    }

    /*************************************************
     * 将英文界面的 salary 文本转成 [xx-yy] 格式;
     *************************************************/
    public String getSalaryCodeE(String contextStr) {
        // Fixed labels from both languages map straight to codes. Any other text only loses its
        // commas, so "10,000-20,000" becomes "10000-20000", with no check that it is a range.
        String realcontextStr;

        if (contextStr.equals(OLD_DICT_YEAR_UP_E) ||
                contextStr.equals(OLD_DICT_YEAR_UP)) {
            realcontextStr = "1000000-";
        } else if (contextStr.equals(OLD_DICT_MONTH_UP_E) || contextStr.equals(OLD_DICT_MONTH_UP)) {
            realcontextStr = "100000-";
        } else if (contextStr.equals(OLD_DICT_MONTH_BELOW_E) || contextStr.equals(OLD_DICT_MONTH_BELOW)) {
            realcontextStr = "0-1500";
        } else if (contextStr.equals(OLD_DICT_YEAR_BELOW)) {
            realcontextStr = "0-20000";
        } else {
            //去掉逗号
            realcontextStr = contextStr.replace(",", "");
        }
        return realcontextStr;
    }

    /**
     * 取右边的下一项: 3万及以上加 5000,否则加 1000
     *
     * @param num
     * @return
     */
    private int getRightItem(int num) {
        // The 30000 threshold matches the month left list, where the steps switch from 1000 to
        // 5000 at 3万.
        if (num >= 30000) {
            num += 5000;
        } else {
            num += 1000;
        }
        return num;
    }

    /**
     * Index into the current right list, or -1 when the label is absent.
     */
    public int getRightPosFromString(String string) {
        return rightList.indexOf(string);
    }

    public String getLocationStringTest(String year_month, int htmlLocation) {
        // Shows the label at the index computeLocationPos picks, which is the nearest value at or
        // below htmlLocation. For a year, 160000 falls between 15万 and 20万 and shows "15万".
        int index = getLeftLocationPos(year_month, htmlLocation);
        String str;
        if (year_month.equals("4")) {
            str = yearSalary.get(index);
        } else {
            str = monthSalary.get(index);
        }
        return str;
    }

    public String getLocationStringTest(List<Integer> leftorRight, List<String> s, int htmlLocation) {
        // The two lists must be index-aligned, and the value list must be sorted in ascending
        // order.
        int index = computeLocationPos(leftorRight, htmlLocation, true);
        return s.get(index);
    }


    public int getLeftLocationPos(String year_month, int htmlLocation) {
        int index;
        if (year_month.equals("4")) {
            index = computeLocationPos(yearIntegerSalary, htmlLocation, true);
        } else {
            index = computeLocationPos(monthIntegerSalary, htmlLocation, true);
        }
        return index;
    }

    public int getRightLocationPos(int htmlLocation) {
        // The right side rounds up: with right values 40000, 50000 and 60000, an amount of 45000
        // maps to index 1 (50000).
        return computeLocationPos(rightIntegerList, htmlLocation, false);
    }


    /**
     * 推算出,html 传过来的 值所对应的,数组中坐标值,一般的情况是 htmlLocation - a[i+1] , htmlLocation - a[i]
     * 返回  i, 那么 最后需要的地址就是 i,以及 i+1
     * flag 返回左边或者右边;
     */
    private int computeLocationPos(List<Integer> list, int htmlLocation, boolean flag) {


        // The list must be in ascending order, as the built lists are. Exact matches return their
        // own index, and values outside the range clamp to the first or last index.
        if (list.size() == 0) {
            return EMPTY;
        }
        if (list.size() <= 1) {
            return list.size() - 1;
        }

        int pos = list.indexOf(htmlLocation);
        if (pos >= 0) {
            return pos;
        }

        int bottom = 0;
        int high = list.size() - 1;

        if (htmlLocation > list.get(high)) {
            return high;
        }

        if (htmlLocation < list.get(bottom)) {
            return bottom;
        }
        int mid;
        /**
         * 二分查找,不断缩小范围,直到 bottom 与 high 挨着;
         */
        while (bottom + 1 != high) {
            mid = (bottom + high) / 2;

            if (htmlLocation > list.get(mid)) {
                bottom = mid;
            } else {
                high = mid;
            }
        }

        if (flag) {
            return bottom;
        }
        return high;
    }


    public String getMonthSalaryStringUnit(int salary) {
        // Always appends the unit word.
        return getMonthSalaryStringUnit(salary, true);
    }

    /**
     * 判断两个数据显示时的单位(元,千,万)是否相同;
     *
     * @param left
     * @param right
     * @return
     */
    private boolean sameUnit(int left, int right) {
        // getSalaryStringC uses this check to decide whether the left bound drops its unit.
        if (getUnit(left).equals(getUnit(right))) {
            return true;
        }
        return false;
    }

    /**
     * Below 1000 the number shows unchanged with 元, so 800 gives "800元". From 10000 up it shows in
     * 万, with one decimal only when needed: 15000 gives "1.5万" and 20000 gives "2万". In between it
     * shows in 千 the same way: 1500 gives "1.5千" and 9000 gives "9千". needUnit false drops the
     * suffix.
     */
    public String getMonthSalaryStringUnit(int salary, boolean needUnit) {
        String salaryStr = "";
        double precent = 1000.0;
        double ten = 10.0;
        double point;
        double pwan = 10000.0;
        double baseNumber = 1.0;
        double baseUnit = DoubleUtil.div(salary, precent, 4);
        if (baseUnit < baseNumber) {
            salaryStr = salary + (needUnit ? YUAN_UNIT : "");
        } else {
            point = DoubleUtil.div(salary, precent, 1);
            if (point >= ten) {
                double bb = DoubleUtil.div(salary, pwan, 1);
                double cc = bb * ten;
                double dd = cc % ten;

                if (dd > 0) {
                    salaryStr = DoubleUtil.div(cc, ten, 1) + (needUnit ? getTenThousandUnitString() : "");
                } else {
                    salaryStr = (int) DoubleUtil.div(cc, ten, 0) + (needUnit ? getTenThousandUnitString() : "");
                }
            } else {
                point = point * precent;
                double point_1 = point % precent;
                if (point_1 > 0) {
                    point = DoubleUtil.round(DoubleUtil.div(salary, precent, 1), 1);
                    salaryStr = point + (needUnit ? getThousandUnitString() : "");
                } else {
                    point = DoubleUtil.round(DoubleUtil.div(salary, precent, 1), 0);
                    salaryStr = (int) (point) + (needUnit ? getThousandUnitString() : "");
                }
            }
        }
        return salaryStr;
    }

    /**
     * Returns the amount in yuan that the matching getMonthSalaryStringUnit text stands for, using
     * the same three bands, so 15000 gives 15000 and 800 gives 800.
     */
    public int getMonthSalaryString(int salary) {
        double precent = 1000.0;
        double ten = 10.0;
        double point;
        double pwan = 10000.0;
        double baseNumber = 1.0;
        double baseUnit = DoubleUtil.div(salary, precent, 4);
        if (baseUnit < baseNumber) {
            return salary;
        }
        point = DoubleUtil.div(salary, precent, 1);
        if (point >= ten) {
            double bb = DoubleUtil.div(salary, pwan, 1);
            double cc = bb * ten;
            double dd = cc % ten;
            if (dd > 0) {
                cc = DoubleUtil.div(cc, ten, 1) * pwan;
                return (int) cc;
            } else {
                cc = DoubleUtil.div(cc, ten, 0);
                return (int) cc * (int) pwan;
            }
        } else {
            point = point * precent;
            double point_1 = point % precent;
            if (point_1 > 0) {
                point = DoubleUtil.round(DoubleUtil.div(salary, precent, 1), 1) * precent;
                return (int) point;
            } else {
                point = DoubleUtil.round(DoubleUtil.div(salary, precent, 1), 0);
                return (int) point * (int) precent;
            }
        }
    }

    /**
     * Uses the same thresholds as getMonthSalaryStringUnit. Amounts under 1000 return 元 in either
     * language.
     */
    public String getUnit(int salary) {
        double precent = 1000.0;
        double ten = 10.0;
        double point;
        double baseNumber = 1.0;
        double baseUnit = DoubleUtil.div(salary, precent, 4);
        if (baseUnit < baseNumber) {
            return YUAN_UNIT;
        }
        point = DoubleUtil.div(salary, precent, 1);
        if (point >= ten) {
            return getTenThousandUnitString();
        } else {
            return getThousandUnitString();
        }
    }

    private String getThousandUnitString() {
        if (isChinese()) {
            return THOUSAND_UNIT;
        } else {
            return THOUSAND_UNIT_E;
        }
    }

    private String getTenThousandUnitString() {
        if (isChinese()) {
            return TEN_THOUSAND_UNIT;
        } else {
            return TEN_THOUSAND_UNIT_E;
        }
    }

    /**
     * Fills careerModel._expectsalaryfrom and _expectsalaryto. Year and month types convert their
     * label text to a code, falling back to "0-100000" if that gives an empty result. Other types,
     * or an empty label, use inputsalary, and types "2" and "3" always use "0-100000". A one-part
     * code fills only the lower bound; a code starting with "0" gives "0" plus the upper bound.
     */
    public void getCareerModelSalary(ResumeCareerModel careerModel) {
        String salary_str = "";

        if (careerModel.salarytype.equals("4")) {
            salary_str = careerModel.yearsalary_str;
        } else if (careerModel.salarytype.equals("1")) {
            salary_str = careerModel.monthsalary_str;
        }
        if (!TextUtils.isEmpty(salary_str)) {
            String salary = getSalaryCode(careerModel.salarytype, salary_str);
            salary_str = TextUtils.isEmpty(salary) ? "0-100000" : salary;
            // For a year label of "2万-3万", the code "20000-30000" yields 1538 and 2307 once
            // getSalaryValue divides each bound by 13.
            String[] splits = salary_str.split("-");
            if (splits.length == 0) {
                careerModel._expectsalaryfrom = getSalaryValue(careerModel.salarytype, salary_str);
                careerModel._expectsalaryto = "";
            }
            if (splits.length == 1) {
                careerModel._expectsalaryfrom = getSalaryValue(careerModel.salarytype, splits[0]);
                careerModel._expectsalaryto = "";
            } else if (splits[0].equals("0")) {
                careerModel._expectsalaryfrom = "0";
                careerModel._expectsalaryto = getSalaryValue(careerModel.salarytype, splits[1]);
            } else if (splits.length == 2) {
                careerModel._expectsalaryfrom = getSalaryValue(careerModel.salarytype, splits[0]);
                careerModel._expectsalaryto = getSalaryValue(careerModel.salarytype, splits[1]);
            }
        } else {
            String normsalaryStr = careerModel.inputsalary;
            if (careerModel.salarytype.equals("2") || careerModel.salarytype.equals("3"))
                normsalaryStr = "0-100000";

            normsalaryStr = TextUtils.isEmpty(normsalaryStr) ? "0-100000" : normsalaryStr;

            String[] splits = normsalaryStr.split("-");
            if (splits.length == 0) {
                careerModel._expectsalaryfrom = getSalaryValue(careerModel.salarytype, normsalaryStr);
                careerModel._expectsalaryto = "";
            }
            if (splits.length == 1) {
                careerModel._expectsalaryfrom = getSalaryValue(careerModel.salarytype, splits[0]);
                careerModel._expectsalaryto = "";
            } else if (splits[0].equals("0")) {
                careerModel._expectsalaryfrom = "0";
                careerModel._expectsalaryto = getSalaryValue(careerModel.salarytype, splits[1]);
            } else if (splits.length == 2) {
                careerModel._expectsalaryfrom = getSalaryValue(careerModel.salarytype, splits[0]);
                careerModel._expectsalaryto = getSalaryValue(careerModel.salarytype, splits[1]);
            }
        }
    }

    /*
    * 年薪除以 13 转成月薪,其他原样返回
    * */
    private String getSalaryValue(String salaryType, String s) {
        // Year amounts use integer division by 13, so "150000" gives "11538". A non-numeric year
        // string throws NumberFormatException.
        String salaryrupeetext = "";
        if (salaryType.equals("4"))
            salaryrupeetext = String.valueOf(Integer.parseInt(s) / 13); //转化为月薪,取整
        else
            salaryrupeetext = s;
        return salaryrupeetext;
    }


    public boolean isChinese() {
        // When ResumeCommonUtil.isInResumeModule is false the result is always Chinese; otherwise
        // ResumeLanguageUtil decides.
        if (ResumeCommonUtil.isInResumeModule) {
            return ResumeLanguageUtil.getInstance().isChinese();
        }

        return true;
    }


    private String getSalaryStringC(int number) {
        int pwan = 10000;
        // The int cast keeps only whole 万, so 150000 gives "15万".
        String c = (int) DoubleUtil.div(number, pwan, 0) + getTenThousandUnitString();

        return c;
    }


    /**
     * Each getter returns the field itself, so callers see later appends and, for rightList, the
     * clear and refill done by every right-list call.
     */
    public ArrayList<String> getYearSalary() {
        return yearSalary;
    }

    public ArrayList<String> getMonthSalary() {
        return monthSalary;
    }

    public ArrayList<Integer> getYearIntegerSalary() {
        return yearIntegerSalary;
    }

    public ArrayList<Integer> getMonthIntegerSalary() {
        return monthIntegerSalary;
    }

    public ArrayList<String> getRightList() {
        return rightList;
    }


    /*********************************************
     * 年薪是 乘以 10000 的
     *********************************************/
    private int getTenThousandSalary(int salary) {
        // Turns a count of 万 into yuan, so 15 gives 150000.
        int num = 10000;
        return num * salary;
    }


    /**
     * All six lists start empty. setYearSalary and setMonthSalary must run before any lookup that
     * indexes the left lists.
     */
    public SalaryUtil() {
        super();

        yearSalary = new ArrayList<String>();
        monthSalary = new ArrayList<String>();
        rightList = new ArrayList<String>();

        yearIntegerSalary = new ArrayList<Integer>();
        monthIntegerSalary = new ArrayList<Integer>();
        rightIntegerList = new ArrayList<Integer>();

    }


}
