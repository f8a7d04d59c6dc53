/*
 * Shows the timeline screen for one card, looked up from the CID extra. initViews builds the list
 * with its header and footer and creates the module objects; they sit in public fields so the
 * modules can reach each other through this activity. initData then asks the data center to load
 * both its remote and its local data. When a launched screen returns with any result other than
 * cancelled, the request code decides which of the two sources is reloaded. Options-menu events
 * are passed to a MenuAdapter built from the delete-menu module.
 */
package cn.meldetro.app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.BaseDetailActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.menuhelper.MenuAdapter;

public class ActivityTimeline extends BaseDetailActivity {
	// [var]
	public static final int REQUEST_HTTP = 100;
	public static final int REQUEST_LOCAL = 101;

	private ListView listView;
	private MenuAdapter menuAdapter;

	public ModuleDataCenter dataCenter;
	public ModuleAdapterEx adapter;
	public ModuleHeader modHeader;
	public ModulePopMenu modPopMenu;

	// [sub]
	public static final String CID = "CID";
	private ModCard card;

	// [work]
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline);
	}

	@Override
	public void initViews() {
		Intent intent = getIntent();
		String cid = intent.getStringExtra(CID);
		// card is what getCard hands out, and it is set before any of the modules below is
		// constructed.
		card = mcApp.localDB.uiFindCardById(cid);

		listView = (ListView) findViewById(R.id.timeline_list_lv);

		adapter = new ModuleAdapterEx(this);
		dataCenter = new ModuleDataCenter(this);

		View head = getLayoutInflater().inflate(R.layout.timeline_head, null);
		View foot = getLayoutInflater().inflate(R.layout.timeline_foot, null);
		// Header and footer are added before setAdapter, because older ListView versions refuse
		// addHeaderView once an adapter is set.
		listView.addHeaderView(head);
		listView.addFooterView(foot);
		listView.setAdapter(adapter);

		modHeader = new ModuleHeader(this, head);
		modPopMenu = new ModulePopMenu(this);

		menuAdapter = new MenuAdapter(ModuleMenuDelete.buildMenuList(this));
	}

	@Override
	public void initData() {
		// dataCenter is created in initViews, so initViews must have run before this.
		dataCenter.updateHttp(false);
		dataCenter.updateLocal();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_HTTP:
				modPopMenu.setAllMenu();
				dataCenter.updateHttp(false);
				break;
			case REQUEST_LOCAL:
				modPopMenu.setAllMenu();
				dataCenter.updateLocal();
				break;
			}
		}
	}

	// [end]
	@Override
	public ModCard getCard() {
		return card;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuAdapter.onCreateOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		menuAdapter.onMenuOpened(menu);
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		menuAdapter.onMenuItemSelected(item);
		return super.onMenuItemSelected(featureId, item);
	}

}
