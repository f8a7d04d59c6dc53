package cn.meldetro.app.main;

import android.content.Intent;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.util.LogoutUtil;

/**
 * Sync callbacks may run off the main thread; UI work is posted through runOnUiThread.
 */
public class ListenerUpdateAll implements HttpUtil.UpdateAll{

	private FragmentMain activity;

	public ListenerUpdateAll(FragmentMain activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateAll(int att, int link, int special, int impMarkUpdate) {

		// Skips refreshing while a list item is swiped open, so the list is not rebuilt under the
		// open swipe.
		if (activity.mHasSomeSwipeOn) {
			return;
		}
		if(activity.getActivity()==null) return;
		//个人信息同步结束后需要刷新时也刷新
		if (att>0 || special>0 || link>0|| ((MCBaseActivity)(activity.getActivity())).mcApp.other2.firstSyncNeedRefresh) {
			activity.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainUtility.refreshMainActivity(activity, activity.mType);
					activity.updateRepeat();
				}
			});
		}
	}

	@Override
	public void onUpdateRelationRedPoint(int count) {
		final android.app.Activity host = activity.getActivity();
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
		// Code 1 forces logout: clears the session, shows a toast and opens login.
		if (code==1)
		{
			final ActivityMain activity1=(ActivityMain) this.activity.getActivity();
			if(activity1!=null){
				LogoutUtil.getInstance().logout(activity1.mcApp);
				activity1.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity1, activity1.getString(R.string.logout_account_eixt), Toast.LENGTH_SHORT).show();
					}
				});
				Intent intent = new Intent();
				// The back stack is cleared under the login screen.
				intent.setClass(activity1, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void onRefreshPersonalInfo() {
		if(activity.getActivity()!=null&&activity.getActivity() instanceof ActivityMain){
			((ActivityMain) activity.getActivity()).refreshPersonalInfo();
		}

	}
}
