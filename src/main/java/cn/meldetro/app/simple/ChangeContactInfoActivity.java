/*
 * Runs a two-step screen for changing the user's contact phone number. On step one, the save
 * button checks the new area code and number against the old ones passed in as "phone" and "code"
 * extras, then validates them and queries the server for bind info. Depending on that reply it
 * either opens the account-binding screen or moves to step two. On step two the user answers an
 * image code, asks for an SMS code, which starts a countdown, and submits it; on success the new
 * number is returned to the caller. mPageType picks which layout and button label are shown, and
 * back on step two returns to step one with its inputs cleared.
 */
package cn.meldetro.app.simple;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.BindAccountActivity;
import cn.meldetro.app.login.ChooseAreaCodeActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtPassword;
import cn.meldetro.ctrl.models.RtQuery;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.MobileFormatUtil;
import cn.meldetro.ctrl.view.IdentifyView;
import cn.meldetro.module.widget.CommonTopView;

import java.util.Timer;
import java.util.TimerTask;

public class ChangeContactInfoActivity extends MCBaseActivity implements View.OnClickListener {

    private CommonTopView commonTopView;
    private EditText mPhoneET, mIdentifyET, mVerifyET;
    private IdentifyView mIdentifyIV;
    private TextView mAreaCodeTV, mVerifyTV;
    private Button mHandleButton;

    /**
     * Set from the inputs on each save-button press on either page, so step two and the SMS
     * request reuse the values captured at step one; mAreaCode normally has no "+", though
     * onActivityResult briefly stores it with one.
     */
    private String mAreaCode;
    private String mPhoneNumber;
    /**
     * Values from the launching intent; step one refuses to go on when both match the new input.
     */
    private String mOldAreaCode;
    private String mOldPhoneNumber;
    /**
     * Seconds left on the resend label, counted down from TIMECOUNT once per tick.
     */
    private int timerCount;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private static final int TIMECOUNT = 35;
    private ImageView mClearIV;

    private LinearLayout mFirstLayout;
    private LinearLayout mSecondLayout;

    /**
     * Two page states read by setPageShow, goBackButtonClick, onClick and the text watcher.
     */
    private final int TYPE_FIRST = 101;
    private final int TYPE_SECOND = 102;

