package cn.meldetro.app.nimchat.nimui.recent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.nimchat.SessionHelper;
import cn.meldetro.app.nimchat.nimui.recent.adapter.RecentContactAdapter;
import cn.meldetro.app.nimchat.util.NimHttpUtil;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页：最近会话列表，点击进入单聊或群聊；先登录云信，未读总数显示在消息页签上。
 */
public class RecentContactsFragment extends Fragment {
    private final List<RecentContact> recents = new ArrayList<>();
    private RecyclerView mRecentRV;
    private View mEmptyView;
    private RecentContactAdapter mAdapter;
    /**
     * Any change reloads the whole recent list instead of merging only the changed items.
     */
    private final Observer<List<RecentContact>> recentObserver = changed -> queryRecents();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recent_contacts, container, false);
        mEmptyView = root.findViewById(R.id.recent_contacts_empty_tv);
        mRecentRV = root.findViewById(R.id.recent_contacts_rv);
        mRecentRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecentContactAdapter(mRecentRV, recents);
        mAdapter.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // Only ActivityMain shows the count. Under any other host it is dropped.
                if (getActivity() instanceof ActivityMain) ((ActivityMain) getActivity()).showRedCount(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Team sessions open the team chat. Everything else opens as a hunter P2P chat.
                if (recent.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(getActivity(), recent.getContactId());
                } else {
                    SessionHelper.startHunterP2PSession(getActivity(), recent.getContactId());
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // A one-element array lets the anonymous callback write the tip text.
                String[] tip = new String[1];
                NIMClient.getService(MsgService.class).queryMessageList(recent.getContactId(), recent.getSessionType()).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result == null) return;
                        // The tip is the "content" entry in the remote extension of the session's
                        // latest message.
                        for (IMMessage m : result) if (m.getUuid().equals(recent.getRecentMessageId()) && m.getRemoteExtension() != null) tip[0] = (String) m.getRemoteExtension().get("content");
                    }
                });
                return tip[0];
            }
        });
        mRecentRV.setAdapter(mAdapter);
        // Registered in onCreateView and removed in onDestroyView.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        requestMessages();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
    }

    //登录云信后读取最近会话
    public void requestMessages() {
        // Callers can run before the view is created, and then nothing happens.
        if (mAdapter == null) return;
        MCApplication.getInstance().nimHttpUtil.nimYxLoginStatus(getContext(), new NimHttpUtil.HelperRequestCallback() {
            public void onSuccess(int result) {
                // The query is posted to the main looper because it updates views.
                new Handler(Looper.getMainLooper()).post(RecentContactsFragment.this::queryRecents);
            }
            // If login fails or throws, the list stays as it was.
            public void onFailed(int errorCode) { }
            public void onException(Throwable exception) { }
        });
    }

    //读取最近会话并刷新列表和未读数
    private void queryRecents() {
        if (mAdapter == null) return;
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // A null result leaves the current list shown.
                if (result == null || mAdapter == null) return;
                recents.clear();
                recents.addAll(result);
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(recents.isEmpty() ? View.VISIBLE : View.GONE);
                // The unread total comes from the SDK, not from summing the loaded rows.
                mAdapter.getCallback().onUnreadCountChange(NIMClient.getService(MsgService.class).getTotalUnreadCount());
            }
        });
    }

    //进入消息页时重新读取会话的未读状态
    public void setEnableMsgNotification() {
        requestMessages();
    }

    public void scrollToTop() {
        // Before the view exists there is nothing to scroll.
        if (mRecentRV != null) mRecentRV.scrollToPosition(0);
    }
}
