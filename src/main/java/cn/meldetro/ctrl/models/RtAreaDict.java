/*
 * Area dictionary shaped as a tree. Each Dict has a code, a value, a hassub flag stored as text,
 * and child Dicts in item, which start empty. result and time are redeclared, hiding RtBase's
 * fields of those names.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class RtAreaDict extends RtBase {

    private static final long serialVersionUID = 1L;
    public int result;
    public Long time;

    public Dict dict[] = new Dict[]{};

    public static class Dict implements Serializable {
        private static final long serialVersionUID = 1L;

        public String code;
        public String value;
        public String hassub;

        public Dict item[] = new Dict[]{};
    }
}
