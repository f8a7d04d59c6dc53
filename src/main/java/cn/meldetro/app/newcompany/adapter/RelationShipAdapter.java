/*
 * Feeds a RecyclerView with a list of recommended friends plus one trailing footer row whose look
 * is chosen by an integer footer state. The host activity pushes data through setDate, updateDate
 * or updateItemDate and switches the footer with setEmptyView or setLoadState; each then triggers
 * a full or partial rebind. Binding picks a friend row or the footer by position, and the footer
 * can become a small loading/end line, a prompt with an action button, or a full-height empty
 * view. User actions in rows and footer are passed back through the onClick interface, which must
 * be set with setOnClick before any of those buttons can be tapped.
 */
package cn.meldetro.app.newcompany.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取好友关系的数据，包括页脚的数据
 */
public class RelationShipAdapter extends RecyclerView.Adapter {

    /**
     * Footer states are all negative so they never clash with 0, the plain state in which the
     * footer shows none of its parts.
     */
    public final int LOADING = -1;// 正在加载
    public final int LOADING_FAIL = -2;   //加载失败
    public final int LOADING_END = -3;// 没有更多加载
    public final int OPEN_PRIVACY = -4;// 开启隐私
    public final int OPEN_EMAIL = -5;// 验证邮箱
    public final int ADD_FRIEND = -6;// 添加好友
    public final int MOBILE_EMPTY_VIEW_NEEDREDRESH = -7;// 获取手机关系失败，可重新获取
    public final int MOBILE_EMPTY_VIEW = -8;// 无好友关系
    public final int INFO_EMPTY_VIEW = -9;// 获取数据失败
    public final int LOADING_VIEW = -10;// 正在获取数据
    /**
     * Read by setFooterView on every footer bind; starts at 0, so a fresh adapter shows an empty
     * footer until a state is set.
     */
    public int footerState = 0;
    /**
     * Never null, since it is created here and only cleared and refilled; the adapter keeps its
     * own list instead of holding the caller's.
     */
    private List<ModRecommendedFriend> recommendedFriendList = new ArrayList<>();
    private NewCompanyActivity mActivity;
    /**
     * Taken from the activity in the constructor and used only to read border colours in
     * setLogoImage.
     */
    private MCApplication mcApp;
    /**
     * Null until setOnClick is called; every click handler in rows and footer calls through it.
     */
    private RelationShipAdapter.onClick onClick;

    /**
     * The activity must already have its mcApp field set, because it is copied here once.
     */
    public RelationShipAdapter(NewCompanyActivity activity) {
        this.mActivity = activity;
        mcApp = mActivity.mcApp;
    }

