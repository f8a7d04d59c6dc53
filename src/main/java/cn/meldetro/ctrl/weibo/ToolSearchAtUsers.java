/*
 * Builds @-mention suggestions for a key from two Weibo requests started together: an exact
 * profile lookup by name and an at-users search of followed accounts limited to 10. Both replies
 * merge into the shared data list, with the exact match kept first, its location used as remark,
 * and duplicates by uid dropped. After each reply the callback gets a fresh array of the list so
 * far, so back is normally called twice; without a valid token it is called once with null.
 */
package cn.meldetro.ctrl.weibo;

import gao.weibo.models.ModWeiboSearchAtUsers;
import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.Oauth2AccessToken;
import gao.weibo.sdk.api.SearchAPI;
import gao.weibo.sdk.api.UsersAPI;
import gao.weibo.sdk.api.WeiboAPI;

import java.util.ArrayList;

public class ToolSearchAtUsers {
    private Oauth2AccessToken accessToken;
    private SubData sub_data;
    private WeiboUtil.WeiboApiBack<ModWeiboSearchAtUsers.WeiboShowAtUser[]> back;

    /**
     * Shared by both reply handlers; it grows as replies arrive, and each callback receives it as
     * a new array.
     */
    private ArrayList<ModWeiboSearchAtUsers.WeiboShowAtUser> data = new
            ArrayList<ModWeiboSearchAtUsers.WeiboShowAtUser>();

    public ToolSearchAtUsers(Oauth2AccessToken accessToken, SubData sub_data, String key,
                             WeiboUtil.WeiboApiBack<ModWeiboSearchAtUsers.WeiboShowAtUser[]> back) {
        this.accessToken = accessToken;
        this.sub_data = sub_data;
        this.back = back;
        // With a null back no request is started at all.
        if (back != null) { search(key); }
    }

    private void search(String key) {
        if (accessToken == null || !accessToken.isSessionValid()) {
            back.onApiBack(null, null);
        } else {
            UsersAPI usersApi = new UsersAPI(accessToken);
            usersApi.show(key, new UsersBack());
            SearchAPI searchApi = new SearchAPI(accessToken);
            searchApi.atUsers(key, 10, WeiboAPI.FRIEND_TYPE.ATTENTIONS, WeiboAPI.RANGE.ALL, new AtUsersBack());
        }
    }

    private class UsersBack extends WeiboUtil.ApiBack<ModWeiboShows> {
        public UsersBack() { super(ModWeiboShows.class); }
        @Override public void onApiBack(ModWeiboShows o, Exception e) {
            if (o != null && e == null) {
                sub_data.setShows(o);
                // An existing entry with the same uid, added by the search reply, is removed so
                // the exact match appears only once and at the front.
                long uid = o.id;
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).uid == uid) { data.remove(i); break; }
                }
                ModWeiboSearchAtUsers.WeiboShowAtUser user = new ModWeiboSearchAtUsers.WeiboShowAtUser();
                user.uid = o.id;
                user.nickname = o.name;
                user.remark = o.location;
                data.add(0, user);
            }
            alllBack();
        }
    }

    private class AtUsersBack extends WeiboUtil.ApiBack<ModWeiboSearchAtUsers.WeiboShowAtUser[]> {
        public AtUsersBack() { super(ModWeiboSearchAtUsers.WeiboShowAtUser[].class); }
        @Override public void onApiBack(ModWeiboSearchAtUsers.WeiboShowAtUser[] o, Exception e) {
            if (o != null && e == null) {
                // Entries whose uid is already in data are nulled in o so they are skipped below,
                // and the remarks of the rest are blanked.
                for (int i = 0; i < data.size(); i++) {
                    long uid = data.get(i).uid;
                    for (int j = 0; j < o.length; j++) {
                        if (o[j] != null && o[j].uid == uid) { o[j] = null; }
                    }
                }
                for (ModWeiboSearchAtUsers.WeiboShowAtUser one : o) {
                    if (one != null) {
                        one.remark = "";
                        data.add(one);
                    }
                }
            }
            alllBack();
        }
    }

    private void alllBack() {
        back.onApiBack(data.toArray(new ModWeiboSearchAtUsers.WeiboShowAtUser[data.size()]), null);
    }
}