    private int mPageType = TYPE_FIRST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_contact_info_layout);
    }

    @Override
    public void initViews() {
        commonTopView = findViewById(R.id.change_contact_title);
        mIdentifyIV = findViewById(R.id.change_identify_view);
        mPhoneET = findViewById(R.id.phone_number_et);
        mClearIV = findViewById(R.id.clear_btn);
        mIdentifyET = findViewById(R.id.identify_et);
        mVerifyET = findViewById(R.id.sms_et);
        mVerifyTV = findViewById(R.id.get_sms_verify_tv);
        mAreaCodeTV = findViewById(R.id.choose_area_code_tv);
        mHandleButton = findViewById(R.id.change_contact_save_button);

        mFirstLayout = findViewById(R.id.first_layout);
        mSecondLayout = findViewById(R.id.second_layout);

        mVerifyTV.setOnClickListener(this);
        mHandleButton.setOnClickListener(this);
        mAreaCodeTV.setOnClickListener(this);
        mClearIV.setOnClickListener(this);

        // One Timer serves every countdown; cancelTimer cancels only the current task, so this
        // timer can be scheduled again.
        mTimer = new Timer();
        initTopView();
        setPageShow();
    }

    /**
     * Resets the captcha and SMS inputs and stops any countdown, so returning to step one and
     * coming back starts step two fresh.
     */
    private void emptySecondPage(){
        refreshIdentify();
        refreshVerify();
    }

    @Override
    public void initData() {
        mOldPhoneNumber = getIntent().getStringExtra("phone");
        mOldAreaCode = getIntent().getStringExtra("code");
        refreshIdentify();
    }

    private void initTopView() {
        commonTopView.setTitle(getResources().getString(R.string.change_contact_information));
        commonTopView.setGoBackVisible(true);
    }

    /**
     * On step two, back returns to step one instead of closing the screen.
     */
    @Override
    protected void goBackButtonClick() {
        if (mPageType == TYPE_FIRST) {
            finish();
        } else {
            mPageType = TYPE_FIRST;
            emptySecondPage();
            setPageShow();
        }
    }

    /**
     * Requests a new image code and clears the typed answer, so the answer always belongs to the
     * image on screen.
     */
    private void refreshIdentify() {
        mIdentifyIV.getIdentify("4");
        mIdentifyET.setText("");
    }

    /**
     * Stops the countdown and puts back the plain request label; cancelTimer also re-enables the
     * label.
     */
    private void refreshVerify() {
        mVerifyET.setText("");
        cancelTimer();
        mVerifyTV.setText(R.string.get_verify_sms);
    }

    private void startCountDown() {
        timerCount = TIMECOUNT;
        restartCountDown();
    }

    /**
     * Cancelling first keeps only one task on the shared timer. Ticks run every 1200 ms, starting
     * at once, on the timer thread, so each tick posts its view update to the UI thread.
     */
    private void restartCountDown() {
        cancelTimer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        doStartCountDown();
                    }
                });
            }
        };

        mTimer.schedule(mTimerTask, 0, 1200);
    }

    /**
     * Re-enables the label before cancelling, so a stopped countdown always leaves the SMS request
     * clickable.
     */
    void cancelTimer() {
        mVerifyTV.setEnabled(true);
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Shows the current count and then decrements it. Starting from 35, ticks show 35 down to 0;
     * the tick that shows 0 leaves the count at -1, which cancels the task and restores the label,
     * giving 36 ticks over about 42 seconds.
     */
    protected void doStartCountDown() {
        mVerifyTV.setEnabled(false);
        String text = "重发(" + (timerCount--) + "S)";
        mVerifyTV.setText(text);
        if (timerCount < 0) {
            cancelTimer();
            mVerifyTV.setText(R.string.get_verify_sms);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_sms_verify_tv:
                // An SMS is sent only when the network is up and an image-code answer was typed.
                if (UsefulApi.isNetAvailable(this)) {
                    if (TextUtils.isEmpty(mIdentifyET.getText().toString().trim())) {
                        showShortToast("请填写正确的图形验证码！");
                        return;
                    }
                    sendMessageForCaptcha();
                } else {
                    showShortToast(R.string.no_network);
                }

                break;
            case R.id.change_contact_save_button:
                // Strips "+" so "+86" from the label compares equal to an old code stored as "86".
                mAreaCode = mAreaCodeTV.getText().toString().trim().replace("+", "");
                mPhoneNumber = mPhoneET.getText().toString().trim();

                if (mPageType == TYPE_FIRST) {
                    if (mOldAreaCode.equals(mAreaCode) && mOldPhoneNumber.equals(mPhoneNumber)) {
                        showShortToast("输入的新手机号与原手机号相同，请重新输入");
                        break;
                    }
                    // Nothing is sent unless the number passes the format check and the network is
                    // up.
                    if (MobileFormatUtil.isValidPhone(mAreaCode, mPhoneNumber, ChangeContactInfoActivity.this) && UsefulApi.isNetAvailable(ChangeContactInfoActivity.this)) {
                        showLoadingProgressDialog(getString(R.string.loading));
                        mcApp.httpUtil.queryUserInfo("getbindinfo", mPhoneNumber, mAreaCode, new SameExecute.HttpBack<RtQuery>() {
                            @Override
                            public void onHttpBack(final RtQuery rt, int status, String s) {
                                // The reply is handled on the UI thread because it closes the
                                // dialog, shows toasts and switches pages.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoadingProgress();
                                        // A null reply means the request failed outright; a
                                        // non-zero result shows the server's errinfo.
                                        if (rt == null || rt.result != 0) {
                                            if (rt != null) {
                                                showShortToast(rt.errinfo);
                                            } else {
                                                showShortToast("请求失败，请重试");
                                            }
                                        } else {
                                            // With a success result but no bind info, the screen
                                            // stays on step one without a message.
                                            if (rt.bindinfo == null) return;
                                            // When the number already has a uid, the current
                                            // user's type is "2" and the number has no accountid,
                                            // the account-binding screen opens with this screen's
                                            // name and the new number; in all other cases step two
                                            // is shown.
                                            if (!TextUtils.isEmpty(rt.bindinfo.uid) && XmlHolder.getUser().type.equals("2") && TextUtils.isEmpty(rt.bindinfo.accountid)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("activity", ChangeContactInfoActivity.this.getClass().getSimpleName());
                                                bundle.putString("phone", mPhoneNumber);
                                                bundle.putString("code", mAreaCode);
                                                showActivity(BindAccountActivity.class, bundle);
                                            } else {
                                                mPageType = TYPE_SECOND;
                                                setPageShow();
                                            }
                                        }
                                    }
                                });
                            }
                        });

                    }
                } else {
                    // Step two needs only a non-empty SMS code here; the captured area code and
                    // number are sent with it.
                    final String verifyCode = mVerifyET.getText().toString().trim();

                    if (TextUtils.isEmpty(verifyCode)) {
                        showShortToast(getString(R.string.activity_input_verify_code));
                        break;
                    }
                    if (UsefulApi.isNetAvailable(this)) {
                        showLoadingProgressDialog(getString(R.string.loading));
                        mcApp.httpUtil.changePhone(mAreaCode, mPhoneNumber, verifyCode, "", new SameExecute.HttpBack<RtPassword>() {
                            @Override
                            public void onHttpBack(final RtPassword rt, int status, String s) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoadingProgress();
                                        // Success hands the new number and area code back to the
                                        // caller with RESULT_OK and closes the screen.
                                        if (rt != null && rt.result == 0) {
                                            Intent intent = new Intent();
                                            intent.putExtra("phone", mPhoneNumber);
                                            intent.putExtra("code", mAreaCode);
                                            setResult(RESULT_OK,intent);
                                            finish();
                                        } else {
                                            if (rt != null) {
                                                showShortToast(rt.errinfo);
                                            } else {
                                                showShortToast("保存失败，请重试");
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                break;
            case R.id.choose_area_code_tv:
                // The request code 1002 is the one onActivityResult matches.
                ChooseAreaCodeActivity.gotoChooseAreaCodeActivity(this, 1002);
                break;
            case R.id.clear_btn:
                mPhoneET.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Switches layouts and button label by mPageType. Each time step one is shown another
     * TextWatcher is attached to the phone field; all of them make the same updates.
     */
    private void setPageShow() {
        if (mPageType == TYPE_FIRST) {
            mFirstLayout.setVisibility(View.VISIBLE);
            mSecondLayout.setVisibility(View.GONE);
            mHandleButton.setText(getResources().getString(R.string.next));
            // Sets the button state for text already in the field, since the watcher fires only on
            // later edits.
            mHandleButton.setEnabled(mPhoneET.getText().toString().trim().length() > 0);
            mPhoneET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // On step one the button follows whether the phone field has text; on step two
                    // any edit leaves it enabled.
                    if (mPageType == TYPE_FIRST){
                        if (charSequence.length() > 0) {
                            mHandleButton.setEnabled(true);
                        } else {
                            mHandleButton.setEnabled(false);
                        }
                    }else{
                        mHandleButton.setEnabled(true);
                    }

                    // The clear icon is shown only while the phone field has text.
                    if (charSequence.length() > 0) {
                        mClearIV.setVisibility(View.VISIBLE);
                    } else {
                        mClearIV.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            mFirstLayout.setVisibility(View.GONE);
            mSecondLayout.setVisibility(View.VISIBLE);
            mHandleButton.setText(getResources().getString(R.string.save));
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    /**
     * Reads the area code again from its label, but the number from mPhoneNumber as captured at
     * step one.
     */
    private void sendMessageForCaptcha() {
        String contact = mIdentifyET.getText().toString().trim();
        String code = mAreaCodeTV.getText().toString().trim().replace("+", "");

        showLoadingProgressDialog("正在发送验证短信");
        mcApp.httpUtil.changePhoneSmsVerify(code, mPhoneNumber, contact, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(final RtBase rt, int status, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingProgress();
                        // On success the countdown starts and the keyboard moves to the SMS field;
                        // on failure a new image code is loaded and its answer cleared, so the
                        // user has to retype it.
                        if (rt != null && rt.result == 0) {
                            startCountDown();
                            mVerifyET.setText("");
                            Api.displaySoftKeyboard(mVerifyET);
                        } else {
                            Api.displaySoftKeyboard(mIdentifyET);
                            mIdentifyIV.getIdentify("4");
                            mIdentifyET.setText("");
                            if (rt != null) {
                                showShortToast(rt.errinfo);
                            } else {
                                showShortToast("获取失败，请重试");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only results carrying data for request 1002 change the area code, which is shown with a "+"
     * prefix.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && data != null) {
            mAreaCode = "+" + data.getStringExtra("code");
            mAreaCodeTV.setText(mAreaCode);
        }
    }
}
