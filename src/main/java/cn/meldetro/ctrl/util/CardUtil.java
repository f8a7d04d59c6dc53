/*
 * Builds the delete confirmation text, using 联系人 when the card name is null or empty.
 */
package cn.meldetro.ctrl.util;

import android.text.TextUtils;

import cn.meldetro.ctrl.models.ModCard;

public class CardUtil {
    public static String getDeleteCardContent(ModCard mod) {
        return "删除 " +
                (TextUtils.isEmpty(mod.name) ?
                    "联系人" : mod.name) + " ?";
    }
}
