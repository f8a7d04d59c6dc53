// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
