/*
 * Maps the two popup placements to the Gravity value that BasePopupWindow shows with and sizes its
 * content by.
 */
package cn.meldetro.module.widget.basepop;

import android.view.Gravity;

public enum BasePopEnum {
    /**
     * 底部弹出框
     */
    BOTTOM(Gravity.BOTTOM),
    /**
     * 中间弹出框
     */
    CENTER(Gravity.CENTER);
    private int type;

    BasePopEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

}
