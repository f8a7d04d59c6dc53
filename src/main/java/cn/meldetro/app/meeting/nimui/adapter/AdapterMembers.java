/*
 * Lists the members of an IM team with avatar, name, job title, company, a selection checkbox and
 * an owner marker. The hosting TeamMemberActivity drives behaviour. Its mode decides whether a row
 * toggles selection or opens a card detail screen. Its checked list and its addSelect/removeSelect
 * methods hold the selection, so the adapter stores no selection of its own. Members arrive
 * through updateMember and attendee details through updateCard. Each bind merges the IM user
 * profile with the attendee entry, preferring the profile's avatar and name.
 */
package cn.meldetro.app.meeting.nimui.adapter;

import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.MeetingCardDetail;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.meeting.nimui.activity.TeamMemberActivity;
import cn.meldetro.module.util.ImageLoaderUtil;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员列表适配器
 */
public class AdapterMembers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Attendee details keyed by member account. Each entry supplies the title, the company, and
     * the fallback avatar and name. updateCard replaces the whole map.
     */
    private Map<String, ModelAttendee> dutyMap = new HashMap<>();
    private Map<String, String> companyMap = new HashMap<>();
    private List<TeamMember> mMembers = new ArrayList<>();
    /**
     * Typed as TeamMemberActivity because the adapter calls that activity's mode, selection,
     * meeting-id and meetshowenrollinfo members.
     */
    private TeamMemberActivity mContext;
    
    public AdapterMembers(TeamMemberActivity context) {
        mContext = context;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.nim_members_item_content_ll, parent, false);
        return new ItemViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Checkbox state and click handling depend on the activity's mode: 3 greys out the owner,
        // 4 is view-only. Modes 1 and 2 show every row normally so it can be selected.
        TeamMember card = mMembers.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.bind(card);
        // The freshly bound checkbox is passed to the activity's reshCheck before the mode switch
        // below sets its checked and enabled state.
        mContext.reshCheck(viewHolder.deeCheck);
        
        // Any other mode value falls to default. The recycled holder then keeps whatever state and
        // listeners it had before.
        switch (mContext.getModeTpye()) {
            case 3:
                if (card.getType() == TeamMemberType.Owner) {
                    showGray(viewHolder);
                } else {
                    showNormal(card, viewHolder);
                }
                break;
            case 1:
            case 2:
            case 4:
                showNormal(card, viewHolder);
                break;
            default:
                break;
        }
    }
    
    /** 显示正常样式 */
    private void showNormal(TeamMember card, ItemViewHolder viewHolder) {
        // The checked state is recomputed from the activity's list on every bind, so a recycled
        // row shows the current selection rather than a leftover one.
        viewHolder.mGrayLay.setVisibility(View.GONE);
        viewHolder.deeCheck.setEnabled(true);
        viewHolder.deeCheck.setChecked(mContext.getNowCheckedList().contains(card.getAccount()));
        // The tap target is the whole text area. The checkbox is only flipped from code inside
        // that handler.
        viewHolder.allTextLayout.setOnClickListener(contentLayoutClick(card, viewHolder));
    }
    
    /** 显示半透明样式 */
    private void showGray(ItemViewHolder viewHolder) {
        viewHolder.mGrayLay.setVisibility(View.VISIBLE);
        // An owner row in mode 3 shows as checked but disabled. Both listeners are cleared, so
        // tapping it does nothing.
        viewHolder.deeCheck.setChecked(true);
        viewHolder.deeCheck.setEnabled(false);
        viewHolder.deeCheck.setOnClickListener(null);
        viewHolder.allTextLayout.setOnClickListener(null);
    }
    
    /** CheckBox布局点击事件 */
    @NonNull
    private View.OnClickListener contentLayoutClick(final TeamMember card,
            final ItemViewHolder
            finalViewHolderContent) {
        // The mode is read when the row is tapped, not when it is bound, so a mode change takes
        // effect without rebinding.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mContext.getModeTpye()) {
                    case 1: // 选中，取消选中
                    case 2: // 选中，取消选中
                    case 3: // 选中，取消选中
                        // The visible checkbox is flipped first, then the activity's selection is
                        // updated to match. Example: tapping an unchecked row checks it and calls
                        // addSelect(card).
                        if (finalViewHolderContent.deeCheck.isChecked()) {
                            finalViewHolderContent.deeCheck.setChecked(false);
                            mContext.removeSelect(card);
                        } else {
                            finalViewHolderContent.deeCheck.setChecked(true);
                            mContext.addSelect(card);
                        }
                        break;
                    case 4: // 跳转到名片详情
                        
                        Log.i("adaptermembers","meetshowenrollinfo="+mContext.meetshowenrollinfo);
                        // The card detail screen opens only when the flag is exactly "1". A null
                        // or any other value shows the close_see toast instead.
                        if(mContext.meetshowenrollinfo!=null&&mContext.meetshowenrollinfo.equals("1")){
                            Intent recentcontacts = new Intent(mContext, MeetingCardDetail.class);
                            recentcontacts.putExtra("yxuid",card.getAccount());//yx的account
                            // For the owner, "_hyt" is removed from the account to form the enroll
                            // uid, so "123_hyt" becomes "123". Other members' accounts pass
                            // through unchanged.
                            recentcontacts.putExtra("enrolluid",card.getType() ==TeamMemberType.Owner?card.getAccount().replace("_hyt",""):card.getAccount());
                            recentcontacts.putExtra("meetid", mContext.getMeetId());
                            recentcontacts.putExtra("publisher",card.getType() == TeamMemberType.Owner);//如果是群主
                            recentcontacts.putExtra("page", "chat");
                            recentcontacts.putExtra("meetshowenrollinfo",mContext.meetshowenrollinfo);
                            mContext.startActivity(recentcontacts);
                        }else{
                            Toast.makeText(mContext,mContext.getResources().getString(R.string.close_see),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
    
    /** 更新群成员列表 */
    public void updateMember(List<TeamMember> members) {
        // Empties the previously held list, then keeps a reference to the given list, not a copy
        // of it.
        mMembers.clear();
        mMembers = members;
        notifyDataSetChanged();
    }
    
    /** 更新群成员名片 */
    public void updateCard(Map<String, ModelAttendee> duty) {
        dutyMap.clear();
        // The old map is emptied and the new one stored by reference. bind tolerates a null map
        // and then clears the duty and company fields.
        dutyMap = duty;
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        return mMembers.size();
    }
    
    class ItemViewHolder extends RecyclerView.ViewHolder {
        
        ImageView logoIV;
        TextView nameTV;
        TextView dutyTV;
        TextView companyTV;
        CheckBox deeCheck;
        View mGrayLay;
        View allTextLayout;
        View mPublisher;
        
        ItemViewHolder(View itemView) {
            super(itemView);
            logoIV = (ImageView) itemView.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = (TextView) itemView.findViewById(R.id.main_right_contact_item_name_tv);
            dutyTV = (TextView) itemView.findViewById(R.id.main_right_contact_item_company_duty);
            companyTV = (TextView) itemView.findViewById(R.id.main_right_contact_item_company_tv);
            deeCheck = (CheckBox) itemView.findViewById(R.id.attendee_choice);
            mGrayLay = itemView.findViewById(R.id.section_cover_lay);
            allTextLayout = itemView.findViewById(R.id.home_group_item_layout);
            mPublisher = itemView.findViewById(R.id.publisher);
        }
        
        void bind(TeamMember member) {
            // The profile comes from the IM user service and may be null. In that case the avatar
            // and name start out empty.
            UserInfoProvider.UserInfo u = NIMClient.getService(UserService.class).getUserInfo(member.getAccount()); //获取用户资料
            String url = "";
            // An empty avatar string counts as missing, the same as a null profile.
            if (u != null && !u.getAvatar().equals("")) {
                url = u.getAvatar();
            }
            
            
            String name = "";
            if (u != null && !u.getName().equals("")) {
                name = u.getName();
            }
            
            // If there is no attendee entry for this account, duty and company are cleared.
            if (dutyMap != null && dutyMap.get(member.getAccount()) != null) {
                dutyTV.setText(dutyMap.get(member.getAccount()).enrollpos);
                companyTV.setText(dutyMap.get(member.getAccount()).enrollcompany);
                // The attendee's card picture and enroll name are used only when the profile gave
                // none. For example, an empty profile name with enrollname set displays
                // enrollname.
                if (url.equals("")) {
                    url = dutyMap.get(member.getAccount()).cardpic;
                }
                if (name.equals("")) {
                    name = dutyMap.get(member.getAccount()).enrollname;
                }
            } else {
                dutyTV.setText("");
                companyTV.setText("");
            }
            Log.i("adaptermembers", "name=" + name + "url=" + url + "member=" + member.getAccount());
            nameTV.setText(name);
            
            if (member.getType() == TeamMemberType.Owner) {
                mPublisher.setVisibility(View.VISIBLE);
            } else {
                mPublisher.setVisibility(View.GONE);
            }
            // The url can still be empty here when neither the profile nor the attendee entry
            // supplied a picture.
            ImageLoader.getInstance().displayImage(url, logoIV, ImageLoaderUtil.getCardDetailOptions(), null);
        }
    }
}
