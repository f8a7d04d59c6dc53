package cn.meldetro.app.nimchat.receiver;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

/**
 * 第三方推送消息的处理者，注册给云信推送客户端
 */
public class DemoMixPushMessageHandler implements MixPushMessageHandler {
}
