/*
 * Tracks whether a duty card has been acted on by storing an action code in a message's local
 * extension under a caller-given key. `hasHandle` reads that code through `NimHelpUtil` and rates
 * it against the page asking: on the chat page an apply or a cancel both count as handled, while
 * on the job detail page only an apply counts. The two `handleMessage` overloads write the code
 * under `HANDLE_DUTY_KEY` and persist the message through the SDK's `MsgService`. Only the
 * four-argument overload also calls `MessageHelper.sendLocalIMMessage`.
 */
package com.netease.nim.uikit.business.session.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.business.session.module.DutyFace;
import com.netease.nim.uikit.business.session.module.LocalExtensionKey;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NimDutyUtil {

    /**
     * Returns true only when the stored code maps to `HASHANDLE` for the given page; a missing,
     * empty or non-string value is never handled.
     */
    public static boolean hasHandle(IMMessage message,String key,String nimPage){
        String type = getDutyHandleType(message,key,nimPage);
        return type.equals(DutyFace.HASHANDLE);
    }

    private static String getDutyHandleType(IMMessage message,String key,String nimPage){
        String type = "";
        // An absent key comes back as "", which passes the instanceof check and falls to
        // `NOTHANDLE` through the empty test.
        Object extension = NimHelpUtil.getLocalExtensionData(message,key);
        if(extension instanceof String){
            type = (String)extension;
            if(!TextUtils.isEmpty(type))
                return handlePage(type,nimPage);
            else
                return DutyFace.NOTHANDLE;
        }else
            return DutyFace.NOTHANDLE;
    }

    /**
     * Example: a stored `CANCELAPPLY` ("02") gives `HASHANDLE` for `PAGE_NIM` but `NOTHANDLE` for
     * `PAGE_JOB_DETAIL`. Any page code other than these two gives `NOTHANDLE`.
     */
    private static String handlePage(String type,String nimPage){
        if(nimPage.equals(DutyFace.PAGE_NIM)){
            if(type.equals(DutyFace.APPLY)||type.equals(DutyFace.CANCELAPPLY))
                return DutyFace.HASHANDLE;
            else
                return DutyFace.NOTHANDLE;
        }else if(nimPage.equals(DutyFace.PAGE_JOB_DETAIL)){
            if(type.equals(DutyFace.APPLY))
                return DutyFace.HASHANDLE;
            else
                return DutyFace.NOTHANDLE;
        }else
            return DutyFace.NOTHANDLE;
    }

    public static void handleMessage(IMMessage message,String sessionId,String type,String huid){
        if(message==null)
            return;
        // The message must be written back with `updateIMMessage` after the local extension
        // changes, so that the stored copy keeps the new code.
        NimHelpUtil.setLocalExtensionData(message,LocalExtensionKey.HANDLE_DUTY_KEY,type);
        NIMClient.getService(MsgService.class).updateIMMessage(message);
        // Runs only after the update, so the stored message already carries the new code when this
        // call is made.
        MessageHelper.sendLocalIMMessage(sessionId,huid,true);
    }

    /**
     * Same write-and-persist as the overload above, without the local message send.
     */
    public static void handleMessage(IMMessage message,String type){
        if(message == null)
            return;
        NimHelpUtil.setLocalExtensionData(message,LocalExtensionKey.HANDLE_DUTY_KEY,type);
        NIMClient.getService(MsgService.class).updateIMMessage(message);
    }
}
