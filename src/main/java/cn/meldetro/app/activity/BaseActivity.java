/*
 * Base activity with empty setup hooks, no view model and a click throttle.
 */
package cn.meldetro.app.activity;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;

public class BaseActivity extends MCBaseActivity {

    private long mTimeOut = 0;


    /**
     * Accepts a call only if more than 500 ms have passed since the last accepted one. After an
     * accepted call at t=1000, a call at 1300 returns false and one at 1600 returns true. The
     * first call passes because mTimeOut starts at 0.
     */
    public boolean timeOut() {
        boolean tmp = false;
        long system = System.currentTimeMillis();
        if (system > mTimeOut + 500) {//500为两个Click间距的毫秒数
            mTimeOut = system;
            tmp = true;
        }
        return tmp;
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
