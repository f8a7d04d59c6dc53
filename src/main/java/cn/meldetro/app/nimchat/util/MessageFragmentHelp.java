/*
 * Splits recent P2P conversations into a greeted-only list and a talking list, using marker
 * strings stored in each recent contact's extension through RecentHelp. A contact counts as
 * greeted-only when its hello_talk marker is set and its talking marker is not, so setting talking
 * moves it from the first list to the second. clearRecentExtension blanks both markers and some
 * filter fields, which takes the contact out of both lists. needOnlineNotice separately decides
 * whether an outgoing message to an offline hunter should produce an online reminder, using a date
 * and a count kept in the XmlHolder settings.
 */
package cn.meldetro.app.nimchat.util;

import android.util.Log;

import cn.meldetro.app.nimchat.RecentHelp;
import cn.meldetro.app.nimchat.onlinestatus.OnLineStateEventSubscribeManager;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.module.logutil.LogUtil;

import com.netease.nim.uikit.business.session.helper.NimHelpUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragmentHelp {
    public static final String KEY_HELLO_TALK = "hello_talk";		//已打招呼标识
    public static final String KEY_TALKING = "talking";				//已聊天标识
    /**
     * 3 * 60 * 1000 = 180000 ms; the delay is 190000 ms, 10 s longer, so that by the time the
     * delayed check runs the message age has passed the threshold tested in needOnlineNotice.
     */
    public final static long ON_LINE_TIME = 3 * 1000*60;						//猎头上线提示消息发送时间
    public final static long ON_LINE_TIME_DELAY= 3 * 1000*60+10*1000;			//使用handler延时发送猎头上线提示消息,时间略比<猎头上线提示消息>大
    /**
     *@param origin 最近的对话列表
     * @param datas 最近的对话列表中已打招呼且未聊过天的对话
     */
    public void getHelloRecentContact(List<RecentContact> origin, List<RecentContact> datas) {
        // The caller's list is cleared and refilled in place, keeping the order of origin.
        datas.clear();
        for (RecentContact recentContact : origin) {
            if (isInHelloList(recentContact)) {
                Log.v("yang","isInHelloList");
                datas.add(recentContact);
            }
        }

    }

    /**
     *@param origin 最近的对话列表
     * @param datas 最近的对话列表中已聊过天的对话
     */
    public void getTalkingRecentContact(List<RecentContact> origin, List<RecentContact> datas) {
        datas.clear();
        for (RecentContact recentContact : origin) {
            if (isInTalkingList(recentContact)) {
                datas.add(recentContact);
            }
        }

    }

    /**
     * 是否在【已打招呼列表中】
     * @param recentContact
     * @return 是否已打招呼且未聊过天
     */
    public boolean isInHelloList(RecentContact recentContact){
        // Each marker is set by storing the key's own string as its value, so a blank value
        // written by clearRecentExtension counts as unset.
        String ext = RecentHelp.getRecentExtension(recentContact,
                KEY_HELLO_TALK);
        if (KEY_HELLO_TALK.equals(ext)) {
            String act = RecentHelp.getRecentExtension(recentContact,
                    KEY_TALKING);
            if (KEY_TALKING.equals(act)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 是否在【已聊天列表中】
     * @param recentContact
     * @return 是否已聊过天
     */
    public boolean isInTalkingList(RecentContact recentContact){
        String ext = RecentHelp.getRecentExtension(recentContact,
                KEY_TALKING);
        if (KEY_TALKING.equals(ext)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新[标识:已打招呼]
     *
     * @param recentContact 最近联系人
     */
    public void updateHelloExtension(RecentContact recentContact) {
        // If the marker is already present, nothing is written.
        String ext = RecentHelp.getRecentExtension(recentContact,
                KEY_HELLO_TALK);
        if (KEY_HELLO_TALK.equals(ext)) {
            Log.v("yang", "getRecentExtension = null ");
            return;
        } else {
            RecentHelp.updateRecentExtension(KEY_HELLO_TALK, recentContact,
                    KEY_HELLO_TALK);
        }
    }

    /**
     * 更新[标识:已聊天]
     *
     * @param senderId     联系人账号
     */
    public void updateTalkingExtension(String senderId) {
        // Only an existing P2P recent contact for senderId gets the marker; with no conversation,
        // nothing is stored.
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(senderId, SessionTypeEnum.P2P);
        if (recentContact == null) {
            return;
        }
        updateTalkingExtension(recentContact);
    }

    private void updateTalkingExtension(RecentContact recentContact) {
        LogUtil.print("nimLog","updateTalkingExtension");
        // This overload reads and writes by contact id, whereas updateHelloExtension passes the
        // RecentContact object.
        String ext = RecentHelp.getRecentExtension(recentContact.getContactId(), KEY_TALKING);
        if (KEY_TALKING.equals(ext)) {
            return;
        } else {

            RecentHelp.updateRecentExtension(recentContact.getContactId(), KEY_TALKING, KEY_TALKING);
        }
    }

    public void clearRecentExtension(String senderId) {
        // The lookup may return null; the private overload returns early in that case.
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(senderId, SessionTypeEnum.P2P);
        clearRecentExtension(recentContact);
    }

    private void clearRecentExtension(RecentContact recentContact) {
        if (recentContact == null) {
            return;
        }
        Map<String, Object> ext = recentContact.getExtension();
        // A contact that has no extension yet gets a new map, so the puts below still apply.
        if (ext == null) {
            ext = new HashMap<String, Object>();
        }
        // Values are blanked rather than removed; blank markers fail both equals checks, so the
        // contact leaves both lists.
        ext.put(MessageFragmentHelp.KEY_HELLO_TALK, "");
        ext.put(MessageFragmentHelp.KEY_TALKING, "");
        ext.put("caseid", "");
        ext.put("filterarea", "");
        ext.put("filtersalary", "");
        ext.put("filterfunc", "");
        RecentHelp.updateRecentExtension(recentContact.getContactId(), ext);

    }

    public boolean needOnlineNotice(IMMessage message) {
        // Every condition must hold: a non-null message to a hunter session, not a tip, sent by
        // this side, no notice recorded today, fewer than 3 recorded notices, and the hunter not
        // online.
        if (message != null && NimHelpUtil.isHunter(message.getSessionId()) &&
               message.getMsgType() != MsgTypeEnum.tip &&
               message.getDirect().equals(MsgDirectionEnum.Out) &&
               !isSameDay() && noMoreThree() &&
               !OnLineStateEventSubscribeManager.isOnline(message.getSessionId())) {

            LogUtil.print("HandlerTask","time : "+ (System.currentTimeMillis()-message.getTime()));
            // A message sent 200000 ms ago passes (at least 180000 ms); one sent 120000 ms ago
            // does not.
            if(System.currentTimeMillis()-message.getTime()>= ON_LINE_TIME){
                return true;
            }else{
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isSameDay() {
        // Compares the stored date of the last notice with now; neither this method nor
        // needOnlineNotice updates that date or the count.
        return TimeUtil.isSameDay(XmlHolder.getSetting().hunterOnLineNoticeDate, System.currentTimeMillis());
    }

    public boolean noMoreThree() {
        return XmlHolder.getSetting().hunterOnLineNoticeTimes < 3;
    }
}
