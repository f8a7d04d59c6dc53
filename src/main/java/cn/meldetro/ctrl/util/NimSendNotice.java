/*
 * Sends a NIM contact-change notice in the background when the work mobile number or its code
 * differs from the personal one.
 */
package cn.meldetro.ctrl.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.nimchat.NimMkchatnHelper;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

/*
*个人手机信息与工作手机信息不一致时，发送联系方式变更通知
*/
public class NimSendNotice {
    private static NimSendNotice instance;
    private MCApplication mcApp;

    /**
     * Only the first appInstance passed is kept; later arguments are ignored once the instance
     * exists.
     */
    public static NimSendNotice getInstance(MCApplication appInstance) {
        if (instance == null) {
            instance = new NimSendNotice(appInstance);
        }
        return instance;
    }

    public NimSendNotice(MCApplication appInstance) {
        this.mcApp = appInstance;
    }

    public void sendNotice() {
        // Each call starts a new AsyncTask, so the XmlHolder reads and the send run off the
        // calling thread.
        new NoticeTask().execute();
    }
    
    private class NoticeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The notice is sent only when an account is logged in (accountid > 0) and a personal
            // mobile is set. Then either the number or its code must differ from the job values.
            if (XmlHolder.getUser().accountid > 0) {
                if (!TextUtils.isEmpty(XmlHolder.getPersonal().mobile)) {
                    if (!XmlHolder.getUser().jobmobile.equals(XmlHolder.getPersonal().mobile) || !XmlHolder.getUser().jobmobcode.equals(XmlHolder.getPersonal().mobcode)) {
                        //发送名片数据更新了的消息
                        NimMkchatnHelper.sendChangeContactNotice();
                    }
                }
            }
            return null;
        }
    }
}
