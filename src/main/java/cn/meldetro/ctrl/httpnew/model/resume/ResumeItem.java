/*
 * Serializable pair of item and itemcode strings, both empty by default.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import java.io.Serializable;

public class ResumeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String item = "";
    public String itemcode = "";
}
