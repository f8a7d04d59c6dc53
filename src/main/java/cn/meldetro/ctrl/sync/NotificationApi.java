/*
 * Posts and cancels status-bar notifications for two sources: server push messages and card upload
 * states. Both public entry points fill a ParametersOfNotification holder with defaults, override
 * fields per type, and hand it to use_notification. use_notification builds the notification, ORs
 * in the holder's flags and posts it under an id derived from the type. Reposting the same type
 * therefore replaces the earlier notice. Push ids are based at 4402 and sync ids at 4352.
 */
package cn.meldetro.ctrl.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.meldetro.activity.R;
import cn.meldetro.app.shortcut.ActivityNotificationDefault;
import cn.meldetro.app.shortcut.ActivityNotificationFinishAll;
import cn.meldetro.app.shortcut.ActivityNotificationFinishWfsb;
import cn.meldetro.app.shortcut.ActivityNotificationQueueUp;
import cn.meldetro.app.shortcut.ActivityNotificationUploadFail;
import cn.meldetro.app.shortcut.ActivityNotificationUploading;
import cn.meldetro.ctrl.models.RtPush;

import java.util.ArrayList;

public class NotificationApi {
    /**
     * Plain value holder. defaults stays 0 and the intent stays null unless a caller sets them.
     */
    private static class ParametersOfNotification {
        public int icon;
        public String tickerText;
        public String contentTitle;
        public String contentText;
        public int count;
        public int defaults = 0;
        public int flags;
        public Intent intent;
    }

