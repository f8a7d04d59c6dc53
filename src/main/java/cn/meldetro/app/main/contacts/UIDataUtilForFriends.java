/*
 * Keeps the given activity and implements DefineFace; no methods are defined here beyond the
 * constructor.
 */
package cn.meldetro.app.main.contacts;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.interfaces.DefineFace;

public class UIDataUtilForFriends implements DefineFace {
    private MCBaseActivity activity;
    public UIDataUtilForFriends(MCBaseActivity mcBaseActivity) {
        this.activity = mcBaseActivity;
    }
}
