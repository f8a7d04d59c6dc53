/*
 * Decides whether to show the red dot: only when the app holds at least one card, the stored
 * user's type is "2" and its redpoint value is 0.
 */
package cn.meldetro.ctrl.util;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

/**
 * 获得小红点是否显示
 */

public class RedPointUtil {
    public static boolean getRedPoint(MCApplication app) {
        boolean showRedPoint = false;
        if (app.uidata.getCards().size() > 0) {
            if ("2".equals(XmlHolder.getUser().type)) {
                if (XmlHolder.getUser().redpoint == 0) {
                    showRedPoint = true;
                }
            }
        }
        return showRedPoint;
    }
}
