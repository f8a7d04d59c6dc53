// Stand-in for the NetEase UI kit (written from this app's calls): a list row, with the RecyclerViewHolder that binds it.
package com.netease.nim.uikit.common.ui.recyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private RecyclerViewHolder itemHolder;

    public BaseViewHolder(View view) {
        super(view);
    }

    public RecyclerViewHolder getItemHolder() {
        return itemHolder;
    }

    public void setItemHolder(RecyclerViewHolder itemHolder) {
        this.itemHolder = itemHolder;
    }
}
