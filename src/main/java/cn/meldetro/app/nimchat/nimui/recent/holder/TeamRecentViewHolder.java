/*
 * Row for a team session. It binds exactly like CommonRecentViewHolder and adds no behaviour of
 * its own.
 */
package cn.meldetro.app.nimchat.nimui.recent.holder;

import cn.meldetro.app.nimchat.nimui.recent.adapter.RecentContactAdapter;

/**
 * 群会话的一行，显示同普通会话（群会话用群的布局）。
 */
public class TeamRecentViewHolder extends CommonRecentViewHolder {

    public TeamRecentViewHolder(RecentContactAdapter adapter) {
        super(adapter);
    }
}
