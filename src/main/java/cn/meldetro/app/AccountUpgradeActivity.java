/*
 * Shows an account-upgrade notice whose tip text has one phrase colored red, and handles leaving
 * the screen. The caller may pass an "activity" extra. When it equals "LoginActivity", both the
 * back button and the back key just finish this screen; otherwise they open LoginActivity first
 * and then finish.
 */
package cn.meldetro.app;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.ctrl.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号升级的界面
 */
public class AccountUpgradeActivity extends MCBaseActivity implements View.OnClickListener {
    private ImageView mGoBack;
    private TextView mTips;
    private String activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_upgrade_layout);
    }

    @Override
    public void initViews() {
        mGoBack = (ImageView) findViewById(R.id.go_back_btn);
        mGoBack.setOnClickListener(this);
        mTips = (TextView) findViewById(R.id.account_upgrade_tips_text);
        // mTips must be assigned first, since setTextStyle writes into it.
        setTextStyle();
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The field stays null if the bundle or the extra is missing, and then back navigation
            // opens the login screen.
            activity = bundle.getString("activity");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_back_btn) {
            if (!TextUtils.isEmpty(activity) && "LoginActivity".equals(activity)) {
                finish();
            } else {
                showLogin();
            }
        }
    }

    private void showLogin() {
        showActivity(LoginActivity.class);
        // Finishing after starting LoginActivity removes this screen from the back stack.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(activity) && "LoginActivity".equals(activity)) {
                finish();
            } else {
                showLogin();
            }
            // Returning true consumes the back key, so the default handling does not also run;
            // other keys go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    public void setTextStyle() {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The phrase is drawn red with no underline, and its empty click handler means
                // tapping it does nothing.
                ds.setColor(getResources().getColor(R.color.red_f76248));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        };
        ArrayList<String> colorSpans = new ArrayList<>();
        colorSpans.add(getString(R.string.account_51job_tips));
        Map<String, ClickableSpan> spans = new HashMap<>();
        spans.put(getString(R.string.account_51job_tips), clickableSpan);
        // The same tip string keys the span map and fills the list of strings to color, and both
        // are applied to the title text.
        TextUtil.spannableString(mTips, getString(R.string.account_upgrade_tips_title), spans, colorSpans);
    }
}
