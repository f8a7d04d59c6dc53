/*
 * Asks the server for maintenance tips each time the timer runs; the first run is scheduled with a
 * three-minute delay. A non-zero status clears serversHasNotice. A successful reply leaves it
 * unchanged.
 */
package cn.meldetro.ctrl.sync;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtServerMaintain;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

public class SyncNotice implements Runnable {
    /**
     * 3 minutes = 180000 ms.
     */
    private static final long DELAY_BASE = 3 * 1000 * 60;

    private MCApplication m_context;

    public SyncNotice(MCApplication context) {
        m_context = context;

        m_context.timerAssistant.schedule(this, DELAY_BASE, 0);
    }

    @Override
    public void run() {
        m_context.httpUtil.requestServerTips(new SameExecute.HttpBack<RtServerMaintain>() {
            @Override
            public void onHttpBack(RtServerMaintain rt, int status, String err) {
                if (status != 0) {// 无法获取服务器升级信息
                    XmlHolder.getOther().serversHasNotice = false;
                }
            }
        });
    }
}
