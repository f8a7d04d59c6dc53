/*
 * Area-code dictionary response. dict holds a nation array and a sort array, both starting empty.
 * The class redeclares result as int and time as Long, which hides RtBase's fields of those names.
 * Code reading through an RtBase reference therefore sees the base copies.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class RtAreaCode extends RtBase {

    private static final long serialVersionUID = 1L;
    public int result;
    public Long time;

    public Dict dict = new Dict();

    public static class Dict implements Serializable {
        private static final long serialVersionUID = 1L;

        public nationName nation[] = new nationName[]{};

        public Sort sort[] = new Sort[]{};

    }

    public static class Sort {
        public String k = "";
        public String v[] = new String[]{};

    }

    public static class nationName {
        public String k = "";
        public String c = "";
        public String e = "";
        public String code = "";

    }
}
