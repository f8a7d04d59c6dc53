/*
 * Settings screen with one switch that turns the lock pattern on or off. Turning it on starts
 * ActivityLockPatternSet; turning it off starts ActivityLockPattern with "from" set to false to
 * confirm the pattern. The child returns one of the four result codes below to onActivityResult,
 * which updates mcApp.uidata and redraws the switch through initData.
 */
package cn.meldetro.app.simple;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.lockpattern.ActivityLockPattern;
import cn.meldetro.app.lockpattern.ActivityLockPatternSet;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.ctrl.interfaces.DefineFace;

/**
 * 安全设置
 * @file ActivitySettingLockPattern.java
 * 
 */
public class ActivitySettingLockPattern extends MCBaseActivity implements DefineFace, SlipButton.OnChangedListener{

	/**
	 * Set to true after a failed result; the next OnChanged call then starts no activity and
	 * clears it.
	 */
	public boolean result = false;
	private LinearLayout lockPatternLL;
	
	/**
	 * The child activities report these as result codes; onActivityResult checks only resultCode,
	 * and every request uses code 0.
	 */
	public static final int LOCKPATTERN_SET_SUCCESS = 10;  // 设置锁屏成功
	public static final int LOCKPATTERN_SET_FAILED = 11;   // 设置锁屏失败
	public static final int LOCKPATTERN_LOGIN_SUCCESS = 12;// 锁屏输入登录成功
	public static final int LOCKPATTERN_LOGIN_FAILED = 13; // 锁屏输入登录失败
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_pattern);
	}

	@Override
	public void initViews() {
		lockPatternLL = (LinearLayout)findViewById(R.id.simple_lock_pattern_check_ll);
	}

	@Override
	public void initData() {
		// Any nonzero stored lockpattern value counts as on.
		boolean isLockPattern = XmlHolder.getSetting().lockpattern == 0 ? false : true;
		SimpleUtility.setCheckBox(true,
				lockPatternLL, R.string.lock_pattern_set, 
				isLockPattern, this);
	}
//======================================================================================== 
// 接口实现
//========================================================================================
	
//========================================================================================
// 各种重载方法
//========================================================================================
	@Override
	public void OnChanged(View buttonView, boolean isChecked) {
		// Views without an Integer tag are ignored.
		Object tag = buttonView.getTag();
		if(!(tag instanceof Integer))
			return;
		int tagInt = (Integer)tag;
		switch (tagInt) {
		case R.id.simple_lock_pattern_check_ll:
			if(isChecked && !result) {
				startActivityForResult(new Intent(this,ActivityLockPatternSet.class),0);
			}else if(!isChecked && !result) {
				startActivityForResult(new Intent(this,ActivityLockPattern.class).putExtra("from", 
						false), 0);
			}
			// Cleared on every call to this branch, so the block on starting an activity lasts for
			// only one change.
			result = false;
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Any other code, including RESULT_CANCELED (0), changes neither the setting nor result.
        switch (resultCode) {
	        case LOCKPATTERN_SET_SUCCESS:
	        	mcApp.uidata.setLockPattern(true);
	        	initData();
	        	break;
	        case LOCKPATTERN_SET_FAILED:
	        	result = true;
	        	showShortToast("上锁失败");
	        	initData();
	        	break;
	        case LOCKPATTERN_LOGIN_SUCCESS:
	        	mcApp.uidata.setLockPattern(false);
	        	// After the pattern is confirmed and turned off, the stored password is cleared as
	        	// well.
	        	mcApp.uidata.setLockPassWord(null);
	        	initData();
	        	break;
	        case LOCKPATTERN_LOGIN_FAILED:
	        	result = true;
	        	initData();
	        	break;
        }
	}
}
