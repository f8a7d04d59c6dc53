/*
 * Shows system notices that NoticePresenterImpl loads and delivers back through showUI. initData
 * sets up the title and list, requests the notices, and registers a listener on the application so
 * each incoming custom notification reloads them. Every pause marks notices read in the local
 * database, cancels the system notice notification and broadcasts "need_refresh_unread". onDestroy
 * detaches the listener by nulling the application field.
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.nimchat.nimui.recent.adapter.SystemNoticeAdapter;
import cn.meldetro.app.nimchat.presenter.NoticePresenterImpl;
import cn.meldetro.app.nimchat.presenter.NoticeUiPresenter;
import cn.meldetro.app.nimchat.presenter.SystemNoticeListener;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.ctrl.models.ModNotice;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

import gao.arraylist.ArrayListSort;

public class SystemNoticeActivity extends MCBaseActivity implements NoticeUiPresenter {
    private CommonTopView mTopView = null;
    private RecyclerView mNoticeList;
    private NoticePresenterImpl presenter = null;
    private SystemNoticeAdapter mAdapter;

    /**
     * The divider between rows is drawn with zero height.
     */
    private final int DIVIDER_HEIGHT = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_notice_layout);

    }

    @Override
    public void initViews() {
        mTopView = (CommonTopView) findViewById(R.id.notice_topview);
        mNoticeList = (RecyclerView) findViewById(R.id.system_notice_listview);
    }

    @Override
    public void initData() {
        mTopView.setTitle(R.string.system_notice_title_text);
        mTopView.setGoBackVisible(true);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mNoticeList.setLayoutManager(layoutManager);
        mNoticeList.addItemDecoration(new RecyclerViewDivider(this, 0, DIVIDER_HEIGHT, getResources().getColor(R.color.split_eeefef), 0, 0));

        // The activity serves as both context and UI callback for the presenter.
        presenter = new NoticePresenterImpl(this, this);
        presenter.getNotice();
        onReceive();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only on finish, so notices count as read as soon as the screen
        // leaves the foreground.
        clear();
    }


    @Override
    public void showUI(ArrayListSort<ModNotice> allNotice) {
        // The adapter is created on the first delivery; later deliveries refresh its data in place
        // and redraw.
        if (mAdapter == null) {
            mAdapter = new SystemNoticeAdapter(this, allNotice);
            mNoticeList.setAdapter(mAdapter);
        } else {
            mAdapter.refreshData(allNotice);
            mAdapter.notifyDataSetChanged();
        }

    }

    private void clearNotice() {
        mcApp.notificationManager.cancel(R.id.system_notice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mcApp.mSystemListener = null;
    }

    private void onReceive() {
        mcApp.setSystemNoticeListener(new SystemNoticeListener() {
            @Override
            public void onRefresh(CustomNotification notice) {
                // The presenter check covers a notification that arrives before initData has
                // created it.
                if (presenter != null) presenter.getNotice();
            }
        });
    }

    private void clear() {
        mcApp.localDB.uiNoticeMarkRead();

        clearNotice();

        sendLocalBroadcast(this, "need_refresh_unread");
    }


    @Override
    protected void goBackButtonClick() {
        finish();
    }

    /**
     * The back key goes through goBackButtonClick and finishes the activity directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBackButtonClick();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
