/*
 * Runs a four-step registration wizard: phone number, captcha, password, then a finished panel.
 * Each step is a LinearLayout panel, and step numbers 1–4 map to viewList index step − 1. Button
 * clicks go to the RegisterPhoneNum, RegisterCaptcha and RegisterPassword helpers. After a
 * successful request, each helper calls showViewByStep, but only while isShowNext is still true.
 * moveIn runs per-step work once the slide-in animation ends, such as analytics, focusing the
 * keyboard and starting the captcha countdown. initData adds the panels found by init(), so
 * initViews must run first or viewList holds nulls.
 */
package cn.meldetro.app.register;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.common.LoginTool;

import java.util.ArrayList;
import java.util.List;

public class ActivityRegister extends MCBaseActivity implements View.OnClickListener {
    /**
     * Step numbers are 1-based and match RegisterBase's values. The helpers pass them straight
     * into showViewByStep.
     */
    protected final static int PHONENUM = 1;
    protected final static int CAPTCHA = 2;
    protected final static int PASSWORD = 3;
    protected final static int END = 4;

    protected final static int HTTP_SUCCESS = 0;
    protected final static int HTTP_FAILED = 1;

    protected final static int STARTTIMER = 40;

    /**
     * The panels in step order, so index i holds step i + 1; moveOut, moveIn and getVisibleView
     * rely on this.
     */
    protected List<LinearLayout> viewList = new ArrayList<LinearLayout>();
    /**
     * The three captcha digit boxes. RegisterCaptcha writes the n-th character of the entered code
     * into box n.
     */
    public List<TextView> verifyList = new ArrayList<TextView>();

    private LinearLayout register_phonenum_ll;
    private LinearLayout register_captcha_ll;
    private LinearLayout register_password_ll;
    private LinearLayout register_end_ll;

    protected Button register_phonenum_register_btn;
    protected Button register_completed_btn;
    protected Button resend_captcha_btn;
    protected Button register_start_btn;
    private ImageView register_topbar_progress_iv;
    private TextView captchafirst_tv;
    private TextView captchaSecond_tv;
    private TextView captchaThird_tv;

    public EditText register_phonenum_et;
    public EditText register_verify_captcha_et;
    public EditText register_password_et;

    private RegisterCaptcha registerCaptcha;
    /**
     * Stored by RegisterPassword before it sends its request. It is reused here to log in
     * automatically from the finished panel.
     */
    private String pwd;
    /**
     * Cleared when a helper's progress dialog is cancelled, so a late success response dismisses
     * the dialog without advancing the wizard. Every helper click and every back press sets it
     * back to true.
     */
    private boolean isShowNext = true;

    private LoginTool loginTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initViews() {
        init();
        set();
    }

