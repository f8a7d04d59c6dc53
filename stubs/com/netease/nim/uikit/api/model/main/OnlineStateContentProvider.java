// Stand-in for the NetEase UI kit (written from this app's calls): gives the text shown for an account's online state.
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
    String getDetailDisplay(String account);
}
