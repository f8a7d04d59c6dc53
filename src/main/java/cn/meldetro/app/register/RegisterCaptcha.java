/*
 * Runs the captcha step. It mirrors the typed code into three digit boxes, counts down on the
 * resend button, and submits the code for checking. The button label also acts as state: "继续"
 * means three characters are entered and a click submits them. Any other label means a click
 * returns to the phone step, but only once the countdown has reached zero. A TimerTask posts
 * STARTTIMER messages every 1200 ms, and the base Handler turns them into doStartCountDown calls
 * that decrement timerCount.
 */
package cn.meldetro.app.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.module.logutil.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterCaptcha extends RegisterBase implements TextWatcher {
	// 倒数时间
	private final static int TIMECOUNT = 30;
	
	private TimerTask mTimerTask;
	private Timer mTimer;
	private int timerCount;
	
	public RegisterCaptcha(ActivityRegister activity) {
		this.activity = activity;
		mTimer = new Timer();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtil.print("result", "onTextChanged");
		int length = s.length();
		// 满3个字监听
		if(length == 3) {
			pauseCountDown();
		} else {
			restartCountDown();
		}
		// Clears all three boxes first so removed characters disappear, then refills one box per
		// character.
		for(int i = 0; i < 3; i++) {
			activity.verifyList.get(i).setText("");
		}
		for(int n = 0; n < length; n++) {
			activity.verifyList.get(n).setText(s.subSequence(n, n + 1));
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	public void startCountDown() {
		LogUtil.print("result", "startCountDown");
		timerCount = TIMECOUNT;
		restartCountDown();
	}

	@Override
	public void onClick(View v) {
		activity.setIsShowNext(true);
		switch(v.getId()) {
			case R.id.register_captcha_first_tv:
			case R.id.register_captcha_second_tv:
			case R.id.register_capcha_third_tv:
				Api.showKeyBoard(activity, activity.register_verify_captcha_et);
				break;
			case R.id.register_resend_captcha_btn:
				checkCaptcha();
				break;
			default:break;
		}
	}

	@Override
	protected void doStartCountDown() {
		LogUtil.print("result", "doStartCountDown");
		// Shows the current value and then decrements it. The first tick fires at once with (30),
		// and after showing (1) the count hits 0, the task is cancelled and the plain label
		// returns.
		activity.resend_captcha_btn.setText("重新发送验证短信(" + timerCount-- + ")");
		if (timerCount <= 0) {
			cancelTimer();
			activity.resend_captcha_btn.setText("重新发送验证短信");
		}
	}

	@Override
	protected void doSuccess() {
		mProgressDialog.dismiss();
		// Stops ticking before moving to the password step. The following startCountDown and field
		// clear reset the count for any later return to this step.
		cancelTimer();
		activity.resend_captcha_btn.setText("继续");
		if (activity.isShowNext()) {
			activity.showViewByStep(CAPTCHA, PASSWORD);
		}
		startCountDown();
		activity.register_verify_captcha_et.setText("");
	}
	@Override
	protected void doFailed(String info) {
		mProgressDialog.dismiss();
		Api.showMessageToast(activity, info, false);
	}
	
	private void checkCaptcha() {
		// The label decides the action: "继续" submits the trimmed code as a CAPTCHA request.
		if (("继续").equals(activity.resend_captcha_btn.getText().toString()
				.trim())) {
			showProgressDialog(activity, "正在检查验证码是否正确");
			id = activity.mcApp.httpUtil.requestRegister(CAPTCHA, activity.register_verify_captcha_et.getText().toString()
							.trim(), new SameExecute.HttpBack<RtBase>() {
						@Override
						public void onHttpBack(RtBase rt, int code,
								String info) {
							sendMessage(rt);
						}
					});
		} else {
			// While the countdown is running, clicks do nothing. Once it expires, the click
			// returns to the phone step to request a new SMS.
			if (timerCount <= 0) {
				// 返回手机号码输入页
				activity.showViewByStep(CAPTCHA, PHONENUM);
				activity.register_verify_captcha_et.setText("");
			}
		}
	}
	
	private void restartCountDown() {
		LogUtil.print("result", "restartCountDown");
		cancelTimer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				//发送消息通知主线程开始倒计时
				handler.sendMessage(handler.obtainMessage(STARTTIMER)); 
			}
		};
		// Runs first with no delay, then every 1200 ms, on the Timer's own thread; hence the
		// Handler hop.
		mTimer.schedule(mTimerTask, 0, 1200);
	}
	
	// 取消定时器和任务
	private void cancelTimer() {
		LogUtil.print("result", "cancelTimer");
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Keeps timerCount, so a later restartCountDown resumes where it stopped.
	 */
	private void pauseCountDown() {
		LogUtil.print("result", "pauseCountDown");
		cancelTimer();
		activity.resend_captcha_btn.setText("继续");
	}
}
