/*
 * Filter options for the hunter search. Each category is a list of Data entries holding a code, a
 * value and an evalue. isSelect is a local flag that starts false, and every list stays null until
 * filled. The class does not extend RtBase, so it carries no result or error fields.
 */
package cn.meldetro.ctrl.models;

import java.util.List;

/**
 * 获取高端猎手的搜索条件
 */
public class RtFilterData {

    /**
     * 猎头行业
     */
    public List<Data> hunterindustry;

    /**
     * 猎头职能
     */
    public List<Data> spyrank;


    public List<Data> caseindustry;

    public List<Data> casetype;

    public List<Data> cotype;

    public List<Data> cosize;

    public List<Data> casesalary;

    public List<Data> degree;

    public List<Data> hunterworkyear;

    public List<Data> workyear;

    public static class Data {
        public String code;

        public String value;

        public String evalue;

        public boolean isSelect = false;
    }

}
