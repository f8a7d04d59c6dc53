// Stand-in for the NetEase UI kit (written from this app's calls): result of a cache fetch.
package com.netease.nim.uikit.cache;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
