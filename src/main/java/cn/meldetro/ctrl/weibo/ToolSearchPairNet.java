/*
 * Looks for accounts matching namepy with two atUsers searches, one over ATTENTIONS and one over
 * FELLOWS. The first hit of each search is resolved by uid to full account data through sub_data,
 * and a miss or an error leaves that slot null. When both slots are filled, nulls and a repeated
 * id are dropped, and the resulting array of zero to two items goes to back. An invalid token
 * reports null at once.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.ctrl.weibo.WeiboUtil.ApiBack;
import cn.meldetro.ctrl.weibo.WeiboUtil.WeiboApiBack;
import cn.meldetro.ctrl.weibo.WeiboUtil.WeiboBack;

import gao.weibo.models.ModWeiboSearch.WeiboShowSimple;
import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.Oauth2AccessToken;
import gao.weibo.sdk.api.SearchAPI;
import gao.weibo.sdk.api.WeiboAPI.FRIEND_TYPE;
import gao.weibo.sdk.api.WeiboAPI.RANGE;

import java.util.ArrayList;

public class ToolSearchPairNet {
	private Oauth2AccessToken accessToken;
	private SubData sub_data;
	private WeiboApiBack<ModWeiboShows[]> back;
	/**
	 * Slot 0 takes the ATTENTIONS result and slot 1 the FELLOWS result.
	 */
	private ModWeiboShows[] array = new ModWeiboShows[2];
	public int getNum = 0;
	
	public ToolSearchPairNet(Oauth2AccessToken accessToken, SubData sub_data, String namepy,
			WeiboApiBack<ModWeiboShows[]> back) {
		super();
		this.accessToken = accessToken;
		this.sub_data = sub_data;
		this.back = back;
		
		if (back != null) {
			search(namepy);
		}
	}
	
	private void search(String namepy) {
		if (accessToken != null && accessToken.isSessionValid()) {
			SearchAPI searchApi = new SearchAPI(accessToken);
			searchApi.atUsers(namepy, 1, FRIEND_TYPE.ATTENTIONS, RANGE.ALL, new EachBack(0));
			searchApi.atUsers(namepy, 1, FRIEND_TYPE.FELLOWS, RANGE.ALL, new EachBack(1));
		} else {
			back.onApiBack(null, null);
		}
	}
	
	/* 网络错误与接口错误经由 ApiBack 转到 onApiBack，每个 index 只回调一次 */
	private class EachBack extends ApiBack<WeiboShowSimple[]> {
		private int index;
		
		public EachBack(int index) {
			super(WeiboShowSimple[].class);
			this.index = index;
		}

		@Override
		public void onApiBack(WeiboShowSimple[] o, Exception e) {
			// Only the first hit is used; an error, a null result or an empty result finishes this
			// slot with null.
			if (e == null && o != null && o.length > 0) {
				sub_data.getShowsFromWid(o[0].uid, new EachBackEx(index));
			} else {
				alllBack(index, null, e);
			}
		}
	}
	
	private class EachBackEx implements WeiboBack<ModWeiboShows> {
		private int index;
		
		public EachBackEx(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onApiBack(ModWeiboShows show, Exception e, boolean isEnd) {
			// Only the final isEnd result fills the slot.
			if (isEnd) {
				alllBack(index, show, e);
			}
		}
	}
	
	private void alllBack(int index, ModWeiboShows o, Exception e){
		array[index] = o;
		if (++getNum == array.length) {
			ArrayList<ModWeiboShows> rt = new ArrayList<ModWeiboShows>(2);
			for (ModWeiboShows show : array) {
				// hasNoSame rejects null and any id already in rt, so two hits on the same id
				// yield one item.
				if (WeiboUtil.hasNoSame(rt, show)) {
					rt.add(show);
				}
			}
			back.onApiBack(rt.toArray(new ModWeiboShows[rt.size()]), null);
		}
	}
}
