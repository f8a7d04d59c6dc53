/*
 * Serializable wrapper around a list of LabelModel entries, stored and returned by reference
 * through the constructor, getter and setter.
 */
package cn.meldetro.app.label.model;

import java.io.Serializable;
import java.util.List;

public class LabelBean implements Serializable {
    protected List<LabelModel> data;

    public LabelBean(List<LabelModel> data) {
        this.data = data;
    }

    public List<LabelModel> getData() {
        return data;
    }

    public void setData(List<LabelModel> data) {
        this.data = data;
    }
}
