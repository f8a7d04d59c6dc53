/*
 * Binds recent chat sessions through the UI kit's multi-type adapter. Team sessions use the team
 * layout and TeamRecentViewHolder, and every other session type uses the common layout and
 * CommonRecentViewHolder. Item keys combine the session type value and the contact id. The
 * callback, delete listener and top listener are only stored here and exposed through getters for
 * other code to read.
 */
package cn.meldetro.app.nimchat.nimui.recent.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.nimchat.nimui.recent.RecentContactsCallback;
import cn.meldetro.app.nimchat.nimui.recent.holder.CommonRecentViewHolder;
import cn.meldetro.app.nimchat.nimui.recent.holder.TeamRecentViewHolder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class RecentContactAdapter extends BaseMultiItemQuickAdapter<RecentContact, BaseViewHolder> {

    /**
     * Values must match the types registered in the constructor. getViewType returns only these
     * two.
     */
    interface ViewType {
        int VIEW_TYPE_COMMON = 1;
        int VIEW_TYPE_TEAM = 2;
    }

    private RecentContactsCallback callback;

    private OnItemDeleteListener mDeleteListener;

    private OnItemTopListener mTopListener;
    /**
     * Each view type is registered with its layout and holder class before any binding, so
     * getViewType can only return registered types.
     */
    public RecentContactAdapter(RecyclerView recyclerView, List<RecentContact> data) {
        super(recyclerView, data);

        addItemType(ViewType.VIEW_TYPE_COMMON, R.layout.nim_system_notice_adapter_ll, CommonRecentViewHolder.class);
        addItemType(ViewType.VIEW_TYPE_TEAM, R.layout.nim_recent_contact_adapter_ll, TeamRecentViewHolder.class);

    }

    @Override
    protected int getViewType(RecentContact item) {
        // Any session type other than Team, including personal chats, falls back to the common
        // layout.
        return item.getSessionType() == SessionTypeEnum.Team ? ViewType.VIEW_TYPE_TEAM : ViewType.VIEW_TYPE_COMMON;
    }

    @Override
    protected String getItemKey(RecentContact item) {
        // Session type value and contact id are joined with "_", so the same id used in a personal
        // session and a team session gives two distinct keys.
        return item.getSessionType().getValue() + "_" + item.getContactId();
    }


    public RecentContactsCallback getCallback() {
        return callback;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    /**
     * 删除事件监听器
     *
     */
    public interface OnItemDeleteListener {
        /**
         * Receives the tapped view, the contact and its position. Firing it is left to code that
         * reads the listener through the getter.
         */
        void onItemDlete(View v,RecentContact contact,int position);
    }

    /**
     * 置顶事件监听器
     *
     */
    public interface OnItemTopListener {
        void onItemTop(View v,RecentContact contact,int position);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener){
        this.mDeleteListener = listener;
    }

    /**
     * May return null when no listener has been set.
     */
    public OnItemDeleteListener getOnItemDeleteListener() {
        return mDeleteListener;
    }

    public void setOnItemTopListener(OnItemTopListener listener){
        this.mTopListener = listener;
    }

    /**
     * May return null when no listener has been set.
     */
    public OnItemTopListener getOnItemTopListener() {
        return mTopListener;
    }
}
