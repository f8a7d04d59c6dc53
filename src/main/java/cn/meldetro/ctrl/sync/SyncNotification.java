/*
 * Sorts sync cards into two lists, m_all for "a" cards and mb_all for "b" cards. Both event
 * handlers registered in the constructor, and onNewCard and onSync, recompute six id lists in
 * sub_getNums. sub_getNums also prunes both lists against localDB as it goes. sub_onChange sends
 * the changed slots through NotificationApi.onGetSync, and the total reaches
 * m_context.sync.onNumChange. m_nums keeps the last sent lists, and sub_onChange compares against
 * it to decide what to resend.
 */
package cn.meldetro.ctrl.sync;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.logutil.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncNotification implements DefineFace {

    MCApplication m_context;

    private int m_count;
    /**
     * CopyOnWriteArrayList lets sub_getNums remove cards while it is iterating over the same list,
     * without a ConcurrentModificationException.
     */
    CopyOnWriteArrayList<ModCard> m_all, mb_all;

    /**
     * Slots follow the debug log in sub_getNums: 0 uploading, 1 recognizing, 2 recognized, 3
     * upload failed, 4 unrecognizable, 5 DB cards with _status 1004. getNums returns this array
     * itself, not a copy.
     */
    ArrayList<String>[] m_nums;
    private static ArrayList<String>[] createSixArray() {
        ArrayList<String>[] s_nums = new ArrayList[6];
        for (int i =0; i<s_nums.length; i++) s_nums[i] = new ArrayList<String>();
        return s_nums;
    }

    public SyncNotification(MCApplication context) {
        m_context = context;

        m_all = new CopyOnWriteArrayList<ModCard>();
        mb_all = new CopyOnWriteArrayList<ModCard>();
        m_nums = createSixArray();
        m_context.eventAssistant.register("ASSISTANT_HTTP", ASSISTANT_HTTP_DBREADY, new Runnable() {
            @Override
            public void run() {
                // Clearing m_all and the snapshot first means sub_onChange counts nothing from
                // m_all, so it takes its empty branch and reports slots 0 and 1 as empty.
                if (m_all.size() <= 0 && mb_all.size() <= 0) return;
                sub_clear();
                sub_onChange();
            }
        });

        m_context.eventAssistant.register("ASSISTANT_HTTP", ASSISTANT_HTTP_DOWNLOADED, new Runnable() {
            @Override
            public void run() {
                // Cards with _status 1004 are left out of m_all here because sub_getNums counts
                // them into slot 5 straight from localDB.
                m_all.clear();
                for (ModCard card : m_context.localDB.uiGetNewCard()) {
                    if (card._status != 1004) m_all.add(card);
                }

                // The snapshot is filled before sub_onChange runs, so its compare branch resends
                // slot 0 or 1 only if the counts change between the two sub_getNums calls.
                ArrayList<String>[] nums = sub_getNums();
                for (int i =0; i<nums.length; i++) {
                    m_nums[i] = nums[i];
                }

                sub_onChange();
                m_context.sync.onNumChange(m_all.size() + mb_all.size());
            }
        });
    }

    String suffix = "";
    public void onNewCard(ModCard card) {
        // The character before a four-character extension picks the list: for "x/img_a.jpg",
        // substring(6, 7) is "a".
        if (null != card && null != card.pic && card.pic.length() > 5) {
            suffix = card.pic.substring(card.pic.length()-5, card.pic.length()-4);
        }
        // suffix is a field, so a null card or a short pic reuses the previous card's suffix; any
        // suffix other than "a" or "b" adds the card to neither list.
        if (suffix.equals("b")) {
            mb_all.add(card);
        }else if(suffix.equals("a")) {
            m_all.add(card);
        }
        sub_onChange();
        m_context.sync.onNumChange(m_all.size() + mb_all.size());
        /*
         * clear m_count!
         */
        m_count = 0;
    }

    public void onSync() {
        // Nothing is sent while both lists are empty.
        if (m_all.size() <= 0 && mb_all.size() <= 0) return;

        sub_onChange();
    }

    public ArrayList<String>[] getNums() { return m_nums; }

    private void sub_onChange() {
        ArrayList<String>[] nums = sub_getNums();

        // When nothing is uploading or recognizing, slots 0 and 1 are sent even if empty, then
        // slot 4 if it has ids, otherwise slot 2. If either has ids, only a slot whose size
        // differs from the snapshot is resent.
        if (nums[0].size() + nums[1].size() == 0) {
            NotificationApi.onGetSync(m_context, 0, nums[0]);
            NotificationApi.onGetSync(m_context, 1, nums[1]);
            if (nums[4].size() > 0) {
                NotificationApi.onGetSync(m_context, 4, nums[4]);
            } else {
                if (nums[2].size() > 0) NotificationApi.onGetSync(m_context, 2, nums[2]);
            }
        } else {
            if (nums[0].size() != m_nums[0].size()) NotificationApi.onGetSync(m_context, 0, nums[0]);
            if (nums[1].size() != m_nums[1].size()) NotificationApi.onGetSync(m_context, 1, nums[1]);
        }
        if (nums[3].size() > 0) { NotificationApi.onGetSync(m_context, 3, nums[5]); }

        // The snapshot is overwritten only after the comparisons above have used it.
        for (int i=0; i<nums.length; i++) m_nums[i] = nums[i];
        // Once slots 0 and 1 are empty, m_all and the snapshot are dropped. A zero total is
        // reported only if no "b" cards remain.
        if (nums[0].size() + nums[1].size() == 0) {
            sub_clear();
            if (nums[0].size() + nums[1].size() == 0 && mb_all.size() == 0)
                m_context.sync.onNumChange(0);
        }
    }

    private ArrayList<String>[] sub_getNums() {
        ArrayList<String>[] nums = createSixArray();

        for (ModCard card : m_all) {
            // Cards with operation 2 are not counted and are removed from m_all further down.
            if (card.operation == 2) continue;
            switch (card.getState()) {
                case -1:  nums[3].add(card.cid);                      break;
                case 0:   nums[0].add(card.cid);                      break;
                case 1:   nums[1].add(card.cid);                      break;
                case 2:   nums[1].add(card.cid);                      break;
                case 3:   nums[2].add(card.cid);                      break;
                case 4:   nums[4].add(card.cid);                      break;
                default:                                              break;
            }
        }

        ModCard mCard;
        for (ModCard mb : mb_all) {
            // A "b" card is dropped once localDB no longer finds its cid.
            mCard = m_context.localDB.uiFindCardById(mb.cid);
            if (null == mCard) {
                mb_all.remove(mb);
            } else {
                // A "b" card stays only while its picb path lies under "/meldetro/pic/".
                if (!mCard.picb.contains("/meldetro/pic/")) {
                    mb_all.remove(mb);
                }
            }
        }

        // drop deleted cards and cards whose upload failed
        for (ModCard card : m_all) {
            // Removal happens after counting, so a card in state -1 still shows in slot 3 for this
            // pass before it leaves m_all.
            if (card.operation != 2 && card.getState() != -1) continue;
            m_all.remove(card);
        }

        for (ModCard card : m_context.localDB.uiGetNewCard()) {
            if (card._status == 1004) nums[5].add(card.cid);
        }

        String debugInfo = "; 上传中：" + nums[0].size()
                + "; 识别中：" + nums[1].size()
                + "; 识别完毕：" + nums[2].size()
                + "; 上传失败：" + nums[3].size()
                + "; 无法识别：" + nums[4].size()
                + "; 失败总数：" + nums[5].size();
        LogUtil.print(getClass().getSimpleName(), debugInfo);

        return nums;
    }

    private void sub_clear() {
        m_all.clear();
        for (int i=0; i<m_nums.length; i++) m_nums[i] = new ArrayList<String>();
    }
}
