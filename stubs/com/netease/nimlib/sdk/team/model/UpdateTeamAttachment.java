// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.Map;

public interface UpdateTeamAttachment extends NotificationAttachment {
    Map<TeamFieldEnum, Object> getUpdatedFields();
}
