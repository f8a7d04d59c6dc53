/*
 * Returns a new SDKOptions with all defaults on each call; the context argument is not read.
 */
package cn.meldetro.app.nimchat.config;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

/**
 * 云信SDK的初始化选项
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        return new SDKOptions();
    }
}
