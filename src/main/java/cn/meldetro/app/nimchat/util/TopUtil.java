/*
 * Tracks whether a recent conversation is pinned by storing a timestamp in its tag: a positive tag
 * means pinned and 0 means not pinned. setTopTag toggles the state and saves it through
 * MsgService, and updateTag only adopts a larger tag. The readers treat the system notice and
 * exchange accounts as never pinned.
 */
package cn.meldetro.app.nimchat.util;

import cn.meldetro.app.nimchat.NimMkchatnHelper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class TopUtil {
    /**
     * Result codes of setTopTag; a null contact returns 0 instead.
     */
    public static final int S_TOPPED   = 2 ;
    public static final int S_UNTOPPED = 1 ;

    public static final boolean TOPPED   = true ;
    public static final boolean UNTOPPED = false ;

    public static int setTopTag(RecentContact recents) {
        if (null == recents) return 0;
        int ret ;
        if (recents.getTag() > 0) {
            recents.setTag(0);
            ret = S_UNTOPPED ;
        } else {
            // 给联系人置顶
            recents.setTag(System.currentTimeMillis());
            ret = S_TOPPED ;
        }
        // The contact is saved on both paths so the stored recent contact matches the toggled tag.
        NIMClient.getService(MsgService.class).updateRecent(recents);
        return ret ;
    }


    /**
     * 更新置顶的Tag
     * @param r
     * @param tag
     */
    public static void updateTag(RecentContact r , long tag){
        if (null == r) {
            return;
        }

        if (isSystemId(r.getContactId())){
            return;
        }

        // 只在新tag大于本地tag时更新置顶tag
        if (tag > r.getTag()){
            r.setTag(tag);
            NIMClient.getService(MsgService.class).updateRecent(r);
        }
    }


    /**
     * 获取置顶状态
     * @param recents
     * @return
     */
    public static boolean getTopped(RecentContact recents){
        return TopUtil.getTopTag(recents) > 0 ;

    }

    /**
     * 获取置顶Tag
     */
    public static long getTopTag(RecentContact recentContact) {
        if (null == recentContact) {
            return 0;
        }
        // System accounts always read as unpinned, whatever tag they carry.
        if (isSystemId(recentContact.getContactId())){
            return 0;
        }
        return recentContact.getTag();
    }



    /**
     * 是否系统帐号
     * @param contactId
     * @return
     */
    public static boolean isSystemId(String contactId) {
        // contactId must be non-null, because equals is called on it.
        return (contactId.equals(NimMkchatnHelper.sysNoticeId)
                || contactId.equals(NimMkchatnHelper.exchangeId));

    }

}
