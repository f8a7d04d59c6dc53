/*
 * Shows the user's pending card-exchange requests and lets them accept or ignore each one.
 * initViews sets up the list view and its empty view, and initData creates the list and the
 * adapter over that same list, then installs the click handlers. onResume refills the list from
 * the local database each time the screen returns and recounts the title, so it relies on initData
 * having already run. Accepting or ignoring removes the row at once, updates the count and then
 * sends an exchange request with status 2 or 3. A successful reply stores the returned relation
 * locally.
 */
package cn.meldetro.app.nimchat.nimui.recent;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.widget.RecyclerViewWithHeaderFooter;
import cn.meldetro.app.nimchat.nimui.recent.adapter.AdapterWaitHandle;
import cn.meldetro.app.search.NoCrashLayoutManager;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.List;

public class ActivityWaitHandle extends MCBaseActivity implements DefineFace {
	private CommonTopView commonTopView;
	private RecyclerViewWithHeaderFooter mWaitHandleRV;
	private AdapterWaitHandle mWaitAdapter;
	private TextView mTitleTV;
	private List<ModPersonal> mAllFriends;
	private EmptyView mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_handle_layout);
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

	@Override
	public void initViews() {
		initTopView();
		mWaitHandleRV = findViewById(R.id.handle_rv);
		mTitleTV = findViewById(R.id.apply_title_tv);
		mEmptyView = findViewById(R.id.handle_empty_view);
		mEmptyView.setEmptyView(R.string.no_data, R.drawable.kong_pic, null);
		mWaitHandleRV.setHasFixedSize(true);
		NoCrashLayoutManager linearLayoutManager = new NoCrashLayoutManager(this);
		mWaitHandleRV.setLayoutManager(linearLayoutManager);
		mWaitHandleRV.setEmptyView(mEmptyView);
	}

	/**
	 * Sends the exchange decision for one uid. A reply is used only when its result is 0 and it
	 * has at least one relation, and then only friends[0] is stored. Any other reply, or no reply,
	 * is dropped without notice, and the row already removed from the list stays removed.
	 */
	private void doExchangeHttp(int status, String uid){
		mcApp.httpUtil.exchangeContact(status, uid, new SameExecute.HttpBack<RtCardRelation>() {
			@Override
			public void onHttpBack(RtCardRelation relation, int pIndex, String keyname) {
				if (relation != null && relation.result == 0) {
					if (relation.friends!=null&&relation.friends.length>0) {
						ModCardRelation friend = relation.friends[0];
						mcApp.localDB.safePutOne_without_sync(friend);
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		// This list object is handed to the adapter by reference, so removeList in the adapter and
		// the refill in onResume both change this same instance.
		mAllFriends = new ArrayList<>();
		mWaitAdapter = new AdapterWaitHandle(mAllFriends);
		mWaitAdapter.setOnItemClickListener(new AdapterWaitHandle.OnItemClickListener() {
			@Override
			public void onItemClick(int pIndex, String uid) {
				MyCenterActivity.goOtherCenterActivity(ActivityWaitHandle.this,uid, 0);
			}

			@Override
			public void passItemClick(int pIndex, String mUID) {
				// With no network nothing happens at all: the row stays and no request is sent.
				if (UsefulApi.checkNetworkState(ActivityWaitHandle.this)) {
					// The row is removed before setContactTitle so the title counts the new size.
					// For example, 3 pending becomes 2.
					mWaitAdapter.removeList(pIndex);
					setContactTitle();
					// 发送交换名片请求
					doExchangeHttp(2,mUID);
				}
			}
		});
		mWaitAdapter.setOnItemIgnoreListener(new AdapterWaitHandle.OnItemIgnoreListener() {
			@Override
			public void onItemIgnore(int pIndex,String mUID) {
				if (UsefulApi.checkNetworkState(ActivityWaitHandle.this)) {
					// Same flow as accepting, but status 3 is sent instead of 2.
					mWaitAdapter.removeList(pIndex);
					setContactTitle();
					// 发送交换名片请求
					doExchangeHttp(3,mUID);
				}
			}
		});

		mWaitHandleRV.setAdapter(mWaitAdapter);
	}

	@Override
	protected void onResume() {
		// Cleared and refilled in place rather than replaced, because the adapter keeps a
		// reference to this exact list object.
		mAllFriends.clear();
		mAllFriends.addAll(mcApp.localDB.getExchangesCards());
		setContactTitle();
		mWaitHandleRV.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * 设置申请通讯录标题
	 */
	private void setContactTitle(){
		// The size is inserted into the format as text, so 5 pending requests put "5" into the
		// title string.
		String format = String.format(getResources().getString(R.string.apply_exchange_contact), "" + mAllFriends.size());
		mTitleTV.setText(format);
	}

	private void initTopView() {
		commonTopView = findViewById(R.id.wait_handle_title);
		commonTopView.setTitle(getString(R.string.wait_handle_title));
		commonTopView.setGoBackVisible(true);
	}
}
