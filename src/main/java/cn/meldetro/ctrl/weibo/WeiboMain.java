/*
 * Acts as the front for the app's Weibo features: binding calls go to SubBind, pairing calls go to
 * SubPair, and account data comes from SubData, with one SubData instance shared by all three.
 * Calls made directly here wrap the caller's callback with a ui helper, so it is delivered via
 * ThreadOrMain.runMain on the application handler. The pairing calls pass their callbacks to
 * SubPair unwrapped. getInterestedList(ModWeiboFriends) then filters a fetched page of friends.
 */
package cn.meldetro.ctrl.weibo;

import android.app.Activity;
import android.content.Intent;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.http.SameExecute.HttpBack;
import cn.meldetro.ctrl.models.ModPairWeibo;
import cn.meldetro.ctrl.models.RtPairWeibo;
import cn.meldetro.ctrl.weibo.WeiboUtil.ApiBackEx;
import cn.meldetro.ctrl.weibo.WeiboUtil.WeiboApiBack;
import cn.meldetro.ctrl.weibo.WeiboUtil.WeiboApiBackUi;
import cn.meldetro.ctrl.weibo.WeiboUtil.WeiboBack;
import cn.meldetro.ctrl.weibo.WeiboUtil.WeiboBackUi;
import cn.meldetro.ctrl.weibo.WeiboUtil.WeiboBindState;
import cn.meldetro.framework.utils.FormatUtil;

import gao.weibo.models.ModWeiboFriends;
import gao.weibo.models.ModWeiboSearchAtUsers.WeiboShowAtUser;
import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.ModWeiboTags;
import gao.weibo.models.Oauth2AccessToken;
import gao.weibo.sdk.api.FriendshipsAPI;

import java.util.ArrayList;
import java.util.List;

public class WeiboMain {
	private SubBind sub_bind;
	private SubPair sub_pair;
	private SubData sub_data;
	private MCApplication mcApp;
	
	public WeiboMain(MCApplication mcApp) {
		super();
		this.mcApp = mcApp;
		// sub_data is built first because SubBind and SubPair both take it.
		sub_data = new SubData(mcApp);
		sub_bind = new SubBind(mcApp, sub_data);
		sub_pair = new SubPair(mcApp, sub_data);
	}
	
	public WeiboBindState getBindState(){
		return sub_bind.getBindState();
	}
	
	public void unbindWeibo(){
		sub_bind.unbindWeibo();
	}
	
	public void bindWeibo(Activity tempActivity, Runnable tempRefresh){
		sub_bind.bindWeibo(tempActivity, tempRefresh);
	}
	
	public void safeClearBindWeibo(Activity activity){
		sub_bind.safeClearBindWeibo(activity);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		sub_bind.onActivityResult(requestCode, resultCode, data);
	}
	
	public void getPairDb(String cid, WeiboBack<ModWeiboShows[]> back){
		sub_pair.getPairDb(cid, back);
	}
	
	public void getPairNet(String namepy, WeiboApiBack<ModWeiboShows[]> back){
		sub_pair.getPairNet(namepy, back);
	}
	
	public void getPairAll(String cid, String namepy, WeiboApiBack<ModWeiboShows[]> back){
		sub_pair.getPairAll(cid, namepy, back);
	}
	
	public List<ModPairWeibo> getPairList(String cid){
		return sub_pair.getPairList(cid);
	}
	
	/**
	 * 返回第一个配对，没有时返回null
	 */
	public ModPairWeibo getPairFirst(String cid){
		List<ModPairWeibo> list = sub_pair.getPairList(cid);
		// Returns the first entry of SubPair's list, or null when the list is empty.
		return (list.size() > 0) ? list.get(0) : null;
	}
	
	public int userPaired(String cid, ModWeiboShows show, HttpBack<RtPairWeibo> run){
		return sub_pair.userPaired(cid, show, run);
	}
	
	public void userUnpaired(String cid, long wid, HttpBack<RtPairWeibo> run){
		sub_pair.userUnpaired(cid, wid, run);
	}
	
