/*
 * Auto-scrolls a ViewPager banner. A java.util.Timer fires a CustomTask every three seconds, the
 * task posts a message to a Handler, and the handler moves the pager on the activity's UI thread.
 * mCurrentIndex is the shared cursor: restart sets it, and each tick shows it and then advances
 * it, wrapping to 0 after mMaxCount - 1. stopTimer cancels both the Timer and its task; the
 * Timer's thread keeps running until then.
 */
package cn.meldetro.app.elite.util;

import android.os.Handler;
import android.os.Message;

import androidx.viewpager.widget.ViewPager;

import cn.meldetro.app.MCBaseActivity;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Summary :广告滚动定时器
 */

public class AdvertTimer {

    /**
     * Period between page changes, in milliseconds.
     */
    private int time = 3000;
    private Timer mTimer;
    private CustomTask mTimerTask;
    private MCBaseActivity context;
    private ViewPager viewPager;
    private int mMaxCount;
    private int mCurrentIndex;
    private final int START = 1000;

    public AdvertTimer(MCBaseActivity context, ViewPager viewPager, int maxCount) {
        this.context = context;
        this.viewPager = viewPager;
        this.mMaxCount = maxCount;
    }

    /**
     * @param index : 播放条件的索引
     */
    public void restart(int index) {
        // The first tick fires with no delay, so the page at this index is shown at once.
        mCurrentIndex = index;
        startTimer();
    }

    private void initTimer() {
        mTimerTask = new CustomTask();
    }

    public void startTimer() {
        // The Timer is created lazily and dropped in stopTimer, because a cancelled Timer cannot
        // schedule new tasks.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        // Any previous task is cancelled first so that this instance drives the pager from a
        // single task.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        initTimer();
        try {
            if (mTimer != null && mTimerTask != null) {
                // Reset the task state via reflection so it can be scheduled again
                Field field;
                field = TimerTask.class.getDeclaredField("state");
                field.setAccessible(true);
                field.set(mTimerTask, 0);
                mTimer.schedule(mTimerTask, 0, time);
            }
        } catch (NoSuchFieldException e) {
            // When the field does not exist, the fresh task is scheduled as it is.
            if (mTimer != null && mTimerTask != null) {
                mTimer.schedule(mTimerTask, 0, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private class CustomTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message and leaves view work to the
            // handler.
            handler.sendMessage(handler.obtainMessage(START));
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With mMaxCount 3 and a start at 0, successive ticks show pages 0, 1, 2,
                        // 0 and so on; the next index is read back from the pager right after
                        // setting it.
                        viewPager.setCurrentItem(mCurrentIndex);
                            if (mCurrentIndex < mMaxCount - 1) {
                                mCurrentIndex = viewPager.getCurrentItem() + 1;
                            } else {
                                mCurrentIndex = 0;
                            }
                    }
                });
            }
        }
    };
}
