/*
 * Decides whether the contact cards need a backup and, when they do, sets the "ASSISTANT_BACKUPS"
 * value on app.eventAssistant to ASSISTANT_BACKUPS_NEED after a new card is added.
 */
package cn.meldetro.ctrl.api;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

public class BackUpsApi implements DefineFace {

    /**
     * 新名片添加后，启动辅助程序
     */
    public static void onNewCard(MCApplication app) {

        if(isBackups(app)){
            app.eventAssistant.setAlways("ASSISTANT_BACKUPS", ASSISTANT_BACKUPS_NEED);
        }
    }

    /**
     * Both conditions must hold: user_status is exactly 1, and at least 10 cards are enabled. For
     * example, 9 enabled cards gives false whatever the status.
     */
    public static boolean isBackups(MCApplication app) {
        //需要在线状态
        if(XmlHolder.getUser().user_status.intValue() != 1){
            return false;
        }

        //名片总数不少于10张才备份
        return app.uidata.getCardNumbers().enable >= 10;
    }
}
