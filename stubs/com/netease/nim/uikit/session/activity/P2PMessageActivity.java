// Stand-in for the NetEase UI kit (written from this app's calls): the chat screen of a session, its messages and a send box.
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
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

import cn.meldetro.activity.R;

public class P2PMessageActivity extends Activity implements MessageListPanelHelper.LocalMessageObserver {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CUSTOMIZATION = "customization";
    public static final String EXTRA_ANCHOR = "anchor";

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    private final List<IMMessage> messages = new ArrayList<>();
    private MsgAdapter adapter;
    private RecyclerView listView;

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> received) {
            for (IMMessage message : received) {
                if (sessionId.equals(message.getSessionId()) && sessionType == message.getSessionType() && !contains(message)) {
                    messages.add(message);
                }
            }
            showMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        setContentView(R.layout.nim_kit_message_activity);
        ((TextView) findViewById(R.id.nim_kit_message_title)).setText(UserInfoHelper.getUserTitleName(sessionId, sessionType));
        listView = findViewById(R.id.nim_kit_message_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgAdapter(listView, messages);
        adapter.setEventListener(this::onAvatarClicked);
        listView.setAdapter(adapter);
        final EditText input = findViewById(R.id.nim_kit_message_input);
        findViewById(R.id.nim_kit_message_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
                NIMClient.getService(MsgService.class).sendMessage(message, false);
                messages.add(message);
                showMessages();
                input.setText("");
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        MessageListPanelHelper.getInstance().registerObserver(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            messages.clear();
                            messages.addAll(result);
                            showMessages();
                            scrollToAnchor();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        MessageListPanelHelper.getInstance().registerObserver(this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SessionCustomization customization = (SessionCustomization) getIntent().getSerializableExtra(EXTRA_CUSTOMIZATION);
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClearMessages(String account) {
        if (sessionId.equals(account)) {
            messages.clear();
            showMessages();
        }
    }

    protected void onAvatarClicked(IMMessage message) {
        if (NimUIKit.getSessionListener() != null) {
            NimUIKit.getSessionListener().onAvatarClicked(this, message, null, null);
        }
    }

    private boolean contains(IMMessage message) {
        for (IMMessage shown : messages) {
            if (shown.getUuid().equals(message.getUuid())) {
                return true;
            }
        }
        return false;
    }

    private void showMessages() {
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    private void scrollToAnchor() {
        IMMessage anchor = (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        for (int i = 0; anchor != null && i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(anchor.getUuid())) {
                listView.scrollToPosition(i);
            }
        }
    }
}
