// Stand-in for the NetEase UI kit (written from this app's calls): the shared state of the unread badges.
package com.netease.nim.uikit.common.ui.drop;

public class DropManager {
    private static DropManager instance;

    public static DropManager getInstance() {
        if (instance == null) {
            instance = new DropManager();
        }
        return instance;
    }

    public void destroy() {
        instance = null;
    }
}
