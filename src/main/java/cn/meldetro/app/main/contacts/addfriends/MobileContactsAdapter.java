/*
 * Backs a RecyclerView with one header row followed by one row per recommended friend. Every data
 * row uses the single layout chosen at construction: an add row or an invite row. Because of the
 * header, adapter position and list index differ by one, so every list lookup subtracts one. A tap
 * on a row's action button is passed to the listener given to setOnClick. updateItemDate then
 * swaps that entry and asks for a payload bind, which redraws only the status views and leaves the
 * name and logo alone.
 */
package cn.meldetro.app.main.contacts.addfriends;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MobileContactsAdapter extends RecyclerView.Adapter {

    /**
     * TYPE_TOP is returned only for position 0; every other position reports mType, so a single
     * adapter never mixes add and invite rows.
     */
    public static int TYPE_TOP = 0;
    public static int TYPE_ADD_FRIENDS = 1;
    public static int TYPE_INVITE_FRIENDS = 2;

    private Context context;
    /**
     * Selects both the data-row layout and which header string setTitleView formats.
     */
    private int mType = 0;
    private List<ModRecommendedFriend> mList = new ArrayList<>();
    private onClick onClick;
    /**
     * Count shown in the header; it is written only by setTitleNum and read only when row 0 is
     * bound.
     */
    private int number = 0;

    public MobileContactsAdapter(Context context, int type) {
        this.context = context;
        this.mType = type;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<ModRecommendedFriend> data) {
        // Clearing and then adding fills the adapter's own list, so later edits to the caller's
        // list are not seen until setData is called again.
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 设置顶部信息
     */
    public void setTitleNum(int num) {
        // No notify call is made here, so the header shows the new count only when row 0 is next
        // bound, for example after a later setData redraws everything.
        this.number = num;
    }

    /**
     * 刷新某一条数据（点击其中一条数据需要单独更新该条）
     *
     * @param data
     * @param pos
     */
    public void updateItemDate(ModRecommendedFriend data, int pos) {
        // pos is an adapter position that counts the header, so pos 3 replaces mList index 2.
        // Passing any non-null payload makes RecyclerView use the payload overload of
        // onBindViewHolder. An empty list skips the update entirely.
        if (mList != null && mList.size() > 0) {
            mList.set(pos - 1, data);
            notifyItemChanged(pos, "局部刷新");
        }
    }

    @Override
    public int getItemViewType(int position) {
        /**
         * 根据不同Type，定义多种类型的holder
         */
        if (position == 0) {
            return TYPE_TOP;
        } else {
            return mType;
        }
    }

    /**
     * Returns the default id, so the adapter has no stable ids and RecyclerView tracks rows by
     * position only.
     */
    @Override
    public long getItemId(int position) {
        /**
         * 官方文档：
         * public long getItemId (int position)
         * Return the stable ID for the item at position. If hasStableIds() would return false this method should return NO_ID.
         * The default implementation returns NO_ID.
         */
        return super.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Any view type other than TYPE_TOP and TYPE_ADD_FRIENDS falls through to the invite
        // layout.
        if (viewType == (TYPE_TOP)) {//总数
            view = LayoutInflater.from(context).inflate(R.layout.mobile_contacts_top_item_layout, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == (TYPE_ADD_FRIENDS)) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_addman_contact_item, parent, false);
            viewHolder = new AddViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.activity_invite_contact_item, parent, false);
            viewHolder = new InviteViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_TOP) {
            setTitleView((TitleViewHolder) holder);
        } else {
            if (holder.getItemViewType() == TYPE_ADD_FRIENDS) {
                // Subtracting one skips the header: adapter position 1 shows mList index 0.
                final ModRecommendedFriend recommendedFriend = mList.get(position - 1);
                final AddViewHolder addViewHolder = (AddViewHolder) holder;
                addViewHolder.nameTV.setText(recommendedFriend.name);
                // With no duty but a company, the company name moves up into the duty line and the
                // company line is hidden; the else branch makes companyTV visible again for a
                // recycled holder.
                if (TextUtils.isEmpty(recommendedFriend.duty) && !TextUtils.isEmpty(recommendedFriend.coname)) {
                    addViewHolder.dutyTv.setText(recommendedFriend.coname);
                    addViewHolder.companyTV.setVisibility(View.INVISIBLE);
                } else {
                    addViewHolder.dutyTv.setText(recommendedFriend.duty);
                    addViewHolder.companyTV.setText(recommendedFriend.coname);
                    addViewHolder.companyTV.setVisibility(View.VISIBLE);
                }
                setLogoImage(recommendedFriend.logopic, recommendedFriend, addViewHolder);
                // Only the exact strings "05" and "01" hide the action button; any other status
                // shows it and attaches a fresh click listener.
                if (recommendedFriend._relationstatus.equals("05")) {//05已建立关系，01个人属性已分发
                    addViewHolder.mState.setText(R.string.exchanged);
                    addViewHolder.mState.setVisibility(View.VISIBLE);
                    addViewHolder.mSendLayout.setVisibility(View.GONE);
                } else if (recommendedFriend._relationstatus.equals("01")) {
                    addViewHolder.mState.setText(R.string.handed_out);
                    addViewHolder.mState.setVisibility(View.VISIBLE);
                    addViewHolder.mSendLayout.setVisibility(View.GONE);
                } else {
                    addViewHolder.mSendLayout.setVisibility(View.VISIBLE);
                    addViewHolder.mAddFriend.setText(R.string.friend);
                    addViewHolder.mState.setVisibility(View.GONE);
                    addViewHolder.mSendLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read when the tap happens, not captured at bind
                            // time, so it stays correct if rows have shifted since. It counts the
                            // header, which is the form updateItemDate expects.
                            onClick.sendCard(recommendedFriend, addViewHolder.getAdapterPosition());
                        }
                    });
                }
            } else {
                final ModRecommendedFriend recommendedFriend = mList.get(position - 1);
                final InviteViewHolder inviteViewHolder = (InviteViewHolder) holder;
                inviteViewHolder.nameTV.setText(recommendedFriend.name);
                inviteViewHolder.mobileTV.setText(recommendedFriend.mobile);
                // Status "05" and status "01" give an invite row the same invited label and hide
                // the invite button.
                if (recommendedFriend._relationstatus.equals("05")) {//05已建立关系，01个人属性已分发
                    inviteViewHolder.mInvited.setText("已邀请");
                    inviteViewHolder.mInvited.setVisibility(View.VISIBLE);
                    inviteViewHolder.mInviteLayout.setVisibility(View.GONE);
                } else if (recommendedFriend._relationstatus.equals("01")) {
                    inviteViewHolder.mInvited.setText("已邀请");
                    inviteViewHolder.mInvited.setVisibility(View.VISIBLE);
                    inviteViewHolder.mInviteLayout.setVisibility(View.GONE);
                } else {
                    inviteViewHolder.mInviteLayout.setVisibility(View.VISIBLE);
                    inviteViewHolder.mInvite.setText("邀请");
                    inviteViewHolder.mInvited.setVisibility(View.GONE);
                    // The button background is set only in this full bind; the payload bind leaves
                    // it unchanged.
                    inviteViewHolder.mInviteLayout.setBackground(context.getResources().getDrawable(R.drawable.contact_add_friend_button_bg));
                    inviteViewHolder.mInviteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClick.inviteFriend(recommendedFriend, inviteViewHolder.getAdapterPosition());
                        }
                    });
                }
                // Invite rows load the logo after the status views, while add rows load it before;
                // the views touched do not overlap, so the order has no effect.
                setLogoImage(recommendedFriend.logopic, recommendedFriend, inviteViewHolder);
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // An empty payload list means a normal full bind. A non-empty one comes from
        // updateItemDate; only its presence matters, not its content. In that case only the status
        // views and the click listener are refreshed, so the logo image is not reloaded.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            //这里处理点击邀请刷新的那一条的数据
            if (holder.getItemViewType() == TYPE_ADD_FRIENDS) {
                // Same index rule as the full bind: adapter position minus one.
                final ModRecommendedFriend recommendedFriend = mList.get(position - 1);
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                if (recommendedFriend._relationstatus.equals("05")) {//05已建立关系，01个人属性已分发
                    addViewHolder.mState.setText(R.string.exchanged);
                    addViewHolder.mState.setVisibility(View.VISIBLE);
                    addViewHolder.mSendLayout.setVisibility(View.GONE);
                } else if (recommendedFriend._relationstatus.equals("01")) {
                    addViewHolder.mState.setText(R.string.handed_out);
                    addViewHolder.mState.setVisibility(View.VISIBLE);
                    addViewHolder.mSendLayout.setVisibility(View.GONE);
                } else {
                    addViewHolder.mSendLayout.setVisibility(View.VISIBLE);
                    addViewHolder.mAddFriend.setText(R.string.friend);
                    addViewHolder.mState.setVisibility(View.GONE);
                    addViewHolder.mSendLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the position from the outer holder at tap time, which is the
                            // same value the full bind reads from the cast holder.
                            onClick.sendCard(recommendedFriend, holder.getAdapterPosition());
                        }
                    });
                }
            } else {
                final ModRecommendedFriend recommendedFriend = mList.get(position - 1);
                InviteViewHolder inviteViewHolder = (InviteViewHolder) holder;
                if (recommendedFriend._relationstatus.equals("05")) {//05已建立关系，01个人属性已分发
                    inviteViewHolder.mInvited.setText("已邀请");
                    inviteViewHolder.mInvited.setVisibility(View.VISIBLE);
                    inviteViewHolder.mInviteLayout.setVisibility(View.GONE);
                } else if (recommendedFriend._relationstatus.equals("01")) {
                    inviteViewHolder.mInvited.setText("已邀请");
                    inviteViewHolder.mInvited.setVisibility(View.VISIBLE);
                    inviteViewHolder.mInviteLayout.setVisibility(View.GONE);
                } else {
                    inviteViewHolder.mInviteLayout.setVisibility(View.VISIBLE);
                    inviteViewHolder.mInvite.setText("邀请");
                    inviteViewHolder.mInvited.setVisibility(View.GONE);
                    inviteViewHolder.mInviteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClick.inviteFriend(recommendedFriend, holder.getAdapterPosition());
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still shows one row.
        return mList.size() + 1;
    }


    /**
     * Holds only the count text view that setTitleView fills.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView mNumber;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mNumber = (TextView) itemView.findViewById(R.id.mobile_contacts_number);
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        private ImageView renzhengIcon;
        private TextView nameTV;
        private TextView companyTV;
        private CircleImageView logoIV;
        private TextView dutyTv;

        private LinearLayout allTextLayout;
        private TextView mState;
        private TextView mAddFriend;
        private LinearLayout mSendLayout;
        private View line;

        /**
         * Looks up every child view once, so binding never searches the row again.
         */
        public AddViewHolder(View v) {
            super(v);
            logoIV = (CircleImageView) v.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = (TextView) v.findViewById(R.id.home_group_item_name);
            dutyTv = (TextView) v.findViewById(R.id.home_group_item_position);
            companyTV = (TextView) v.findViewById(R.id.home_group_item_company);
            this.line = v.findViewById(R.id.line);
            this.allTextLayout = (LinearLayout) v.findViewById(R.id.home_group_item_layout);
            renzhengIcon = (ImageView) v.findViewById(R.id.renzheng_icon);
            mState = (TextView) v.findViewById(R.id.accept_cards_hint);
            mAddFriend = (TextView) v.findViewById(R.id.send_cards);
            mSendLayout = (LinearLayout) v.findViewById(R.id.send_cards_layout);

        }
    }

    public class InviteViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTV;
        private TextView mobileTV;
        private CircleImageView logoIV;
        private TextView mInvite;
        private LinearLayout mInviteLayout;
        private TextView mInvited;

        public InviteViewHolder(View v) {
            super(v);
            logoIV = (CircleImageView) v.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = (TextView) v.findViewById(R.id.invite_group_item_name);
            mobileTV = (TextView) v.findViewById(R.id.invite_group_item_mobile);
            mInvite = (TextView) v.findViewById(R.id.invite_contact);
            mInvited = (TextView) v.findViewById(R.id.invited_contact);
            mInviteLayout = (LinearLayout) v.findViewById(R.id.invite_cards_layout);
        }
    }

    /**
     * Formats the count with the matched-contacts string when mType is the add type, and with the
     * unmatched string otherwise; for example, number 12 fills the resource's placeholder with
     * "12".
     */
    private void setTitleView(TitleViewHolder viewHolder) {
        if (mType == TYPE_ADD_FRIENDS) {
            viewHolder.mNumber.setText(String.format(context.getString(R.string.match_mobile_contacts_number), String.valueOf(number)));
        } else {
            viewHolder.mNumber.setText(String.format(context.getString(R.string.no_match_mobile_contacts_number), String.valueOf(number)));
        }
    }

    /**
     * 设置Logo
     *
     * @param url
     * @param f
     * @param addViewHolder
     */
    private void setLogoImage(String url, ModRecommendedFriend f, AddViewHolder addViewHolder) {
        // A null friend leaves the logo untouched. An empty url picks the color_2d7eff border and
        // a non-empty one picks black_eeefef. The border color is read through the context cast to
        // MCBaseActivity, so the adapter must be built with that activity type. The friend's name
        // is passed to the loader together with the url.
        if (f != null) {
            CircleImageView logoIV = addViewHolder.logoIV;
            int borderColor = 0;
            if (TextUtils.isEmpty(url)) {
                borderColor = ((MCBaseActivity) context).mcApp.getResources().getColor(R.color.color_2d7eff);
            } else {
                borderColor = ((MCBaseActivity) context).mcApp.getResources().getColor(R.color.black_eeefef);
            }
            String name = f.name;
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(context, url, logoIV, 1, borderColor, name, 20);
        }
    }

    /**
     * 设置Logo
     *
     * @param url
     * @param f
     * @param inviteViewHolder
     */
    private void setLogoImage(String url, ModRecommendedFriend f, InviteViewHolder inviteViewHolder) {
        // Same as the add-row version except for the holder type and the last loader argument,
        // which is 15 here instead of 20.
        if (f != null) {
            CircleImageView logoIV = inviteViewHolder.logoIV;
            int borderColor = 0;
            if (TextUtils.isEmpty(url)) {
                borderColor = ((MCBaseActivity) context).mcApp.getResources().getColor(R.color.color_2d7eff);
            } else {
                borderColor = ((MCBaseActivity) context).mcApp.getResources().getColor(R.color.black_eeefef);
            }
            String name = f.name;
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(context, url, logoIV, 1, borderColor, name, 15);
        }
    }

    /**
     * Both bind paths call this listener from their click handlers, so it must be set before any
     * action button is tapped.
     */
    public void setOnClick(onClick click) {
        this.onClick = click;
    }

    /**
     * pos in both callbacks is the header-inclusive adapter position of the tapped row.
     */
    public interface onClick {
        void inviteFriend(ModRecommendedFriend mods, int pos);

        void sendCard(ModRecommendedFriend mods, int pos);
    }

}
