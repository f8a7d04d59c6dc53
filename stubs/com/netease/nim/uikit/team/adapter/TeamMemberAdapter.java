// Stand-in for the NetEase UI kit (written from this app's calls): the grid of a team's member tiles and its add tile.
package com.netease.nim.uikit.team.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.team.viewholder.TeamMemberHolder;

import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {

    public enum TeamMemberItemTag {
        NORMAL, ADD
    }

    public static class TeamMemberItem {
        private final TeamMemberItemTag tag;
        private final String account;

        /**
         * The tid and desc arguments are dropped in this stub, while the kit's item keeps all four
         * values and gives them back through its getters.
         */
        public TeamMemberItem(TeamMemberItemTag tag, String tid, String account, String desc) {
            this.tag = tag;
            this.account = account;
        }

        public TeamMemberItemTag getTag() {
            return tag;
        }

        public String getAccount() {
            return account;
        }
    }

    public interface AddMemberCallback {
        void onAddMember();
    }

    public interface RemoveMemberCallback {
        void onRemoveMember(String account);
    }

    private final Context context;
    private final List<TeamMemberItem> items;
    private final TAdapterDelegate delegate;
    private final RemoveMemberCallback removeMemberCallback;
    private final AddMemberCallback addMemberCallback;
    private TeamMemberHolder.TeamMemberHolderEventListener eventListener;

    public TeamMemberAdapter(Context context, List<TeamMemberItem> items, TAdapterDelegate delegate,
                             RemoveMemberCallback removeMemberCallback, AddMemberCallback addMemberCallback) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.removeMemberCallback = removeMemberCallback;
        this.addMemberCallback = addMemberCallback;
    }

    public void setEventListener(TeamMemberHolder.TeamMemberHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public TeamMemberHolder.TeamMemberHolderEventListener getEventListener() {
        return eventListener;
    }

    public AddMemberCallback getAddMemberCallback() {
        return addMemberCallback;
    }

    public RemoveMemberCallback getRemoveMemberCallback() {
        return removeMemberCallback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            try {
                convertView = delegate.viewHolderAtPosition(position).newInstance().getView(context, this, parent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        ((TViewHolder) convertView.getTag()).refresh(items.get(position));
        return convertView;
    }
}
