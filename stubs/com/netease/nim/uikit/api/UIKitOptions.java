// Stand-in for the NetEase UI kit (written from this app's calls): options given to NimUIKit.init.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
}
