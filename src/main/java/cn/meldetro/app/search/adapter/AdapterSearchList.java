/*
 * Renders search result cards: a logo, a name, and a position/company pair chosen from the card's
 * duty and company fields. Taps on a card go to a listener. Cards whose cid occurs inside the
 * mAllId string are shown disabled under a semitransparent overlay. The adapter keeps its own copy
 * of the cards, which notifyData replaces. The logo comes from a small cached file or the card's
 * logo URL and is rotated by the card's stored angle; the display options are built once, on the
 * first bind.
 */
package cn.meldetro.app.search.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.search.ActivitySearch;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterSearchList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ModCard> searchCardsList = new ArrayList<>();
    private ActivitySearch mActivity;

    private OnItemClickListener mListener;

    /**
     * mAllId is matched with String.contains against each cid, so it holds ids joined into one
     * string. Setting it does not refresh the list by itself.
     */
    public void setmAllId(String mAllId) {
        this.mAllId = mAllId;
    }

    private String mAllId = null;

    public AdapterSearchList(List<ModCard> searchCardsList, ActivitySearch activity){
        mActivity = activity;
        this.searchCardsList.addAll(searchCardsList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(mActivity).inflate(R.layout.section_list_item, parent, false);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ModCard card = searchCardsList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onItemClick(v,card);
                }
            }
        });

        // Both the enabled state and the overlay are set on every bind, because recycled holders
        // would otherwise keep the previous card's disabled look.
        if (mAllId!=null) {
            if (mAllId.contains(card.cid)) {
                viewHolder.itemView.setEnabled(false);
                viewHolder.semitransparent.setVisibility(View.VISIBLE);
            }else{
                viewHolder.itemView.setEnabled(true);
                viewHolder.semitransparent.setVisibility(View.GONE);
            }
        }else{
            viewHolder.itemView.setEnabled(true);
            viewHolder.semitransparent.setVisibility(View.GONE);
        }

        if (options == null) {
            options = ImageLoaderUtil.getListOptions();
        }
        // The logo image is shown only when the app's uidata flag getShowLogo is on; otherwise the
        // image view is hidden.
        if (mActivity.mcApp.uidata.getShowLogo()) {
            viewHolder.image.setVisibility(View.VISIBLE);
            // Cards whose cid starts with "通讯录" always get a fixed drawable instead of a loaded
            // logo.
            if (card.cid.startsWith("通讯录")) { //通讯录
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.meldetro_card_face_icon, viewHolder.image, options);
            } else {
                setLogoImage(card, viewHolder);
            }
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
        viewHolder.name_tv.setText(card.name.trim());
        // Field choice: with no duty, the position line shows the search coname, or else the
        // card's coname, and the company line is blank. With a duty, the position line shows it,
        // and the company line shows the search coname, or the card's coname if that is empty.
        // card._search must not be null.
        if (TextUtils.isEmpty(card.duty) && !TextUtils.isEmpty(card._search.coname)) {
            viewHolder.position_tv.setText(card._search.coname.trim());
            viewHolder.company_tv.setText("");
        } else if (TextUtils.isEmpty(card.duty) && TextUtils.isEmpty(card._search.coname)) {
            if (TextUtils.isEmpty(card.coname)) {
                viewHolder.company_tv.setText("");
                viewHolder.position_tv.setText("");
            } else {
                viewHolder.position_tv.setText(card.coname.trim());
                viewHolder.company_tv.setText("");
            }
        } else if (!TextUtils.isEmpty(card.duty) && TextUtils.isEmpty(card._search.coname)) {
            viewHolder.position_tv.setText(card.duty.trim());
            if (TextUtils.isEmpty(card.coname)) {
                viewHolder.company_tv.setText("");
            } else {
                viewHolder.company_tv.setText(card.coname.trim());
            }
        } else {
            viewHolder.position_tv.setText(card.duty.trim());
            viewHolder.company_tv.setText(card._search.coname.trim());
        }
    }

    public void notifyData(List<ModCard> searchCardsList) {
        this.searchCardsList.clear();
        this.searchCardsList.addAll(searchCardsList);
        notifyDataSetChanged();
    }

    private void setLogoImage(final ModCard card, final ViewHolder viewHolder) {
        File picfile = null;
        String filename = card.logopic;
        if (!TextUtils.isEmpty(filename)) {
            // The cache file is looked up under the MD5 of the logopic name.
            picfile = FileApi.getFile(mActivity, "image", MD5.encode(filename));
        }
        String pictureurl;
        // The cached file is used only if it exists and is smaller than 7 * 1024 = 7168 bytes;
        // otherwise the URL comes from ModCard.getLogoUrl.
        if (picfile != null && picfile.exists() && picfile.length() < 7 * 1024) {
            pictureurl = "file:/" + picfile.getPath();
        } else {
            pictureurl = ModCard.getLogoUrl(card);
        }
        boolean isCard = false;
        // A URL shorter than 10 characters marks the card case. The URL is then replaced by
        // UploadPictureTool.setLogoImage, and the loaded bitmap is later turned by -90 degrees.
        if (pictureurl != null && pictureurl.length() < 10) { // 为名片
            isCard = true;
            pictureurl = UploadPictureTool.setLogoImage(mActivity.mcApp, card);
        }
        final boolean finalIsCard = isCard;
        ImageLoader.getInstance().displayImage(pictureurl, viewHolder.image, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On a load failure the image is loaded again once from UploadPictureTool's
                // source, with no listener and so no rotation.
                String pictureUrl = UploadPictureTool.setLogoImage(mActivity.mcApp, card);
                ImageLoader.getInstance().displayImage(pictureUrl, viewHolder.image, options);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Bitmap bmp;
                // Card images are rotated by -90 degrees. Others are rotated by the negative of
                // picangle, or of piccutangle when picstatus is 2; for example, a picangle of 90
                // gives -90.
                if (finalIsCard) {
                    bmp = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
                    viewHolder.image.setImageBitmap(bmp);
                } else {
                    int angle;
                    if (card.picstatus != 2) {
                        angle = card.picangle;
                    } else {
                        angle = card.piccutangle;
                    }
                    bmp = UsefulUtility.rotateBitmapByDegree(bitmap, -angle);
                    viewHolder.image.setImageBitmap(bmp);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchCardsList.size();
    }

    /**
     * Shared by all rows and filled lazily in onBindViewHolder from
     * ImageLoaderUtil.getListOptions().
     */
    private DisplayImageOptions options = null;
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name_tv;
        private TextView company_tv;
        private TextView position_tv;
        private ImageView image;
        private View semitransparent;

        private ViewHolder(View view) {
            super(view);
            name_tv = (TextView) view.findViewById(R.id.section_list_item_name_tv);
            company_tv = (TextView) view.findViewById(R.id.section_list_item_company_tv);
            position_tv = (TextView) view.findViewById(R.id.search_result_position);
            image = (ImageView) view.findViewById(R.id.search_result_image);
            semitransparent = view.findViewById(R.id.section_semitransparent);
        }
    }

    public void setOnItemClickListener(AdapterSearchList.OnItemClickListener listener) {
        this.mListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, ModCard data);
    }
}
