/*
 * Evaluation state: a remarkstatus flag string, the saved RemarkInfo, and the available tags in an
 * RtEvaluateTag. Tags are EvaluateTag objects that can appear both in RemarkInfo.tagchecked and in
 * the three tag lists. Every nested list and object starts null, so callers must check before
 * iterating.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import java.io.Serializable;
import java.util.List;

public class RtEvaluateStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A string, not a boolean, so compare it with "1" or "0" using equals.
     */
    public String remarkstatus = "";// 是否评价:1已评,0未评
    /**
     * remarkinfo and taglist have no initialiser and stay null until assigned.
     */
    public RemarkInfo remarkinfo;
    public RtEvaluateTag taglist; // 标签列表
    public static class RemarkInfo implements Serializable{
        private static final long serialVersionUID = 1L;

        public String accountid = "";
        public String managerid = "";
        public String caseid = "";
        public String spyid = "";
        public String flowat = "";
        /**
         * The tags already chosen for this remark; these are separate objects from those in
         * RtEvaluateTag unless the same instances are placed in both.
         */
        public List<EvaluateTag> tagchecked;
        public String label = "";
        public String content = "";
        public String createdate = "";
        public String updatedate = "";
        public String expiredate = "";
        public String status = "";
        public String showname = "";
        public String remarkid = "";
        /**
         * starnum is an int that starts at 0 while starnumtext is a separate string; neither is
         * derived from the other here.
         */
        public int starnum = 0;  // 当前星级
        public String remark = "";
        public String starnumtext = "";
    }

    public static class RtEvaluateTag implements Serializable{
        private static final long serialVersionUID = 1L;
        /**
         * all, type1 and type2 are separate lists; a tag in all is not linked to one in type1 or
         * type2 unless the same object is added to both.
         */
        public List<EvaluateTag> all; // 所有标签
        public List<EvaluateTag> type1;  // 职业技能标签
        public List<EvaluateTag> type2;  // 人格特质标签
    }

    public static class EvaluateTag implements Serializable{

        private static final long serialVersionUID = 1L;
        public String id = "";
        public String type = "";
        public String name = "";
        /**
         * Two selection markers, the boolean isSelect and the int checked; nothing here keeps them
         * in agreement.
         */
        public boolean isSelect = false;
        public int checked = 0;
    }
}
