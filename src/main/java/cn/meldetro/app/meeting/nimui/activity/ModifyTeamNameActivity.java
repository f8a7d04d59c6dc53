/*
 * Renames one NIM team. initData loads the team from the "teamId" extra and puts its current name
 * in the field, and the top bar's right button sends the trimmed text as the new name. The page
 * closes only when the answer code is 200. Otherwise it stays open with a failure toast, so the
 * name can be sent again.
 */
package cn.meldetro.app.meeting.nimui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 修改群名称："teamId"的群，保存后关闭。
 */
public class ModifyTeamNameActivity extends MCBaseActivity {
    private EditText mNameET;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_team_name);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        CommonTopView topView = (CommonTopView) findViewById(R.id.modify_team_name_title);
        topView.setTitle(R.string.modify_team_name_title);
        topView.setGoBackVisible(true);
        topView.setRightTitle(R.string.save);
        topView.setRightButtonVisible(true);
        mNameET = (EditText) findViewById(R.id.modify_team_name_et);
    }

    @Override
    public void initData() {
        // Kept in a field because rightBtnClick later sends the update for this same id.
        teamId = getIntent().getStringExtra("teamId");
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        // An unknown id leaves the field empty, and saving still sends the update for that id.
        if (team != null) mNameET.setText(team.getName());
    }

    @Override
    protected void rightBtnClick() {
        // Trimming first means a name of only spaces, such as "   ", counts as empty and is
        // refused before any request goes out.
        String name = mNameET.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showShortToast(R.string.modify_team_name_empty);
            return;
        }
        NIMClient.getService(TeamService.class).updateTeam(teamId, TeamFieldEnum.Name, name).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // Only 200 counts as success; any other code keeps the page open.
                if (code == 200) {
                    finish();
                } else {
                    showShortToast(R.string.modify_team_name_fail);
                }
            }
        });
    }
}
