/*
 * Base for the resume section models: a type code defaulting to 12, an itemList that starts null,
 * and a shallow clone that every subclass inherits.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import cn.meldetro.app.resume.model.ResumeListType;
import cn.meldetro.module.logutil.LogUtil;

import java.io.Serializable;
import java.util.List;

public class ResumeListBaseModel<T> implements Serializable, ResumeListType, Cloneable {

    private static final long serialVersionUID = 1L;

    public int type = 12;
    public List<T> itemList;

    @Override
    public Object clone() {
        Object newObj = null;
        try {
            // Object.clone copies fields shallowly, so a clone shares the same itemList instance
            // with its source.
            newObj = super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; if it did, the exception would
            // be logged and null returned.
            LogUtil.print(e);
        }
        return newObj;
    }
}
