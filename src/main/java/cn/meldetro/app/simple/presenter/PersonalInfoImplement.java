package cn.meldetro.app.simple.presenter;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.models.RtJobNotReadSum;
import cn.meldetro.ctrl.models.RtResume;

import java.util.Arrays;

/**
 * 先给出本地保存的个人信息，再向服务器取最新的保存后再给一次；简历列表非空时让用户选一份导入个人信息
 */
public class PersonalInfoImplement implements PersonalInfoPresenter.Presenter {
	private MCBaseActivity activity;
	private PersonalInfoPresenter.View view;

	public PersonalInfoImplement(MCBaseActivity activity, PersonalInfoPresenter.View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void getPersonalInfo() {
		// Locally saved info is shown first so the page fills at once. The server copy follows
		// only if the request succeeds.
		view.showPersonalInfo(copyOfMyInfo());
		activity.mcApp.httpUtil.getPersonInfo("", "", 0, new SameExecute.HttpBack<RtInfoRecord>() {
			@Override
			public void onHttpBack(RtInfoRecord rt, int code, String info) {
				// Only a successful reply with info is saved. On failure the local info stays on
				// screen.
				if (rt != null && rt.result == 0 && rt.info != null) {
					InfoUtil.saveInfo(activity.mcApp, rt.info);
					view.showPersonalInfo(copyOfMyInfo());
				}
			}
		});
	}

	/**
	 * A clone, so the view never holds the shared object that saveInfo writes into.
	 */
	private ModPersonal copyOfMyInfo() {
		return (ModPersonal) InfoUtil.getMyInfo(activity.mcApp).clone();
	}

	@Override
	public void getEliteUnreadNumber() {
		activity.mcApp.httpUtil.getJobNotReadSum(new SameExecute.HttpBack<RtJobNotReadSum>() {
			@Override
			public void onHttpBack(RtJobNotReadSum rt, int code, String info) {
				// The red dot shows when applies plus invites is above zero; for example 0 + 2
				// shows it.
				view.showRedPoint(rt != null && rt.result == 0 && rt.applycount + rt.invitecount > 0);
			}
		});
	}

	@Override
	public void getResumeList() {
		activity.mcApp.httpUtil.getResumeList(new SameExecute.HttpBack<RtResume>() {
			@Override
			public void onHttpBack(final RtResume rt, int code, String info) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The popup appears only for a non-empty list, so an empty resume list
						// shows nothing.
						if (rt != null && rt.result == 0 && rt.resumelist.length > 0) {
							view.showResumePop(Arrays.asList(rt.resumelist));
						}
					}
				});
			}
		});
	}
}
