/*
 * Runs a resend countdown on a TextView. A java.util.Timer task fires every 1200 ms off the UI
 * thread and posts START_TIMER to the handler, which then runs doStartCountDown on the handler's
 * own thread. timerCount starts at 59 and drops by one per tick. A tick at t=1.2k seconds shows
 * 59−k, so "0s" appears at about 70.8 s, and the tick at 72 s sees −1, cancels the timer and
 * re-enables the text with a retry label. restart either posts RESTART, which shows a toast and
 * starts again, or falls back to init.
 */
package cn.meldetro.app.login.view;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.SmsVerifyActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SmsCodeView {

    //定时器
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * What codes for the handler: START_TIMER is one tick, RESTART is a resend confirmed from
     * outside.
     */
    private final int START_TIMER = 100;
    private final int RESTART = 101;

    //timerCount 小于 0 时停止定时器
    private final int TIME_COUNT = 59;
    private int timerCount;

    private MCBaseActivity context;
    private TextView textView;

    public SmsCodeView(MCBaseActivity context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * Handler() with no Looper binds to the looper of the thread that builds this object, so the
     * view updates run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_TIMER:
                    doStartCountDown();
                    break;
                case RESTART:
                    context.showShortToast(context.getString(R.string.sms_verify_code_send));
                    startCountDown();
                    break;
            }
        }
    };

    public void init() {
        mTimer = new Timer();
        startCountDown();
    }

    public void startCountDown() {
        // The count is reset before cancelling, so a restart in mid-countdown always begins again
        // from 59.
        timerCount = TIME_COUNT;
        // cancelTimer nulls mTimer, and a cancelled java.util.Timer cannot schedule again, so the
        // null check below always builds a fresh Timer.
        cancelTimer();
        textView.setEnabled(true);

        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(START_TIMER));
            }
        };
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Zero initial delay, so the first value is shown at once, then every 1.2 s.
        mTimer.schedule(mTimerTask, 0, 1200);
    }

    public void restart() {
        // mTimer is null again once a countdown has finished, so a restart after that goes through
        // init and shows no toast.
        if (mTimer != null) {
            handler.sendMessage(handler.obtainMessage(RESTART));
        } else {
            init();
        }
    }


    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    protected void doStartCountDown() {
        String text;
        // The text is not clickable while the count is running and becomes clickable again only
        // when the count goes below zero.
        textView.setEnabled(false);
        if (timerCount < 0) {
            cancelTimer();
            textView.setEnabled(true);
            textView.setText(R.string.retry_verify_sms);
            textView.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
        } else {
            // Only on SmsVerifyActivity is the number followed by the verify-code string;
            // elsewhere it reads like "42s".
            if (context instanceof SmsVerifyActivity) {
                text = timerCount + "s" + context.getString(R.string.activity_get_sms_verify_code_text);
            } else {
                text = timerCount + "s";
            }
            textView.setText(text);
            textView.setTextColor(context.getResources().getColor(R.color.grey_999999));
            timerCount--;
        }
    }
}
