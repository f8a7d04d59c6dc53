/*
 * Receives update callbacks from HttpUtil and applies them to the main fragment and its
 * ActivityMain host, posting UI work to the main thread with runOnUiThread. A full update
 * refreshes the list when any of the att, link or special counts is positive or the app flags a
 * refresh after first sync. It is dropped while the fragment's mHasSomeSwipeOn is set or the
 * fragment is detached. A special code of 1 logs the account out and opens the login screen, and a
 * positive relation count shows the contact badge.
 */
package cn.meldetro.app.main;

import android.content.Intent;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.util.LogoutUtil;

public class ListenerUpdateAll implements HttpUtil.UpdateAll{

	private FragmentMain fragment;

	public ListenerUpdateAll(FragmentMain fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUpdateAll(int att, int link, int special, int impMarkUpdate) {

		// An update arriving now is dropped, not queued for later.
		if (fragment.mHasSomeSwipeOn) {
			return;
		}
		if(fragment.getActivity()==null) return;
		//个人信息同步结束后需要刷新时也刷新
		if (att>0 || special>0 || link>0|| ((MCBaseActivity)(fragment.getActivity())).mcApp.other2.firstSyncNeedRefresh) {
			fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainUtility.refreshMainActivity(fragment, fragment.mType);
					fragment.updateRepeat();
				}
			});
		}
	}

	@Override
	public void onUpdateRelationRedPoint(int count) {
		// The host is read once, so the null check and the posted runnable use the same activity.
		final android.app.Activity host = fragment.getActivity();
		if (count>0 && host!=null){
			host.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((ActivityMain)host).showContactHot();
				}
			});

		}

	}

	@Override
	public void onUpdateSpecial(int code) {
		if (code==1)
		{
			final ActivityMain mainActivity=(ActivityMain) this.fragment.getActivity();
			if(mainActivity!=null){
				// Logout runs on the calling thread; only the toast is posted to the main thread.
				LogoutUtil.getInstance().logout(mainActivity.mcApp);
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mainActivity, mainActivity.getString(R.string.logout_account_eixt), Toast.LENGTH_SHORT).show();
					}
				});
				Intent intent = new Intent();
				// The back stack is cleared under the login screen.
				intent.setClass(mainActivity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				fragment.startActivity(intent);
			}
		}
	}

	@Override
	public void onRefreshPersonalInfo() {
		// The instanceof check skips hosts that are not ActivityMain instead of failing the cast.
		if(fragment.getActivity()!=null&&fragment.getActivity() instanceof ActivityMain){
			((ActivityMain) fragment.getActivity()).refreshPersonalInfo();
		}

	}
}
