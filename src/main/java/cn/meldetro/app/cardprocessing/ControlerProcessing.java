/*
 * Keeps the processing screen's title text in step with how long the current card has been
 * processing. titleTimeShow runs only while getCardState returns 1, and each run queues the next
 * one through the handler 1200 ms later. When the state changes, nothing new is queued and the
 * updates stop. Each run picks one of five status strings from the time elapsed since the earliest
 * card creation time seen.
 */
package cn.meldetro.app.cardprocessing;

import android.os.Handler;
import android.os.Message;

import cn.meldetro.activity.R;
import cn.meldetro.module.logutil.LogUtil;

/**
 * 处理中页面控制类
 */
public class ControlerProcessing {
    protected static final int MSG_TITLE_SHOW = 1;
    private int time;
    private ActivityCardProcessing activity;
    /**
     * Zero means "not yet set". After the first run, this holds the smallest createtime seen, so
     * the elapsed time never restarts when a later card value appears.
     */
    private Long createTime = 0l;

    public ControlerProcessing(ActivityCardProcessing activity) {
        this.activity = activity;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this controller.
     * titleTimeShow therefore always runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TITLE_SHOW) {
                titleTimeShow();
            }
        }
    };

    public Handler getHandler() {
        return handler;
    }


    /**
     * 不同时间段title显示相应内容
     */
    public void titleTimeShow() {
        if (activity.mcApp.uidata.getCardState(activity.getCard()) == 1) {
            // Queuing the next run before doing the work keeps the loop alive. Only a state other
            // than 1 ends it.
            handler.sendEmptyMessageDelayed(MSG_TITLE_SHOW, 1200);
            if (createTime == 0) {
                createTime = activity.getCard().createtime;
            }
            createTime = Math.min(createTime, activity.getCard().createtime);
            time = (int) (activity.mcApp.netTime.getNetTime() - createTime);
            // The raw difference is scaled by 1/1.2 to match the 1200 ms tick. For example, a
            // difference of 24 becomes 20, which falls in the 15–20 band and shows
            // card_company_searching.
            time = (int) (time / 1.2);
            LogUtil.print("GA_time", time + "");
            // A negative time, or one in 26–30, fails every inner band and falls to the last else.
            // That else shows card_data_completing, the same string as beyond 30.
            if (time <= 30) {
                if (time >= 0 && time <= 10) {
                    activity.getTitleTV().setText(R.string.card_base_recognizing);
                } else if (time > 10 && time <= 15) {
                    activity.getTitleTV().setText(R.string.card_text_proofreading);
                } else if (time > 15 && time <= 20) {
                    activity.getTitleTV().setText(R.string.card_company_searching);
                } else if (time > 20 && time <= 25) {
                    activity.getTitleTV().setText(R.string.card_logo_finding);
                } else {
                    activity.getTitleTV().setText(R.string.card_data_completing);
                }
            } else { // 显示数据补全中
                activity.getTitleTV().setText(R.string.card_data_completing);
            }
        }
    }
}
