// Stand-in for the NetEase UI kit (written from this app's calls): tells a list adapter which holder each position uses.
package com.netease.nim.uikit.common.adapter;

public interface TAdapterDelegate {
    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
