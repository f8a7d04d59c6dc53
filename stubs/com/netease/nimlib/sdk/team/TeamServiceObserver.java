// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.Local;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/** Observers that TeamService calls when a team or its members change on this device. */
public class TeamServiceObserver {
    final List<Observer<List<Team>>> teamUpdate = new ArrayList<>();
    final List<Observer<Team>> teamRemove = new ArrayList<>();
    final List<Observer<List<TeamMember>>> memberUpdate = new ArrayList<>();
    final List<Observer<TeamMember>> memberRemove = new ArrayList<>();

    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        Local.observe(teamUpdate, observer, register);
    }

    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        Local.observe(teamRemove, observer, register);
    }

    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        Local.observe(memberUpdate, observer, register);
    }

    public void observeMemberRemove(Observer<TeamMember> observer, boolean register) {
        Local.observe(memberRemove, observer, register);
    }
}
