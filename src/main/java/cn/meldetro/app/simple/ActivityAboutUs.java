/*
 * Builds an About screen with rows for feedback, account-change instructions and three external
 * links. initViews tags each row with its own view id so onClick can switch on the tag. initData
 * loads the three link URLs into urls in the same order as the link rows and needs layout_ll, so
 * initViews must run before it. Feedback opens a two-item dialog, and the item chosen comes back
 * to onClick(DialogInterface, int): item 0 writes an email and item 1 opens the dialer.
 */
package cn.meldetro.app.simple;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.party.PartyApi;
import cn.meldetro.module.logutil.LogUtil;

public class ActivityAboutUs extends MCBaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {
	private LinearLayout layout_ll, feedback_ll, changeuser_ll, link1_ll, link2_ll, link3_ll;
	/**
	 * Index 0 to 2 maps to link rows 1 to 3; the array stays empty until initData fills it.
	 */
	private String[] urls = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_about_us2);
	}

	public void initViews() {
		layout_ll = (LinearLayout) findViewById(R.id.simple_about_us_layout_ll);
		feedback_ll = (LinearLayout) findViewById(R.id.simple_about_us_feedback_ll);
		changeuser_ll = (LinearLayout) findViewById(R.id.simple_about_us_changeuser_ll);
		link1_ll = (LinearLayout) findViewById(R.id.simple_about_us_link1_ll);
		link2_ll = (LinearLayout) findViewById(R.id.simple_about_us_link2_ll);
		link3_ll = (LinearLayout) findViewById(R.id.simple_about_us_link3_ll);
		for (LinearLayout ll : new LinearLayout[]{feedback_ll, changeuser_ll, link1_ll, link2_ll, link3_ll}) {
			// The id is stored as an Integer tag; onClick ignores any view whose tag is not an
			// Integer.
			ll.setTag(ll.getId());
			ll.setOnClickListener(this);
		}
	}

	public void initData() {
		PartyApi.checkOnOff(ActivityAboutUs.this, R.string.party_show_feedback);

		urls[0] = getString(R.string.party_option_link1_url);
		urls[1] = getString(R.string.party_option_link2_url);
		urls[2] = getString(R.string.party_option_link3_url);

		mcApp.cutCorner.cutCorner(layout_ll);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Integer) {
			int tagValue = (Integer) tag;
			switch (tagValue) {
			case R.id.simple_about_us_feedback_ll:
				showFeedBackDialog();
				break;
			case R.id.simple_about_us_changeuser_ll:
				showChangeUserDlg();
				break;
			case R.id.simple_about_us_link1_ll:
				showWeb(urls[0]);
				break;
			case R.id.simple_about_us_link2_ll:
				showWeb(urls[1]);
				break;
			case R.id.simple_about_us_link3_ll:
				showWeb(urls[2]);
				break;
			}
		}
	}

	private void showChangeUserDlg() {
		// The instructions are one literal string, shown with a single OK button whose null
		// listener only dismisses the dialog.
		String info = "首先：您的新旧手机号都需要注册成为脉可寻账户，并且两个账户的密码必须一致！" +
				"然后：您将新旧两个手机号发送到脉可寻客服邮箱service@helpdesk.example，" +
				"说明哪个账户数据变更到哪个账户中。最后，将由客服为您完成账号变更操作。" +
				"当账号变更完成后，客服会回复邮件给您。" +
				"您只要在设置中注销原账户，使用新账户登录即可！";
		new AlertDialog.Builder(this)
		.setTitle(R.string.changeuser)
		.setMessage(info)
		.setPositiveButton(R.string.ok, null)
		.show();
	}

	private void showWeb(String url) {
		// ACTION_VIEW lets the system choose an app for the URL; startActivity throws
		// ActivityNotFoundException if none can handle it.
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(in);
	}

	private void showFeedBackDialog() {
		new AlertDialog.Builder(this)
		.setTitle("意见反馈")
		.setItems(new String[]{"发送邮件", "拨打客服电话"}, this)
		.setNegativeButton("取消", null)
		.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// startActivity throws when no app handles mailto, and the catch turns that into a "no
			// email set up" dialog.
			try {
				Intent in = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.party_option_company_email)));
				// The blank lines come before the version string, so the user types above it.
				in.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n\n " + XmlHolder.getPhoneInfo().getVersionShow());
				startActivity(in);
			} catch (Exception e) {
				LogUtil.print(e);
				new AlertDialog.Builder(this)
				.setTitle("未设置邮件")
				.setMessage("您尚未设置邮件，请参见电子邮件应用。")
				.setPositiveButton("知道了", null)
				.show();
			}
			break;
		case 1:
			// ACTION_DIAL only fills in the number in the dialer and places no call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.party_option_company_phone)));
			startActivity(intent);
			break;
		}
	}
}
