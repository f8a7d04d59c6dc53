/*
 * Logout cleanup: blanks the stored IM account and token, then clears the shared cache, the
 * login-sync observer and the drop manager; NimHttpUtil.nimLogout calls this after the SDK logout.
 */
package cn.meldetro.app.nimchat.util;

import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.util.DemoCache;

public class LogoutHelper {

    public static void logout() {
        // 清理缓存&注销监听&清除状态

        Preferences.saveUserToken("");
        // Both are overwritten with empty strings; nimDoLogin writes them again after the next
        // successful login.
        Preferences.saveUserAccount("");	// 清除保存的用户名和密码
        DemoCache.clear();
        LoginSyncDataStatusObserver.getInstance().reset();
        DropManager.getInstance().destroy();
    }



}
