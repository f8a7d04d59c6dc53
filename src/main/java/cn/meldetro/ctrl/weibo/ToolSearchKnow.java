/*
 * Finds up to five accounts related to uid by intersecting two friendship lists fetched in
 * parallel: friends in common with the signed-in user and the chain followers of uid, 50 of each.
 * Each reply is stored in its own slot of array, and once both have succeeded, getSame builds the
 * result. Any error or null reply is passed to back straight away, so back may be called more than
 * once when both requests fail.
 */
package cn.meldetro.ctrl.weibo;

import gao.weibo.exception.WeiboException;
import gao.weibo.models.ModWeiboFriends;
import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.Oauth2AccessToken;
import gao.weibo.sdk.api.FriendshipsAPI;

import java.io.IOException;
import java.util.ArrayList;

public class ToolSearchKnow {
    private Oauth2AccessToken accessToken;
    private WeiboUtil.WeiboApiBack<ModWeiboFriends> back;

    /**
     * Slot 0 holds the in-common list and slot 1 the chain followers; getNum counts successful
     * replies.
     */
    private ModWeiboFriends[] array = new ModWeiboFriends[2];
    public int getNum = 0;

    public ToolSearchKnow(Oauth2AccessToken accessToken, long uid,
                          WeiboUtil.WeiboApiBack<ModWeiboFriends> back) {
        this.accessToken = accessToken;
        this.back = back;
        if (back != null) { search(uid); }
    }

    private void search(long uid) {
        if (accessToken == null || !accessToken.isSessionValid()) {
            back.onApiBack(null, null);
        } else {
            FriendshipsAPI shipApi = new FriendshipsAPI(accessToken);
            shipApi.inCommon(uid, accessToken.getWid(), 50, 1, false, new EachBack(0));
            shipApi.chainFollowers(uid, 50, 1, new EachBack(1));
        }
    }
    private class EachBack extends WeiboUtil.ApiBack<ModWeiboFriends> {
        private int index;
        public EachBack(int index) { super(ModWeiboFriends.class); this.index = index; }
        /**
         * Transport and API errors go to the same completion path with a null result.
         */
        @Override public void onIOException(IOException e) {
            super.onIOException(e); alllBack(index, null, e);
        }
        @Override public void onError(WeiboException e) {
            super.onError(e); alllBack(index, null, e);
        }
        @Override public void onApiBack(ModWeiboFriends o, Exception e) {
            alllBack(index, o, e);
        }
    }
    private void alllBack(int index, ModWeiboFriends o, Exception e) {
        array[index] = o;
        if (e != null || o == null) {
            back.onApiBack(null, e);
        } else {
            getNum++;
            // Only the second success, from whichever request ends last, builds the intersection.
            if (getNum == array.length) {
                ModWeiboFriends temp = new ModWeiboFriends();
                temp.users = getSame(array[0].users, array[1].users);
                back.onApiBack(temp, null);
            }
        }
    }

    // users present in both lists, at most 5
    private static ModWeiboShows[] getSame(ModWeiboShows[] arr0, ModWeiboShows[] arr1) {
        // Keeps arr0's order, takes the arr1 object, and nulls the matched arr1 slot so it can
        // match only once; e.g. ids [3,7,3] against [7,3] give [3,7].
        ArrayList<ModWeiboShows> list = new ArrayList<ModWeiboShows>(20);
        for (int i = 0; i < arr0.length; i++) {
            ModWeiboShows one0 = arr0[i];
            for (int j = 0; j < arr1.length; j++) {
                ModWeiboShows one1 = arr1[j];
                if (one1 != null && one1.id.equals(one0.id)) {
                    list.add(one1);
                    arr1[j] = null;
                    break;
                }
            }
            if (list.size() == 5) { break; }
        }
        return list.toArray(new ModWeiboShows[list.size()]);
    }
}
