/*
 * Lists group labels, each tied to an IM team through its groupid, showing the label name with its
 * count, a member name, a tag for team type "2" and a join button. Binding looks up the team
 * locally to decide how the button looks. Tapping join applies to the team, fetches its members,
 * and sends every non-owner account plus the current user to the server as a label edit through
 * the hosting ManageGroupActivity. If any step after the join succeeds then fails, the user quits
 * the team again. The join path casts the context to ManageGroupActivity, so that activity must
 * host this adapter.
 */
package cn.meldetro.app.meeting.nimui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.model.Label;
import cn.meldetro.app.meeting.nimui.activity.ManageGroupActivity;
import cn.meldetro.app.meeting.nimui.models.TeamLabel;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * The adapter's own copy of the labels. setDatas refills it, so the caller's list can change
     * without affecting the rows.
     */
    private List<TeamLabel.Data> mDatas = new ArrayList<>();
    // context
    private Context mContext;
    /**
     * Called without a null check, so it must be set before any row can be tapped.
     */
    private OnClickListenter onClickListenter;
    private OnItemDeleteListener mDeleteListener;
    private boolean canSwipe= true;
    public ManageGroupAdapter(Context context) {
        mContext = context;
    }
    
    public void updateData(List<TeamLabel.Data> datas) {
        setDatas(datas);
        notifyDataSetChanged();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_manage_item, parent, false);
        return new ItemViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final TeamLabel.Data label = mDatas.get(position);
        viewHolder.mAddToGroup.setTag(position);
        
        
        // The local team lookup can return null. In every null case below, the join button ends up
        // hidden.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(label.groupid);
        if(team != null&&team.isMyTeam()){
            viewHolder.mAddToGroup.setBackgroundResource(R.drawable.huikuang);
            viewHolder.mAddToGroup.setText("已加入");
            viewHolder.mAddToGroup.setTextColor(mContext.getResources().getColor(R.color.common_title_right_textcolor));
            viewHolder.mAddToGroup.setVisibility(View.VISIBLE);
        }else {

            // Reset first, because a recycled holder may still show the previous row's "joined"
            // style.
            viewHolder.mAddToGroup.setBackgroundResource(0);
            viewHolder.mAddToGroup.setText("");
            viewHolder.mAddToGroup.setTextColor(0);
            viewHolder.mAddToGroup.setVisibility(View.GONE);
            Log.i("groupactivity","team"+team);
            // Example: a free-to-join team whose type value is not "2" gets the blue "+加群" button.
            // A team of type "2", or one that needs verification, shows no button.
            if (team != null && team.getVerifyType() == VerifyTypeEnum.Free) {
                Log.i("groupactivity","adapterresult.getVerifyType() == VerifyTypeEnum.Free="+(team.getVerifyType() == VerifyTypeEnum.Free));
                if (NimUIKit.getTeamValue(team,NimUIKit.JsonTeamTypeKey).equals("2")||team==null) {
                    viewHolder.mAddToGroup.setVisibility(View.GONE);
                } else {
                    viewHolder.mAddToGroup.setBackgroundResource(R.drawable.frame_icon);
                    viewHolder.mAddToGroup.setText("+加群");
                    viewHolder.mAddToGroup.setTextColor(mContext.getResources().getColor(R.color.blue));
                    viewHolder.mAddToGroup.setVisibility(View.VISIBLE);
                }
                
            } else {
                viewHolder.mAddToGroup.setVisibility(View.GONE);
            }
        }
        // This tag depends only on the team type value, independent of whether the user is a
        // member.
        if(team != null&&NimUIKit.getTeamValue(team, NimUIKit.JsonTeamTypeKey).equals("2")){
            viewHolder.guanTeam.setVisibility(View.VISIBLE);
        }else{
            viewHolder.guanTeam.setVisibility(View.GONE);
        }
        viewHolder.bind(label);

        viewHolder.mViewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time so the position stays correct after
                // inserts or removals. It returns NO_POSITION (-1) while the row is being removed.
                onClickListenter.onClickListener(viewHolder.getAdapterPosition(), label);
            }
        });
        // Collects the accounts that the join flow sends to the server. It is created per bind and
        // shared with the click handler below.
        final ArrayList<String> TeamAllMembers =  new ArrayList<>();
        viewHolder.mAddToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-queried at click time, so a team the user has joined since binding is skipped
                // and no dialog appears.
                Team team = NIMClient.getService(TeamService.class).queryTeamBlock(label.groupid);
                if(team != null&&!team.isMyTeam()) {
                    // The progress dialog stays up until a later step dismisses it. The failure
                    // callbacks, the empty-list branch and the server-result handler each dismiss
                    // it.
                    DialogMaker.showProgressDialog(mContext,"正在加入群组...");
                    NIMClient.getService(TeamService.class).applyJoinTeam(label.groupid, null).setCallback(new RequestCallback<Team>() {
                        @Override
                        public void onSuccess(final Team result) {
                            // After joining, all non-owner accounts are collected and sent to the
                            // server. If the fetch fails or returns empty, the join is reported as
                            // failed and the user leaves the team again.
                            TeamDataCache.getInstance().fetchTeamMemberList(label.groupid, new SimpleCallback<List<TeamMember>>() {
                                @Override
                                public void onResult(boolean success, List<TeamMember> result1) {
                                    if (success&&result1!=null&&!result1.isEmpty()) {
                                        // The owner is excluded. For example, members A (owner), B
                                        // and C yield [B, C], and editGroupLabel then appends the
                                        // current account if it is absent.
                                        for(TeamMember applyallmembers:result1){
                                            if(applyallmembers.getType()!= TeamMemberType.Owner){
                                                TeamAllMembers.add(applyallmembers.getAccount());
                                            }

                                        }
                                        editGroupLabel(TeamAllMembers,label,result);



                                    } else {
                                        DialogMaker.dismissProgressDialog();
                                        Toast.makeText(mContext, "加群失败", Toast.LENGTH_SHORT).show();
                                        quitTeam(label.groupid);
                                    }
                                }
                            });
                        }
                        
                        @Override
                        public void onFailed(int code) {
                            DialogMaker.dismissProgressDialog();
                            // Code 801 gets its own toast about the member limit being reached.
                            // Any other code shows the generic failure message.
                            if(code==801){
                                Toast.makeText(mContext, "群成员已达上限，无法加入", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(mContext, "加群失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        
                        @Override
                        public void onException(Throwable exception) {
                            DialogMaker.dismissProgressDialog();
                            Toast.makeText(mContext, "加群失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        });
    }
    
    /**
     * Copies the entries rather than keeping the caller's list.
     */
    private void setDatas(List<TeamLabel.Data> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
    }

    /**
     * Returns the live internal list, not a copy, so changes made through it alter what the rows
     * show.
     */
    List<TeamLabel.Data> getDatas() {
        return mDatas;
    }

    public void setOnClickListenter(OnClickListenter onClickListenter) {
        this.onClickListenter = onClickListenter;
    }

    void setSwipeEnable(boolean swipeEnable){
        this.canSwipe = swipeEnable;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    
    /** 自定义删除图标点击事件 */
    public interface OnItemDeleteListener {
        void onItemDelete(int position, TeamLabel.Data datas);
    }
    
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mDeleteListener = listener;
    }
    
    /**
     * 标签列表点击事件
     */
    public interface OnClickListenter {
        void onClickListener(int position, TeamLabel.Data label);
    }
    
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mGroupName;
        TextView mMemberName;
        View mViewContent;
        TextView mAddToGroup;
        TextView guanTeam;
        
        ItemViewHolder(View itemView) {
            super(itemView);
            mGroupName = (TextView) itemView.findViewById(R.id.group_name);
            mMemberName = (TextView) itemView.findViewById(R.id.member_name);
            mViewContent = itemView.findViewById(R.id.smContentView);
            mAddToGroup = (TextView) itemView.findViewById(R.id.add_to_group);
            guanTeam=(TextView) itemView.findViewById(R.id.guan_team);
        }
        
        void bind(TeamLabel.Data label) {
            // Example: labelname "Sales" with usercount 12 produces "Sales(12)".
            String title = label.labelname+"("+label.usercount+")";
            mGroupName.setText(title);
            mMemberName.setText(label.username);
        }
    }
    /**
     * Adds the current account to the given list if it is not there, which changes the caller's
     * list. The request carries the meeting id from the activity, the team's name as the label
     * name, the team's tag-id value as the label id, and type "2".
     */
    public void editGroupLabel(ArrayList<String> TeamAllMembers,TeamLabel.Data label,Team team){
        Label uplabel = new Label();
        if(!TeamAllMembers.contains(NimUIKit.getAccount())){
            TeamAllMembers.add(NimUIKit.getAccount());//自己加入
        }
        Log.i("TeamAllMembers","TeamAllMembers=="+TeamAllMembers);
        uplabel.uidarr = TeamAllMembers;
        uplabel.meetid = ((ManageGroupActivity)mContext).getMeetId();
        uplabel.labelname = team.getName();
        uplabel.labelid = NimUIKit.getTeamValue(team,NimUIKit.JsonTagId);
        uplabel.type = "2";

        ((ManageGroupActivity)mContext).mcApp.httpUtil.editGroupLabel(uplabel, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(final RtBase rt, int code, String info) {
                ((ManageGroupActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rt != null) {
                            // A result of 0 counts as success. Any other result, or a null
                            // response, makes the user quit the team so that membership does not
                            // outlast a failed label update.
                            if (rt.result == 0) {
                                DialogMaker.dismissProgressDialog();

                                // Rebinding redraws the join button as "joined", and
                                // getTeamAllLabel(false) reloads the labels from the activity.
                                notifyDataSetChanged();
                                ((ManageGroupActivity)mContext).getTeamAllLabel(false);
                                Toast.makeText(mContext, "加群成功", Toast.LENGTH_SHORT).show();
                            } else {
                                DialogMaker.dismissProgressDialog();
                                Toast.makeText(mContext, "加群失败", Toast.LENGTH_SHORT).show();
                                quitTeam(team.getId());

                            }
                        } else {

                            DialogMaker.dismissProgressDialog();
                            Toast.makeText(mContext, "加群失败", Toast.LENGTH_SHORT).show();
                            quitTeam(team.getId());
                        }


                    }
                });

            }
        });
    }

    /**
     * Requests leaving the team without waiting for the outcome. All three callbacks are empty, so
     * success and failure look the same to the caller.
     */
    public void quitTeam(String teamId) {
        NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(
                new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }
                    
                    @Override
                    public void onFailed(int code) {
                    }
                    
                    @Override
                    public void onException(Throwable exception) {
                    }
                }
        );
    }
}
