// Stand-in for the NetEase UI kit (written from this app's calls): the list of recent sessions; a tap opens the session's chat.
package com.netease.nim.uikit.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import cn.meldetro.activity.R;

public class RecentContactsFragment extends Fragment {
    private final List<RecentContact> recents = new ArrayList<>();
    private final RecentAdapter adapter = new RecentAdapter();
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.nim_kit_recent_contacts_fragment, container, false);
        emptyView = root.findViewById(R.id.nim_kit_recent_empty);
        ListView listView = root.findViewById(R.id.nim_kit_recent_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            RecentContact recent = recents.get(position);
            if (recent.getSessionType() == SessionTypeEnum.Team) {
                NimUIKit.startTeamSession(getActivity(), recent.getContactId());
            } else {
                NimUIKit.startP2PSession(getActivity(), recent.getContactId());
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestMessages();
    }

    public void setRecentcount(List<String> accounts, int count, String authId) {
        requestMessages();
    }

    private void requestMessages() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                if (result != null && emptyView != null) {
                    recents.clear();
                    recents.addAll(result);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(recents.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private class RecentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recents.size();
        }

        @Override
        public Object getItem(int position) {
            return recents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_kit_recent_contact_item, parent, false);
            RecentContact recent = recents.get(position);
            HeadImageView head = row.findViewById(R.id.nim_kit_recent_head);
            if (recent.getSessionType() == SessionTypeEnum.Team) {
                head.setImageResource(R.drawable.nim_kit_avatar_default);
            } else {
                head.loadBuddyAvatar(recent.getContactId());
            }
            ((TextView) row.findViewById(R.id.nim_kit_recent_name)).setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
            ((TextView) row.findViewById(R.id.nim_kit_recent_content)).setText(NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent));
            ((TextView) row.findViewById(R.id.nim_kit_recent_time)).setText(TimeUtil.getTimeShowString(recent.getTime(), true));
            TextView unread = row.findViewById(R.id.nim_kit_recent_unread);
            unread.setText(String.valueOf(recent.getUnreadCount()));
            unread.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
