/*
 * Links a three-page ViewPager with three tab labels: tapping a label moves the pager, and every
 * page change recolours the labels through selectTab. The two FragmentExchangedCards pages are
 * made with the arguments 0 and 2.
 */
package cn.meldetro.app.main.contacts.newfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.adapter.MainTabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的好友：三页，待接受的名片和收到的交换名片（FragmentExchangedCards）、发出的名片（FragmentHandedOutCards）
 */
public class NewFriendsActivity extends MCBaseActivity implements View.OnClickListener {
	/**
	 * ARGB colours for the selected and unselected tab text.
	 */
	private static final int SELECTED_COLOR = 0xFF2D7EFF;
	private static final int NORMAL_COLOR = 0xFF666666;
	private ViewPager mPager;
	private TextView mRequestsTab;
	private TextView mReceivedTab;
	private TextView mHandedOutTab;

	public static void fragmentGotoNewFriendsActivity(Fragment fragment, int requestCode) {
		// Started for a result from the fragment, so the result is delivered to that fragment's
		// onActivityResult.
		fragment.startActivityForResult(new Intent(fragment.getActivity(), NewFriendsActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		mRequestsTab = (TextView) findViewById(R.id.new_friends_requests_tab);
		mReceivedTab = (TextView) findViewById(R.id.new_friends_received_tab);
		mHandedOutTab = (TextView) findViewById(R.id.new_friends_handed_out_tab);
		mRequestsTab.setOnClickListener(this);
		mReceivedTab.setOnClickListener(this);
		mHandedOutTab.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.new_friends_pager);
	}

	@Override
	public void initData() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		// The list order is the page order, and selectTab and onClick use the same indices 0 to 2.
		fragments.add(FragmentExchangedCards.newInstance(0));
		fragments.add(FragmentExchangedCards.newInstance(2));
		fragments.add(FragmentHandedOutCards.newInstance());
		mPager.setAdapter(new MainTabPagerAdapter(getSupportFragmentManager(), fragments));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The listener is not called for the page shown first, so tab 0 is coloured by hand.
		selectTab(0);
	}

	private void selectTab(int position) {
		mRequestsTab.setTextColor(position == 0 ? SELECTED_COLOR : NORMAL_COLOR);
		mReceivedTab.setTextColor(position == 1 ? SELECTED_COLOR : NORMAL_COLOR);
		mHandedOutTab.setTextColor(position == 2 ? SELECTED_COLOR : NORMAL_COLOR);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_friends_requests_tab) {
			mPager.setCurrentItem(0);
		} else if (v.getId() == R.id.new_friends_received_tab) {
			mPager.setCurrentItem(1);
		} else if (v.getId() == R.id.new_friends_handed_out_tab) {
			mPager.setCurrentItem(2);
		} else {
			// Of the four views given this listener, only the back button reaches this branch.
			finish();
		}
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
