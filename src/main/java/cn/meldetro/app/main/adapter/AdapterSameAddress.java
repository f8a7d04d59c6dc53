/*
 * Lists a given set of cards, each row showing the name, duty or company text, and, when the logo
 * setting is on, a logo loaded with Universal Image Loader and turned by the card's angle. Tapping
 * a row records the card and its address on the hosting activity, then opens the card detail with
 * the card's cid and the cids of every card in the list.
 */
package cn.meldetro.app.main.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.main.ActivitySameAddressContact;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterSameAddress extends RecyclerView.Adapter<AdapterSameAddress.ColleagueViewHolder> {
    /**
     * The initial empty list is replaced by the constructor's argument, which is kept as given and
     * read on every bind and every tap.
     */
    private List<ModCard> mModCardList = new ArrayList<>();
    private ActivitySameAddressContact activity;
    private DisplayImageOptions options;


    public AdapterSameAddress(ActivitySameAddressContact activity, List<ModCard> modCards) {
        mModCardList = modCards;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return mModCardList.size();
    }

    @Override
    public ColleagueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColleagueViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_group_cardlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ColleagueViewHolder holder, int position) {
        final ModCard card = mModCardList.get(position);
        holder.nameTV.setText(card.name);

        // When duty is empty but a company name exists, the company name is moved into the
        // position line and the company line is cleared.
        if (TextUtils.isEmpty(card.duty) && !TextUtils.isEmpty(card.coname)) {
            holder.positionTV.setText(card.coname);
            holder.companyTV.setText("");
        } else {
            holder.positionTV.setText(card.duty);
            holder.companyTV.setText(card.coname);
        }


        // The display options are created on the first bind and reused by every row afterwards.
        if (options == null) {
            options = ImageLoaderUtil.getListOptions();
        }
        final boolean isLocalPath;
        // The server URL is tried first; an empty one switches to the local logo path and marks
        // the image as local for rotation.
        String logoUrl = ModCard.getLogoUrl(card);
        if (activity.mcApp.uidata.getShowLogo()) {
            // 获取logo地址
            if (TextUtils.isEmpty(logoUrl)) {
                isLocalPath = true;
                logoUrl = UploadPictureTool.setLogoImage(activity.mcApp, card);
            } else {
                isLocalPath = false;
            }
            ImageLoader.getInstance().displayImage(logoUrl, holder.logoIV, options
                    , new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        // The local fallback is loaded without a listener, so it is shown without
                        // any rotation.
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // 显示本地地址
                            String logoUrl = UploadPictureTool.setLogoImage(activity.mcApp, card);
                            ImageLoader.getInstance().displayImage(logoUrl, holder.logoIV, options);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            Bitmap bm = null;
                            // Every local image is rotated by -90; a server image is rotated by
                            // minus piccutangle when picstatus is 2, otherwise by minus picangle.
                            if (isLocalPath) {
                                bm = UsefulUtility.rotateBitmapByDegree(loadedImage, -90);
                            } else {
                                int degree = card.picstatus == 2 ? card.piccutangle.intValue() : card.picangle.intValue();
                                bm = UsefulUtility.rotateBitmapByDegree(loadedImage, -degree);
                            }
                            holder.logoIV.setImageBitmap(bm);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            // Padding of 12dp beside a visible logo and 18dp without one keeps the text off the
            // edge.
            holder.logoIV.setVisibility(View.VISIBLE);
            holder.allTextLayout.setPadding(AppUtil.dip2px(activity, 12), 0, 0, 0);
        } else {
            holder.logoIV.setVisibility(View.GONE);
            holder.allTextLayout.setPadding(AppUtil.dip2px(activity, 18), 0, 0, 0);
        }

        final String card_cid = card.cid;
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only cards with a non-empty cid react to a tap.
                if (!TextUtils.isEmpty(card_cid)) {
                    activity.setmSelectAdress(card.coaddr);
                    activity.setmmSelectCard(card);

                    // Collects the cid of every card in the list, in display order, to pass to the
                    // detail screen.
                    List<String> cards = new ArrayList<String>();
                    for(ModCard modCard:mModCardList){
                        cards.add(modCard.cid);
                    }
                    ActivityCardInfo.toCardDetail(activity, card_cid, cards, 21, -1);

                }

            }
        });

    }

    class ColleagueViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        public View line;
        private LinearLayout allTextLayout;
        public LinearLayout layout;

        public ColleagueViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.same_address_layout);
            nameTV = (TextView) itemView.findViewById(R.id.home_group_item_name);
            positionTV = (TextView) itemView.findViewById(R.id.home_group_item_position);
            companyTV = (TextView) itemView.findViewById(R.id.home_group_item_company);
            line = itemView.findViewById(R.id.line);
            logoIV = (ImageView) itemView
                    .findViewById(R.id.main_right_contact_item_logo_iv);
            allTextLayout = (LinearLayout) itemView
                    .findViewById(R.id.home_group_item_layout);
        }
    }
}
