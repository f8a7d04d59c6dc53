/*
 * Opens the email form when status equals NOT_AUTH and the result page for any other status,
 * passing requestCode; status must be non-null.
 */
package cn.meldetro.app.simple.auth;

import cn.meldetro.app.MCBaseActivity;

public class AuthUtil implements AuthFace{
    public static void showAuthPage(MCBaseActivity activity, String status, int requestCode){
        if (status.equals(NOT_AUTH)) {
            activity.showActivity(AuthenticationActivity.class, requestCode);
        } else {
            activity.showActivity(AuthenticationResultActivity.class, requestCode);
        }
    }
}
