/*
 * Shows the other person in a one-to-one chat, with their avatar and display name, and lets the
 * user clear that chat's history. The account arrives in the "teamId" extra and is read in
 * initData. The clear button's handler depends on that value.
 */
package cn.meldetro.app.meeting.nimui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会议单聊的聊天信息：对方（"teamId"中的账号）的头像和名称，可清空聊天记录。
 */
public class P2PMemberActivity extends MCBaseActivity {
    /**
     * Set in initData; the clear handler from initViews reads it only when tapped.
     */
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_member);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        CommonTopView topView = (CommonTopView) findViewById(R.id.p2p_member_title);
        topView.setTitle(R.string.p2p_member_title);
        topView.setGoBackVisible(true);
        findViewById(R.id.p2p_member_clear_tv).setOnClickListener(v -> {
            // Clears the history of the P2P session with this account, not any team session.
            NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
            // The toast appears right after the call; no result is awaited.
            showShortToast(R.string.clear_all_chat_history);
        });
    }

    @Override
    public void initData() {
        account = getIntent().getStringExtra("teamId");
        ((HeadImageView) findViewById(R.id.p2p_member_head_iv)).loadBuddyAvatar(account);
        ((TextView) findViewById(R.id.p2p_member_name_tv)).setText(UserInfoHelper.getUserDisplayName(account));
    }
}
