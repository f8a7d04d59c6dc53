// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

/**
 * A class with a public constructor here; in the NIM SDK, TeamMember is an interface.
 */
public class TeamMember {
    private final String account;
    private final TeamMemberType type;

    public TeamMember(String account, TeamMemberType type) {
        this.account = account;
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public TeamMemberType getType() {
        return type;
    }
}
