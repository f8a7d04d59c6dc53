/*
 * Shows filtered chat sessions in a swipe-menu list. It keeps no list of its own: both the row
 * count and each bind read getFilterList() from a RecentContactViewModel tied to the activity and
 * built by a factory with the key "filter". Each row shows the avatar, display name, a message
 * digest, the time, and mismatch tags taken from the session's extension flags. Row taps, delete
 * and cancel-filter are passed to one OnItemClick. remove only notifies, so the caller must first
 * take the item out of the view model's list.
 */
package cn.meldetro.app.nimchat.nimui.recent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.activity.databinding.FilterListItemLayoutBinding;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.nimchat.RecentHelp;
import cn.meldetro.app.nimchat.nimui.viewmodel.FilterListViewModelFactory;
import cn.meldetro.app.nimchat.nimui.viewmodel.RecentContactViewModel;
import cn.meldetro.module.logutil.LogUtil;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class AdapterFilterList extends RecyclerView.Adapter<AdapterFilterList.FilterHolder> {


    private OnItemClick onItemClick;

    private RecentContactViewModel recentContactViewModel;

    public AdapterFilterList(MCBaseActivity activity) {

        // 获取过滤 session list
        FilterListViewModelFactory factory = new FilterListViewModelFactory(activity.mcApp, "filter");
        // Because the activity is the owner, ViewModelProvider returns the same instance for that
        // activity on every call, so this adapter and the activity share one filter list.
        recentContactViewModel = new ViewModelProvider(activity, factory).get(RecentContactViewModel.class);
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        FilterListItemLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.filter_list_item_layout, parent, false);
        return new FilterHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        // The position indexes straight into the view model's list. That list must only change
        // together with a matching notify call, or this lookup can go out of range.
        RecentContact contact = recentContactViewModel.getFilterList().get(position);
        holder.binding.smContentView.filterHeadIv.loadBuddyAvatar(contact.getContactId());
        holder.binding.smContentView.filterName.setText(UserInfoHelper.getUserTitleName(contact.getContactId(), contact.getSessionType()));

        String content = descOfMsg(contact);
        // 消息内容
        holder.binding.smContentView.filterContent.setText(content);

        // 最近时间
        String time = TimeUtil.getTimeShowString(contact.getTime(), false);
        holder.binding.smContentView.filterTime.setText(time);

        // 不符合的 tip
        showTag(holder, contact);

        // 对话详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the contact id captured at bind time. Rows are bound again after changes,
                // so the id stays in step with the row.
                if (onItemClick != null) onItemClick.onItemClick(contact.getContactId());
            }
        });

        // 删除
        holder.binding.smMenuViewRight.itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time and is -1 while the row is being
                // removed. The listener must handle -1; remove(-1) already returns early.
                if (onItemClick != null)
                    onItemClick.onItemDeleteClick(contact, holder.getAdapterPosition());
            }
        });

        // 取消过滤
        holder.binding.smMenuViewRight.itemCancelFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null)
                    onItemClick.onItemCancelFilterClick(contact, holder.getAdapterPosition());
            }
        });


    }


    /**
     * 显示具体的 tip
     */
    private void showTag(FilterHolder holder, RecentContact contact) {
        // A tag is shown only when its extension value is exactly "1". Any other value hides it,
        // which matters because holders are reused.
        boolean filterarea = RecentHelp.getRecentExtension(contact, "filterarea").equals("1");
        holder.binding.smContentView.placeNotFitTv.setVisibility(filterarea ? View.VISIBLE : View.GONE);

        boolean filtersalary = RecentHelp.getRecentExtension(contact, "filtersalary").equals("1");
        holder.binding.smContentView.salaryNotFitTv.setVisibility(filtersalary ? View.VISIBLE : View.GONE);

        boolean filterfunc = RecentHelp.getRecentExtension(contact, "filterfunc").equals("1");
        holder.binding.smContentView.fucNotFitTv.setVisibility(filterfunc ? View.VISIBLE : View.GONE);

        LogUtil.print("filter_yang", "adapter showTag :  place : " + filterarea + " salary : " + filtersalary + " fuc : " + filterfunc);

        // The tag container is hidden unless at least one of the three tags is visible. With all
        // three flags off, no empty row of tags is left.
        holder.binding.smContentView.filterTagLayout.setVisibility(filterarea || filtersalary || filterfunc ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return recentContactViewModel.getFilterList().size();
    }


    public void remove(int pos) {
        // Negative positions, such as -1 from a holder that is being removed, are ignored.
        if (pos < 0) return;
        notifyItemRemoved(pos);
        // Rebinds every row from pos to the end. For example, with 5 items left after removing
        // position 2, rows 2 to 4 are refreshed (5 - 2 = 3).
        notifyItemRangeChanged(pos, recentContactViewModel.getFilterList().size() - pos);
    }


    /**
     * Picks the digest by message type, in this order: text content as is, custom messages through
     * RecentHelp, tip messages and any other message with an attachment through the UI kit's
     * default digest, and otherwise a fixed fallback text.
     */
    String descOfMsg(RecentContact recent) {
        if (recent.getMsgType() == MsgTypeEnum.text) {
            String msgContent = recent.getContent();
            // 对方发来的消息过滤敏感字符

            if (!TextUtils.isEmpty(msgContent) && recent.getFromAccount() != null && !recent.getFromAccount().equals(NimUIKit.getAccount())) {
                 msgContent = RecentHelp.filterSensitivity(msgContent);
            }

            return msgContent;
        } else if (recent.getMsgType() == MsgTypeEnum.custom) {
            return RecentHelp.getCustomString(recent);
        } else if (recent.getMsgType() == MsgTypeEnum.tip) {

            return NimUIKitImpl.getRecentCustomization()
                    .getDefaultDigest(recent);
        } else if (recent.getAttachment() != null) {

            return NimUIKitImpl.getRecentCustomization()
                    .getDefaultDigest(recent);
        } else {
            // Reached only for types other than text, custom and tip that have no attachment.
            return "此消息暂不支持查看";
        }


    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * The position arguments come from getAdapterPosition and can be -1.
     */
    public interface OnItemClick {

        void onItemClick(String account);

        void onItemDeleteClick(RecentContact contact, int postion);

        void onItemCancelFilterClick(RecentContact contact, int position);

    }


    /**
     * Holds the data binding, so views are reached through its generated fields and not through
     * findViewById.
     */
    public class FilterHolder extends RecyclerView.ViewHolder {
        FilterListItemLayoutBinding binding;

        public FilterHolder(FilterListItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
