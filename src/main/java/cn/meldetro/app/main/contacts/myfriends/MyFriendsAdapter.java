/*
 * Renders the flat row list built by MyFriendsActivity. getItemViewType returns each row's stored
 * type, and onCreateViewHolder uses it to choose a layout. Type 10010 gets the letter-title
 * layout, and every other type gets the friend layout. onBindViewHolder casts the holder to the
 * matching class. It fills in the letter, or the avatar, name, company-plus-duty text,
 * certification icon and divider. Taps on friend rows go to the single listener set through
 * setOnItemClickListener.
 */
package cn.meldetro.app.main.contacts.myfriends;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsAdapter extends RecyclerView.Adapter {

    /**
     * After setDatas this field refers to the caller's own list, not to a copy.
     */
    private List<MyFriendsData> info = new ArrayList<>();
    private MCBaseActivity activity;
    private MCApplication mcApp;
    /**
     * Screen width in pixels, used to cap the company/duty text width on certified rows.
     */
    private int width;

    public MyFriendsAdapter(MCBaseActivity activity) {
        this.activity = activity;
        this.mcApp = activity.mcApp;
        width = activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rebinds every row, with no per-item change notices.
     */
    public void setDatas(List<MyFriendsData> info) {
        this.info = info;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType, so 10011 and any other non-10010 type all use the
        // friend layout.
        if (viewType == 10010) {
            View listview = LayoutInflater.from(mcApp).inflate(R.layout.my_friends_activity_listview_title, parent, false);
            holder = new MyFriendsTitleViewHolder(listview);
        } else {
            View listview = LayoutInflater.from(mcApp).inflate(R.layout.my_friends_activity_listview_item, parent, false);
            holder = new MyFriendsInfoViewHolder(listview);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        MyFriendsData data = info.get(i);
        if(data != null){
            if (data.getType() == 10010) {
                MyFriendsTitleViewHolder viewHolder = (MyFriendsTitleViewHolder) holder;
                String title = data.getLetter();
                // When the letter is empty, the title keeps whatever visibility and text the
                // recycled holder had before.
                if (!TextUtils.isEmpty(title)) {
                    viewHolder.title.setVisibility(View.VISIBLE);
                    viewHolder.title.setText(title);
                }
            } else {
                MyFriendsInfoViewHolder viewHolder = (MyFriendsInfoViewHolder) holder;
                final ModPersonal personal = data.getPersonal();
                if (personal != null) {
                    // Reset to VISIBLE because a recycled holder may have been hidden when a null
                    // profile was bound.
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    viewHolder.nameTV.setText(personal.name);
                    // Company and duty are joined with no separator; a null field is shown as empty.
                    viewHolder.dutyAndCompanyTv.setText((personal.coname == null ? "" : personal.coname)
                            .concat(personal.duty == null ? "" : personal.duty));
                    setLogoImage(personal, viewHolder);
                    // Only certstatus "01" shows the icon. It also limits the text to the screen
                    // width minus 110dp.
                    if (!TextUtils.isEmpty(personal.certstatus) && personal.certstatus.equals("01")) {
                        viewHolder.renzhengIcon.setVisibility(View.VISIBLE);
                        viewHolder.dutyAndCompanyTv.setMaxWidth(width - AppUtil.dip2px(activity, 110));
                    } else {
                        viewHolder.renzhengIcon.setVisibility(View.GONE);
                    }
                    // The divider is hidden under the last friend of each section.
                    if(data.isLastOne()){
                        viewHolder.line.setVisibility(View.GONE);
                    }else{
                        viewHolder.line.setVisibility(View.VISIBLE);
                    }
                    // Each bind attaches a listener that captures this row's profile. mListener is
                    // read at click time, so a listener set after binding still receives the
                    // click.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mListener != null) {
                                mListener.onItemClick(v, personal);
                            }
                        }
                    });
                }else{
                    viewHolder.itemView.setVisibility(View.GONE);
                }

            }
        }

    }

    @Override
    public int getItemCount() {
        return info.size();
    }

    @Override
    public int getItemViewType(int position) {
        return info.get(position).getType();
    }

    public class MyFriendsTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public MyFriendsTitleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.my_friends_listview_title);

        }
    }

    public class MyFriendsInfoViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView logoIV;
        private TextView nameTV;
        private TextView dutyAndCompanyTv;
        private ImageView renzhengIcon;
        private View line;

        public MyFriendsInfoViewHolder(View view) {
            super(view);
            logoIV = (CircleImageView) view.findViewById(R.id.my_friends_logo_iv);
            nameTV = (TextView) view.findViewById(R.id.my_friends_name);
            dutyAndCompanyTv = (TextView) view.findViewById(R.id.my_friends_duty_and_coname);
            renzhengIcon = (ImageView) view.findViewById(R.id.renzheng_icon);
            line = view.findViewById(R.id.line);
        }
    }

    /**
     * The color passed to the image loader depends on whether logopic is empty: black_eeefef when
     * it is not, color_2d7eff when it is.
     */
    private void setLogoImage(ModPersonal contactsInfo, MyFriendsInfoViewHolder viewHolder) {
        if (contactsInfo != null) {
            int nullLogoColor = 0;
            if (!TextUtils.isEmpty(contactsInfo.logopic)) {
                nullLogoColor = mcApp.getResources().getColor(R.color.black_eeefef);
            } else {
                nullLogoColor = mcApp.getResources().getColor(R.color.color_2d7eff);
            }
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(mcApp, contactsInfo.logopic, viewHolder.logoIV,
                    1, nullLogoColor, contactsInfo.name, 15);
        }
    }

    /**
     * Replaces any previous listener, since only one is kept.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private OnItemClickListener mListener;

    /**
     * Receives the tapped row view and that row's profile.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, ModPersonal p);
    }
}