    /**
     * Replaces all rows but leaves footerState unchanged, then rebinds everything.
     */
    public void setDate(List<ModRecommendedFriend> list) {
        recommendedFriendList.clear();
        recommendedFriendList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Same as setDate but also sets the footer state, so rows and footer change in a single full
     * refresh.
     */
    public void updateDate(List<ModRecommendedFriend> list, int loadState) {
        recommendedFriendList.clear();
        recommendedFriendList.addAll(list);
        footerState = loadState;
        notifyDataSetChanged();
    }

    /**
     * Replaces one row in place; the size check only skips an empty list, so the position must
     * still be within the list.
     */
    public void updateItemDate(ModRecommendedFriend friend, int position) {
        if (recommendedFriendList != null && recommendedFriendList.size() > 0) {
            recommendedFriendList.set(position, friend);
            // Passing a payload sends the rebind to the three-argument onBindViewHolder, which
            // refreshes only the relation status instead of the whole row.
            notifyItemChanged(position, "局部刷新");
        }
    }

    /**
     * Rebinds every row, not just the footer; setLoadState is the cheaper choice when only the
     * footer changes.
     */
    public void setEmptyView(int type) {
        footerState = type;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View relationshipView;

        // 10011 is the row type from getItemViewType; every other type, in practice 10012, gets
        // the footer layout.
        if (viewType == 10011) {
            relationshipView = LayoutInflater.from(mActivity).inflate(R.layout.activity_addman_contact_item, parent, false);
            viewHolder = new CompanyRelationShipViewHolder(relationshipView);
        } else {
            relationshipView = LayoutInflater.from(mActivity).inflate(R.layout.common_relationship_footerview, parent, false);
            viewHolder = new CompanyRelationShipFooterViewHolder(relationshipView);
        }
        return viewHolder;

    }

    /**
     * Uses holder.getAdapterPosition() rather than the position argument both to detect the footer
     * and to pick the friend, so the last adapter position is always treated as the footer.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // 最后一项为页脚
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            setFooterView((CompanyRelationShipFooterViewHolder) holder);
        } else {
            final CompanyRelationShipViewHolder viewHolder = (CompanyRelationShipViewHolder) holder;
            // For N friends the indices 0 to N-1 are rows; index N is the footer and never reaches
            // this line.
            final ModRecommendedFriend modRecommendedFriend = recommendedFriendList.get(holder.getAdapterPosition());

            // Only source "1" shows the name and the real logo; any other source hides the name
            // and loads with an empty logo, which also gives the other border colour.
            if (modRecommendedFriend.source.equals("1")) {
                viewHolder.nameTV.setVisibility(View.VISIBLE);
                viewHolder.nameTV.setText(modRecommendedFriend.name);
                setLogoImage(modRecommendedFriend.logopic, modRecommendedFriend, viewHolder);
            } else {
                viewHolder.nameTV.setVisibility(View.GONE);
                setLogoImage("", modRecommendedFriend, viewHolder);
            }

            // With no duty but a company name, only the company line shows; in every other case
            // the position line is shown, even if duty is empty.
            if (TextUtils.isEmpty(modRecommendedFriend.duty) && !TextUtils.isEmpty(modRecommendedFriend.coname)) {
                viewHolder.companyTV.setText(modRecommendedFriend.coname);
                viewHolder.positionTV.setVisibility(View.GONE);
            } else {
                viewHolder.positionTV.setVisibility(View.VISIBLE);
                viewHolder.companyTV.setText(modRecommendedFriend.coname);
                viewHolder.positionTV.setText(modRecommendedFriend.duty);
            }
            // 如果好友已经交换则显示对应状态
            if (modRecommendedFriend._relationstatus.equals("05")) {
                viewHolder.mState.setText(R.string.exchanged);
                viewHolder.mState.setVisibility(View.VISIBLE);
                viewHolder.mSendLayout.setVisibility(View.GONE);
            } else if (modRecommendedFriend._relationstatus.equals("01")) {
                viewHolder.mState.setText(R.string.handed_out);
                viewHolder.mState.setVisibility(View.VISIBLE);
                viewHolder.mSendLayout.setVisibility(View.GONE);
            } else {
                viewHolder.mAddFriend.setText(R.string.friend);
                viewHolder.mState.setVisibility(View.GONE);
                viewHolder.mSendLayout.setVisibility(View.VISIBLE);
                // The listener is set again on each bind because holders are recycled, and it
                // reads the adapter position at tap time so the callback gets the row's current
                // index.
                viewHolder.mSendLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClick.sendCard(modRecommendedFriend, holder.getAdapterPosition());
                    }
                });
            }

            // Certified rows ("01") show the badge and cap the company text at 150dp instead of
            // 180dp to leave room for it.
            if (modRecommendedFriend.certstatusnew.equals("01")) {// 设置认证标志
                viewHolder.renzhengIcon.setVisibility(View.VISIBLE);
                viewHolder.companyTV.setMaxWidth(AppUtil.dip2px(mActivity, 150.0F));

            } else {
                viewHolder.renzhengIcon.setVisibility(View.GONE);
                viewHolder.companyTV.setMaxWidth(AppUtil.dip2px(mActivity, 180.0F));
            }
            // Always made visible here, so a recycled holder never keeps a hidden divider.
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * RecyclerView calls this form for every bind; an empty payload means a normal full bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List payload) {
        if (payload.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final CompanyRelationShipViewHolder viewHolder = (CompanyRelationShipViewHolder) holder;
            // The partial path uses the position argument, not getAdapterPosition, and assumes a
            // friend row, which holds for calls from updateItemDate.
            final ModRecommendedFriend modRecommendedFriend = recommendedFriendList.get(position);
            // 如果好友已经交换则显示对应状态
            if (modRecommendedFriend._relationstatus.equals("05")) {
                viewHolder.mState.setText(R.string.exchanged);
                viewHolder.mState.setVisibility(View.VISIBLE);
                viewHolder.mSendLayout.setVisibility(View.GONE);
            } else if (modRecommendedFriend._relationstatus.equals("01")) {
                viewHolder.mState.setText(R.string.handed_out);
                viewHolder.mState.setVisibility(View.VISIBLE);
                viewHolder.mSendLayout.setVisibility(View.GONE);
            } else {
                viewHolder.mAddFriend.setText(R.string.friend);
                viewHolder.mState.setVisibility(View.GONE);
                viewHolder.mSendLayout.setVisibility(View.VISIBLE);
                viewHolder.mSendLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClick.sendCard(modRecommendedFriend, holder.getAdapterPosition());
                    }
                });
            }
        }
    }

    /**
     * Example: 3 friends give a count of 4, so positions 0 to 2 return 10011 and position 3
     * returns 10012; an empty list gives only the footer at position 0.
     */
    @Override
    public int getItemViewType(int position) {
        // 10012: 页脚, 10011: 好友项
        return (position == getItemCount() - 1) ? 10012 : 10011;
    }

    /**
     * Returns the base adapter's value, so items have no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The extra one is the footer, which exists even when the list is empty.
     */
    @Override
    public int getItemCount() {
        return recommendedFriendList.size() + 1;
    }

    /**
     * Rebinds only the footer row, which is always the last adapter position.
     */
    public void setLoadState(int state) {
        footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Each case sets the visibility of the footer's parts itself, because the holder may be
     * recycled and still show views from an earlier state.
     */
    private void setFooterView(final CompanyRelationShipFooterViewHolder holder) {
        switch (footerState) {
            // Shows the loading line with the animated gif image and loading text.
            case LOADING:
                setLayoutHeight(false, holder);
                holder.emptyView.setVisibility(View.GONE);
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.VISIBLE);
                holder.mIvAnim.setVisibility(View.VISIBLE);
                holder.mLoadingText.setText(R.string.signature_wx_code_loading);
                ImageLoaderHelper.getInstance().loadGifImage(mActivity, holder.mIvAnim, R.drawable.loading);
                break;
            // Reuses the loading line with the end text and hides the animation.
            case LOADING_END:
                setLayoutHeight(false, holder);
                holder.emptyView.setVisibility(View.GONE);
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.VISIBLE);
                holder.mLoadingText.setText(R.string.close_loading);
                holder.mIvAnim.setVisibility(View.GONE);
                break;
            case LOADING_FAIL:
                setLayoutHeight(false, holder);
                holder.emptyView.setVisibility(View.GONE);
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.VISIBLE);
                holder.mLoadingText.setText(R.string.fail_loading);
                holder.mIvAnim.setVisibility(View.GONE);
                break;
            // State 0 hides the empty view, the prompt and the loading line, leaving a
            // wrap-content footer with nothing shown.
            case 0:
                setLayoutHeight(false, holder);
                holder.emptyView.setVisibility(View.GONE);
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.GONE);
                break;
            // The three prompt states share one text and one button; each sets both strings and
            // swaps in the button's action.
            case OPEN_PRIVACY:
                setLayoutHeight(false, holder);
                holder.emptyView.setVisibility(View.GONE);
                holder.mLoadCompleteLayout.setVisibility(View.VISIBLE);
                holder.mLoadingLayout.setVisibility(View.GONE);
                holder.mLoadCompleteText.setText(R.string.open_privacy_detail);
                holder.mLoadCompleteBotton.setText(R.string.open_privacy);
                holder.mLoadCompleteBotton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClick.openPrivacy();
                    }
                });
                break;
            case OPEN_EMAIL:
                setLayoutHeight(false, holder);
                holder.emptyView.setVisibility(View.GONE);
                holder.mLoadCompleteLayout.setVisibility(View.VISIBLE);
                holder.mLoadingLayout.setVisibility(View.GONE);
                holder.mLoadCompleteText.setText(R.string.email_verification_detail);
                holder.mLoadCompleteBotton.setText(R.string.email_verification);
                holder.mLoadCompleteBotton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClick.emailVerification();
                    }
                });
                break;
            case ADD_FRIEND:
                setLayoutHeight(false, holder);
                holder.emptyView.setVisibility(View.GONE);
                holder.mLoadCompleteLayout.setVisibility(View.VISIBLE);
                holder.mLoadingLayout.setVisibility(View.GONE);
                holder.mLoadCompleteText.setText(R.string.add_more_friend_detail);
                holder.mLoadCompleteBotton.setText(R.string.add_more_friend);
                holder.mLoadCompleteBotton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClick.addMoreFriend();
                    }
                });
                break;
            // Full-height retry view: tapping it shows the empty view's loading view, sets
            // needRefreshShip on the activity and asks its presenter to fetch relations again
            // using the company name.
            case MOBILE_EMPTY_VIEW_NEEDREDRESH:
                setLayoutHeight(true, holder);
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.emptyView.setLoadingFailed(new EmptyView.Refresh() {
                    @Override
                    public void doRefresh() {
                        holder.emptyView.setLoadingView();
                        mActivity.needRefreshShip = true;
                        mActivity.mPresenter.getRelationMobile(mActivity.mcApp, mActivity.companyInfo.coname);
                    }
                });
                break;
            // Full-height empty view with a fixed text and image, passing null and false as the
            // last two arguments.
            case MOBILE_EMPTY_VIEW:
                setLayoutHeight(true, holder);
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.emptyView.setEmptyViewShow(R.string.no_relation, R.drawable.kong_pic, null, false);
                break;
            // Like the case above, but the retry is left to the host through
            // onClick.refreshInfo().
            case INFO_EMPTY_VIEW:
                setLayoutHeight(true, holder);
                holder.mLoadCompleteLayout.setVisibility(View.GONE);
                holder.mLoadingLayout.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.emptyView.setLoadingFailed(new EmptyView.Refresh() {
                    @Override
                    public void doRefresh() {
                        holder.emptyView.setLoadingView();
                        onClick.refreshInfo();
                    }
                });
                break;
            // Fills the list area and shows the empty view's loading view.
            case LOADING_VIEW:
                setLayoutHeight(true, holder);
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.emptyView.setLoadingView();
                break;
            // Any other value changes nothing, so the footer keeps whatever an earlier bind set.
            default:
                break;
        }
    }

    /**
     * The empty-view states pass true so the footer, often the only item, fills the RecyclerView's
     * height; the other states wrap their content. The cast needs the footer's root to be laid out
     * directly by the RecyclerView.
     */
    private void setLayoutHeight(boolean fillParent, CompanyRelationShipFooterViewHolder holder) {
        // 设置View的LayoutParams
        if (fillParent) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.footerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.footerView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.footerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.footerView.setLayoutParams(params);
        }
    }

    /**
     * Picks the border colour by whether a logo URL is given, then hands the URL, colour and
     * friend's name, with the values 1 and 20 as they stand, to the image loader; a null friend
     * loads nothing.
     */
    private void setLogoImage(String logo, ModRecommendedFriend fr, CompanyRelationShipViewHolder contactViewHolder) {
        if (fr != null) {
            int colorId;
            if (!TextUtils.isEmpty(logo)) {
                colorId = mcApp.getResources().getColor(R.color.black_eeefef);
            } else {
                colorId = mcApp.getResources().getColor(R.color.color_2d7eff);
            }
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(mActivity, logo, contactViewHolder.logoIV, 1, colorId, fr.name, 20);
        }
    }

    /**
     * Must be called before the user can tap any row or footer button, or those handlers will
     * dereference null.
     */
    public void setOnClick(RelationShipAdapter.onClick onclick) {
        this.onClick = onclick;
    }


    /**
     * Implemented by the host: the first three back the footer prompt buttons, refreshInfo backs
     * the retry in INFO_EMPTY_VIEW, and sendCard backs the send button in a row.
     */
    public interface onClick {
        void openPrivacy();

        void emailVerification();

        void addMoreFriend();

        void refreshInfo();

        /**
         * Gets the row's current adapter position so the host can update that row later through
         * updateItemDate.
         */
        void sendCard(ModRecommendedFriend modRecommendedFriend, int position);
    }

    /**
     * Looks up each child of the row layout once so binds can reuse them; allTextLayout is found
     * but no bind uses it.
     */
    public class CompanyRelationShipViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        private View line;
        private LinearLayout allTextLayout;
        private ImageView renzhengIcon;
        private TextView mState;// 请求名片状态
        private TextView mAddFriend;// 添加好友名片交换
        private LinearLayout mSendLayout;// 好友申请layout

        public CompanyRelationShipViewHolder(View v) {
            super(v);
            logoIV = (CircleImageView) v.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = (TextView) v.findViewById(R.id.home_group_item_name);
            positionTV = (TextView) v.findViewById(R.id.home_group_item_position);
            companyTV = (TextView) v.findViewById(R.id.home_group_item_company);
            line = v.findViewById(R.id.line);
            allTextLayout = (LinearLayout) v.findViewById(R.id.home_group_item_layout);
            renzhengIcon = (ImageView) v.findViewById(R.id.renzheng_icon);
            mState = (TextView) v.findViewById(R.id.accept_cards_hint);
            mAddFriend = (TextView) v.findViewById(R.id.send_cards);
            mSendLayout = (LinearLayout) v.findViewById(R.id.send_cards_layout);
        }
    }

    /**
     * Holds the three footer parts (loading line, prompt with button, empty view) and the root
     * whose height setLayoutHeight switches.
     */
    public class CompanyRelationShipFooterViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvAnim;// 动画
        private TextView mLoadingText;// 加载文字或结束语
        private LinearLayout mLoadingLayout;// 加载中layout
        private LinearLayout mLoadCompleteLayout;// 加载完成layout
        private TextView mLoadCompleteText;// 完成提示语
        private TextView mLoadCompleteBotton;// 操作按钮
        private EmptyView emptyView;
        private RelativeLayout footerView;

        public CompanyRelationShipFooterViewHolder(View v) {
            super(v);
            mIvAnim = (ImageView) v.findViewById(R.id.company_structure_relationship_footer_refreshing);
            mLoadingText = (TextView) v.findViewById(R.id.company_structure_relationship_footer_text);
            mLoadingLayout = (LinearLayout) v.findViewById(R.id.company_structure_relationship_footer_loading);
            mLoadCompleteLayout = (LinearLayout) v.findViewById(R.id.company_structure_relationship_footer_complete);
            mLoadCompleteText = (TextView) v.findViewById(R.id.company_structure_relationship_footer_complete_text);
            mLoadCompleteBotton = (TextView) v.findViewById(R.id.company_structure_relationship_footer_complete_button);
            emptyView = (EmptyView) v.findViewById(R.id.contact_empty_view);
            footerView = (RelativeLayout) v.findViewById(R.id.footerView);
        }
    }
}
