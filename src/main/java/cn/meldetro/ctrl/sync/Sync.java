/*
 * Runs a timer task that uploads pending pictures and then syncs through SyncApi, allowing the
 * download step only when the current interval has passed. The interval comes from foreground
 * state and the pending photo count: focus and back events recalculate it, and onNumChange
 * recalculates it when the count changes. A login, or a focus event at least 2.5 s after the last
 * sync, triggers an immediate sync. All timing is kept in m_lasttime, which sub_timeup reads and
 * advances.
 */
package cn.meldetro.ctrl.sync;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.module.logutil.LogUtil;

import java.io.Serializable;

/** 监听登录和前后台切换事件，触发同步。计时，定期触发同步 */
public class Sync implements Runnable, DefineFace, Serializable
{
    private static final long serialVersionUID = 1;

    /**
     * Interval unit in ms. The download interval is m_delayNum times this.
     */
    private static final long DELAY_BASE  = 3000;

    // ////////////////////////////////////////////////////////
    private MCApplication m_context;
    /**
     * Number of DELAY_BASE units between downloads. 0 makes sub_timeup return false, so the timer
     * never downloads.
     */
    private int           m_delayNum = 0;
    /**
     * Time of the last sync that sub_timeup let through.
     */
    private long          m_lasttime = 0;
    private int       p_photonum = 0;
    private boolean   p_isfocus  = false;

    public Sync(MCApplication context)
    {
        m_context = context;
        m_context.timerAssistant.schedule(this, DELAY_BASE, 0);

        m_context.eventAssistant.register("ASSISTANT_HTTP", ASSISTANT_HTTP_LOGINED, new OnLogin());
        m_context.eventAssistant.register("ASSISTANT_HOME", ASSISTANT_HOME_FOCUS, new OnFocus());
        m_context.eventAssistant.register("ASSISTANT_HOME", ASSISTANT_HOME_BACK, new OnBack());
    }

    public void syncImmediately() // 外部使用
    {
        // The threshold is 100 - 500 = -400 ms, so this check passes on every call and only
        // updates m_lasttime.
        if (sub_timeup(100))
        {
            SyncApi.sync(m_context, true);
        }
    }

    /**
     * The delay is recalculated only when the count actually changes.
     */
    void onNumChange(int num)
    {
        if (p_photonum != num)
        {
            p_photonum = num;
            sub_setDelayTime();
        }
    }

    // /////////////////////////// 以下方法 -private- ////////////////////////////////

    private void sub_setDelayTime()
    {
        // In the foreground: 2 units (6 s) with no photos, otherwise 1 unit (3 s). In the
        // background: 0 (no timed download) with no photos, otherwise 1 unit.
        if (p_isfocus)
        {
            if (p_photonum == 0)
            {
                m_delayNum = 2;
            }
            else if (p_photonum < 6)
            {
                m_delayNum = 1;
            }
            else
            {
                m_delayNum = 1;
            }
        }
        else
        {
            if (p_photonum == 0)
            {
                m_delayNum = 0;
            }
            else
            {
                m_delayNum = 1;
            }
        }
        // Logs the interval in seconds.
        LogUtil.print(getClass().getSimpleName(), "同步频率调整：" + m_delayNum * 3);
    }

    private void sub_immediately()
    {
        // Needs 3000 - 500 = 2500 ms since the last sync. The sync runs on a new thread so the
        // focus callback returns at once.
        if (sub_timeup(DELAY_BASE))
        {
            new Thread()
            {
                public void run()
                {
                    SyncApi.sync(m_context, true);
                }
            }.start();
        }
    }

    private boolean sub_timeup(long delay)
    {// 根据当前系统时间判断
        // A zero interval never passes, which is how m_delayNum 0 stops timed downloads.
        if (delay <= 0)
        {
            return false;
        }

        long now = System.currentTimeMillis();
        if (m_lasttime < now)
        {
            // A 500 ms tolerance, so timer jitter does not skip a slot. For example, a 6000 ms
            // interval passes after more than 5500 ms.
            if ((now - m_lasttime) > (delay - DELAY_BASE / 6))
            {
                m_lasttime = now;
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            // The clock is at or before the last sync time (for example, it was set back):
            // reschedule the timer and accept this call.
            m_context.timerAssistant.schedule(this, DELAY_BASE, 0);
            m_lasttime = now;
            return true;
        }
    }

    // ////////////////////////////////////////////////////////
    // 定时运行，间隔 m_delayNum*3000 毫秒后才会下载
    @Override
    public void run()
    {
        // Nothing runs until a sync time has been recorded for the user.
        if (XmlHolder.getUser().get_time_sync > 0)
        {
            SyncApi.uploadPic(m_context);
            // Uploads run on every tick. sync still tries pending edits and the error check each
            // tick; the flag only gates the download step.
            SyncApi.sync(m_context, sub_timeup(m_delayNum * DELAY_BASE));
        }
    }

    // ////////////////////////////////////////////////////////
    private class OnBack implements Runnable, Serializable
    {
        private static final long serialVersionUID = 1;

        @Override
        public void run()
        {
            // Leaving the foreground lengthens or stops timed downloads through sub_setDelayTime.
            p_isfocus = false;
            sub_setDelayTime();
        }
    }

    private class OnFocus implements Runnable, Serializable
    {
        private static final long serialVersionUID = 1;

        @Override
        public void run()
        {
            // The interval is recalculated before the immediate sync, so the next timed check
            // already uses the foreground interval.
            p_isfocus = true;
            sub_setDelayTime();
            sub_immediately();
        }
    }

    private class OnLogin implements Runnable, Serializable
    {
        private static final long serialVersionUID = 1;

        @Override
        public void run()
        {
            syncImmediately();
        }
    }
}
