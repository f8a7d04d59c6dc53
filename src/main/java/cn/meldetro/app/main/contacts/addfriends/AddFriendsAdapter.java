/*
 * Fixed three-row list for the add-friends screen: phone contacts, app cards and WeChat contacts,
 * in that order. The constructor calls setType to fill mData with the row type constants, and
 * getItemViewType returns those same values. All rows share one layout. onBindViewHolder picks a
 * show method by type, and that method sets the icon, title and detail text and makes a tap call
 * the matching method of the onClick listener.
 */
package cn.meldetro.app.main.contacts.addfriends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsAdapter extends RecyclerView.Adapter {
    public AddFriendsActivity mContext;
    public static final int TYPE_MY_PHONE_CONTACTS = 101;
    public static final int TYPE_MY_CARDS = 102;
    public static final int TYPE_MY_WEIXIN_CONTACTS = 103;
    /**
     * Row types in display order; there are three after the constructor, and the list size is the
     * item count.
     */
    public List<Integer> mData = new ArrayList<>();

    public AddFriendsAdapter(AddFriendsActivity context) {
        super();
        mContext = context;
        setType();
    }

    private void setType() {
        mData.add(TYPE_MY_PHONE_CONTACTS);
        mData.add(TYPE_MY_CARDS);
        mData.add(TYPE_MY_WEIXIN_CONTACTS);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout and differs only in what the
        // binding sets.
        View v = LayoutInflater.from(mContext).inflate(R.layout.contacts_add_friends_item_layout, parent, false);
        return new AddFriendsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        AddFriendsViewHolder addFriendsViewHolder = (AddFriendsViewHolder) holder;
        // The Integer values are unboxed for the comparison. Any type other than the first two
        // falls through to the WeChat row.
        if (mData.get(position) == TYPE_MY_PHONE_CONTACTS) {
            showPhoneContacts(addFriendsViewHolder);
        } else if (mData.get(position) == TYPE_MY_CARDS) {
            showCards(addFriendsViewHolder);
        } else {
            showWeiXinContacts(addFriendsViewHolder);
        }
    }

    private void showPhoneContacts(AddFriendsViewHolder addFriendsViewHolder) {
        addFriendsViewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sj));
        addFriendsViewHolder.mTV.setText(mContext.getResources().getString(R.string.my_phone_contacts));
        addFriendsViewHolder.mDetailTV.setText(mContext.getResources().getString(R.string.my_phone_contacts_detail));
        // The listener covers the whole row and is replaced on every bind. It calls openContacts
        // on the listener given through setOnClick.
        addFriendsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.openContacts();
            }
        });
    }

    private void showCards(AddFriendsViewHolder addFriendsViewHolder) {
        addFriendsViewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mp));
        addFriendsViewHolder.mTV.setText(mContext.getResources().getString(R.string.my_app_contacts));
        addFriendsViewHolder.mDetailTV.setText(mContext.getResources().getString(R.string.my_app_contacts_detail));
        addFriendsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.batchCards();
            }
        });
    }

    private void showWeiXinContacts(AddFriendsViewHolder addFriendsViewHolder) {
        addFriendsViewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wx));
        addFriendsViewHolder.mTV.setText(mContext.getResources().getString(R.string.my_weixin_contacts));
        addFriendsViewHolder.mDetailTV.setText(mContext.getResources().getString(R.string.my_weixin_contacts_detail));
        addFriendsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.shareWeiXin();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Looks up the icon and both text views once for each inflated row.
     */
    public class AddFriendsViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView mTV;
        private TextView mDetailTV;

        public AddFriendsViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.add_friend_imageView);
            mTV = itemView.findViewById(R.id.add_friend_TV);
            mDetailTV = itemView.findViewById(R.id.add_friend_TV_detail);
        }
    }

    private onClick onClick;

    /**
     * The activity supplies this through setOnClick. Each row's tap calls exactly one of these
     * methods.
     */
    public interface onClick {
        void openContacts();

        void batchCards();

        void shareWeiXin();
    }

    /**
     * Needs to be called before a row is tapped, because the row listeners call it directly.
     */
    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

}
