/*
 * Handles an incoming VIEW intent whose query is exactly one callback=value pair: it appends the
 * stored user's token and uid to that value, returns the result as an ACTION_VIEW intent with
 * RESULT_OK, and finishes.
 */
package cn.meldetro.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.module.logutil.LogUtil;

public class ActivityAccountAuth extends MCBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String callbackStr = "";
		try {
			Uri callbackUri = getIntent().getData();
			// If the intent has no data Uri, the exception is caught here and callbackStr stays
			// empty.
			callbackStr = callbackUri.getEncodedQuery();
			if (callbackStr == null) {
				callbackStr = "";
			}
		} catch (Exception e) {

		}
		LogUtil.print("Test", "callback是:" + callbackStr);
		String[] callbackArray = callbackStr.split("=");
		if (callbackArray.length == 2 && "callback".equals(callbackArray[0])) {
			LogUtil.print("test", "callback=" + callbackArray[1]);
			Uri callbackUri = Uri.parse(callbackArray[1] + "token=" + XmlHolder.getUser().user_token + "&uid="
					+ XmlHolder.getUser().user_id);
			Intent returnIntent = new Intent(Intent.ACTION_VIEW, callbackUri);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

}
