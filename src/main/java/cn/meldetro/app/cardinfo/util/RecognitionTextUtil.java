/*
 * Chooses the name, duty and company text shown for a card from its recognition tag. The upload
 * and recognition stages get fixed status texts, and other tags get the card's own fields. An
 * unknown tag falls through to those fields if any of name, duty or company is set, and otherwise
 * to a status placeholder.
 */
package cn.meldetro.app.cardinfo.util;

import android.text.TextUtils;

import cn.meldetro.ctrl.models.ModCard;

public class RecognitionTextUtil {

    // tag: -1 upload failed, 0 waiting for upload, 1 recognizing, 4 unrecognizable
    public static String getName(ModCard crt, int tag) {
        switch (tag) {
            case -1:
                return "上传失败";
            case 0:
                return "准备识别中";
            case 1:
                if (!TextUtils.isEmpty(crt.name))
                    return crt.name;
                return "正在识别";
            case 4:
                return "无法识别";
            default:
                break;
        }
        // Example: with tag 2 and only coname set, this returns name as it stands, empty or null,
        // rather than the placeholder.
        if (!TextUtils.isEmpty(crt.name) || !TextUtils.isEmpty(crt.duty) || !TextUtils.isEmpty(crt.coname))
            return crt.name;
        return "正在识别";
    }


    public static String getDuty(ModCard crt, int tag, long now) {
        switch (tag) {
            case -1:
                return "网络连接后自动上传名片";
            case 0:
                return getUploadingCompany(crt, now);
            case 1:
                if (!TextUtils.isEmpty(crt.duty))
                    return crt.duty;
                return "请保持网络连接";
            case 4:
                return "名片模糊或不是名片";
            default:
                break;
        }
        if (!TextUtils.isEmpty(crt.name) || !TextUtils.isEmpty(crt.duty) || !TextUtils.isEmpty(crt.coname))
            return crt.duty;
        return "请保持网络连接";
    }

    private static String getUploadingCompany(ModCard crt, long now) {
        // now and updatetime must be in the same unit. Only a gap greater than 20 selects the
        // first text, so a gap of exactly 20 still shows the second.
        return (now - crt.updatetime) > 20 ? "网络不稳定，请稍等" : "正在上传至服务器";
    }


    public static String getCompany(ModCard crt, int tag) {
        switch (tag) {
            case -1:
            case 0:
            case 4:
                return "";
            default:
                break;
        }
        return crt.coname;
    }
}
