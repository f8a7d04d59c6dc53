// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.Local;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Teams and their members kept in memory on this device; every change is told to the observers.
 * A team left or dismissed stays known but is no longer the signed-in account's team.
 */
public class TeamService {
    private static final int NOT_FOUND = 404;
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Map<TeamFieldEnum, Serializable>> fields = new HashMap<>();
    private final Map<String, List<TeamMember>> members = new HashMap<>();

    private static TeamServiceObserver observer() {
        return NIMClient.getService(TeamServiceObserver.class);
    }

    private static TeamMember find(List<TeamMember> list, String account) {
        for (TeamMember m : list) if (m.getAccount().equals(account)) return m;
        return null;
    }

    private void changed(String teamId) {
        Local.notify(observer().teamUpdate, Collections.singletonList(teams.get(teamId)));
    }

    /** Creates a team owned by the signed-in account with the given fields, then adds the members. */
    public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> teamFields, List<String> accounts) {
        // Each call here answers at once from memory, whereas the SDK sends the request to its
        // server and reports the outcome later through the future's callback.
        if (Local.account == null) return new InvocationFuture<>(1000, null);
        // The SDK gets the team id from its server, but here it is the team count plus one, so the
        // third team created gets "3". The ids stay distinct because no team is ever taken out of
        // the map.
        String id = String.valueOf(teams.size() + 1);
        fields.put(id, new HashMap<>(teamFields));
        members.put(id, new ArrayList<>(Collections.singletonList(new TeamMember(Local.account, TeamMemberType.Owner))));
        teams.put(id, new Team(id, fields.get(id), members.get(id)));
        addMembers(id, accounts);
        changed(id);
        return new InvocationFuture<>(200, teams.get(id));
    }

    public Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }

    public InvocationFuture<List<Team>> queryTeamList() {
        return new InvocationFuture<>(200, queryTeamListBlock());
    }

    public List<Team> queryTeamListBlock() {
        List<Team> mine = new ArrayList<>();
        for (Team t : teams.values()) if (t.isMyTeam()) mine.add(t);
        return mine;
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        List<TeamMember> list = members.get(teamId);
        return list == null ? new InvocationFuture<>(NOT_FOUND, null) : new InvocationFuture<>(200, new ArrayList<>(list));
    }

    public InvocationFuture<Void> addMembers(String teamId, List<String> accounts) {
        List<TeamMember> list = members.get(teamId);
        if (list == null) return new InvocationFuture<>(NOT_FOUND, null);
        List<TeamMember> added = new ArrayList<>();
        for (String a : accounts) if (find(list, a) == null && find(added, a) == null) added.add(new TeamMember(a, TeamMemberType.Normal));
        if (!added.isEmpty()) {
            list.addAll(added);
            Local.notify(observer().memberUpdate, added);
            changed(teamId);
        }
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<Void> removeMember(String teamId, String account) {
        return removeMembers(teamId, Collections.singletonList(account));
    }

    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        List<TeamMember> list = members.get(teamId);
        if (list == null) return new InvocationFuture<>(NOT_FOUND, null);
        for (String a : accounts) {
            TeamMember m = find(list, a);
            if (m != null) {
                list.remove(m);
                Local.notify(observer().memberRemove, m);
            }
        }
        changed(teamId);
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<Void> quitTeam(String teamId) {
        Team team = teams.get(teamId);
        if (team == null || !team.isMyTeam()) return new InvocationFuture<>(NOT_FOUND, null);
        removeMember(teamId, Local.account);
        Local.notify(observer().teamRemove, team);
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<Void> dismissTeam(String teamId) {
        Team team = teams.get(teamId);
        if (team == null) return new InvocationFuture<>(NOT_FOUND, null);
        // There is no owner check here, whereas the SDK's server refuses a dismiss from anyone but
        // the owner.
        members.get(teamId).clear();
        Local.notify(observer().teamRemove, team);
        return new InvocationFuture<>(200, null);
    }

    /** Makes the account the owner; the old owner stays as a member, or leaves when quit is set. */
    public InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        List<TeamMember> list = members.get(teamId);
        TeamMember target = list == null ? null : find(list, account);
        if (target == null) return new InvocationFuture<>(NOT_FOUND, null);
        List<TeamMember> updated = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TeamMember m = list.get(i);
            if (m == target || m.getType() == TeamMemberType.Owner) {
                list.set(i, new TeamMember(m.getAccount(), m == target ? TeamMemberType.Owner : TeamMemberType.Normal));
                updated.add(list.get(i));
            }
        }
        Local.notify(observer().memberUpdate, updated);
        if (quit) quitTeam(teamId);
        else changed(teamId);
        return new InvocationFuture<>(200, updated);
    }

    /** A team that needs no verification takes the signed-in account at once. */
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        Team team = teams.get(teamId);
        if (team == null || Local.account == null) return new InvocationFuture<>(NOT_FOUND, null);
        if (team.getVerifyType() != VerifyTypeEnum.Free) return new InvocationFuture<>(403, null);
        addMembers(teamId, Collections.singletonList(Local.account));
        return new InvocationFuture<>(200, team);
    }

    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        if (!teams.containsKey(teamId)) return new InvocationFuture<>(NOT_FOUND, null);
        fields.get(teamId).put(field, value);
        changed(teamId);
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<Void> muteTeam(String teamId, boolean mute) {
        if (!teams.containsKey(teamId)) return new InvocationFuture<>(NOT_FOUND, null);
        fields.get(teamId).put(TeamFieldEnum.Mute, mute);
        changed(teamId);
        return new InvocationFuture<>(200, null);
    }
}
