/*
 * Lists meetings handed in by the host ActivityMeetingMain and opens a QR ticket page when an
 * entry is tapped. initView finds the views, sets up a SwipeRefreshLayout with its gesture turned
 * off, and calls initData, which binds a new TicketDetailAdapter to the shared meetingList.
 * refreshDate refills that list, keeping only entries with type "02" and enrollstatus "3", then
 * stops the spinner, notifies the adapter and updates the empty view. onRefresh asks the host to
 * reload meetings when the network is up, or uses the host's local meetings when it is not.
 */
package cn.meldetro.app.meeting.tickets;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.companystructure.BaseFragment;
import cn.meldetro.app.meeting.joining.ActivityMeetingMain;
import cn.meldetro.app.meeting.joining.view.EmptyView;
import cn.meldetro.app.meeting.tickets.adapter.TicketDetailAdapter;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModMeeting;

import java.util.ArrayList;
import java.util.List;

public class FragmentElectronicTicket extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Cleared and refilled by refreshDate, and given to both the adapter and the empty view.
	 */
	private List<ModMeeting> meetingList = new ArrayList<ModMeeting>();
	public TicketDetailAdapter mAdapter;
	private ActivityMeetingMain mActivity;
	public EmptyView emptyView;
	public RecyclerView mMeetingView;
	private MCApplication mchApp;
	@Override
	public int getLayoutID() {
		return R.layout.activity_electronic_ticket;
	}

	@Override
	public boolean needNotReloadView() {
		return false;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Both casts require the host activity to be an ActivityMeetingMain, which is also an
		// MCBaseActivity; any other host throws ClassCastException.
		mchApp = ((MCBaseActivity)getActivity()).mcApp;
		mActivity = (ActivityMeetingMain)getActivity();
		mMeetingView = (RecyclerView) mLayout.findViewById(R.id.tickets_detail);
		this.emptyView = (EmptyView) mLayout
				.findViewById(R.id.meet_emptyView);
		mMeetingView.setLayoutManager(new LinearLayoutManager(mActivity));
		this.swipeMenuRecyclerView = (SwipeRefreshLayout) mLayout
				.findViewById(R.id.swipe_refresh_meeing_listlayout);
		this.swipeMenuRecyclerView.setColorSchemeResources(
				android.R.color.holo_purple,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		this.swipeMenuRecyclerView.setOnRefreshListener(this);
		// The swipe gesture is off, so within this file onRefresh is reached only through onStart.
		this.swipeMenuRecyclerView.setEnabled(false);
		initData();
	}

	public static FragmentElectronicTicket newInstance(){
		return new FragmentElectronicTicket();
	}
	public SwipeRefreshLayout swipeMenuRecyclerView;

	public void initData(){
		meetingList.clear();
		if (mActivity!=null){
			mAdapter = new TicketDetailAdapter(mActivity,meetingList);
			mMeetingView.setAdapter(mAdapter);
			mAdapter.setOnItemClickListener(new TicketDetailAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, ModMeeting modelMeeting) {
					// The ticket-checked state is tested first, so an entry with qrcodestatus "1"
					// shows that toast even when its status is "03" or "04".
					if (modelMeeting.qrcodestatus.equals("1")){
						mActivity.showShortToast("已验票");
					}else {
						if(modelMeeting.status.equals("03") || modelMeeting.status.equals("04")){
							mActivity.showShortToast("会议已过期");
						}else{
							// comFrom "1" equals QrTicketsActivity.TICKETS, so after a successful
							// check that page opens the meeting detail instead of returning a
							// result.
							Intent intent = new Intent(mActivity, QrTicketsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("comFrom","1");
							bundle.putSerializable("meet", modelMeeting);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}

				}
			});
		}
	}
	public void refreshDate(List<ModMeeting> list){
		meetingList.clear();
		// The activity is read again because this may be called while the fragment is detached; in
		// that case the list stays cleared and nothing else runs.
		mActivity = (ActivityMeetingMain)getActivity();
		if (mActivity!=null){
			for (ModMeeting one:list){
				// Example: an entry with type "02" and enrollstatus "3" is kept, while one with
				// type "01" or enrollstatus "2" is dropped.
				if (one.type.equals("02") && one.enrollstatus.equals("3")){
					meetingList.add(one);
				}
			}
			if (swipeMenuRecyclerView != null) {
				swipeMenuRecyclerView.setRefreshing(false);
			}
			if (mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
			setEmptyView();
		}
	}

	@Override
	public void onRefresh() {
		if(mActivity!=null){
			if (UsefulApi.isNetAvailable(mActivity.mcApp)) {
				mActivity.getMeetings();
			} else {
				List<ModMeeting> dbMeetList =((ActivityMeetingMain)getActivity()).getLocalMeetings();
				// With no local meetings there is nothing to show, so the empty view, a no-network
				// toast and a stopped spinner stand in for the list.
				if (dbMeetList.size() > 0) {
					refreshDate(dbMeetList);
				} else {
					setEmptyView();
					mActivity.showShortToast(R.string.no_network);
					swipeMenuRecyclerView.setRefreshing(false);
				}
			}
		}
	}

	public void onStart() {
		// Only when offline does the start of the fragment load local meetings and hide the host's
		// progress; when online nothing is loaded here.
		if(!UsefulApi.isNetAvailable(mchApp)){
			onRefresh();
			((ActivityMeetingMain)getActivity()).hideProgess();
		}
		super.onStart();
	}
	public void setEmptyView(){
		// Both views exist only after initView has run.
		if (emptyView != null && mMeetingView != null) {
			emptyView.setVisibility(mMeetingView, meetingList, R.string.no_tickets,
					R.drawable.quan_m_icon, null);
		}
	}
}
