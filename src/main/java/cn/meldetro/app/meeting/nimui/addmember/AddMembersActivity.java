/*
 * Lets the user add meeting attendees to a group label, and returns RESULT_OK once the server
 * stores the new member list. initData reads the Label from the intent, records its current
 * members and loads every attendee of the label's meeting. showAttendees then marks each attendee
 * as in the group or not, and gives the adapter one group with one title. The adapter shares the
 * three collections below and calls checkMaxNum and setRightText as picks change. On confirm, old
 * and new ids are merged into label.uidarr and sent with editGroupLabel.
 */
package cn.meldetro.app.meeting.nimui.addmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.Label;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.meeting.model.RtAttendeeAll;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 给会议群添加成员：从本次会议的参会人中勾选，已在群中的不可取消；确定后更新群小组并以RESULT_OK返回。
 */
public class AddMembersActivity extends MCBaseActivity {
    /**
     * Upper bound for the group, counting old members and new picks together.
     */
    private static final int MAX_MEMBERS = 200;
    /**
     * Ids newly picked on this screen; the adapter holds the same set and fills it.
     */
    private final Set<String> mCheckIds = new HashSet<>();
    /**
     * Ids already in the group when the screen opened; they start the merged list sent on confirm.
     */
    private final Set<String> mOldCheckIds = new HashSet<>();
    /**
     * Maps each attendee id to 1 if already in the group and 0 otherwise. For example, {"u1"=1,
     * "u2"=0} means u1 is a member and u2 is not.
     */
    private final Map<String, Integer> mCheckData = new HashMap<>();
    private CommonTopView mTopView;
    private AdapterMembers mAdapter;
    private Label label;

    /**
     * Starts this screen for a result, with the label as a serializable extra. The caller gets
     * RESULT_OK under requestCode only after a successful save.
     */
    public static void showGroupAddMembers(Label label, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddMembersActivity.class);
        intent.putExtra("label", label);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_members);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        mTopView = (CommonTopView) findViewById(R.id.add_members_title);
        mTopView.setTitle(R.string.add_members_title);
        mTopView.setGoBackVisible(true);
        mTopView.setRightButtonVisible(true);
        // Shows the confirm text with a count of 0 until the adapter reports picks.
        setRightText(0);
    }

    @Override
    public void initData() {
        label = (Label) getIntent().getSerializableExtra("label");
        if (label.uidarr != null) mOldCheckIds.addAll(label.uidarr);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.add_members_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AdapterMembers(mCheckIds, mOldCheckIds, this, mCheckData, label.type);
        recyclerView.setAdapter(mAdapter);
        showLoadingProgress(getString(R.string.add_members_loading));
        mcApp.httpUtil.getAllAttendee(label.meetid, new SameExecute.HttpBack<RtAttendeeAll>() {
            @Override
            public void onHttpBack(final RtAttendeeAll rt, int code, String info) {
                // The HTTP reply is moved to the UI thread before any view or adapter is touched.
                runOnUiThread(() -> showAttendees(rt));
            }
        });
    }

    private void showAttendees(RtAttendeeAll rt) {
        closeLoadingProgress();
        // A null reply or a result other than 0 shows a toast and leaves the list empty.
        if (rt == null || rt.result != 0) {
            showShortToast(R.string.fail_load);
            return;
        }
        for (ModelAttendee attendee : rt.data) {
            mCheckData.put(attendee.enrolluid, mOldCheckIds.contains(attendee.enrolluid) ? 1 : 0);
        }
        List<List<ModelAttendee>> groups = new ArrayList<>();
        groups.add(new ArrayList<>(Arrays.asList(rt.data)));
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.add_members_all));
        mAdapter.updateData(groups, titles);
    }

    /**
     * total is the number chosen so far plus one; adding add more must keep the group within the
     * team's size limit.
     */
    public boolean checkMaxNum(int add, int total) {
        // For example, with total 151 (150 chosen), adding 50 gives 200, which is allowed. Adding
        // 51 gives 201, which shows the toast and returns false.
        if (total - 1 + add > MAX_MEMBERS) {
            showShortToast(getString(R.string.add_members_over, MAX_MEMBERS));
            return false;
        }
        return true;
    }

    public void setRightText(int count) {
        mTopView.setRightTitle(getString(R.string.add_members_sure, count));
    }

    @Override
    protected void rightBtnClick() {
        // With no new picks, nothing is sent and the screen closes without RESULT_OK.
        if (mCheckIds.isEmpty()) {
            finish();
            return;
        }
        // The label is changed in place. The list sent holds the old members first, then the new
        // picks.
        label.uidarr = new ArrayList<>(mOldCheckIds);
        label.uidarr.addAll(mCheckIds);
        showLoadingProgress(getString(R.string.add_members_loading));
        mcApp.httpUtil.editGroupLabel(label, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(final RtBase rt, int code, String info) {
                runOnUiThread(() -> {
                    closeLoadingProgress();
                    if (rt != null && rt.result == 0) {
                        // Only a reply with result 0 sets RESULT_OK. A failure keeps the screen
                        // open so the user can retry.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showShortToast(R.string.add_members_fail);
                    }
                });
            }
        });
    }
}
