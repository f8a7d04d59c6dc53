package cn.meldetro.app.nimchat.nimui.view;

/**
 * 右上角弹出菜单的一项：文字资源id作编码，以及显示的文字
 */
public class NimRightSelectItem {
    private int code;
    private String value;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
