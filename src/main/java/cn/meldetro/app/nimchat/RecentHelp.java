/*
 * Reads and writes the extension map of the NIM recent entry for a P2P account, and turns a recent
 * entry's custom attachment into preview text. The writers fetch the entry, merge new keys into
 * its existing map (or into a new HashMap when it has none), set the map back and call
 * updateRecent, returning false when there is no entry. The readers return "" instead of null when
 * the entry, the map or the key is absent.
 */
package cn.meldetro.app.nimchat;

import cn.meldetro.module.logutil.LogUtil;

import com.netease.nim.uikit.business.mkmode.DutyInfo;
import com.netease.nim.uikit.business.mkmode.EvaluateInfo;
import com.netease.nim.uikit.business.mkmode.ResumeInfo;
import com.netease.nim.uikit.business.session.extension.DutyAttachment;
import com.netease.nim.uikit.business.session.extension.EvaluateAttachment;
import com.netease.nim.uikit.business.session.extension.ResumeAttachment;
import com.netease.nim.uikit.common.util.SensitiveWordsUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;

public class RecentHelp {
    /**
     * The account is looked up as a P2P session, so an account with no recent entry makes the
     * overload below return false.
     */
    public static boolean updateRecentExtension(String account, String Tag, String resumeTime) {
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(account, SessionTypeEnum.P2P);
        return updateRecentExtension( Tag, recentContact,resumeTime);
    }

    /**
     * 拓展字段 formMap resume_time操作
     */
    public static boolean updateRecentExtension( String Tag, RecentContact recentContact, String resumeTime) {
        LogUtil.print("nimLog","updateRecentExtension : "+resumeTime);
        if (recentContact == null) {
            return false;
        }
        Map<String, Object> extensionSource = recentContact.getExtension();
        if (extensionSource == null) {
            extensionSource = new HashMap<String, Object>();
        }
        // resumeTime is the key and Tag the value: passing Tag "a" and resumeTime "r" stores {"r"
        // -> "a"}, keeps other keys, and overwrites any earlier value under "r".
        extensionSource.put(resumeTime, Tag);

        return updateRecentExtension(recentContact, extensionSource);
    }

    /**
     * 拓展字段 formMap 操作
     */
    public static boolean updateRecentExtension(String account, Map<String, Object> extension) {
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(account, SessionTypeEnum.P2P);
        if (recentContact == null) {
            return false;
        }

        Map<String, Object> extensionSource = recentContact.getExtension();
        if (extensionSource == null) {
            extensionSource = new HashMap<String, Object>();
        }
        // Keys from extension overwrite existing keys of the same name; all other stored keys are
        // kept.
        extensionSource.putAll(extension);

        return updateRecentExtension(recentContact, extensionSource);
    }

    /**
     * Does the same merge for an entry already in hand, but rejects a null extension with false
     * instead of merging it.
     */
    public static boolean updateRecentExtensionFromMap( RecentContact recentContact,  Map<String, Object> extension) {
        LogUtil.print("nimLog","updateRecentExtension");
        if (recentContact == null) {
            return false;
        }
        if (extension == null) {
            return false;
        }
        Map<String, Object> extensionSource = recentContact.getExtension();
        if (extensionSource == null) {
            extensionSource = new HashMap<String, Object>();
        }
        extensionSource.putAll(extension);
        recentContact.setExtension(extensionSource);
        NIMClient.getService(MsgService.class).updateRecent(recentContact);
        return true;
    }

    /**
     * 拓展字段 formMap 操作
     */
    private static boolean updateRecentExtension(RecentContact recentContact, Map<String, Object> extension) {
        LogUtil.print("nimLog","updateRecentExtension");
        if (recentContact == null) {
            return false;
        }
        if (extension == null) {
            return false;
        }
        // Replaces the whole map, so callers must pass the merged map and not only the new keys,
        // or earlier keys are lost.
        recentContact.setExtension(extension);
        NIMClient.getService(MsgService.class).updateRecent(recentContact);
        return true;
    }

    //AR 按账号获取recent的拓展字段
    public static String getRecentExtension(String account,String key) {
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(account, SessionTypeEnum.P2P);
        return getRecentExtension(recentContact,key);
    }
    //AR 获取recent的拓展字段
    public static String getRecentExtension(RecentContact recentContact,String key) {
        // A null entry, a missing map and a missing key all give "", so callers cannot tell an
        // absent key from a stored empty string.
        if (recentContact == null) {
            return "";
        }

        Map<String, Object> extensionSavedMap = recentContact.getExtension();
        if (extensionSavedMap == null) {
            return "";
        }
        else {
            if (extensionSavedMap.containsKey(key)) {
                // A non-String value stored under key makes this cast throw ClassCastException.
                return (String)extensionSavedMap.get(key);
            }
            else return "";
        }
    }

    public static String filterSensitivity(String str) {
        // A null input is returned unchanged; otherwise each sensitive word is masked with '*'.
        return str != null ? SensitiveWordsUtils.replaceSensitiveWord(str, '*') : str;
    }

    /**
     * Chooses preview text from the attachment type. A duty attachment of type 1 gives the
     * invitation question and type 4 gives the sent-position line, a resume of type 2 gives the
     * sent-resume line, and an evaluation of type 3 gives its comment. A null parse result, or any
     * other type inside these three branches, falls through to the fallback text.
     */
    public static String getCustomString(RecentContact r)
    {
        if(r.getAttachment() instanceof DutyAttachment)
        {

            DutyInfo dInfo = DutyInfo.getDutyInfoFromMessage(r.getAttachment());
            if(dInfo != null && dInfo.type.equals(1))
            {
                return "[应聘邀请]是否应聘本职位？";
            }
            if(dInfo != null && dInfo.type.equals(4))
            {
                return "你向对方发送了职位";
            }
        }
        else if(r.getAttachment() instanceof ResumeAttachment)
        {
            ResumeInfo rInfo = ResumeInfo.getResumeInfoFromMessage(r.getAttachment());
            if(rInfo != null && rInfo.type.equals(2))
            {
                return "你向对方发送了简历";
            }
        }
        else if(r.getAttachment() instanceof EvaluateAttachment)
        {
            EvaluateInfo eva = EvaluateInfo.getEvaluateInfoFromMessage(r.getAttachment());
            if(eva != null && eva.type.equals(3))
            {
                return eva.comment;

            }
        }
        else if(r.getContactId().equals(NimMkchatnHelper.sysNoticeId))
        {
            return r.getContent();
        }
        else return  "此消息暂不支持查看";
        // Reached when a recognised attachment parses to null or its type matches none of the
        // cases above.
        return "此消息暂不支持查看";
    }

}
