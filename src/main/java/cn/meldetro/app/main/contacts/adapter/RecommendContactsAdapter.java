/*
 * Shows recommended contacts followed by one footer row that reports paging or privacy state.
 * setDatas copies the friends into the adapter's own list and can also set the footer state.
 * setLoadState changes only the footer and redraws just the last row. getItemCount adds one row
 * for the footer, and getItemViewType marks the last position as the footer; onCreateViewHolder
 * and onBindViewHolder use that to pick the layout and the binding. Taps on a row's send control
 * or on the footer's privacy button go to the listener given through setOnClick.
 */
package cn.meldetro.app.main.contacts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendContactsAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list and it backs every row except the last. setDatas clears and
     * refills it, so later changes to a caller's list do not show until setDatas is called again.
     */
    private List<ModRecommendedFriend> info = new ArrayList<>();
    private MCBaseActivity activity;
    private boolean sharestatus = true;
    public static final int OPEN_SHARE = 1001;
    public static final int CLOSE_SHARE = 1002;
    private List<Integer> type = new ArrayList<>();
    //FooterView的状态
    public final int LOADING = -1;
    public final int LOADING_FAIL = -2;
    public final int LOADING_END = -3;
    public final int OPEN_PRIVACY = -4;
    /**
     * Current footer mode, read by setFooterView. 0 hides both footer layouts, and the negative
     * constants above select loading, failure, end of list or the privacy prompt.
     */
    public int footerState = 0;

    public RecommendContactsAdapter(MCBaseActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Replaces the list and the footer state together, then redraws everything. info must not be
     * null, because addAll on null throws. With an empty list, only the footer row is left.
     */
    public void setDatas(List<ModRecommendedFriend> info, int loadState) {
        this.info.clear();
        this.info.addAll(info);
        footerState = loadState;
        notifyDataSetChanged();

    }

    /**
     * Replaces the list the same way as the two-argument form but keeps the current footerState.
     */
    public void setDatas(List<ModRecommendedFriend> info) {
        this.info.clear();
        this.info.addAll(info);
        notifyDataSetChanged();
    }

    /**
     * View type 10011 gets the contact row layout. Every other type gets the footer layout; in
     * practice that is 10012, for the last position.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        if (viewType == 10011) {
            View view = LayoutInflater.from(activity).inflate(R.layout.activity_addman_contact_item, parent, false);
            return new ContactsViewHolder(view);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.common_relationship_footerview, parent, false);
        return new FooterViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is always the last position. With three friends, getItemCount is 4: rows 0 to
        // 2 bind contacts and row 3 binds the footer. The cast relies on getItemViewType having
        // given that position the footer type.
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            setFooterView((FooterViewHolder) holder);
        } else {
            ContactsViewHolder contactsViewHolder = (ContactsViewHolder) holder;
            if (info != null && info.size() > 0) {
                ModRecommendedFriend modContact = info.get(position);
                if (modContact != null) {
                    // source and _relationstatus are compared with equals on the field itself, so
                    // a null in either of them throws here.
                    if (modContact.source.equals("1")) {
                        // Only source "1" shows the name text and uses the friend's logo URL. Any
                        // other source hides the name and passes an empty URL, so setLogoImage
                        // always picks the second border color for it.
                        contactsViewHolder.nameTV.setVisibility(View.VISIBLE);
                        contactsViewHolder.nameTV.setText(modContact.name);
                        setLogoImage(modContact.logopic, modContact.name, contactsViewHolder.logoIV);
                    } else {
                        contactsViewHolder.nameTV.setVisibility(View.GONE);
                        setLogoImage("", modContact.name, contactsViewHolder.logoIV);
                    }

                    // When duty is empty but coname is not, the company name moves up into the
                    // position line and the company line is cleared. For example, duty "" with
                    // coname "X" shows "X" on the first line and nothing below. Otherwise both
                    // fields are shown as they are.
                    if (TextUtils.isEmpty(modContact.duty) && !TextUtils.isEmpty(modContact.coname)){
                        contactsViewHolder.positionTV.setText(modContact.coname);
                        contactsViewHolder.companyTV.setText("");
                    }else {
                        contactsViewHolder.positionTV.setText(modContact.duty);
                        contactsViewHolder.companyTV.setText(modContact.coname);
                    }

                    // Only certstatusnew "01" shows the certification icon. While the icon is
                    // showing, the company text is capped at 150dp instead of 180dp, converted to
                    // pixels by AppUtil.dip2px.
                    if (!TextUtils.isEmpty(modContact.certstatusnew) && modContact.certstatusnew.equals("01")) {
                        contactsViewHolder.renzhengIcon.setVisibility(View.VISIBLE);
                        contactsViewHolder.companyTV.setMaxWidth(AppUtil.dip2px(activity, 150));
                    } else {
                        contactsViewHolder.renzhengIcon.setVisibility(View.GONE);
                        contactsViewHolder.companyTV.setMaxWidth(AppUtil.dip2px(activity, 180));
                    }

                    //是否已经换过名片 01已经发出名片，05交换了名片
                    if (modContact._relationstatus.equals("01")) {
                        contactsViewHolder.acceptCardsHint.setVisibility(View.VISIBLE);
                        contactsViewHolder.mSendLayout.setVisibility(View.GONE);
                        contactsViewHolder.acceptCardsHint.setText(activity.getResources().getString(R.string.handed_out));
                    } else if (modContact._relationstatus.equals("05")) {
                        contactsViewHolder.acceptCardsHint.setVisibility(View.VISIBLE);
                        contactsViewHolder.mSendLayout.setVisibility(View.GONE);
                        contactsViewHolder.acceptCardsHint.setText(activity.getResources().getString(R.string.exchanged));
                    } else {
                        // Any other status shows the send control. Its listener is set again on
                        // every bind and captures this row's friend, so a tap sends the friend the
                        // view was last bound to.
                        contactsViewHolder.mSendLayout.setVisibility(View.VISIBLE);
                        contactsViewHolder.acceptCardsHint.setVisibility(View.GONE);
                        contactsViewHolder.acceptCardsBtn.setText(activity.getResources().getString(R.string.friend));
                        contactsViewHolder.mSendLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClick.sendCard(modContact);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 设置FooterView的状态
     *
     * @param state
     */
    public void setLoadState(int state) {
        // Updates the footer without rebinding the friend rows, by notifying only the last
        // position.
        this.footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    private void setFooterView(FooterViewHolder holder) {
        // Each mode sets the footer's layouts itself, because holders are reused. A state that
        // matches no case changes nothing and leaves the views as they were last bound.
        switch (footerState) {
            case LOADING://正在加载数据
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.VISIBLE);
                holder.mIvAnim.setVisibility(View.VISIBLE);
                holder.mLoadingText.setText(R.string.signature_wx_code_loading);
                ImageLoaderHelper.getInstance().loadGifImage(activity,holder.mIvAnim,R.drawable.loading);
                break;
            case LOADING_FAIL://数据加载失败
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.VISIBLE);
                holder.mLoadingText.setText(R.string.fail_loading);
                holder.mIvAnim.setVisibility(View.GONE);
                break;
            case LOADING_END://加载到底了
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.VISIBLE);
                holder.mLoadingText.setText(R.string.close_loading);
                holder.mIvAnim.setVisibility(View.GONE);
                break;
            case 0:
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.GONE);
                break;
            // Only this mode shows the complete layout, with a button whose tap calls openPrivacy
            // on the listener.
            case OPEN_PRIVACY:
                holder.mLoadCompleteLayout.setVisibility(View.VISIBLE);
                holder.mLoadingLayout.setVisibility(View.GONE);
                holder.mLoadCompleteText.setText(R.string.open_privacy_detail);
                holder.mLoadCompleteBotton.setText(R.string.open_privacy);
                holder.mLoadCompleteBotton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.openPrivacy();
                    }
                });

        }
    }

    /**
     * The extra one is the footer, so the count is never below 1.
     */
    public int getItemCount() {
        return info.size() + 1;
    }

    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 10012;
        } else {
            return 10011;
        }
    }

    /**
     * Holds the footer's two modes: mLoadingLayout with the animation and text, and
     * mLoadCompleteLayout with text and a button.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView mLoadingText,mLoadCompleteText,mLoadCompleteBotton;
        private ImageView mIvAnim;
        private LinearLayout mLoadingLayout,mLoadCompleteLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mIvAnim = itemView.findViewById(R.id.company_structure_relationship_footer_refreshing);
            mLoadingText = itemView.findViewById(R.id.company_structure_relationship_footer_text);
            mLoadingLayout = itemView.findViewById(R.id.company_structure_relationship_footer_loading);
            mLoadCompleteLayout = itemView.findViewById(R.id.company_structure_relationship_footer_complete);
            mLoadCompleteText = itemView.findViewById(R.id.company_structure_relationship_footer_complete_text);
            mLoadCompleteBotton = itemView.findViewById(R.id.company_structure_relationship_footer_complete_button);

        }
    }

    /**
     * Looks up the contact row's views once for each inflated row.
     */
    public class ContactsViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView logoIV;
        private TextView nameTV, positionTV, companyTV, acceptCardsBtn, acceptCardsHint;
        private ImageView  renzhengIcon;
        private View line;
        private LinearLayout allTextLayout, mSendLayout;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            logoIV = itemView.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = itemView.findViewById(R.id.home_group_item_name);
            positionTV = itemView.findViewById(R.id.home_group_item_position);
            companyTV = itemView.findViewById(R.id.home_group_item_company);
            line = itemView.findViewById(R.id.line);
            allTextLayout = itemView.findViewById(R.id.home_group_item_layout);
            acceptCardsBtn = itemView.findViewById(R.id.send_cards);
            acceptCardsHint = itemView.findViewById(R.id.accept_cards_hint);
            renzhengIcon = itemView.findViewById(R.id.renzheng_icon);
            mSendLayout = itemView.findViewById(R.id.send_cards_layout);

        }
    }

    /**
     * 设置logo
     */
    private void setLogoImage(String cardlog, String name, CircleImageView imageView) {
        // With a logo URL the border color is black_eeefef, and without one it is color_2d7eff.
        // Both go to the image loader together with the name and the fixed values 1 and 20.
        int color;
        if (!TextUtils.isEmpty(cardlog)) {
            color = activity.mcApp.getResources().getColor(R.color.black_eeefef);
        } else {
            color = activity.mcApp.getResources().getColor(R.color.color_2d7eff);
        }
        ImageLoaderHelper.getInstance().loadCircleImageWithBorder(activity,
                cardlog,
                imageView,
                1,
                color,
                name,
                20);
    }

    /**
     * Callbacks for taps on rows and on the footer. sendCard receives the friend bound to the
     * tapped row.
     */
    public interface onClick {
        void sendCard(ModRecommendedFriend modRecommendedFriend);

        void openPrivacy();

    }

    private onClick onClick;

    /**
     * Needs to be set before a send control or the privacy button is tapped, because the click
     * handlers call it directly.
     */
    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }
}
