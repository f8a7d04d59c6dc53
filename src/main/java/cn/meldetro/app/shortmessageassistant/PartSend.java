/*
 * Sends the composed message when its click listener fires. A single recipient is sent directly
 * through SMSUtil behind a progress dialog, while several recipients are handed to the system SMS
 * app in one smsto intent. The outcome of a direct send arrives in onSMSBack, which falls back to
 * the system app on failure.
 */
package cn.meldetro.app.shortmessageassistant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.util.SMSUtil;

public class PartSend implements PartInterface, View.OnClickListener, SMSUtil.SMSBack, DefineFace{

    private ActivityShortMessageAssistant activity;

    private ProgressDialog dlg = null;
    private String content = null;
    public PartSend(ActivityShortMessageAssistant activity){
        this.activity = activity;

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Kept in a field because the fallback in onSMSBack needs the same text later.
        content = activity.getContent();
        String[] mobiles = activity.getMobiles();
        if (mobiles != null && mobiles.length > 0)
        {
            if (mobiles.length == 1)
            {
                showDlg();
                SMSUtil.send(activity, mobiles[0], content, this);
            }
            else
            {
                jump();
            }
        }
    }

    @Override
    public void onSMSBack(boolean sucess)
    {
        // The dialog is cancelable, so this block runs only if it is still showing. A failed send
        // then opens the system app, and the activity finishes in either case.
        if (dlg != null && dlg.isShowing())
        {
            dlg.dismiss();
            if (!sucess)
            {
                jump();
            }
            activity.finish();
        }

        // The toast is shown whether or not the dialog was still open.
        int resId = sucess ? R.string.send_sucess : R.string.send_fail;
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
    }

    private void jump()
    {
        StringBuilder sb = new StringBuilder();
        String[] mobiles = activity.getMobiles();;
        if (mobiles != null)
        {
            for (String one : mobiles)
            {
                if (!FormatUtil.isEmpty(one))
                {
                    // Each number is prefixed with ';', and substring(1) drops the first one, so
                    // {"1", "", "2"} gives "smsto:1;2".
                    sb.append(';');
                    sb.append(one);
                }
            }
        }

        if (sb.length() > 0)
        {
            try
            {
                Uri uri = Uri.parse("smsto:" + sb.substring(1));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", content);
                activity.startActivity(it);
            }
            catch (Exception e) {}
        }
    }

    private void showDlg()
    {
        // Reuses the dialog on later sends instead of creating another.
        if (dlg != null) dlg.show();
        else
        {
            String title = activity.getString(R.string.please_wait);
            String msg = activity.getString(R.string.sending);
            dlg = ProgressDialog.show(activity, title, msg, true, true);
        }
    }
}
