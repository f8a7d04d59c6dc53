/*
 * Stores one search-history entry in two forms. The first is live filter objects: salary and
 * industry lists plus duty and city dictionaries. The second is flat strings for storage.
 * changeToString fills the flat fields and the display tag from the objects, and changeToModel
 * rebuilds the objects from the flat fields, so each must run before its fields are read.
 * compareTo orders entries by updatetime, larger values first.
 */
package cn.meldetro.app.elite.model;

import android.text.TextUtils;

import cn.meldetro.ctrl.models.ModBase;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.models.RtFilterData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索历史
 */

public class HistorySearchModel extends ModBase<HistorySearchModel> {
    /**
     * One-character separator used only in the stored ID and value strings; a code or value
     * containing it would split into extra items on reload.
     */
    private static byte[] splitBytes = {1};
    private static String split = new String(splitBytes);
    /**
     * Full-width comma used only for the display tag.
     */
    private static String split2 = "，";
    public final static int ORDER_BY_TIME = 0;
    private static final long serialVersionUID = 1L;
    /*id*/
    public String id = "";
    /*搜索文字*/
    public String searchText = "";
    public List<RtFilterData.Data> casesalary = new ArrayList<>();
    public List<RtFilterData.Data> industry = new ArrayList<>();
    public ModDict duty = new ModDict();
    public ModDict city = new ModDict();
    /*拼接存json*/
    public String casesalaryID = "";
    public String casesalaryValue = "";
    public String industryID = "";
    public String industryValue = "";
    public String dutyID = "";
    public String dutyValue = "";
    /*拼接好然后直接显示*/
    /*搜索文字 + 地点 + 薪资 + 行业, 拼接好方便显示*/
    public String tag = "";
    public String cityID = "";
    public String cityValue = "";

    @Override
    public int compareTo(HistorySearchModel another, int sortMode) {
        // A null entry sorts after this one.
        if (another == null) {
            return 1;
        }
        // Larger updatetime values come first; equal times fall back to id in reverse string
        // order.
        int dif = (int) (another.updatetime - this.updatetime);
        if (dif == 0) {
            dif = another.id.compareTo(this.id);
        }
        return dif;
    }

    /*把筛选项拼接成存储用的字符串，并生成显示用的tag*/
    public static void changeToString(HistorySearchModel historySearchModel) {

        // Sorting by code first means the same selection always produces the same stored string,
        // whatever order the items were picked in.
        resentList(historySearchModel.casesalary, historySearchModel.industry);

        historySearchModel.cityID = historySearchModel.city.code;
        historySearchModel.cityValue = historySearchModel.city.value;

        historySearchModel.dutyID = historySearchModel.duty.code;
        historySearchModel.dutyValue = historySearchModel.duty.value;

        // Only the value joins of the comma-separated builders reach the tag; the stored fields
        // use split.
        StringBuilder joinArrayCaseSalaryID = new StringBuilder();
        StringBuilder joinArrayCaseSalaryValue = new StringBuilder();
        //存储时用split分隔，展示时用逗号分隔
        StringBuilder joinArrayCaseSalaryID2 = new StringBuilder();
        StringBuilder joinArrayCaseSalaryValue2 = new StringBuilder();
        for (int i = 0; i < historySearchModel.casesalary.size(); i++) {
            if (i == historySearchModel.casesalary.size() - 1) {
                joinArrayCaseSalaryID.append(historySearchModel.casesalary.get(i).code);
                joinArrayCaseSalaryValue.append(historySearchModel.casesalary.get(i).value);
                joinArrayCaseSalaryID2.append(historySearchModel.casesalary.get(i).code);
                joinArrayCaseSalaryValue2.append(historySearchModel.casesalary.get(i).value);
            } else {
                joinArrayCaseSalaryID.append(historySearchModel.casesalary.get(i).code);
                joinArrayCaseSalaryID.append(split);
                joinArrayCaseSalaryValue.append(historySearchModel.casesalary.get(i).value);
                joinArrayCaseSalaryValue.append(split);
                joinArrayCaseSalaryID2.append(historySearchModel.casesalary.get(i).code);
                joinArrayCaseSalaryID2.append(split2);
                joinArrayCaseSalaryValue2.append(historySearchModel.casesalary.get(i).value);
                joinArrayCaseSalaryValue2.append(split2);
            }
        }
        // Example: codes "a","b" with values "x","y" give a casesalaryID of a, separator, b, and a
        // casesalaryValue of x, separator, y; an empty list stores "".
        historySearchModel.casesalaryID = joinArrayCaseSalaryID.toString();
        historySearchModel.casesalaryValue = joinArrayCaseSalaryValue.toString();

        StringBuilder joinArrayIndustryID = new StringBuilder();
        StringBuilder joinArrayIndustryValue = new StringBuilder();
        StringBuilder joinArrayIndustryID2 = new StringBuilder();
        StringBuilder joinArrayIndustryValue2 = new StringBuilder();
        for (int i = 0; i < historySearchModel.industry.size(); i++) {
            if (i == historySearchModel.industry.size() - 1) {
                joinArrayIndustryID.append(historySearchModel.industry.get(i).code);
                joinArrayIndustryValue.append(historySearchModel.industry.get(i).value);
                joinArrayIndustryID2.append(historySearchModel.industry.get(i).code);
                joinArrayIndustryValue2.append(historySearchModel.industry.get(i).value);
            } else {
                joinArrayIndustryID.append(historySearchModel.industry.get(i).code);
                joinArrayIndustryID.append(split);
                joinArrayIndustryValue.append(historySearchModel.industry.get(i).value);
                joinArrayIndustryValue.append(split);
                joinArrayIndustryID2.append(historySearchModel.industry.get(i).code);
                joinArrayIndustryID2.append(split2);
                joinArrayIndustryValue2.append(historySearchModel.industry.get(i).value);
                joinArrayIndustryValue2.append(split2);
            }
        }
        historySearchModel.industryID = joinArrayIndustryID.toString();
        historySearchModel.industryValue = joinArrayIndustryValue.toString();

        StringBuilder tagBuilder = new StringBuilder();
        /*只有输入框文字时，直接把输入框文字填入tag*/
        if (TextUtils.isEmpty(historySearchModel.cityValue) && historySearchModel.casesalary.size() == 0 && historySearchModel.industry.size() == 0) {
            tagBuilder.append(historySearchModel.searchText);
        } else if (historySearchModel.casesalary.size() == 0 && historySearchModel.industry.size() == 0) {
            tagBuilder.append(historySearchModel.searchText);
            tagBuilder.append(split2);
            if (!TextUtils.isEmpty(historySearchModel.dutyValue)) {
                tagBuilder.append(historySearchModel.cityValue);
                tagBuilder.append("-");
                tagBuilder.append(historySearchModel.dutyValue);
            } else {
                tagBuilder.append(historySearchModel.cityValue);
            }
        } else {
            // Example: search "java", city "A", no duty, salary values "x","y" and no industry
            // gives "java，A，x，y".
            tagBuilder.append(historySearchModel.searchText);
            tagBuilder.append(split2);
            if (!TextUtils.isEmpty(historySearchModel.dutyValue)) {
                tagBuilder.append(historySearchModel.cityValue);
                tagBuilder.append("-");
                tagBuilder.append(historySearchModel.dutyValue);
            } else {
                tagBuilder.append(historySearchModel.cityValue);
            }
            if (historySearchModel.casesalary.size() > 0) {
                tagBuilder.append(split2);
                tagBuilder.append(joinArrayCaseSalaryValue2.toString());
            }
            if (historySearchModel.industry.size() > 0) {
                tagBuilder.append(split2);
                tagBuilder.append(joinArrayIndustryValue2.toString());
            }
        }
        historySearchModel.tag = tagBuilder.toString();
    }

