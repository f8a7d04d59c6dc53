/*
 * Feedback screen where the back button and the submit button share one click handler. Submit
 * checks the text and the network before posting the text through the app's shared HTTP helper.
 * The loading dialog opened before the request is closed in the callback, whatever the outcome.
 */
package cn.meldetro.app.simple;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;

/**
 * 意见反馈：填写内容后提交，成功后关闭
 */
public class ActivityFeedback extends MCBaseActivity implements View.OnClickListener {
	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		findViewById(R.id.feedback_submit).setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.feedback_content);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the submit button are wired to this listener, so any other id
		// means back.
		if (v.getId() != R.id.feedback_submit) {
			finish();
			return;
		}
		// Trimming makes input that is only whitespace count as empty.
		String content = mContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showShortToast(R.string.feedback_empty);
			return;
		}
		if (!UsefulApi.isNetAvailable(this)) {
			showShortToast(R.string.no_network);
			return;
		}
		showLoadingProgressDialog();
		mcApp.httpUtil.requestFeedback(content, null, new SameExecute.HttpBack<RtBase>() {
			@Override
			public void onHttpBack(final RtBase rt, int code, String info) {
				// The result is applied through runOnUiThread, so the dialog, toast and finish run
				// on the main thread whichever thread delivers the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeLoadingProgress();
						// A result code of 0 means success. Otherwise the server's errinfo is
						// shown, falling back to the generic connection message when errinfo is
						// empty or no response object came back.
						if (rt != null && rt.result == 0) {
							showShortToast(R.string.feedback_success);
							finish();
						} else {
							showShortToast(rt != null && !TextUtils.isEmpty(rt.errinfo) ? rt.errinfo : getString(R.string.server_connect_error));
						}
					}
				});
			}
		});
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
