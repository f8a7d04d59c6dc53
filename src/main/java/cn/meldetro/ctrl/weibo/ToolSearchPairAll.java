/*
 * Merges two lookups of candidate accounts into one array without repeated ids. When back is
 * non-null, ToolSearchPairDb over pairs fills slot 0 and ToolSearchPairNet over namepy fills slot
 * 1, each through an EachBack that holds its slot. Once both slots arrive, the merged array goes
 * to back. An invalid token reports null at once.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.ctrl.weibo.WeiboUtil.WeiboApiBack;

import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.Oauth2AccessToken;

import java.util.ArrayList;

public class ToolSearchPairAll {
	private Oauth2AccessToken accessToken;
	private SubData sub_data;
	private WeiboApiBack<ModWeiboShows[]> back;
	private ModWeiboShows[][] array = new ModWeiboShows[2][];
	public int getNum = 0;
	
	public ToolSearchPairAll(Oauth2AccessToken accessToken, SubData sub_data, ModWeiboShows[] pairs, String namepy,
			WeiboApiBack<ModWeiboShows[]> back) {
		super();
		this.accessToken = accessToken;
		this.sub_data = sub_data;
		this.back = back;
		if (back != null) {
			search(pairs, namepy);
		}
	}

	private void search(ModWeiboShows[] pairs, String namepy) {
		if (accessToken != null && accessToken.isSessionValid()) {
			new ToolSearchPairDb(accessToken, sub_data, pairs, new EachBack(0));
			new ToolSearchPairNet(accessToken, sub_data, namepy, new EachBack(1));
		} else {
			back.onApiBack(null, null);
		}
	}
	
	private void alllBack(int index, ModWeiboShows[] o, Exception e){
		// A null result becomes an empty array, so the length sum and the loops below need no null
		// checks.
		array[index] = (o == null ? new ModWeiboShows[0] : o);
		if (++getNum == array.length) {
			int len = 0;
			for (ModWeiboShows[] one : array) {				
				len += one.length;	
			}
			ArrayList<ModWeiboShows> rt = new ArrayList<ModWeiboShows>(len);
			for (ModWeiboShows[] one : array) {
				// This is sampled once per source, so the first non-empty source is copied whole
				// and later sources are filtered by hasNoSame; for example, [A,B] then [B,C] gives
				// [A,B,C].
				boolean isEmpty = rt.isEmpty();
				for (ModWeiboShows show : one) {
					if (isEmpty || WeiboUtil.hasNoSame(rt, show)) {
						rt.add(show);
					}
				}
			}
			back.onApiBack(rt.toArray(new ModWeiboShows[rt.size()]), null);
		}
	}
	
	private class EachBack implements WeiboApiBack<ModWeiboShows[]> {
		private int index;
		
		public EachBack(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onApiBack(ModWeiboShows[] o, Exception e) {
			alllBack(index, o, e);
		}
	}
}
