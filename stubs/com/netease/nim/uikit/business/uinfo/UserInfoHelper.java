// Stand-in for the NetEase UI kit (written from this app's calls): names shown for accounts and sessions.
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoHelper {

    public static String getUserDisplayName(String account) {
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        return userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : account;
    }

    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(id);
            return team != null && !TextUtils.isEmpty(team.getName()) ? team.getName() : id;
        }
        return getUserDisplayName(id);
    }
}
