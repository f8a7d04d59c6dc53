/*
 * Shows one chat session's messages from the NIM SDK in a RecyclerView and sends text that is
 * typed in the input box or picked from the quick-phrase panel. The session account and type come
 * from the fragment arguments. The messages list is what the adapter displays, and history
 * queries, incoming-message events and sends all write into it. onResume marks this session as the
 * one being chatted in and reloads history, and onPause clears that mark. Each send schedules a
 * delayed check that may add a local tip after the last message. When a job is passed in, the
 * fragment first sends that job's card and, if the session has no history, an auto greeting.
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.nimchat.nimui.view.MsgViewHolderTip;
import cn.meldetro.app.nimchat.util.MessageFragmentHelp;
import cn.meldetro.app.nimchat.util.SendHelpUtil;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import com.netease.nim.uikit.business.session.helper.MessageHelper;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.widget.LanguageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊的消息列表和输入框，常用语面板点一条即发送；从职位进入时先发出该职位的卡片
 */
public class MessageFragment extends TFragment {
    private String sessionId;
    private SessionTypeEnum sessionType;
    private final List<IMMessage> messages = new ArrayList<>();
    private MsgAdapter adapter;
    private RecyclerView listView;
    private LanguageView languageView;
    private List<String> languages;
    private final Handler handler = new Handler();

    // 猎头上线提示：发出的消息过了ON_LINE_TIME_DELAY仍是最后一条、猎头不在线时，在聊天中提示开启上线提醒
    private final Runnable onlineNotice = () -> {
        // Is null when nothing is shown yet; needOnlineNotice decides what that means.
        IMMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        if (new MessageFragmentHelp().needOnlineNotice(last)) {
            // Persists the prompt time and a running count of prompts through PreferencesManager
            // before inserting the local tip after the last message.
            XmlHolder.getSetting().hunterOnLineNoticeDate = System.currentTimeMillis();
            XmlHolder.getSetting().hunterOnLineNoticeTimes++;
            PreferencesManager.putEx(getContext(), XmlHolder.getSetting());
            MessageHelper.sendLocalIMMessage(last, MsgViewHolderTip.OPEN_ONLINE_NOTICE, true);
        }
    };

    /**
     * Keeps only messages of this session's account and type that are not already shown (matched
     * by uuid), then refreshes even when none were added.
     */
    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> received) {
            for (IMMessage message : received) {
                if (sessionId.equals(message.getSessionId()) && sessionType == message.getSessionType() && !contains(message)) {
                    messages.add(message);
                }
            }
            refreshMessageList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.nim_message_fragment, container, false);
        Bundle arguments = getArguments();
        sessionId = arguments != null ? arguments.getString("account") : null;
        // Falls back to P2P when there are no arguments or no "type" entry.
        sessionType = arguments != null && arguments.getSerializable("type") != null ? (SessionTypeEnum) arguments.getSerializable("type") : SessionTypeEnum.P2P;
        listView = root.findViewById(R.id.message_fragment_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MsgAdapter(listView, messages);
        listView.setAdapter(adapter);
        languageView = root.findViewById(R.id.message_fragment_language_view);
        languageView.setOnClick(this::sendLanguageMessage);
        // A phrase list handed in through setLanguageData before the view existed is applied here.
        if (languages != null) {
            languageView.setLanguagesData(languages);
        }
        // The same button toggles the phrase panel: it shows the panel when it is not visible and
        // hides it otherwise.
        root.findViewById(R.id.message_fragment_language_btn).setOnClickListener(v -> languageView.showLanguageView(languageView.getVisibility() != View.VISIBLE));
        final EditText input = root.findViewById(R.id.message_fragment_input);
        root.findViewById(R.id.message_fragment_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Whitespace-only input is not sent, and the box is cleared only after a send.
            if (!TextUtils.isEmpty(text)) {
                sendLanguageMessage(text);
                input.setText("");
            }
        });
        // Registered here and unregistered in onDestroyView, so each view gets one registration.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        final ModJob modJob = arguments != null ? (ModJob) arguments.getSerializable("modjob") : null;
        if (modJob != null) {
            NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                @Override
                public void onResult(int code, List<IMMessage> result, Throwable exception) {
                    // An empty or null history counts as a first contact: "1" is passed to
                    // getDutyMessage, and the auto greeting follows only if autoHelloSetting is
                    // on. A non-empty history gives "0" and no greeting.
                    boolean first = result == null || result.isEmpty();
                    sendMessage(SendHelpUtil.getDutyMessage(modJob, sessionId, first ? "1" : "0"));
                    if (first && XmlHolder.getOther().autoHelloSetting) {
                        sendLanguageMessage(XmlHolder.getOther().selectAutoWords);
                    }
                }
            });
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        // Replaces the whole list with stored history on each resume, so messages from while the
        // fragment was paused appear. A null result leaves the current list as it is.
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            messages.clear();
                            messages.addAll(result);
                            refreshMessageList();
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the SDK that no session is open while the fragment is paused.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        // Drops pending online checks so none runs after the view is gone.
        handler.removeCallbacks(onlineNotice);
    }

    public void sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // Appended locally right away, without waiting for the send result.
        messages.add(message);
        refreshMessageList();
        // Every send posts another delayed check and earlier posts are not removed. Each check
        // reads whatever message is last when it runs.
        handler.postDelayed(onlineNotice, MessageFragmentHelp.ON_LINE_TIME_DELAY);
    }

    public void sendLanguageMessage(String text) {
        sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text));
    }

    /**
     * Can be called before onCreateView; the list is then kept and applied when the view is built.
     */
    public void setLanguageData(List<String> languages) {
        this.languages = languages;
        if (languageView != null) {
            languageView.setLanguagesData(languages);
        }
    }

    public void saveLanguageBack(List<String> languages) {
        setLanguageData(languages);
    }

    public void refreshMessageList() {
        // Before onCreateView there is no adapter, so this is a no-op.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // Keeps the newest message in view.
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Linear scan over shown messages by uuid, used to skip duplicate deliveries.
     */
    private boolean contains(IMMessage message) {
        for (IMMessage shown : messages) {
            if (shown.getUuid().equals(message.getUuid())) {
                return true;
            }
        }
        return false;
    }
}
