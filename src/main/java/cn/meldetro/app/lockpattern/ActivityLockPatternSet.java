/*
 * Sets a new lock pattern by having the user draw it twice and saving it only when both drawings
 * match. setCount tracks the step: the first completion stores the candidate and asks for it
 * again, and the second compares. A match saves the pattern through mcApp.uidata, clears the lock
 * focus flag and returns result 10. Back returns result 11 without saving.
 */
package cn.meldetro.app.lockpattern;

import android.os.Bundle;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;

public class ActivityLockPatternSet extends MCBaseActivity {

    private TextView lockPatternTV;

    private LocusPassWordView lockPatternView;
    private String lockPassWord;
    private int setCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern_set);
    }

    @Override
    public void initViews() {
        lockPatternView = (LocusPassWordView) findViewById(R.id.lock_pattern_set_view);
        lockPatternTV = (TextView) findViewById(R.id.lock_pattern_set_tv);

        lockPatternView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                setCount++;
                switch (setCount) {
                    case 1:
                        lockPassWord = password;
                        lockPatternView.clearPassword();
                        lockPatternTV.setText(R.string.draw_password_agin);
                        break;
                    case 2:
                        if (password.equals(lockPassWord)) {
                            // 保存锁屏密码
                            mcApp.uidata.setLockPassWord(lockPassWord);
                            mcApp.lockPatternUtil.setToFocus(false);
                            showShortToast("密码图案设置成功");
                            setResult(10);
                            finish();
                        } else {
                            // Resetting to 1 rather than 0 keeps the first drawing as the
                            // candidate. For example, drawing A, then B (a mismatch), then A saves
                            // A on that third drawing.
                            setCount = 1;
                            showShortToast("密码错误，请重新设置");
                            lockPatternView.clearPassword();
                            lockPatternTV.setText(R.string.draw_password_agin);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // Result 11 tells the caller that leaving this screen saved no pattern.
        setResult(11);
        finish();
    }
}