    public static void onGetPush(Context context, RtPush push) {
        // Type 0 is ignored entirely.
        if (push.message.type == 0) {
            return;
        }
        // One id per push type, for example 1 -> 4403 and 11 -> 4413.
        int id = 4402 + push.message.type;
        ParametersOfNotification parameterOfNote = new ParametersOfNotification();
        parameterOfNote.intent = new Intent(context, ActivityNotificationDefault.class);
        parameterOfNote.flags = Notification.FLAG_AUTO_CANCEL;
        parameterOfNote.defaults = Notification.DEFAULT_ALL;
        parameterOfNote.icon = R.drawable.ic_launcher;

        parameterOfNote.tickerText = push.message.message;
        parameterOfNote.contentTitle = context.getString(R.string.party_option_showname);
        parameterOfNote.contentText = push.message.message;
        parameterOfNote.count = 0;
        // Types 1, 11 and 12 open the default activity; 2 and 3 open the pushed url. Any other
        // non-zero type is prepared but never posted.
        switch (push.message.type) {
            case 1:
            case 11:
            case 12:
                use_notification(context, id, parameterOfNote);
                break;
            case 2:
            case 3:
                // Replaces the default intent with a view intent for the pushed url, handled by
                // whatever app can open it.
                parameterOfNote.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(push.message.url));
                use_notification(context, id, parameterOfNote);
                break;
            default:
                break;
        }
    }

    /**
     * The count of idcodes (0 when null) is used as the badge number and inside the texts. Ids: 0
     * -> 4352, 1 -> 4353, 2 and 4 -> 4354, 3 -> 4355.
     */
    public static void onGetSync(Context context, int type, ArrayList<String> idcodes) {
        int additional = idcodes == null ? 0 : idcodes.size();
        // 类型4与类型2共用同一个通知id
        int id = 4352 + (type == 4 ? 2 : type);

        // 准备通知
        ParametersOfNotification parameterOfNote = new ParametersOfNotification();
        // Empty intent; each case below sets its target class. A type outside 0..4 posts and
        // cancels nothing.
        parameterOfNote.intent = new Intent();
        // 通知标志
        parameterOfNote.flags = Notification.FLAG_AUTO_CANCEL;
        // 应用参数
        parameterOfNote.defaults = 0;
        // 小图标
        parameterOfNote.icon = R.drawable.ic_launcher;
        // 要显示的内容
        parameterOfNote.tickerText = "同步";
        // 标题
        parameterOfNote.contentTitle = context.getString(R.string.party_option_appname);
        // 内容
        parameterOfNote.contentText = "";
        // 要显示的数字
        parameterOfNote.count = additional;

        switch (type) {
            case 0:// 正在上传
                // A count of zero cancels the notice instead of posting one, so the uploading
                // state disappears once the queue is empty.
                if (additional > 0) {
                    parameterOfNote.intent.setClass(context, ActivityNotificationUploading.class);
                    parameterOfNote.icon = R.drawable.ic_launcher;
                    // Not clearable and ongoing, so the user cannot swipe it away while uploads
                    // remain.
                    parameterOfNote.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                    parameterOfNote.tickerText = "名片正在准备识别中";
                    parameterOfNote.contentTitle = "名片正在准备识别中";
                    parameterOfNote.contentText = additional + "张名片正在提交至" + context.getString(R.string.party_option_appname);
                    use_notification(context, id, parameterOfNote);
                } else {
                    cancel_notivication(context, id);
                }
                break;
            case 1: // 列队中（未识别）
                if (additional > 0) {
                    parameterOfNote.intent.setClass(context, ActivityNotificationQueueUp.class);
                    parameterOfNote.icon = R.drawable.ic_launcher;
                    parameterOfNote.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
                    parameterOfNote.tickerText = "名片识别中";
                    parameterOfNote.contentTitle = "名片识别中";
                    parameterOfNote.contentText = additional + "张名片正在识别...";
                    use_notification(context, id, parameterOfNote);
                } else {
                    cancel_notivication(context, id);
                }
                break;
            case 2: // 识别完毕
                // Shares its id with type 4, so the "all recognised" and "cannot be recognised"
                // notices replace each other.
                parameterOfNote.intent.setClass(context, ActivityNotificationFinishAll.class);
                parameterOfNote.icon = R.drawable.ic_launcher;
                parameterOfNote.flags = Notification.FLAG_AUTO_CANCEL;
                parameterOfNote.defaults = Notification.DEFAULT_LIGHTS;
                parameterOfNote.tickerText = "名片更新";
                parameterOfNote.contentTitle = "名片全部识别完毕";
                parameterOfNote.contentText = additional + "张名片已存入联系人列表";
                use_notification(context, id, parameterOfNote);
                break;
            case 3:  // 上传失败
                parameterOfNote.intent.setClass(context, ActivityNotificationUploadFail.class);
                parameterOfNote.icon = R.drawable.ic_launcher;
                parameterOfNote.flags = Notification.FLAG_AUTO_CANCEL;
                parameterOfNote.tickerText = "名片上传失败";
                parameterOfNote.contentTitle = "名片上传失败";
                parameterOfNote.contentText = additional + "张名片上传失败，请在网络良好时重试。";
                use_notification(context, id, parameterOfNote);
                break;
            case 4:  // 已上传的名片无法识别
                parameterOfNote.intent.setClass(context, ActivityNotificationFinishWfsb.class);
                parameterOfNote.icon = R.drawable.ic_launcher;
                parameterOfNote.flags = Notification.FLAG_AUTO_CANCEL;
                parameterOfNote.defaults = Notification.DEFAULT_ALL;
                parameterOfNote.tickerText = "名片更新";
                parameterOfNote.contentTitle = "有名片无法识别";
                parameterOfNote.contentText = "试试找个纯色背景，在光线好的环境中拍摄。";
                use_notification(context, id, parameterOfNote);
                break;
        }
    }

    private static void use_notification(Context context, int id, ParametersOfNotification param) {
        // Every call uses request code 0, so notifications whose intents match share one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, param.intent, 0);

        // The notification flags set above are copied onto the built notification below.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // On Android O and later every notice, push ones included, goes to the single "sync"
        // channel. The channel is created on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("sync", context.getString(R.string.party_option_appname), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("sync");
        }
        Notification notif = builder
                .setContentTitle(param.contentTitle)
                .setContentText(param.contentText)
                .setNumber(param.count)
                .setDefaults(param.defaults)
                .setContentIntent(pendingIntent)
                .setTicker(param.tickerText)
                .setSmallIcon(param.icon)
                .setWhen(System.currentTimeMillis())
                .getNotification();
        // The holder's flags are added to, not substituted for, the flags the builder already set.
        notif.flags |= param.flags;
        manager.notify(id, notif);
    }

    private static void cancel_notivication(Context context, int id) {
        // Any error while cancelling is swallowed.
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
        } catch (Exception e) {
        }
    }
}
