// Stand-in for the NetEase UI kit (written from this app's calls): one tile of the team member grid.
package com.netease.nim.uikit.team.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.team.adapter.TeamMemberAdapter;

import cn.meldetro.activity.R;

public class TeamMemberHolder extends TViewHolder {

    public interface TeamMemberHolderEventListener {
        void onHeadImageViewClick(String account);
    }

    private HeadImageView headImageView;
    private TextView nameTextView;

    @Override
    protected int getResId() {
        return R.layout.nim_kit_team_member_item;
    }

    @Override
    protected void inflate() {
        headImageView = view.findViewById(R.id.nim_kit_team_member_head);
        nameTextView = view.findViewById(R.id.nim_kit_team_member_name);
    }

    @Override
    public void refresh(Object item) {
        final TeamMemberAdapter.TeamMemberItem member = (TeamMemberAdapter.TeamMemberItem) item;
        final TeamMemberAdapter teamAdapter = (TeamMemberAdapter) adapter;
        if (member.getTag() == TeamMemberAdapter.TeamMemberItemTag.ADD) {
            headImageView.setImageResource(R.drawable.nim_kit_team_member_add);
            nameTextView.setText(R.string.nim_kit_add_member);
            headImageView.setOnClickListener(v -> teamAdapter.getAddMemberCallback().onAddMember());
            headImageView.setOnLongClickListener(null);
        } else {
            headImageView.loadBuddyAvatar(member.getAccount());
            nameTextView.setText(UserInfoHelper.getUserDisplayName(member.getAccount()));
            headImageView.setOnClickListener(v -> {
                if (teamAdapter.getEventListener() != null) {
                    teamAdapter.getEventListener().onHeadImageViewClick(member.getAccount());
                }
            });
            headImageView.setOnLongClickListener(v -> {
                teamAdapter.getRemoveMemberCallback().onRemoveMember(member.getAccount());
                return true;
            });
        }
    }
}
