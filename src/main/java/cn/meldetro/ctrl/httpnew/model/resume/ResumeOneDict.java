/*
 * Equality and hashing use only code, so entries with the same code but different values or
 * parents count as the same key in sets and maps.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import java.io.Serializable;

/**
 * 字典表的一项：代码、中文值、英文值，以及上级代码；按代码判断相等
 */
public class ResumeOneDict implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public String code = "";
    public String value = "";
    public String evalue = "";
    public String fathercode = "";

    @Override
    public boolean equals(Object o) {
        return o instanceof ResumeOneDict && String.valueOf(code).equals(((ResumeOneDict) o).code);
    }

    @Override
    public int hashCode() {
        return String.valueOf(code).hashCode();
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the string fields are shared with the original, and null is returned
            // only if cloning is refused.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