	public boolean upadtePaired(ModPairWeibo first, ModWeiboShows show){
		return sub_pair.upadtePaired(first, show);
	}
	
	public void getInterestedList(int cursor, WeiboApiBack<ModWeiboFriends> back){
		Oauth2AccessToken accessToken = sub_data.getAccessToken();
		FriendshipsAPI shipApi = new FriendshipsAPI(accessToken);
		// Pages through 20 friends at a time of the token's own wid, starting at cursor; ui parses
		// the reply into ModWeiboFriends and calls back through runMain.
		shipApi.friends(accessToken.getWid(), 20, cursor, false, ui(ModWeiboFriends.class, back));
	}
	
	public ArrayList<ModWeiboShows> getInterestedList(ModWeiboFriends friends){
		ArrayList<ModWeiboShows> list;
		// Keeps users with at most 50000 followers whose verified_type lies outside 1 to 6: a user
		// with 60000 followers is dropped, verified_type 3 is dropped, and verified_type 0 or 7
		// with 100 followers is kept.
		int VERIFIED_TYPE_STA = 1, VERIFIED_TYPE_END = 6, FOLLOWERS_BASE = 50000;
		if (friends != null && friends.users != null && friends.users.length > 0) {
			list = new ArrayList<ModWeiboShows>(friends.users.length);
			for (ModWeiboShows one : friends.users) {
				if (one.followers_count <= FOLLOWERS_BASE 
						&& (one.verified_type < VERIFIED_TYPE_STA || one.verified_type > VERIFIED_TYPE_END)) {
					list.add(one);
				}
			}
		} else {
			// Null friends, null users or zero users yield an empty list rather than null.
			list = new ArrayList<ModWeiboShows>();
		}
		return list;
	}
	
	public void getSearchList(String key, WeiboApiBack<WeiboShowAtUser[]> back){
		Oauth2AccessToken accessToken = sub_data.getAccessToken();
		// The search result is delivered through the same decoding and reposting wrapper used for
		// friends.
		new ToolSearchAtUsers(accessToken, sub_data, key, ui(WeiboShowAtUser[].class, back));
	}
	
	public void getShowsFromWid(long uid, WeiboBack<ModWeiboShows> back){
		// The callback is only reposted through runMain; no JSON decoding is added here.
		sub_data.getShowsFromWid(uid, ui(back));
	}
	
	public void getBriefTag(long uid, WeiboBack<ModWeiboTags> back){
		sub_data.getTagsFromWid(uid, ui(back));
	}
	
	public void getBriefKnow(long uid, WeiboBack<ModWeiboFriends> back){
		sub_data.getKnowsFromWid(uid, ui(back));
	}
	
	public String getName(){
		String rt = null;
		// A name is returned only when the state is bound or overdue and the cached name is
		// non-empty; otherwise the result is null.
		switch (getBindState()) {
		case BINDED:
		case OVERDUE:
			ModWeiboShows show = sub_data.getParam().getShows();
			if (show != null && !FormatUtil.isEmpty(show.name)) {
				rt = show.name;
			}
			break;
		default:
			break;
		}
		return rt;
	}
	
	public boolean isShowPair(String cid) {
		return sub_pair.isShowPair(cid);
	 }
	public void setShowPair(String cid, boolean isShow) {
	  sub_pair.setShowPair((cid), isShow);
	}
	
	/**
	 * Builds an ApiBackEx that decodes the raw reply into cls and then hands the result to
	 * WeiboApiBackUi.
	 */
	private <T> ApiBackEx<T> ui(Class<T> cls, WeiboApiBack<T> back){
		return new ApiBackEx<T>(cls, new WeiboApiBackUi<T>(mcApp, back));
	}
	
	/**
	 * Only reposts each call, isEnd included, through WeiboBackUi.
	 */
	private <T> WeiboBack<T> ui(WeiboBack<T> back){
		return new WeiboBackUi<T>(mcApp, back);
	}
	
}
