// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.Local;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** A team as TeamService holds it: its fields and its member list are the service's own, so it stays current. */
public class Team {
    private final String id;
    private final Map<TeamFieldEnum, Serializable> fields;
    private final List<TeamMember> members;

    /**
     * The SDK's Team is an interface that the SDK builds itself; this stub is a class that keeps
     * the given map and list as they are, so later changes to them show here.
     */
    public Team(String id, Map<TeamFieldEnum, Serializable> fields, List<TeamMember> members) {
        this.id = id;
        this.fields = fields;
        this.members = members;
    }

    private <T> T field(TeamFieldEnum key, T fallback) {
        @SuppressWarnings("unchecked") T value = (T) fields.get(key);
        return value != null ? value : fallback;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return field(TeamFieldEnum.Name, "");
    }

    public String getExtension() {
        return field(TeamFieldEnum.Extension, null);
    }

    public String getExtServer() {
        return field(TeamFieldEnum.ExtServer, null);
    }

    public TeamInviteModeEnum getTeamInviteMode() {
        return field(TeamFieldEnum.InviteMode, TeamInviteModeEnum.Manager);
    }

    public TeamUpdateModeEnum getTeamUpdateMode() {
        return field(TeamFieldEnum.UpdateMode, TeamUpdateModeEnum.Manager);
    }

    public VerifyTypeEnum getVerifyType() {
        return field(TeamFieldEnum.VerifyType, VerifyTypeEnum.Free);
    }

    public boolean mute() {
        return field(TeamFieldEnum.Mute, false);
    }

    public int getMemberCount() {
        return members.size();
    }

    public boolean isMyTeam() {
        for (TeamMember m : members) if (m.getAccount().equals(Local.account)) return true;
        return false;
    }
}
