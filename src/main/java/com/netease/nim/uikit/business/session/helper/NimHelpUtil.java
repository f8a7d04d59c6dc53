/*
 * Helpers for chat account ids and message local extensions. Ids carry a "jy_" or "spy_" marker,
 * and the `transition*` methods add or strip these markers. `getSessionType` and `isHunter`
 * classify an id by which marker it contains. `getUserId` and `getAccountId` first try to parse
 * the string into a `ChatCardInfo` through `NimUIKit.gsonExtension`. The local extension getter
 * and setter are what `NimDutyUtil` uses to store and read the duty action code.
 */
package com.netease.nim.uikit.business.session.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.mkmode.ChatCardInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class NimHelpUtil implements SessionType{
    public static final String hunterPrefix = "spy_";
    public static final String friendPrefix = "jy_";

    /**
     * Falls back to stripping "spy_" from the raw string when parsing yields no uid or an empty
     * one. So "spy_42" becomes "42" if it isn't a parsable card.
     */
    public static String getUserId(String str){
        ChatCardInfo ci = NimUIKit.gsonExtension(str);
        String userId = (ci!= null)?ci.getUid():"";
        if(TextUtils.isEmpty(userId))
            userId = getUserHunterId(str);
        return userId;
    }

    private static String getUserHunterId(String str){
        if(str.contains(hunterPrefix))
            return transitionHunterYxIdToSpyId(str);
        return str;
    }

    /**
     * Returns "" rather than null when the message, its map or the key is missing, so callers can
     * test with `instanceof String` and `TextUtils.isEmpty`.
     */
    public static Object getLocalExtensionData(IMMessage message,String key){
        if(message!=null&&message.getLocalExtension()!=null){
            Map<String ,Object> localExtension = message.getLocalExtension();
            if(localExtension.containsKey(key)){
                return localExtension.get(key);
            }
        }
        return "";
    }

    /**
     * A message without a map gets a fresh `HashMap`. The map is always set back on the message,
     * because a new map would otherwise never be attached.
     */
    public static void setLocalExtensionData(IMMessage message,String key,Object value){
        if(message != null) {
            Map<String ,Object> localExtension;
            if(message.getLocalExtension()!=null)
                localExtension = message.getLocalExtension();
            else
                localExtension = new HashMap<String,Object>();
            if (localExtension != null) {
                localExtension.put(key,value);
                message.setLocalExtension(localExtension);
            }
        }
    }

    public static String getAccountId(String str){
        ChatCardInfo ci = NimUIKit.gsonExtension(str);
        return (ci!= null)?ci.getAccountid():"";
    }

    /**
     * The "jy_" test runs first, so a string holding both markers is `FRIEND`. A string with
     * neither marker also defaults to `FRIEND`; for example "spy_7" gives `HUNTER` and "7" gives
     * `FRIEND`.
     */
    public static Integer getSessionType(String str){
        if(str.contains(friendPrefix))
            return FRIEND;
        else if(str.contains(hunterPrefix))
            return HUNTER;
        else
            return FRIEND;
    }

    /**
     * Empty or null ids are never hunters; otherwise this is true only when `getSessionType`
     * yields `HUNTER`.
     */
    public static boolean isHunter(String uid){
        if(TextUtils.isEmpty(uid))
            return false;
        Integer type = getSessionType(uid);
        return type.equals(SessionType.HUNTER);
    }

    /**
     * The test is `contains`, not a prefix check, and `replace` removes every "jy_" in the string;
     * "jy_42" becomes "42". Empty or null input is returned as is.
     */
    public static String transitionUseid(String uid){
        if(!TextUtils.isEmpty(uid)){
            if(uid.contains(friendPrefix))
                return uid.replace(friendPrefix,"");
        }
        return uid;
    }

    /**
     * Adds "jy_" only when it is absent anywhere in the id, so "42" becomes "jy_42" and "jy_42"
     * stays unchanged.
     */
    public static String transitionYxId(String uid){
        if(!TextUtils.isEmpty(uid)){
            if(!uid.contains(friendPrefix))
                return friendPrefix+uid;
        }
        return uid;
    }

    /**
     * Same as `transitionYxId` but with "spy_": "42" becomes "spy_42".
     */
    public static String transitionHunterYxId(String uid){
        if(!TextUtils.isEmpty(uid)){
            if(!uid.contains(hunterPrefix))
                return hunterPrefix+uid;
        }
        return uid;
    }

    /**
     * Removes every "spy_" occurrence, undoing `transitionHunterYxId`.
     */
    public static String transitionHunterYxIdToSpyId(String uid){
        if(!TextUtils.isEmpty(uid)){
            if(uid.contains(hunterPrefix))
                return uid.replace(hunterPrefix,"");
        }
        return uid;
    }
}
