/*
 * Decides which contact-sharing step applies to VX or phone details. It checks, in order, that
 * profile info exists, that the detail exists, and whether the last send time is over seven days
 * old. It then builds a P2P text message carrying the VX or phone detail. The enum returned by
 * getVXType or getPhoneType goes back into getContactTextIMMessage, which uses it only to choose
 * between the VX and phone text.
 */
package cn.meldetro.app.nimchat.util;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.nimchat.config.NimSendContactEnum;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class SendContactUtil {

    public static NimSendContactEnum getVXType(MCApplication mcApplication){
        // Order matters: missing profile info is checked before missing VX info, so a user lacking
        // both gets COMPLETE_INFO.
        if(!InfoUtil.hasInfo(mcApplication)) return      NimSendContactEnum.COMPLETE_INFO  ;
        if(!InfoUtil.hasVXInfo(mcApplication)) return    NimSendContactEnum.EDIT_VX        ;
        // If the stored sendVXTime is more than seven days old by TimeUtil's test, SEND_VX is
        // returned; otherwise DIRECT_VX is returned.
        if(TimeUtil.exceedSevenDay(XmlHolder.getSetting().sendVXTime)) return       NimSendContactEnum.SEND_VX ;
        return                                           NimSendContactEnum.DIRECT_VX ;
    }

    public static NimSendContactEnum getPhoneType(MCApplication mcApplication){
        // The phone path has no general profile check, only the phone detail itself.
        if(!InfoUtil.hasPhoneInfo(mcApplication)) return    NimSendContactEnum.COMPLETE_PHONE  ;
        if(TimeUtil.exceedSevenDay(XmlHolder.getSetting().sendPhoneTime)) return       NimSendContactEnum.SEND_PHONE ;
        return                                              NimSendContactEnum.DIRECT_PHONE ;
    }


    /**
     * COMPLETE_INFO and every phone value are not listed, so they select the phone text.
     */
    private static boolean isSendVX(NimSendContactEnum sendContactEnum) {
        return  sendContactEnum == NimSendContactEnum.SEND_VX ||
                sendContactEnum == NimSendContactEnum.EDIT_VX ||
                sendContactEnum == NimSendContactEnum.DIRECT_VX
                ;

    }

    public static IMMessage getContactTextIMMessage(MCApplication mcApplication,
                                                    String account, NimSendContactEnum sendContactEnum) {
        // The chosen resource string is a format pattern whose placeholder receives the detail;
        // for example, SEND_VX picks nim_send_my_vx and fills it with getVXInfo.
        String textContent = String.format(isSendVX(sendContactEnum) ? mcApplication.getResources().getString(R.string.nim_send_my_vx):
                mcApplication.getResources().getString(R.string.nim_send_my_phone) ,
                isSendVX(sendContactEnum)?InfoUtil.getVXInfo(mcApplication):
                        InfoUtil.getPhoneInfo(mcApplication));
        return MessageBuilder.createTextMessage(
                account,
                SessionTypeEnum.P2P,
                textContent);
    }

}