    /**
     * Sorts both lists in place by code in ascending String order, which also reorders the
     * caller's live lists.
     */
    private static void resentList(List<RtFilterData.Data> dataList, List<RtFilterData.Data> dataList2) {
        Collections.sort(dataList, new Comparator<RtFilterData.Data>() {
            @Override
            public int compare(RtFilterData.Data o1, RtFilterData.Data o2) {
                return o1.code.compareTo(o2.code);
            }
        });

        Collections.sort(dataList2, new Comparator<RtFilterData.Data>() {
            @Override
            public int compare(RtFilterData.Data o1, RtFilterData.Data o2) {
                return o1.code.compareTo(o2.code);
            }
        });
    }


    public static void changeToModel(HistorySearchModel historySearchModel) {
        // Clearing first lets this run repeatedly without duplicating items.
        historySearchModel.casesalary.clear();
        historySearchModel.industry.clear();

        historySearchModel.duty.code = historySearchModel.dutyID;
        historySearchModel.duty.value = historySearchModel.dutyValue;

        historySearchModel.city.code = historySearchModel.cityID;
        historySearchModel.city.value = historySearchModel.cityValue;
        {

            // String.split treats the separator as a regular expression and drops trailing empty
            // pieces.
            String casesalaryID[] = historySearchModel.casesalaryID.split(split);
            LinkedList<String> caseSalaryList = new LinkedList<>(Arrays.asList(casesalaryID));

            String casesalaryValue[] = historySearchModel.casesalaryValue.split(split);
            LinkedList<String> caseSalaryValueList = new LinkedList<>(Arrays.asList(casesalaryValue));

            // Items are rebuilt only when code and value counts match; on a mismatch the list
            // stays empty.
            if (caseSalaryList.size() == caseSalaryValueList.size()) {
                for (int i = 0; i < caseSalaryList.size(); i++) {
                    RtFilterData.Data data = new RtFilterData.Data();
                    data.code = caseSalaryList.get(i);
                    data.value = caseSalaryValueList.get(i);
                    historySearchModel.casesalary.add(data);
                }
            }
            // Splitting "" yields one empty piece, so an entry saved with no items would otherwise
            // come back as one blank item.
            if (historySearchModel.casesalary.size() == 1 && historySearchModel.casesalary.get(0).code.equals("")) {
                historySearchModel.casesalary.clear();
            }
        }
        {

            String industryID[] = historySearchModel.industryID.split(split);
            LinkedList<String> industryIDList = new LinkedList<>(Arrays.asList(industryID));

            String industryValue[] = historySearchModel.industryValue.split(split);
            LinkedList<String> industryValueList = new LinkedList<>(Arrays.asList(industryValue));

            if (industryIDList.size() == industryValueList.size()) {
                for (int i = 0; i < industryValueList.size(); i++) {
                    RtFilterData.Data data = new RtFilterData.Data();
                    data.code = industryIDList.get(i);
                    data.value = industryValueList.get(i);
                    historySearchModel.industry.add(data);
                }
            }
            // Same blank-entry removal as for salary.
            if (historySearchModel.industry.size() == 1 && historySearchModel.industry.get(0).code.equals("")) {
                historySearchModel.industry.clear();
            }
        }

    }
}
