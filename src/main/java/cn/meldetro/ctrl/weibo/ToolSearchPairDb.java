/*
 * Refreshes each given pair's account data by id through sub_data and returns the array once every
 * lookup has ended. array starts as a copy of pairs, and a slot is replaced only by a non-null
 * result, so a failed lookup keeps the original entry. Null or empty pairs, or an invalid token,
 * report null at once.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.ctrl.weibo.WeiboUtil.WeiboApiBack;
import cn.meldetro.ctrl.weibo.WeiboUtil.WeiboBack;

import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.Oauth2AccessToken;

public class ToolSearchPairDb {
	private Oauth2AccessToken accessToken;
	private SubData sub_data;
	private WeiboApiBack<ModWeiboShows[]> back;
	private ModWeiboShows[] array;
	public int getNum = 0;
	
	public ToolSearchPairDb(Oauth2AccessToken accessToken, SubData sub_data, ModWeiboShows[] pairs,
			WeiboApiBack<ModWeiboShows[]> back) {
		super();
		this.accessToken = accessToken;
		this.sub_data = sub_data;
		this.back = back;
		if (back != null) {
			search(pairs);
		}
	}

	private void search(ModWeiboShows[] pairs) {
		int length = pairs == null ? 0 : pairs.length;
		if (length > 0 && accessToken != null && accessToken.isSessionValid()) {
			array = new ModWeiboShows[length];
			for (int i = 0; i < length; i++) {
				array[i] = pairs[i];
				// EachBack(i) ties each answer to slot i, so replies may arrive in any order.
				sub_data.getShowsFromWid(pairs[i].id, new EachBack(i));
			}
		} else {
			back.onApiBack(null, null);
		}
	}
	
	private void alllBack(int index, ModWeiboShows o, Exception e){
		if (o != null) {
			array[index] = o;
		}
		if (++getNum == array.length) {
			back.onApiBack(array, null);
		}
	}
	
	private class EachBack implements WeiboBack<ModWeiboShows> {
		private int index;
		
		public EachBack(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onApiBack(ModWeiboShows o, Exception e, boolean isEnd) {
			// Only the isEnd call counts toward getNum; earlier results are ignored.
			if (isEnd) {
				alllBack(index, o, e);
			}
		}
	}
}
