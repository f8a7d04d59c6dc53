/*
 * Shows pending contact requests from a list that the caller owns and passes in, without copying
 * it. Each row shows an avatar, the name, the company and duty joined together, and a badge when
 * certstatus is "01". Row taps and the pass button go to OnItemClickListener, and the swipe ignore
 * button goes to OnItemIgnoreListener. Each gets the holder's current position and the uid
 * captured at bind time. removeList changes the shared list itself and then notifies, so callers
 * see the removal in their own list.
 */
package cn.meldetro.app.nimchat.nimui.recent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.util.nodoubleclick.NoDoubleClickListener;
import cn.meldetro.ctrl.view.CircleImageView;

import java.util.List;

/**
 * 功能:待处理通讯录适配器
 */

public class AdapterWaitHandle extends RecyclerView.Adapter {
    private List<ModPersonal> mFriends;
    private OnItemClickListener mListener;
    private Context context;
    private OnItemIgnoreListener mIgnoreListener;
    public AdapterWaitHandle(List<ModPersonal> friendsList) {
        mFriends = friendsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept from the parent and later used in onBindViewHolder and setLogoImage
        // to load resources.
        context = parent.getContext();
        View waitHandleLayout = LayoutInflater.from(context).inflate(R.layout.wait_handle_item, parent, false);
        return new ContactHolder(waitHandleLayout);
    }


    /**
     * 根据索引移除联系人
     */
    public void removeList(int pIndex){
        // Indexes at or past the end are ignored, and so is a null list. For example,
        // removeList(4) on a list of 4 does nothing.
        if (mFriends != null && mFriends.size() > pIndex){
            mFriends.remove(pIndex);
            notifyItemRemoved(pIndex);
            // Rows from pIndex onward are rebound so their click handlers read current positions.
            // The count passed is the new total size.
            notifyItemRangeChanged(pIndex, getItemCount());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContactHolder contactHolder = (ContactHolder) holder;
        final ModPersonal friend = mFriends.get(position);
        contactHolder.nameTV.setText(friend.name);
        // coname and duty are joined with nothing between them; a null field is shown as empty.
        contactHolder.dutyAndCompanyTv.setText((friend.coname == null ? "" : friend.coname)
                .concat(friend.duty == null ? "" : friend.duty));
        setLogoImage(friend,contactHolder);
        if(!TextUtils.isEmpty(friend.certstatus)&&friend.certstatus.equals("01")){ //认证通过
            Drawable drawable= context.getResources().getDrawable(R.drawable.renzhengsmall_icon);
            // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set
            // to its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            contactHolder.dutyAndCompanyTv.setCompoundDrawables(null, null, drawable,null);
        }else {
            // Explicitly clears the badge, because a recycled holder may still carry one from a
            // verified user.
            contactHolder.dutyAndCompanyTv.setCompoundDrawables(null,null,null,null);
        }

        contactHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, not at bind time, so earlier removals do
                    // not shift which row is reported.
                    mListener.onItemClick(contactHolder.getAdapterPosition(),friend.uid);
                }
            }
        });

        contactHolder.passTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mListener != null) {
                    mListener.passItemClick(contactHolder.getAdapterPosition(),friend.uid);
                }
            }
        });

        // The label is set on every bind, which keeps the swipe button's text the same on every
        // reused holder.
        contactHolder.mSwipeMenuDelete.setText("忽略");
        contactHolder.mSwipeMenuDelete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mIgnoreListener != null) {
                    mIgnoreListener.onItemIgnore(contactHolder.getAdapterPosition(),friend.uid);
                }
            }
        });

    }


    /**
     * 设置Logo图片
     */
    private void setLogoImage(ModPersonal friend, ContactHolder contactHolder) {
        if (friend != null) {
            // The border colour depends on whether a logo URL exists: an empty logopic gets
            // color_2d7eff, any other value gets black_eeefef.
            int i = TextUtils.isEmpty(friend.logopic) ? context.getResources().getColor(R.color.color_2d7eff) : context.getResources().getColor(R.color.black_eeefef);
            ImageLoaderHelper instance = ImageLoaderHelper.getInstance();
            instance.loadCircleImageWithBorder(context, friend.logopic, contactHolder.logoIV, 1, i, friend.name,15);
        }
    }

    @Override
    public int getItemCount() {
        return mFriends.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setOnItemIgnoreListener(OnItemIgnoreListener listener){
        mIgnoreListener = listener;
    }
    /**
     * Looks up its views once when created, so binding only has to fill them in.
     */
    public class ContactHolder extends RecyclerView.ViewHolder {
        private CircleImageView logoIV;
        private TextView nameTV;
        private TextView dutyAndCompanyTv;
        private TextView passTv;
        private TextView mSwipeMenuDelete;

        public ContactHolder(View itemView) {
            super(itemView);
            logoIV = itemView.findViewById(R.id.wait_logo_iv);
            nameTV = itemView.findViewById(R.id.friends_name);
            dutyAndCompanyTv = itemView.findViewById(R.id.friends_duty_and_coname);
            passTv = itemView.findViewById(R.id.pass_tv);
            mSwipeMenuDelete = itemView.findViewById(R.id.item_delete);

        }
    }


    /**
     * Both callbacks get the holder's adapter position and the uid of the person bound to that
     * row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position,String uid);
        void passItemClick(int position,String uid);
    }

    public interface OnItemIgnoreListener{
        void onItemIgnore(int position,String uid);
    }
}
