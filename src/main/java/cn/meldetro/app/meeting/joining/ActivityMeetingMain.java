/*
 * Hosts the electronic-ticket fragment and passes it this activity's meeting list. initViews must
 * run before getMeetings, because getMeetings uses the fragment it creates.
 */
package cn.meldetro.app.meeting.joining;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.tickets.FragmentElectronicTicket;
import cn.meldetro.ctrl.models.ModMeeting;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会议：显示电子票页；会议列表交给电子票页按入场券筛选。
 */
public class ActivityMeetingMain extends MCBaseActivity {
    private FragmentElectronicTicket ticketFragment;
    /**
     * Returned by reference, so the fragment receives this same list instance.
     */
    private final List<ModMeeting> meetings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_main);
    }

    @Override
    protected ViewModel initViewModel() {
        // No ViewModel; this screen does not use one.
        return null;
    }

    @Override
    public void initViews() {
        ticketFragment = FragmentElectronicTicket.newInstance();
        // replace swaps out any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.meeting_main_container, ticketFragment).commit();
    }

    @Override
    public void initData() {
    }

    //本地保存的会议
    public List<ModMeeting> getLocalMeetings() {
        return meetings;
    }

    public void getMeetings() {
        // Pushes the list to the fragment, then closes the loading indicator.
        ticketFragment.refreshDate(getLocalMeetings());
        hideProgess();
    }

    public void hideProgess() {
        closeLoadingProgress();
    }
}
