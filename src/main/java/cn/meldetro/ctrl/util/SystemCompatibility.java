/*
 * Reports whether this device's AccountManager lists an authenticator whose type is the app's
 * account type. It returns false when the list is null or has no match.
 */
package cn.meldetro.ctrl.util;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

import cn.meldetro.ctrl.accountsync.Constant;

/**
 * 系统兼容性：本机是否支持应用的系统账户（账户同步、联系人资料）
 */
public class SystemCompatibility {

    public static boolean brandCompat(Context context) {
        AuthenticatorDescription[] types = AccountManager.get(context).getAuthenticatorTypes();
        if (types != null) {
            for (AuthenticatorDescription one : types) {
                if (Constant.ACCOUNT_TYPE.equals(one.type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
