/*
 * Checks a drawn lock pattern against the stored one in two modes, chosen by the boolean "from"
 * extra (default true). In unlock mode a match finishes and clears the lock focus flag, while a
 * second wrong attempt moves the task to the background. In cancel mode a match returns result 12,
 * and a third wrong attempt sets lockpattern to 1 and returns 13. failedCount is the only state
 * kept across attempts, and onPasswordError is the only place that raises it.
 */
package cn.meldetro.app.lockpattern;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.module.logutil.LogUtil;

public class ActivityLockPattern extends MCBaseActivity {

    private TextView lockPatternTV;

    private LocusPassWordView lockPatternLoginView;
    private String lockPassWord;
    //累计输入错误次数
    private int failedCount = 0;
    private boolean from = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern_login);
    }

    @Override
    public void initViews() {
        from = getIntent().getBooleanExtra("from",true);
        // The stored pattern is read once here and later compared by string equality with the
        // string LocusPassWordView reports.
        lockPassWord = XmlHolder.getSetting().lockpassword;
        lockPatternTV = (TextView) findViewById(R.id.lock_pattern_set_tv);
        lockPatternTV.setText(R.string.draw_password_login);
        lockPatternLoginView = (LocusPassWordView) findViewById(R.id.lock_pattern_set_view);

        lockPatternLoginView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                LogUtil.print("failedCount=" + failedCount);
                if (from) {
                    if(password.equals(lockPassWord)){
                        // On a match the lock screen closes and mcApp.lockPatternUtil is told
                        // setToFocus(false).
                        finish();
                        mcApp.lockPatternUtil.setToFocus(false);
                    }else{
                        // 最多输入2次，错误次数达到上限后退到后台
                        if (failedCount < 1) {
                            onPasswordError();
                        } else {
                            // This is reached on the second wrong attempt, because the first one
                            // raised failedCount from 0 to 1 through onPasswordError.
                            vibrate(500);
                            showShortToast("输入错误次数达两次");
                            moveTaskToBack(true);
                            finish();
                        }
                    }
                } else {//取消锁屏密码
                    if (password.equals(lockPassWord)) {
                        showShortToast("取消锁屏密码成功");
                        setResult(12);
                        finish();
                    } else {
                        // Using <= 1 allows one attempt more than unlock mode: wrong attempts one
                        // and two raise the count from 0 to 1 to 2, and the third falls through to
                        // the else branch.
                        if (failedCount <= 1) {
                            onPasswordError();
                        } else {
                            vibrate(500);
                            showShortToast("输入错误次数超过两次，取消锁屏密码失败,请重试");
                            XmlHolder.getSetting().lockpattern=1;
                            setResult(13);
                            finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // In unlock mode Back does not reveal the screen underneath; the whole task goes to the
        // background and this activity stays on top.
        if (from) {
            moveTaskToBack(true);
        } else {
            showShortToast("取消锁屏密码失败");
            setResult(13);
            finish();
        }
    }

    private void onPasswordError() {
        vibrate(500);

        showShortToast("输入的密码有误");
        // The count rises only after a rejected attempt, and clearPassword resets the drawn
        // pattern for the next try.
        failedCount++;
        lockPatternLoginView.clearPassword();
    }

    private void vibrate(long milliseconds){
        // 声明震动服务对象
        Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // 开始震动
        vib.vibrate(milliseconds);
    }
}
