/*
 * Looks up a Weibo user's profile by uid through three levels. It checks a five-slot in-memory
 * list ordered most recent first, then a per-uid file, then the users show API. A copy counts only
 * if WeiboUtil.isInOneDay accepts its time against network time. A fresh API result is stamped,
 * saved to file and moved to the front of memory before the listener receives it.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.app.MCApplication;

import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.Oauth2AccessToken;
import gao.weibo.sdk.api.UsersAPI;

public class SubUserShow {
	private MCApplication mcApp;
	private WeiboData data;
	private KeepObject keep;// 大量数据存在于这，每个存一个文件

	private ModWeiboShows[] arr = new ModWeiboShows[5];// 缓存最近的5个

	SubUserShow(MCApplication mcApp, WeiboData data) {
		this.mcApp = mcApp;
		this.data = data;
		keep = new KeepObject(mcApp, "weibo");
	}

	// 取得用户信息，都是one day的。
	public void getUserFromUid(long uid, ApiBack<ModWeiboShows> listener) {
		long ct = mcApp.netTime.getNetTime();
		ModWeiboShows show = getFromMemory(uid);
		if (WeiboUtil.isInOneDay(ct, show)) {
			putToMemory(show);
			listener.onApiBack(show, null);
		} else {
			// The file key is the uid as a string, matching the save under o.id below.
			ModWeiboShows show1 = keep.read(String.valueOf(uid), ModWeiboShows.class);
			if (WeiboUtil.isInOneDay(ct, show1)) {
				putToMemory(show1);// 把最近的优先放前面，
				listener.onApiBack(show1, null);
			} else {
				Oauth2AccessToken accessToken = data.getAccessToken();
				UsersAPI usersApi = new UsersAPI(accessToken);
				usersApi.show(uid, new ApiBack<ModWeiboShows>(ModWeiboShows.class) {
					@Override
					public void onApiBack(ModWeiboShows o, Exception e) {
						if (o != null && e == null) {
							o.time = mcApp.netTime.getNetTime();//锁定时间
							keep.save(String.valueOf(o.id), o);
							putToMemory(o);
						}
						// The listener is also called on failure, with the null result and the
						// error.
						listener.onApiBack(o, e);
					}
				});
			}
		}
	}

	// 内存是短暂保留了
	private ModWeiboShows getFromMemory(long id) {
		int index = findIndexMemory(id);
		return index > -1 ? arr[index] : null;
	}

	// 加入到元素首位
	private void putToMemory(ModWeiboShows show) {
		if (show != null) {
			int index = findIndexMemory(show.id);
			if (index < 0)// 没找到
				index = arr.length - 1;// 丢弃最后一位，其它的向后移动
			synchronized (arr) {
				System.arraycopy(arr, 0, arr, 1, index);// 后移
				arr[0] = show;
			}
		}
	}

	// 查找在缓存中的位置，没找到返回-1
	private int findIndexMemory(long uid) {
		int index = -1;
		for (int i = 0; i < arr.length; i++) {
			ModWeiboShows one = arr[i];
			// Slots are filled from index 0 without gaps, because putToMemory always writes slot 0
			// and shifts the rest, so the first null ends the search.
			if (one == null)
				break;
			if (one.id == uid) {
				index = i;
				break;
			}
		}
		return index;
	}
}
