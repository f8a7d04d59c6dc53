/*
 * Copies login results from an RtUser into the shared user record held by XmlHolder. getInstance
 * hands out a weakly referenced instance bound to the application context, and both copy methods
 * go on only when that context is the MCApplication. saveTempUser updates the in-memory record and
 * passes the personal data to XmlHolder.setPersonal. bindUser does the same field copy, then
 * writes the record with PreferencesManager and the personal data with InfoUtil.
 */
package cn.meldetro.ctrl.util;

import android.content.Context;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.RtUser;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import java.lang.ref.WeakReference;

public class BindUtil {
    private Context context;
    private MCApplication mcApp;
    /**
     * Weak, so the instance can be collected between calls, and getInstance then builds a new one.
     */
    private static WeakReference<BindUtil> reference;

    public static BindUtil getInstance(Context context) {
        if (reference == null || reference.get() == null) {
            // The application context is stored, so the MCApplication check in the copy methods
            // can pass even when a caller hands in an activity.
            BindUtil util = new BindUtil(context.getApplicationContext());
            reference = new WeakReference<>(util);
        }
        return reference.get();
    }

    public BindUtil(Context context) {
        this.context = context;
    }

    public void saveTempUser(RtUser rtUser) {
        if (context == null) {
            return;
        }
        // A context that is not an MCApplication leaves mcApp null, and the method returns with
        // nothing copied.
        if (context instanceof MCApplication) {
            mcApp = (MCApplication) context;
        }
        if (mcApp == null) {
            return;
        }

        // Values come from the login, log, user and share parts of rtUser; if any of them is null,
        // a NullPointerException is thrown partway through and the record is left half updated.
        XmlHolder.getUser().canbind = rtUser.login.canbind;
        XmlHolder.getUser().accountid = rtUser.login.accountid;
        XmlHolder.getUser().jobtoken = rtUser.login.jobtoken;
        XmlHolder.getUser().jobmobile = rtUser.login.jobmobile;
        XmlHolder.getUser().jobmobcode = rtUser.login.jobmobcode;
        XmlHolder.getUser().email = rtUser.login.email;
        XmlHolder.getUser().type = rtUser.login.type;
        XmlHolder.getUser().bindtoken = rtUser.login.bindtoken;
        XmlHolder.getUser().tokenTime = rtUser.time;
        XmlHolder.getUser().time = rtUser.log.time;
        XmlHolder.getUser().verno = rtUser.log.verno;
        XmlHolder.getUser().brand = rtUser.log.brand;
        XmlHolder.getUser().model = rtUser.log.model;
        XmlHolder.getUser().user_account = rtUser.user.mobile;
        XmlHolder.getUser().user_id = rtUser.login.uid;
        XmlHolder.getUser().user_token = rtUser.login.token;
        // user_status is set to 0 here, and get_time_sync and get_time_message are set to 0 just
        // below, instead of being copied from rtUser.
        XmlHolder.getUser().user_status = 0;
        XmlHolder.getUser().sharestatus = rtUser.share.sharestatus;
        XmlHolder.getUser().sharetime = rtUser.share.sharetime;
        XmlHolder.getUser().get_time_sync = 0L;
        XmlHolder.getUser().get_time_message = 0L;
        XmlHolder.getUser().appversion = XmlHolder.getPhoneInfo().m_versionCode;
        XmlHolder.getUser().changepwdtime = rtUser.user.changepwdtime;

        // Nothing is written to preferences here, unlike in bindUser.
        XmlHolder.setPersonal(rtUser.user);
    }

    public void bindUser(RtUser rtUser) {
        if (context == null) {
            return;
        }
        if (context instanceof MCApplication) {
            mcApp = (MCApplication) context;
        }
        if (mcApp == null) {
            return;
        }

        XmlHolder.getUser().canbind = rtUser.login.canbind;
        XmlHolder.getUser().accountid = rtUser.login.accountid;
        XmlHolder.getUser().jobtoken = rtUser.login.jobtoken;
        XmlHolder.getUser().jobmobile = rtUser.login.jobmobile;
        XmlHolder.getUser().jobmobcode = rtUser.login.jobmobcode;
        XmlHolder.getUser().email = rtUser.login.email;
        XmlHolder.getUser().type = rtUser.login.type;
        XmlHolder.getUser().bindtoken = rtUser.login.bindtoken;
        XmlHolder.getUser().tokenTime = rtUser.time;
        XmlHolder.getUser().time = rtUser.log.time;
        XmlHolder.getUser().verno = rtUser.log.verno;
        XmlHolder.getUser().brand = rtUser.log.brand;
        XmlHolder.getUser().model = rtUser.log.model;
        XmlHolder.getUser().user_account = rtUser.user.mobile;
        XmlHolder.getUser().user_id = rtUser.login.uid;
        XmlHolder.getUser().user_token = rtUser.login.token;
        XmlHolder.getUser().user_status = 0;
        XmlHolder.getUser().sharestatus = rtUser.share.sharestatus;
        XmlHolder.getUser().sharetime = rtUser.share.sharetime;
        XmlHolder.getUser().get_time_sync = 0L;
        XmlHolder.getUser().get_time_message = 0L;
        XmlHolder.getUser().appversion = XmlHolder.getPhoneInfo().m_versionCode;
        XmlHolder.getUser().changepwdtime = rtUser.user.changepwdtime;

        // Saves the record filled in above, so the copy must finish first; the personal data is
        // then saved separately through InfoUtil.
        PreferencesManager.putEx(mcApp, XmlHolder.getUser());
        ModPersonal personal = rtUser.user;
        InfoUtil.saveInfo(mcApp, personal);
    }
}
