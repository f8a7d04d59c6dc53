/*
 * String constants for account sync code: a MIME type for detail rows, a login action name and the
 * account type.
 */
package cn.meldetro.ctrl.accountsync;

public class Constant {
    public final static String MIMETYPE1 = "vnd.android.cursor.item/vnd.com.meldetro.account.detail";
    public final static String ACCOUNT_LOGIN_ACTION = "com.meldetro.account.login";
    public final static String ACCOUNT_TYPE = "com.meldetro.account";
}