    @Override
    public void initData() {
        // The add order defines the step-to-index mapping, so keep it phone, captcha, password,
        // end.
        viewList.add(register_phonenum_ll);
        viewList.add(register_captcha_ll);
        viewList.add(register_password_ll);
        viewList.add(register_end_ll);
        loginTool = new LoginTool(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_start_use_btn:
                // Logs in with the stored password and the account held by XmlHolder's user,
                // passing an empty third argument.
                loginTool.onLogin(XmlHolder.getUser().user_account_show, pwd, "");
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mcApp.gaUtil.sendView("输入手机号码");
    }

    @Override
    public void onBackPressed() {
        isShowNext = true;
        // getVisibleView gives a 0-based index, so index i is step i + 1 and showViewByStep(i + 1,
        // i) goes back one step. For example, with the captcha panel visible, index 1 gives
        // showViewByStep(2, 1), which returns to the phone panel. With the phone panel (index 0)
        // or no panel (−1) visible, default back handling runs.
        int visibleView = getVisibleView();
        if (visibleView > 0) {
            showViewByStep(visibleView + 1, visibleView);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes step numbers 1–4. A higher target slides right-to-left and a lower one slides
     * left-to-right. Equal numbers animate nothing but still update the progress image.
     */
    protected void showViewByStep(int fromView, int toView) {
        // 向前进
        if (fromView < toView) {
            moveOut(fromView, R.anim.register_view_out_from_right_to_left);
            moveIn(toView, R.anim.register_view_in_from_right_to_left);
        }
        // 向后退
        if (fromView > toView) {
            moveOut(fromView, R.anim.register_view_out_from_left_to_right);
            moveIn(toView, R.anim.register_view_in_from_left_to_right);
        }
        // 设置当前的注册流程
        setRegisterProgress(toView);
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isShowNext() {
        return isShowNext;
    }

    public void setIsShowNext(boolean isShowNext) {
        this.isShowNext = isShowNext;
    }

    private void init() {
        // Created before set() because the same instance serves as click listener and text
        // watcher.
        registerCaptcha = new RegisterCaptcha(this);

        register_phonenum_ll = (LinearLayout) this.findViewById(R.id.register_phonenum);
        register_captcha_ll = (LinearLayout) this.findViewById(R.id.register_captcha);
        register_password_ll = (LinearLayout) this.findViewById(R.id.register_password);
        register_end_ll = (LinearLayout) this.findViewById(R.id.register_end);
        register_phonenum_register_btn = (Button) this.findViewById(R.id.register_phonenum_register_btn);
        register_topbar_progress_iv = (ImageView) findViewById(R.id.register_topbar_progress_iv);
        resend_captcha_btn = (Button) this.findViewById(R.id.register_resend_captcha_btn);
        register_completed_btn = (Button) this.findViewById(R.id.register_password_register_btn);
        register_start_btn = (Button) this.findViewById(R.id.register_start_use_btn);

        register_phonenum_et = (EditText) this.findViewById(R.id.register_phonenum_et);
        register_verify_captcha_et = (EditText) this.findViewById(R.id.register_verify_et);
        register_password_et = (EditText) this.findViewById(R.id.register_password_et);

        captchafirst_tv = (TextView) this.findViewById(R.id.register_captcha_first_tv);
        captchaSecond_tv = (TextView) this.findViewById(R.id.register_captcha_second_tv);
        captchaThird_tv = (TextView) this.findViewById(R.id.register_capcha_third_tv);

        verifyList.add(captchafirst_tv);
        verifyList.add(captchaSecond_tv);
        verifyList.add(captchaThird_tv);
    }

    private void set() {
        // Each step has its own RegisterBase instance, so each keeps its own progress dialog and
        // request id.
        register_phonenum_register_btn.setOnClickListener(new RegisterPhoneNum(this));
        resend_captcha_btn.setOnClickListener(registerCaptcha);
        register_completed_btn.setOnClickListener(new RegisterPassword(this));
        register_start_btn.setOnClickListener(this);
        // Typing in the captcha field drives the digit boxes and pauses or resumes the countdown
        // in RegisterCaptcha.
        register_verify_captcha_et.addTextChangedListener(registerCaptcha);

        // Tapping any digit box reaches RegisterCaptcha.onClick, which raises the keyboard for the
        // captcha field.
        captchafirst_tv.setClickable(true);
        captchaSecond_tv.setClickable(true);
        captchaThird_tv.setClickable(true);

        captchafirst_tv.setOnClickListener(registerCaptcha);
        captchaSecond_tv.setOnClickListener(registerCaptcha);
        captchaThird_tv.setOnClickListener(registerCaptcha);

        // Fills the format placeholder in the account text with the app name resource.
        String base = getResources().getText(R.string.you_can_use_this_account).toString();
        String value = getResources().getText(R.string.party_option_appname).toString();
        ((TextView) findViewById(R.id.register_password_tv)).setText(String.format(base, value));
    }

    /**
     * Returns the index of the first panel whose isShown() is true, which also requires its
     * ancestors to be visible. Returns −1 when none is shown.
     */
    private int getVisibleView() {
        int i = 0;
        for (i = 0; i < viewList.size(); i++) {
            if (viewList.get(i).isShown()) return i;
        }
        return -1;
    }

    /**
     * Only steps 1–3 have progress images, so moving to step 4 leaves the step-three image in
     * place.
     */
    private void setRegisterProgress(int step) {
        switch (step) {
            case 1:
                register_topbar_progress_iv.setImageResource(R.drawable.login_topbar_stepone);
                break;
            case 2:
                register_topbar_progress_iv.setImageResource(R.drawable.login_topbar_steptwo);
                break;
            case 3:
                register_topbar_progress_iv.setImageResource(R.drawable.login_topbar_stepthree);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the panel visible during the slide-out and sets it to GONE only in onAnimationEnd. The
     * view argument is a 1-based step number.
     */
    private void moveOut(int view, int id) {
        final View mView = viewList.get(view - 1);
        Animation mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), id);
        mView.setAnimation(mAnimation);
        mAnimation.setAnimationListener(new RegisterAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the panel visible before animating so the slide-in is seen. Step-specific work waits
     * until the animation has finished.
     */
    private void moveIn(final int view, int id) {
        final View mView = viewList.get(view - 1);
        mView.setVisibility(View.VISIBLE);
        Animation mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), id);
        mView.setAnimation(mAnimation);
        mAnimation.setAnimationListener(new RegisterAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (view == CAPTCHA) {
                    mcApp.gaUtil.sendView("输入验证码");
                    // Clearing the field fires the TextWatcher, which restarts the timer.
                    // startCountDown then runs after it, so timerCount is reset to the full count.
                    register_verify_captcha_et.setText("");
                    Api.showKeyBoard(ActivityRegister.this, register_verify_captcha_et);
                    registerCaptcha.startCountDown();
                } else if (view == PHONENUM) {
                    mcApp.gaUtil.sendView("输入手机号码");
                    Api.showKeyBoard(ActivityRegister.this, register_phonenum_et);
                } else if (view == PASSWORD) {
                    mcApp.gaUtil.sendView("输入密码");
                    Api.showKeyBoard(ActivityRegister.this, register_password_et);
                } else if (view == END) {
                    mcApp.gaUtil.sendView("注册成功");
                }
            }
        });
    }

    /**
     * Gives empty start and repeat callbacks so the anonymous listeners only supply
     * onAnimationEnd.
     */
    private abstract class RegisterAnimationListener implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public abstract void onAnimationEnd(Animation animation);
    }
}
