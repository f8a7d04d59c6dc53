/*
 * Loads the nation list from the server into two parallel lists, mNations for the data and mItems
 * for the row text, and sends back the nation the user taps.
 */
package cn.meldetro.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtAreaCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机号所属国家或地区：列表取自服务器，选中后以结果码=请求码带回 code（不含+）和 name（地区的键，如 CN）
 */
public class ChooseAreaCodeActivity extends MCBaseActivity implements View.OnClickListener {
	private static final String REQUEST_CODE = "request_code";
	private ListView mListView;
	private final List<RtAreaCode.nationName> mNations = new ArrayList<RtAreaCode.nationName>();
	private final List<String> mItems = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	public static void gotoChooseAreaCodeActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ChooseAreaCodeActivity.class);
		// The request code is also stored as an extra, so the pick can be returned with that same
		// number as its result code.
		intent.putExtra(REQUEST_CODE, requestCode);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area_code);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.area_code_list);
	}

	@Override
	public void initData() {
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RtAreaCode.nationName nation = mNations.get(position);
				Intent data = new Intent();
				data.putExtra("code", nation.code.replace("+", ""));
				data.putExtra("name", nation.k);
				// If the activity was started without the extra, RESULT_OK is used.
				setResult(getIntent().getIntExtra(REQUEST_CODE, RESULT_OK), data);
				finish();
			}
		});
		showLoadingProgressDialog(getString(R.string.loading));
		mcApp.httpUtil.getAreaCode(new SameExecute.HttpBack<RtAreaCode>() {
			@Override
			public void onHttpBack(final RtAreaCode rt, int code, final String info) {
				// The HTTP callback moves to the UI thread before it touches the lists, the
				// adapter or the dialog.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeLoadingProgress();
						if (rt == null || rt.result != 0) {
							// A null response shows the connection error text and a non-zero
							// result shows the server's errinfo; either way the list stays empty.
							showShortToast(rt != null ? rt.errinfo : getString(R.string.server_connect_error));
							return;
						}
						for (RtAreaCode.nationName nation : rt.dict.nation) {
							mNations.add(nation);
							// mNations and mItems grow together, so a row position indexes both. A
							// nation with c "X" and code "+1" shows as "X  +1" and returns the
							// code "1".
							mItems.add(nation.c + "  +" + nation.code.replace("+", ""));
						}
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
