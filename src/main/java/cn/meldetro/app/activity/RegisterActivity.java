/*
 * Drives a four-step registration screen: the user enters a mobile number, types a three-character
 * SMS code, sets a password, then logs in with the new account. Each step is one LinearLayout in
 * stepList, and showViewByStep slides the current one out and the target one in while updating the
 * step indicator. Each server exchange goes through mcApp.httpUtil.requestRegister with stage 1, 2
 * or 3, and each callback posts its UI work through handler. Reaching the code step starts a
 * countdown on resendSMSBtn. The code field's text watcher pauses or resumes that countdown, and
 * the label it leaves decides what a click on that button does.
 */
package cn.meldetro.app.activity;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.common.LoginTool;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.models.RtBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener,TextWatcher{
	/**
	 * Step containers; they are added to stepList in init, so that list's index plus one is the
	 * step number.
	 */
	private LinearLayout registerFirstLinearLayout,registerSecondLinearLayout,registerThirdLinearLayout;
	private LinearLayout registerForthLinearLayout;
	private LinearLayout registerLinearLayout;
	private ProgressBar registerProgressBar;
	private TextView registerTextView;
	private TextView SmsFirstTextView,SmsSecondTextView,SmsThirdTextView;
	private Button resendSMSBtn;
	private Button pwdDoneBtn;
	private Button startBtn;
	private ImageView whitePointProgress;
	private TextView title;
	private EditText mobileNum;
	private EditText verifyEdittext;
	private EditText pwdEditText;
	private Handler handler;
	private LoginTool logintool;
	/**
	 * One Timer serves the whole activity; only the task is replaced, and cancelTimer clears it so
	 * that a single countdown runs at a time.
	 */
	private Timer countDownTimer1 ;
	private TimerTask countDownTimerTask1;
	/**
	 * Number of ticks in a countdown, each 1200 ms apart as scheduled below.
	 */
	private static final int TIMERCOUNT = 30;
	private List<LinearLayout> stepList = new ArrayList<LinearLayout>();
	private List<TextView> verifyList = new ArrayList<TextView>();
	/**
	 * Remaining ticks, shared by startCountDown, restartCountDown and the resend click, which
	 * treats 0 as permission to go back to step 1.
	 */
	private int timerCount = TIMERCOUNT;
	/**
	 * Quick registration hides the dot indicator, shows the title instead, and changes back-button
	 * behaviour.
	 */
	private boolean isQuickReg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
		operation();
	}
	private void init() {
		logintool = new LoginTool(this);
		// Created in onCreate, so runnables posted from HTTP and TimerTask callbacks run on the
		// main thread, where views may be touched.
		handler = new Handler();
		countDownTimer1 = new Timer();
		countDownTimerTask1 = null;
		isQuickReg = getIntent().getBooleanExtra("isQuickReg", false);
		
		registerFirstLinearLayout = (LinearLayout)findViewById(R.id.register_first);
		registerSecondLinearLayout = (LinearLayout)findViewById(R.id.register_second);
		registerThirdLinearLayout = (LinearLayout)findViewById(R.id.register_third);
		registerForthLinearLayout = (LinearLayout)findViewById(R.id.register_forth);
		registerLinearLayout = (LinearLayout) findViewById(R.id.register_linearLayout);
		registerProgressBar = (ProgressBar)findViewById(R.id.register_progressBar);
		registerTextView = (TextView)findViewById(R.id.register_textView);
		SmsFirstTextView = (TextView)findViewById(R.id.sms_first);
		SmsSecondTextView = (TextView)findViewById(R.id.sms_second);
		SmsThirdTextView = (TextView)findViewById(R.id.sms_third);
		resendSMSBtn = (Button)findViewById(R.id.resendSMSBtn);
		pwdDoneBtn = (Button)findViewById(R.id.pwdDoneBtn);
		startBtn = (Button)findViewById(R.id.startBtn);
		whitePointProgress = (ImageView)findViewById(R.id.progress);
		title = (TextView)findViewById(R.id.title);
		mobileNum = (EditText)findViewById(R.id.mobileNum);
		verifyEdittext = (EditText)findViewById(R.id.verify_edittext);
		pwdEditText = (EditText)findViewById(R.id.pwd_EditText);

		// The order here fixes the step numbering used by showViewByStep and onBackPressed.
		stepList.add(registerFirstLinearLayout);
		stepList.add(registerSecondLinearLayout);
		stepList.add(registerThirdLinearLayout);
		stepList.add(registerForthLinearLayout);
		// The three boxes that display the typed code one character each, filled by onTextChanged.
		verifyList.add(SmsFirstTextView);
		verifyList.add(SmsSecondTextView);
		verifyList.add(SmsThirdTextView);	
		
		String textViewString = String.format(getString(R.string.you_can_use_this_account),
				                getString(R.string.party_option_appname));
		((TextView)registerThirdLinearLayout.findViewById(R.id.textView1)).setText(textViewString);
	}
	
	private void operation() {
		registerLinearLayout.setOnClickListener(this);
		verifyEdittext.addTextChangedListener(this);
		resendSMSBtn.setOnClickListener(this);
		pwdDoneBtn.setOnClickListener(this);
		startBtn.setOnClickListener(this);
		SmsFirstTextView.setClickable(true);
		SmsSecondTextView.setClickable(true);
		SmsThirdTextView.setClickable(true);
		SmsFirstTextView.setOnClickListener(this);
		SmsSecondTextView.setOnClickListener(this);
		SmsThirdTextView.setOnClickListener(this);
		// Quick registration goes straight from step 1 through step 2 to the password step.
		if(isQuickReg){
			showViewByStep(1,2);
			showViewByStep(2,3);
		}
		
	}

	public void onClick(View v) {
		// Tapping the first-step area submits the phone number.
		if(v == registerLinearLayout){
			sendMessage();
		}else if(v == resendSMSBtn){
			// The label is "继续" only after pauseCountDown (three characters typed) or after a
			// failed stage-2 request; then a click submits the code.
			if("继续".equals(resendSMSBtn.getText().toString())){
			// Stage 2 sends the typed code; result 0 moves to the password step, and result 1
			// shows the server's error text.
			mcApp.httpUtil.requestRegister(2,
					verifyEdittext.getText().toString(), new HttpUtil.HttpBack<RtBase>() {
						@Override
						public void onHttpBack(final RtBase rt) {
							if (rt != null) {
								switch (rt.result) {
								case 0:
									handler.post(new Runnable() {
										@Override
										public void run() {
											// The countdown is stopped before leaving step 2 so it
											// no longer rewrites the button label.
											cancelTimer();
											resendSMSBtn.setText("继续");
											showViewByStep(2,3);
											verifyEdittext.setText("");
										}
									});
									break;
								case 1:
									handler.post(new Runnable() {
										@Override
										public void run() {
											hideProgressBarAndChangeRegBtnMsg();
											Api.showMessageToast(RegisterActivity.this,
													rt.errinfo, false);
										}
									});
									break;
								}
								
							}
							else
							{
								// With no response the countdown stays stopped and the label stays
								// "继续", so a further click retries the submission.
								handler.post(new Runnable() {
									@Override
									public void run() {
										cancelTimer();
										resendSMSBtn.setText("继续");
									}
								});
							}
						}
					});
         }else{
        	 // While the countdown is still running the click does nothing; at 0 the user returns
        	 // to step 1 to request a new SMS.
        	 if(timerCount == 0){
        	 showViewByStep(2,1);
        	 verifyEdittext.setText("");
        	 }
          }
		}else if(v == pwdDoneBtn){
			// The password is sent only when its length passes isInpuAvailable.
			if(isInpuAvailable()){
			// Stage 3 registers the password; result 0 shows the final step.
			mcApp.httpUtil.requestRegister(3,
					pwdEditText.getText().toString(), new HttpUtil.HttpBack<RtBase>() {
						@Override
						public void onHttpBack(final RtBase rt) {
							if (rt != null) {
								switch (rt.result) {
									case 0:
										handler.post(new Runnable() {
											@Override
											public void run() {
												showViewByStep(3,4);
											}
										});
										break;
									case 1:
										handler.post(new Runnable() {
										@Override
											public void run() {
												hideProgressBarAndChangeRegBtnMsg();
												Api.showMessageToast(RegisterActivity.this,
														rt.errinfo, false);
											}
										});
										break;
								}
							}
						}
					});
			}
		}else if(v == startBtn){
			// Logs in with the account held in XmlHolder.getUser() and the password just set on step 3.
			logintool.onLogin(XmlHolder.getUser().user_account_show, pwdEditText.getText().toString(), "");
		}else if(v == SmsFirstTextView || v == SmsSecondTextView || v == SmsThirdTextView){
			// Tapping any code box opens the keyboard on the hidden field that actually receives
			// the input.
			showKeyBoard(verifyEdittext);
		}

	}
	
	private  void sendMessage() {
		String strNum = mobileNum.getText().toString();
		// An invalid number shows a dialog in isNumAvailable and no request is sent.
		if (isNumAvailable(strNum)) {
			registerProgressBar.setVisibility(View.VISIBLE);
			registerTextView.setText("正在发送验证短信");
			// Stage 1 sends the number; result 0 moves to the code step, where the end of the
			// slide-in animation starts the countdown.
			mcApp.httpUtil.requestRegister(1,
					strNum, new HttpUtil.HttpBack<RtBase>() {
						@Override
						public void onHttpBack(final RtBase rt) {
							if (rt != null) {
								switch (rt.result) {
									case 0:
										handler.post(new Runnable() {
											@Override
											public void run() {
												hideProgressBarAndChangeRegBtnMsg();
												showViewByStep(1, 2);
												verifyEdittext.setText("");
											}
										});
										break;
									case 1:
										handler.post(new Runnable() {
											@Override
											public void run() {
												hideProgressBarAndChangeRegBtnMsg();
												Api.showMessageToast(RegisterActivity.this,
														rt.errinfo, false);
											}
										});
										break;
								}
							}
							else
							{
								// With no response only the progress state is reset; the user
								// stays on step 1.
								handler.post(new Runnable() {
									@Override
									public void run() {
										hideProgressBarAndChangeRegBtnMsg();
									}
								});
							}
						}
					});

		}
	}
	
	
    private boolean isNumAvailable(String strNum) {
        // Accepts exactly 11 digits starting with 13, 14, 15 or 18; for example 13 followed by
        // nine digits passes, while 17 followed by nine digits is rejected.
        Pattern PhonePattern = Pattern.compile("^(13|14|15|18)\\d{9}$"); // 中国
        Matcher rtMatcherPhone = PhonePattern.matcher(strNum);
        // The ^ and $ anchors make find() require the whole string to match.
        if (!rtMatcherPhone.find()) {
        	AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("请检查手机号码").
                    setMessage("请检查您输入的手机号码是否有误，目前我们只支持大陆手机。").setPositiveButton("好", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            b.show();
            return false;
        }
        return true;
    }
    /**
     * Restores the first-step button to its idle look after a stage-1 or stage-3 response.
     */
    private void hideProgressBarAndChangeRegBtnMsg() {
            registerProgressBar.setVisibility(View.GONE);
            registerTextView.setText("注册");
    }
    /**
     * change view by step
     * @param fromStep
     * @param toStep
     */
    private void showViewByStep(int fromStep, int toStep) {
    	// Steps are 1-based; a higher target slides left and a lower one slides right. Equal steps
    	// animate nothing and only refresh the indicator.
    	if(toStep > fromStep){
    	moveOutFromRight2Left(stepList.get(fromStep - 1));	
    	moveInFromRight2Left(stepList.get(toStep - 1));
    	}else if(toStep < fromStep){
    	moveOutFromLeft2Right(stepList.get(fromStep - 1));
    	moveInFromLeft2Right(stepList.get(toStep - 1));
    	}
        setWhitePoint(toStep);
    }
    /**
     * In quick mode the title replaces the indicator image; otherwise an image is chosen per step.
     */
    private void setWhitePoint(int step) {
    	if(isQuickReg){
    		title.setVisibility(View.VISIBLE);
    		whitePointProgress.setVisibility(View.INVISIBLE);
    	}else{
    		title.setVisibility(View.INVISIBLE);
    		whitePointProgress.setVisibility(View.VISIBLE);
	        // Step 4 has no case, so the step-3 image stays visible.
	        switch (step) {
	            case 1:
	                whitePointProgress.setImageResource(R.drawable.login_topbar_stepone);
	                break;
	            case 2:
	            	whitePointProgress.setImageResource(R.drawable.login_topbar_steptwo);
	                break;
	            case 3:
	            	whitePointProgress.setImageResource(R.drawable.login_topbar_stepthree);
	                break;
	        }
    	}
	}

    private void moveOutFromRight2Left(final View fromeView){
    	// The outgoing view is hidden only when its animation ends, so both steps are visible
    	// while they slide.
    	Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.register_view_out_from_right_to_left);
    	fromeView.setAnimation(animation);
    	animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				fromeView.setVisibility(View.GONE);
			}
	   });
    }
    private void moveInFromRight2Left(final View toView){
    	// The incoming view must be visible before its animation starts, or nothing would be seen
    	// sliding in.
    	toView.setVisibility(View.VISIBLE);
    	Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.register_view_in_from_right_to_left);
    	toView.setAnimation(animation);
    	animation.setAnimationListener(new Animation.AnimationListener() {
    		public void onAnimationStart(Animation animation) {}
    		public void onAnimationRepeat(Animation animation) {}
    		public void onAnimationEnd(Animation animation) {
    			// Arriving at step 2 in either direction opens the keyboard and starts a fresh
    			// countdown.
    			if(toView ==stepList.get(1)){
    		    	   showKeyBoard(verifyEdittext);
    		    	   startCountDown();
    			}
    		}
	   });
    }
    private void startCountDown() {
        // Reset first, then cancel any running task, so the new countdown starts from 30.
        timerCount = TIMERCOUNT;
        cancelTimer();
        countDownTimerTask1 = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The postfix decrement shows the value before lowering it: the first tick
                        // shows 30 and leaves 29, and the tick that shows 1 leaves 0, which ends
                        // the countdown.
                        resendSMSBtn.setText("重新发送验证短信(" + timerCount-- + ")");
                        if (timerCount <= 0) {
                        	cancelTimer();
                            resendSMSBtn.setText("重新发送验证短信");
                        }
                    }
                });
            }
        };
        // A delay of 0 with a 1200 ms period gives 30 labels over about 35 seconds.
        countDownTimer1.schedule(countDownTimerTask1, 0, 1200);
    }
    /**
     * Stops ticking and labels the button "继续", so the next click submits the code.
     */
    private void pauseCountDown() {
    	cancelTimer();
    	resendSMSBtn.setText("继续");
    }
    /**
     * Unlike startCountDown this keeps timerCount, so editing the code resumes from the remaining
     * ticks; at 0 it only restores the plain resend label.
     */
    private void restartCountDown(){
    	cancelTimer();
    	countDownTimerTask1 = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The guard keeps the count from going below 0 when a resume starts
                            // with no ticks left.
                            if (timerCount > 0) resendSMSBtn.setText("重新发送验证短信(" + timerCount-- + ")");
                            if (timerCount <= 0) {
                            	cancelTimer();
                                resendSMSBtn.setText("重新发送验证短信");
                            }
                        }
                    });
                }
            };
        countDownTimer1.schedule(countDownTimerTask1, 0, 1200);	
    }
    private void moveOutFromLeft2Right(final View fromeView){
    	Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.register_view_out_from_left_to_right);
    	fromeView.setAnimation(animation);
    	animation.setAnimationListener(new Animation.AnimationListener() {
    		public void onAnimationStart(Animation animation) {}
    		public void onAnimationRepeat(Animation animation) {}
    		public void onAnimationEnd(Animation animation) {
    			fromeView.setVisibility(View.GONE);
    		}
	   });
    }
    private void moveInFromLeft2Right(final View toView){
    	toView.setVisibility(View.VISIBLE);
    	Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.register_view_in_from_left_to_right);
    	toView.setAnimation(animation);
    	animation.setAnimationListener(new Animation.AnimationListener() {
    		public void onAnimationStart(Animation animation) {}
    		public void onAnimationRepeat(Animation animation) {}
    		public void onAnimationEnd(Animation animation) {
    			// Going back into step 2 from the password step also restarts the countdown from
    			// 30.
    			if(toView ==stepList.get(1)){
    	    	   showKeyBoard(verifyEdittext);
    	    	   startCountDown();
    			}
    		}
	   });
    }
    @Override
    public void onBackPressed() {
    	// Finds the 0-based index of the highest visible step; while an animation runs, both views
    	// are visible and the later one wins.
    	int step = 0;
    	for(int i = 0; i < stepList.size(); i++){
    		if(stepList.get(i).getVisibility() == View.VISIBLE){
    			step = i;
    		}
    	}
    	// In quick mode, back on the final step logs in; anywhere else it closes the screen.
    	if(isQuickReg){
    		if(step == 3){
    			logintool.onLogin(XmlHolder.getUser().user_account_show, pwdEditText.getText().toString(), "");
    		}else{
    			finish();
    	}}else if(step != 0 && step != 3){
    		showViewByStep(step+1,step);
    		if(step == 1){
    			showKeyBoard(verifyEdittext);
    		}
    	}else if(step == 3){
			// Back on the final step logs in, as the start button does, instead of leaving.
			logintool.onLogin(XmlHolder.getUser().user_account_show, pwdEditText.getText().toString(), "");
		}else{
    		// Only the first step passes back to the default behaviour.
    		super.onBackPressed();
    	}
    }
  //process edittext
  	public void beforeTextChanged(CharSequence s, int start, int count,
  			int after) {
  	}

  	/**
  	 * Runs on every edit of the code field: exactly three characters pause the countdown so the
  	 * button can submit, and any other length resumes it.
  	 */
  	public void onTextChanged(CharSequence s, int start, int before, int count) {
  		int length = s.length();
  		if(length == 3){
  			pauseCountDown();
  		}else{
  			restartCountDown();
  		}
  		// All boxes are cleared first so that deleting characters empties the trailing boxes.
  		for(int i = 0; i < 3; i++){
  			verifyList.get(i).setText("");
  		} 		
  		// Copies each typed character into the box with the same index.
  		for(int i = 0; i < length; i++){
  			verifyList.get(i).setText(s.subSequence(i, i+1));  			
  		}
  	}

  	public void afterTextChanged(Editable s) {
  	}
  	private void showKeyBoard(View view) {  		
        Api.showKeyBoard(handler, RegisterActivity.this, view);
    }

	/**
	 * Cancels only the current task; the shared Timer stays usable for the next schedule call.
	 */
	private void cancelTimer() {
		if (countDownTimerTask1 != null) {
			countDownTimerTask1.cancel();
			countDownTimerTask1 = null;
		}

	}
	/**
	 * Accepts lengths 6 to 16 inclusive; otherwise it shows a dialog and blocks the request.
	 */
	private boolean isInpuAvailable(){
		int length = pwdEditText.length();
		if(length < 6 || length > 16){
			  new AlertDialog.Builder(this).setTitle("密码错误").
	           setMessage("密码为6~16个字符").setPositiveButton("好", null).show();
			return false;
		}	
		return true;	
	}
}
