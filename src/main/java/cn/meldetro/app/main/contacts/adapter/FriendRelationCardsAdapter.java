/*
 * RecyclerView adapter for card-exchange relation rows, drawn in one of three modes selected by
 * the page value passed to setDatas. Mode 0 shows the received layout with an accept button. Mode
 * 1 shows the general layout with a status hint. Mode 2 shows the general layout with an "已添加"
 * hint and appends one footer row. Each ExchangeRelationModle pairs a ModPersonal with a
 * ModCardRelation. Binding fills the visible layout from both and wires the delete, row-click and
 * accept callbacks, which callers register through the setters.
 */
package cn.meldetro.app.main.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.contacts.newfriends.ExchangeRelationModle;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModCardFriend;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendRelationCardsAdapter extends RecyclerView.Adapter{
    private Context context;
    private MCApplication mcApp;
    /**
     * Mode selector. 0 uses the received layout, any other value uses the general layout, and 2
     * also adds the footer row.
     */
    private int page = 0;
    /**
     * Adapter-owned list; setDatas clears it and copies the caller's items in, so later changes to
     * the caller's list are not seen.
     */
    private List<ExchangeRelationModle> info = new ArrayList<>();

    private OnItemDeleteListener mDeleteListener;
    private OnItemClickListener mListener;
    private OnAcceptListener mAcceptListener;

    public FriendRelationCardsAdapter(Context context) {
        this.context = context;
        // The context must be an MCBaseActivity, or this cast throws ClassCastException.
        mcApp = ((MCBaseActivity) context).mcApp;
    }

    /**
     * Replaces the whole list rather than appending. A full notifyDataSetChanged is used because a
     * change of page also changes the item count and view types.
     */
    public void setDatas(List<ExchangeRelationModle> data, int page){
        info.clear();
        info.addAll(data);
        this.page = page;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // 10011 is the normal row type from getItemViewType; any other type, which is 10012 in
        // practice, gets the footer layout.
        if(viewType == 10011){
            view = LayoutInflater.from(context).inflate(R.layout.activity_addman_contact_listview, parent, false);
            holder = new ReceivedCardsViewHolder(view);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.exchange_cards_bottom_text, parent, false);
            holder = new BottomViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer sits at index info.size() and exists only in mode 2. For example, with 3
        // items, positions 0 to 2 are rows and position 3 is the footer.
        if(page == 2 && position == info.size()){
            BottomViewHolder vh = (BottomViewHolder)holder;
            vh.textView.setVisibility(View.VISIBLE);
        }else{
            final ReceivedCardsViewHolder vh = (ReceivedCardsViewHolder) holder;
            if(info != null && info.size() > 0){
                final ExchangeRelationModle one = info.get(position);
                if (one != null) {
                    ModPersonal infoModle = one.getInfo();
                    ModCardRelation addModel = one.getRelation();
                    if (infoModle == null || addModel == null) {
                        return;
                    }
                    if (page == 0) {
                        vh.allTextLayout.setVisibility(View.GONE);
                        vh.mReceivedLayout.setVisibility(View.VISIBLE);
                        vh.line.setVisibility(View.VISIBLE);
                        // The name is hidden when touid is empty, or when handoutsource is "0" and
                        // touid is "0". With touid "0" and handoutsource "1", the name is shown.
                        // handoutsource must be non-null for this check.
                        if ((addModel.handoutsource.equals("0") && !TextUtils.isEmpty(addModel.touid)
                                && addModel.touid.equals("0")) || TextUtils.isEmpty(addModel.touid)) {
                            vh.mReceivedNameTV.setVisibility(View.GONE);
                        } else {
                            vh.mReceivedNameTV.setVisibility(View.VISIBLE);
                            vh.mReceivedNameTV.setText(infoModle.name);
                        }

                        // When both duty and coname are empty, the relation message moves up into
                        // the details line and the message line is cleared. Otherwise the details
                        // line shows coname followed directly by duty, with no separator.
                        if (TextUtils.isEmpty(infoModle.duty) && TextUtils.isEmpty(infoModle.coname)) {
                            vh.mDetailsTV.setText(addModel.message);
                            vh.messageTV.setText("");
                        } else {
                            vh.mDetailsTV.setText(infoModle.coname + infoModle.duty);
                            vh.messageTV.setText(addModel.message);
                        }
                        // A name matching the unpublished-info string gets a blank ModPersonal, so
                        // no real logo or name reaches the image loader. The name must be non-null
                        // here.
                        if (infoModle.name.equals(context.getResources().getString(R.string.person_info_unpublished))) {
                            setLogoImage(new ModPersonal(), vh);
                        } else {
                            setLogoImage(infoModle, vh);
                        }
                        // Mode 0 always shows the accept button and hides the hint, undoing any
                        // state left on a recycled holder.
                        vh.acceptCardsHint.setVisibility(View.GONE);
                        vh.acceptCardsBtn.setVisibility(View.VISIBLE);
                        vh.acceptCardsBtn.setText("接受");
                        // A certstatus of "01" shows the badge and narrows the details line to
                        // 150dp instead of 180dp to leave room for the badge.
                        if (!TextUtils.isEmpty(infoModle.certstatus) && infoModle.certstatus.equals("01")) {
                            vh.renzhengReceivedIcon.setVisibility(View.VISIBLE);
                            vh.mDetailsTV.setMaxWidth(AppUtil.dip2px(context, 150));
                        } else {
                            vh.renzhengReceivedIcon.setVisibility(View.GONE);
                            vh.mDetailsTV.setMaxWidth(AppUtil.dip2px(context, 180));
                        }
                    } else {
                        vh.allTextLayout.setVisibility(View.VISIBLE);
                        vh.mReceivedLayout.setVisibility(View.GONE);
                        vh.line.setVisibility(View.VISIBLE);

                        if ((addModel.handoutsource.equals("0") && !TextUtils.isEmpty(addModel.touid)
                                && addModel.touid.equals("0")) || TextUtils.isEmpty(addModel.touid)) {
                            vh.nameTV.setVisibility(View.GONE);
                        } else {
                            vh.nameTV.setVisibility(View.VISIBLE);
                            vh.nameTV.setText(infoModle.name);
                        }
                        // If duty is empty but coname is present, coname moves into the position
                        // slot and the company slot is cleared; in every other case duty goes to
                        // position and coname to company.
                        if (TextUtils.isEmpty(infoModle.duty) && !TextUtils.isEmpty(infoModle.coname)) {
                            vh.positionTV.setText(infoModle.coname);
                            vh.companyTV.setText("");
                        } else {
                            vh.positionTV.setText(infoModle.duty);
                            vh.companyTV.setText(infoModle.coname);
                        }
                        if (infoModle.name.equals(context.getResources().getString(
                                R.string.person_info_unpublished))) {
                            setLogoImage(new ModPersonal(), vh);
                        } else {
                            setLogoImage(infoModle, vh);
                        }
                        // In mode 1, status "01" with roletype "01" shows "已发送" and status "03"
                        // shows "已拒绝". Any other status leaves the hint and button visibility as
                        // the holder last had them.
                        if (page == 1) {
                            if (addModel.status.equals("01") && addModel.roletype.equals("01")) {
                                vh.acceptCardsHint.setVisibility(View.VISIBLE);
                                vh.acceptCardsBtn.setVisibility(View.GONE);
                                vh.acceptCardsHint.setText("已发送");
                            } else if (addModel.status.equals("03")) {
                                vh.acceptCardsHint.setVisibility(View.VISIBLE);
                                vh.acceptCardsBtn.setVisibility(View.GONE);
                                vh.acceptCardsHint.setText("已拒绝");
                            }
                        } else if (page == 2) {
                            vh.acceptCardsHint.setVisibility(View.VISIBLE);
                            vh.acceptCardsBtn.setVisibility(View.GONE);
                            vh.acceptCardsHint.setText("已添加");
                        }
                        // Same badge rule as the received layout, applied to the company line and
                        // the other badge view.
                        if (!TextUtils.isEmpty(infoModle.certstatus) && infoModle.certstatus.equals("01")) {
                            vh.renzhengIcon.setVisibility(View.VISIBLE);
                            vh.companyTV.setMaxWidth(AppUtil.dip2px(context, 150));
                        } else {
                            vh.renzhengIcon.setVisibility(View.GONE);
                            vh.companyTV.setMaxWidth(AppUtil.dip2px(context, 180));
                        }
                    }
                    // Listeners are re-set on every bind so each one captures the item currently
                    // at this position, not one from an earlier use of the holder.
                    vh.mSwipeMenuDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mDeleteListener != null){
                                mDeleteListener.onItemDlete(v, one);
                            }
                        }
                    });
                    // Row clicks are wired only in modes 0 and 2.
                    if (page == 0 || page == 2) {
                        vh.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mListener != null){
                                    mListener.onItemClick(v, one);
                                }
                            }
                        });
                    }
                    // The accept listener is attached in every mode, even when the button is
                    // hidden.
                    vh.acceptCardsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mAcceptListener != null){
                                mAcceptListener.onAccept(v, one);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Mode 2 reports one extra position for the footer, so 4 items give a count of 5.
        if(page == 2) {
            return info.size() + 1;
        }
        return info.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the footer test in onBindViewHolder so the cast there gets the right holder
        // class.
        if(page == 2 && position == info.size()) {
            return 10012;
        }else{
            return 10011;
        }
    }

    /**
     * The tint is the light grey color when logopic is set and the blue color when it is empty. It
     * is passed to the image loader together with the logo URL, the target view and the person's
     * name.
     */
    private void setLogoImage(ModPersonal modPersonal, ReceivedCardsViewHolder holder) {
        if (modPersonal != null) {
            int translucence;
            if (!TextUtils.isEmpty(modPersonal.logopic)) {
                translucence = mcApp.getResources().getColor(R.color.black_eeefef);
            } else {
                translucence = mcApp.getResources().getColor(R.color.color_2d7eff);
            }
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(context, modPersonal.logopic,
                    holder.logoIV, 1, translucence, modPersonal.name, 20);
        }
    }

    /**
     * Holds the views of both layouts in one row; binding picks which layout is visible by mode.
     */
    public class ReceivedCardsViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        private View line;
        private LinearLayout allTextLayout;
        private TextView mSwipeMenuDelete;
        private Button acceptCardsBtn;
        private TextView acceptCardsHint;
        private ModCardFriend modCard;
        private ImageView renzhengIcon;

        private ImageView renzhengReceivedIcon;
        private LinearLayout mReceivedLayout;
        private TextView mReceivedNameTV;
        private TextView mDetailsTV;
        private TextView messageTV;
        public ModCardFriend getModCard(){
            return modCard;
        }
        public ReceivedCardsViewHolder(View itemView) {
            super(itemView);
            logoIV  = (CircleImageView) itemView.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = (TextView) itemView.findViewById(R.id.home_group_item_name);
            positionTV = (TextView) itemView.findViewById(R.id.home_group_item_position);
            companyTV  = (TextView) itemView.findViewById(R.id.home_group_item_company);
            line = itemView.findViewById(R.id.line);
            allTextLayout = (LinearLayout) itemView.findViewById(R.id.home_group_item_layout);
            mSwipeMenuDelete = (TextView) itemView.findViewById(R.id.item_delete);
            acceptCardsBtn = (Button) itemView.findViewById(R.id.accept_cards);
            acceptCardsHint = (TextView) itemView.findViewById(R.id.accept_cards_hint);
            renzhengIcon = (ImageView) itemView.findViewById(R.id.renzheng_icon);
            renzhengReceivedIcon = (ImageView) itemView.findViewById(R.id.renzheng_icon_received);
            line = itemView.findViewById(R.id.line);
            mReceivedLayout = (LinearLayout) itemView
                    .findViewById(R.id.home_group_item_layout_received);
            mReceivedNameTV = (TextView) itemView
                    .findViewById(R.id.home_group_item_name_received);
            mDetailsTV = (TextView) itemView
                    .findViewById(R.id.home_group_item_company_and_duty_received);
            messageTV = (TextView) itemView
                    .findViewById(R.id.home_group_item_message_received);
        }
    }
    /**
     * The footer only holds a hint text, which is made visible when bound.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        public BottomViewHolder(View itemView){
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.exchange_card_hint);
        }
    }

    /**
     * All three listeners are optional; each click handler checks for null before calling.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener mDeleteListener){
        this.mDeleteListener = mDeleteListener;
    }
    public interface OnItemDeleteListener{
        void onItemDlete(View view, ExchangeRelationModle one);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }
    public interface OnItemClickListener{
        void onItemClick(View view, ExchangeRelationModle one);
    }
    public void setOnAcceptListener(OnAcceptListener listener){
        mAcceptListener = listener;
    }
    public interface OnAcceptListener{
        void onAccept(View view, ExchangeRelationModle one);
    }

}
