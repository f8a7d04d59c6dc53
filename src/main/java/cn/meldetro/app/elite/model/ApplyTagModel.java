/*
 * Holds one selectable tag's kind, title, selection and enabled state; the three TYPE_ constants
 * are the values for type.
 */
package cn.meldetro.app.elite.model;

public class ApplyTagModel {

    public static final int TYPE_DEF = 1;
    public static final int TYPE_CUSTOM = 2;
    public static final int TYPE_ADD_CUSTOM = 3;

    /**
     * Expected to hold one of TYPE_DEF, TYPE_CUSTOM or TYPE_ADD_CUSTOM.
     */
    public int type;
    public boolean select;
    public boolean enable; //是否可以使用
    public String title;
    public int id;

    public ApplyTagModel() {
    }

    public ApplyTagModel(int type, boolean select, boolean enable, String title) {
        this.id = id;
        this.type = type;
        this.select = select;
        this.enable = enable;
        this.title = title;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
