/*
 * Main-screen view model that decides when to post a local reminder about duplicate business
 * cards. repeatCardNotice checks the time since the last reminder, then notice groups the cards
 * and writes a ModNotice. After that it sets needUpdateRepeatCardNotice to true so observers can
 * refresh. The timestamp of the last reminder and the repeat flag live on the shared XmlHolder
 * user and are persisted through PreferencesManager. Because it calls MutableLiveData.setValue,
 * notice must run on the main thread.
 */
package cn.meldetro.app.main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNotice;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.logutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityMainViewModel extends ViewModel {
    private MutableLiveData<Boolean> needUpdateRepeatCardNotice = new MutableLiveData<>();
    private MutableLiveData<Boolean> locationPermission = new MutableLiveData<>();

    public void setLocationPermission(boolean hasPermission) {
        locationPermission.setValue(hasPermission);
    }

    public MutableLiveData<Boolean> getNeedUpdateRepeatCardNotice() {
        return needUpdateRepeatCardNotice;
    }

    public void setNeedUpdateRepeatCardNotice(MutableLiveData<Boolean> needUpdateRepeatCardNotice) {
        this.needUpdateRepeatCardNotice = needUpdateRepeatCardNotice;
    }

    /**
     * Runs only for a logged-in account (accountid > 0) that has at least one card. The minimum
     * interval depends on the repeat flag: 604800000 ms (7 days) once a reminder has been
     * produced, and 86400000 ms (1 day) otherwise. For example, with repeat false and a last
     * reminder 90,000,000 ms ago, notice runs.
     */
    public void repeatCardNotice(MCApplication mcApplication) {
        List<ModCard> allCards = mcApplication.localDB.uiGetRecognizeWithoutIgnoreCards();
        LogUtil.print("yang", " allCards : " + allCards.size());

        if (XmlHolder.getUser().accountid > 0 && (allCards != null && allCards.size() > 0)) {
            Long notice_repeat_card_time = System.currentTimeMillis();
            // A negative difference means the stored time lies ahead of the current clock, so a
            // check runs at once. That check also resets the stored time to now.
            if ((notice_repeat_card_time - XmlHolder.getUser().notice_repeat_card_time) < 0) {
                notice(notice_repeat_card_time, mcApplication);
            }

            if (XmlHolder.getUser().repeat) {
                if ((notice_repeat_card_time - XmlHolder.getUser().notice_repeat_card_time) >= 604800000) {
                    notice(notice_repeat_card_time, mcApplication);
                }
            } else {
                if ((notice_repeat_card_time - XmlHolder.getUser().notice_repeat_card_time) >= 86400000) {
                    notice(notice_repeat_card_time, mcApplication);
                }
            }
        }
    }

    /**
     * The current time is what gets stored as the last reminder time. The notice itself is stamped
     * 30 seconds earlier.
     */
    private void notice(Long notice_repeat_card_time, MCApplication mcApplication) {
        HashMap<Integer, ArrayList<ModCard>> stringArrayListHashMap = new HashMap<>();
        Long now_repeat_card_time = notice_repeat_card_time;
        String now_notice_repeat_name = "";
        String now_notice_repeat_number = "";
        notice_repeat_card_time = notice_repeat_card_time - 30 * 1000;
        List<ModCard> allCards = mcApplication.localDB.uiGetRecognizeWithoutIgnoreCards();
        // The previous reminder time, in milliseconds. Only duplicates updated at or after this
        // moment count as new.
        Long notice_repeat_card_time_md = XmlHolder.getUser().notice_repeat_card_time;//上一次提示时间


        int index = 0;
        HashMap<String, Integer> finalHashMap = new HashMap<>();
        for (ModCard card : allCards) {
            if (TextUtils.isEmpty(card.name))
                continue;

            // Cards are grouped by trimmed name, duty and coname, joined with spaces, and cards
            // with an empty name are skipped. Each new key gets the next index in order of first
            // appearance. For example, cards A, B, A give A index 0 with two cards and B index 1
            // with one card.
            String card_name = card.name.trim() + " " + card.duty.trim() + " " + card.coname.trim();
            Integer header = finalHashMap.get(card_name);
            if (header == null) {
                finalHashMap.put(card_name, index);
                header = index;
                index++;
            }
            if (stringArrayListHashMap.get(header) == null) {
                stringArrayListHashMap.put(header, new ArrayList<>());
            }
            stringArrayListHashMap.get(header).add(card);
        }
        int num = 0;
        // Visits groups in first-appearance order, and only groups with more than one card can
        // count.
        for (int k = 0; k < index; k++) {
            if (stringArrayListHashMap.get(k) != null && stringArrayListHashMap.get(k).size() > 1) {
                ArrayList<ModCard> stringArrayList = stringArrayListHashMap.get(k);
                Loop:
                for (ModCard card : stringArrayList) {
                    // updatetime is in seconds and is scaled to milliseconds before the
                    // comparison. A group counts once, at its first card that is new enough; break
                    // then stops checking the rest of that group.
                    if (card.updatetime * 1000L < notice_repeat_card_time_md) {
                        continue Loop;
                    }
                    // Only the first two counted groups add a line with a card name and the group
                    // size to the message. Any further groups only raise num.
                    if (num == 0) {
                        now_notice_repeat_name = "\r\n" + card.name + "的重复名片有" + stringArrayList.size() + "张";
                    }
                    if (num == 1) {
                        now_notice_repeat_number = "\r\n" + card.name + "的重复名片有" + stringArrayList.size() + "张";
                    }
                    num++;
                    break;
                }
            }
        }
        // A reminder is stored only when at least one group counted. Setting repeat to true
        // switches later checks to the 7-day interval.
        if (num > 0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("title","重复名片提醒");
            data.put("content","您有"+num+"组新的重复名片未处理"+now_notice_repeat_name+now_notice_repeat_number);
            data.put("time",String.valueOf(notice_repeat_card_time));
            data.put("type","2");
            ModNotice notice = ModNotice.setNotice(data);
            mcApplication.localDB.safePutOne_without_sync(notice);
            needUpdateRepeatCardNotice.setValue(true);
            LogUtil.print("yang", " needUpdateRepeatCardNotice.setValue(true);");
            XmlHolder.getUser().repeat = true;
        }
        // The stored time advances and is saved even when no reminder was produced, so the next
        // check measures from this run.
        XmlHolder.getUser().notice_repeat_card_time = now_repeat_card_time;
        PreferencesManager.putEx(mcApplication, XmlHolder.getUser());
    }

}
