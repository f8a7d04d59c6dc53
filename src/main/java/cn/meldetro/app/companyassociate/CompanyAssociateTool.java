/*
 * Fetches suggestion lists from the server and pushes them into a CompanyAssociateAdapter on the
 * UI thread. Each lookup first checks that the activity is alive and the network is available.
 * When there is no network, an error result or no data, it refreshes the adapter with an empty
 * list, so old suggestions are cleared. Only the keyword search drops out-of-order replies,
 * through nowKeyWord.
 */
package cn.meldetro.app.companyassociate;

import android.text.TextUtils;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtCompanyRecommend;
import cn.meldetro.ctrl.models.RtEliteKeySearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompanyAssociateTool {

	private MCBaseActivity activity;
	private String nowKeyWord = "";

	public CompanyAssociateTool(MCBaseActivity activity) {
		this.activity = activity;
	}

	public void refreshData(final int cid, final String keyword,
			final CompanyAssociateAdapter CompanyAdapter) {
		// With a null or finishing activity nothing happens, and the adapter keeps its items.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (UsefulApi.isNetAvailable(activity)) {
			activity.mcApp.httpUtil.getCompanyRecommend(cid, keyword,
					new SameExecute.HttpBack<RtCompanyRecommend>() {
						@Override
						public void onHttpBack(
								final RtCompanyRecommend response, int code,
								String info) {
							// Adapter updates call notifyDataSetChanged, so they are posted to the
							// UI thread.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (response != null
											&& response.result == 0
											&& response.dict != null
											&& response.dict.length > 0) {
										// The array is wrapped as a fixed-size list; the adapter
										// copies its elements.
										List<String> list = Arrays
												.asList(response.dict);
										if (list != null
												&& CompanyAdapter != null) {
											CompanyAdapter.refreshData(keyword,
													list);
										}
									} else {
										if (CompanyAdapter != null) {
											List<String> list = new ArrayList<String>();
											CompanyAdapter.refreshData(keyword,
													list);
										}
									}
								}
							});
						}
					});
		} else {
			if (CompanyAdapter != null) {
				List<String> list = new ArrayList<String>();
				CompanyAdapter.refreshData(keyword, list);
			}

		}
	}

	/**
	 * 快速联想搜索
	 */
	public void getJobSearchAssociate(final String keyword,
			final CompanyAssociateAdapter CompanyAdapter) {
		// An empty keyword clears the list without sending a request.
		if (TextUtils.isEmpty(keyword) && CompanyAdapter != null) {
			List<String> list = new ArrayList<String>();
			CompanyAdapter.refreshData(keyword, list);
			return;
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (UsefulApi.isNetAvailable(activity)) {
			// Records the newest keyword so that a reply is applied only if no later search has
			// started since.
			nowKeyWord = keyword;
			activity.mcApp.httpUtil.getEliteSearchKWD(keyword,
					new SameExecute.HttpBack<RtEliteKeySearch>() {
						@Override
						public void onHttpBack(final RtEliteKeySearch response,
								int code, String info) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (response != null
											&& response.result == 0) {
										// Example: the user types "ab" and then "abc"; if the "ab"
										// reply arrives after the "abc" request, nowKeyWord is
										// "abc" and that reply is ignored. Error replies skip this
										// check and clear the list.
										if (nowKeyWord.equals(keyword)) {
											List<String> list = Arrays
													.asList(response.thinkresult);
											if (list != null
													&& CompanyAdapter != null) {
												CompanyAdapter.refreshData(
														keyword, list);
											}
										}
									} else {
										if (CompanyAdapter != null) {
											List<String> list = new ArrayList<String>();
											CompanyAdapter.refreshData(keyword,
													list);
										}
									}
								}
							});
						}
					});
		} else {
			if (CompanyAdapter != null) {
				List<String> list = new ArrayList<String>();
				CompanyAdapter.refreshData(keyword, list);
			}
		}
	}

}
