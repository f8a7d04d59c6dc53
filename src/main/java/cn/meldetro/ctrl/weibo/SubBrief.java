/*
 * Fetches brief Weibo facts about a user: their tags and a short list of people they likely know.
 * Each is served from the per-day cache in KeepObjectDay while a fresh copy exists. Otherwise the
 * API is called with the stored access token. Known people need two friendship requests whose
 * replies meet in a shared PassDataFriend. getKnows waits for both replies, intersects the user
 * lists with getSame, then caches and reports once. If either request fails, it reports the first
 * failure and ignores the later reply.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.app.MCApplication;

import gao.weibo.exception.WeiboException;
import gao.weibo.models.ModWeiboFriends;
import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.ModWeiboTags;
import gao.weibo.models.Oauth2AccessToken;
import gao.weibo.sdk.api.FriendshipsAPI;
import gao.weibo.sdk.api.TagsAPI;

import java.io.IOException;
import java.util.ArrayList;

//取得微博大概信息
//包括标签、共同关注、最大可能认识的人等。
public class SubBrief {
	private MCApplication mcApp;
	private WeiboData data;
	private KeepObjectDay keepDay;

	SubBrief(MCApplication mcApp, WeiboData data) {
		this.mcApp = mcApp;
		this.data = data;
		keepDay = new KeepObjectDay(mcApp);
	}

	//取得标签
	public void getBriefTag(final long uid, final ApiBack<ModWeiboTags> listener) {
		ModWeiboTags obj = keepDay.getObjectUid(uid, ModWeiboTags.class);
		if (obj != null)
			listener.onApiBack(obj, null);
		else {
			Oauth2AccessToken accessToken = data.getAccessToken();
			TagsAPI tagsApi = new TagsAPI(accessToken);
			// Asks for 20 tags from page 1. Only a successful reply is wrapped, cached for the day
			// and passed to the listener. On errors, ApiBackEx shows its toast.
			tagsApi.tags(uid, 20, 1, new ApiBackEx<ModWeiboTags.Tag[]>(mcApp, ModWeiboTags.Tag[].class) {
				@Override
				public void onApiBack(ModWeiboTags.Tag[] o, Exception e) {
					if (o != null && e == null) {
						ModWeiboTags obj = new ModWeiboTags();
						obj.tags = o;
						keepDay.putObjectUid(uid, obj);
						listener.onApiBack(obj, null);
					}
				}
			});
		}
	}

	//最大可能认识的人
	public void getBriefKnow(long uid, ApiBack<ModWeiboFriends> listener) {
		if (listener != null) {
			ModWeiboFriends obj = keepDay.getObjectUid(uid, ModWeiboFriends.class);
			if (obj != null)
				listener.onApiBack(obj, null);
			else {
				PassDataFriend pass = new PassDataFriend(uid, listener);
				Oauth2AccessToken accessToken = data.getAccessToken();
				FriendshipsAPI shipApi = new FriendshipsAPI(accessToken);
				// Index 0 gets the friends held in common with the token's own uid, and index 1
				// gets the user's chain followers, 50 each from page 1. Both requests share one
				// pass so their replies can be joined.
				shipApi.inCommon(uid, accessToken.getUid(), 50, 1, false, new FriendsBack(pass, 0));
				shipApi.chainFollowers(uid, 50, 1, new FriendsBack(pass, 1));
			}
		}
	}

	/**
	 * Either reply may arrive first. Clearing back before calling it means the listener is called
	 * at most once, and any reply that arrives after that does nothing.
	 */
	private void getKnows(PassDataFriend pass, int index, ModWeiboFriends o, Exception e) {
		if (pass.back != null) {//如果之前抛错导致已经使用过了，不再操作，
			pass.friends[index] = o;
			if (e != null || o == null) {
				ApiBack<ModWeiboFriends> last = pass.back;
				pass.back = null;
				last.onApiBack(null, e);
			} else {				
				pass.friendsGetNum++;
				if (pass.friendsGetNum == pass.friends.length) {
					ModWeiboFriends temp = new ModWeiboFriends();					
					// Reached only after two successful replies, so both slots hold results.
					temp.users = getSame(pass.friends[0].users, pass.friends[1].users);			
					keepDay.putObjectUid(pass.uid, temp);
					ApiBack<ModWeiboFriends> last = pass.back;
					pass.back = null;
					last.onApiBack(temp, null);
				}
			}
		}
	}
	//群处理返回，因为两次返回是否同一次，不好区分，一个扔了的话后面就不处理了
	private static class PassDataFriend {
		public long uid;
		public ApiBack<ModWeiboFriends> back;
		/**
		 * One slot per request index. friendsGetNum counts successful replies, and it reaches the
		 * array length, 2, once both are in.
		 */
		public ModWeiboFriends[] friends = new ModWeiboFriends[2];
		public int friendsGetNum = 0;

		public PassDataFriend(long uid, ApiBack<ModWeiboFriends> back) {
			this.uid = uid;
			this.back = back;
		}
	}
	//特定返回，知道哪些用户未完成
	private class FriendsBack extends ApiBack<ModWeiboFriends> {
		private PassDataFriend pass;
		private int index;

		public FriendsBack(PassDataFriend pass, int index) {
			super(ModWeiboFriends.class);
			this.pass = pass;
			this.index = index;
		}

		/**
		 * The super call already reaches getKnows through onApiBack, so this second call finds
		 * back cleared or adds nothing new.
		 */
		@Override
		public void onIOException(IOException e) {
			super.onIOException(e);
			getKnows(pass, index, null, e);
		}

		@Override
		public void onError(WeiboException e) {
			super.onError(e);
			getKnows(pass, index, null, e);
		}

		@Override
		public void onApiBack(ModWeiboFriends o, Exception e) {
			getKnows(pass, index, o, e);
		}
	}

	/**
	 * Collects up to 5 users from arr1 whose id matches an id in arr0, in arr0 order. A matched
	 * arr1 slot is set to null in the caller's array so it matches only once. Example: arr0 ids
	 * [1,2,3] and arr1 ids [3,1] give [1,3].
	 */
	private static ModWeiboShows[] getSame(ModWeiboShows[] arr0, ModWeiboShows[] arr1) {
		ArrayList<ModWeiboShows> list = new ArrayList<ModWeiboShows>(20);
		for (int i = 0; i < arr0.length; i++) {
			ModWeiboShows one0 = arr0[i];
			for (int j = 0; j < arr1.length; j++) {
				ModWeiboShows one1 = arr1[j];
				if (one1 != null && one1.id.equals(one0.id)) {//找到一个相同的
					list.add(one1);
					arr1[j] = null;
					if (list.size() == 5)
						i = arr0.length;
					break;
				}
			}
		}
		return list.toArray(new ModWeiboShows[list.size()]);
	}
}
