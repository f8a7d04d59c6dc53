/*
 * Lists groups of duplicate cards in a RecyclerView. Rows of type 10010 are group headers with
 * ignore and merge actions; every other row shows one card with its name, company, duty, a
 * relation hint and a logo, plus swipe-menu delete and not-duplicate buttons. Each click is
 * forwarded to one of four optional listener interfaces, each set by its own setter and skipped
 * while unset. setLogoImage picks the logo source (a small cached file, the card's logo URL or a
 * generated image) and loads it through Universal Image Loader, rotating the bitmap by the card's
 * stored angles. setLogoState applies the app-wide show-logo setting to each card row's layout.
 */
package cn.meldetro.app.main.mergecards.adapter;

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
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.mergecards.data.RepetitionCardBean;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 重复名片Adapter
 */

public class RepetitionCardsAdapter extends RecyclerView.Adapter {
    /**
     * Own copy of the rows; setDatas replaces its contents.
     */
    private List<RepetitionCardBean> arrays = new ArrayList<>();
    /**
     * Loader display options, created on the first logo load and reused for every row after that.
     */
    private DisplayImageOptions homeUseOption;
    private MCBaseActivity context;
    /**
     * Byte limit for using a cached logo file: 7 * 1024 = 7168, so a cached file of 7168 bytes or
     * more is ignored and the URL is loaded instead.
     */
    private final int MAX_FILESIZE = 7 * 1024;

    public RepetitionCardsAdapter(MCBaseActivity context) {
        this.context = context;
    }

    public void setDatas(List<RepetitionCardBean> arrays) {
        this.arrays.clear();
        this.arrays.addAll(arrays);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // 10010 marks header rows; any other type value gets the card layout.
        if (viewType == 10010) {
            View view = LayoutInflater.from(context).inflate(R.layout.repetition_cards_item_title, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.repetition_cards_item, parent, false);
            viewHolder = new CardsViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RepetitionCardBean item = arrays.get(position);
        if (item.getType() == 10010) {
            ((TitleViewHolder) holder).title.setText(item.getNum() + "张重复");
            ((TitleViewHolder) holder).ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Listeners are read when clicked, not when bound, so a listener set after
                    // binding still receives clicks.
                    if (mIngoreListener != null) {
                        mIngoreListener.onIngore(view, item);
                    }
                }
            });
            ((TitleViewHolder) holder).merge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMergeListener != null) {
                        mMergeListener.onMerge(view, item);
                    }
                }
            });
        } else {
            ((CardsViewHolder) holder).nameTV.setText(item.getCard().name);
            ((CardsViewHolder) holder).companyTV.setText(item.getCard().coname);
            // A null or empty duty hides the position line so the row collapses.
            if (!TextUtils.isEmpty(item.getCard().duty)) {
                ((CardsViewHolder) holder).positionTV.setVisibility(View.VISIBLE);
                ((CardsViewHolder) holder).positionTV.setText(item.getCard().duty);
            } else {
                ((CardsViewHolder) holder).positionTV.setVisibility(View.GONE);
            }
            // Visibility is set in both branches because holders are recycled and would otherwise
            // keep the previous card's hint.
            if(item.isRelationCard()){//关系人显示提示图标
                ((CardsViewHolder) holder).friendHint.setVisibility(View.VISIBLE);
            }else{//没有就gone
                ((CardsViewHolder) holder).friendHint.setVisibility(View.GONE);
            }
            // Starts an asynchronous load; the logo may appear after the rest of the row is bound.
            setLogoImage(item.getCard(), (CardsViewHolder) holder);
            ((CardsViewHolder) holder).contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, item.getCard());
                    }
                }
            });
            ((CardsViewHolder) holder).mSwipeMenuDelete.setVisibility(View.VISIBLE);
            ((CardsViewHolder) holder).mSwipeMenuDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDeleteListener != null) {
                        mDeleteListener.onItemDlete(view, item.getCard());
                    }
                }
            });
            // The not-duplicate action appears only in groups of three or more, e.g. getNum 3
            // shows it and getNum 2 hides it; it is reported through OnItemDeleteListener rather
            // than a separate listener.
            if (item.getNum() > 2) {
                ((CardsViewHolder) holder).mSwipeMenuNotRepetition.setVisibility(View.VISIBLE);
                ((CardsViewHolder) holder).mSwipeMenuNotRepetition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mDeleteListener != null) {
                            mDeleteListener.onNotRepetition(view, item.getCard());
                        }
                    }
                });
            } else {
                ((CardsViewHolder) holder).mSwipeMenuNotRepetition.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return arrays.size();
    }

    @Override
    public int getItemViewType(int position) {
        return arrays.get(position).getType();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView ignore;
        private TextView merge;

        TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.repetition_cards_item_title);
            ignore = (TextView) itemView.findViewById(R.id.ignore_text);
            merge = (TextView) itemView.findViewById(R.id.merge_text);
        }
    }

    public class CardsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentView;
        private ImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        private View line;
        private View line2;
        private LinearLayout allTextLayout;
        private TextView mSwipeMenuDelete;
        private TextView mSwipeMenuNotRepetition;
        private ImageView friendHint;//重复名片是联系人的提示标志

        private CardsViewHolder(View itemView) {
            super(itemView);
            contentView = (LinearLayout) itemView.findViewById(R.id.smContentView);
            logoIV = (ImageView) itemView.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = ((TextView) itemView.findViewById(R.id.home_group_item_name));
            positionTV = ((TextView) itemView.findViewById(R.id.home_group_item_position));
            companyTV = ((TextView) itemView.findViewById(R.id.home_group_item_company));
            line = itemView.findViewById(R.id.line);
            line2 = itemView.findViewById(R.id.line2);
            allTextLayout = (LinearLayout) itemView.findViewById(R.id.home_group_item_layout);
            mSwipeMenuDelete = (TextView) itemView.findViewById(R.id.item_delete);
            mSwipeMenuNotRepetition = (TextView) itemView.findViewById(R.id.item_not_repetition);
            friendHint= (ImageView) itemView.findViewById(R.id.friend_hint);
        }
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, ModCard modCard);

    }

    private OnItemDeleteListener mDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mDeleteListener = listener;
    }

    /**
     * Receives both swipe-menu actions of a card row: delete, and marking the card as not a
     * duplicate.
     */
    public interface OnItemDeleteListener {

        void onItemDlete(View view, ModCard modCard);

        void onNotRepetition(View view, ModCard modCard);

    }

    private OnIngoreListener mIngoreListener;

    public void setOnIngoreListener(OnIngoreListener listener) {
        this.mIngoreListener = listener;
    }

    /**
     * Receives the header row's bean rather than a single card.
     */
    public interface OnIngoreListener {

        void onIngore(View view, RepetitionCardBean repetitionCardBean);

    }

    private OnMergeListener mMergeListener;

    public void setOnMergeListener(OnMergeListener listener) {
        this.mMergeListener = listener;
    }

    public interface OnMergeListener {

        void onMerge(View view, RepetitionCardBean repetitionCardBean);

    }

    /**
     * Chooses a logo source and starts an asynchronous load into the row's ImageView, fixing
     * rotation in the callback. Sources are tried in order: a cached file, then the card's logo
     * URL, then a generated image when the chosen string is shorter than 10 characters.
     */
    private void setLogoImage(final ModCard card, final CardsViewHolder viewHolder) {
        // Visibility and padding are applied first; the load still runs when the logo is hidden.
        setLogoState(viewHolder);

        String logoUrl;
        File localFile = null;
        File f1 = null;
        String urlString = card.logopic;
        // The cache file is named by the MD5 of logopic, so it can only match a file cached for
        // that exact string; an empty logopic skips the lookup.
        if (!TextUtils.isEmpty(urlString)) {
            f1 = FileApi.getFile(context, "image", MD5.encode(urlString));
        }

        localFile = f1;

        // The cached file is used only if it exists and is under MAX_FILESIZE; a 5000-byte file
        // qualifies, while a 9000-byte file falls through to getLogoUrl.
        if (localFile != null && localFile.exists() && localFile.length() < MAX_FILESIZE) {
            // Prefixes the absolute path with file:/ to form a file URI the loader can open.
            String filePathString = "file:/" + localFile.getPath();
            logoUrl = filePathString;
        } else {
            logoUrl = ModCard.getLogoUrl(card);
        }


        // Built lazily once and kept in the field for later rows.
        if (homeUseOption == null) {
            homeUseOption = ImageLoaderUtil.getListOptions();
        }
        boolean isLocalPath = false;
        // A non-null string under 10 characters is replaced by UploadPictureTool.setLogoImage and
        // flagged as local, which changes the rotation rule in the callback.
        if (logoUrl != null && logoUrl.length() < 10) {
            isLocalPath = true;
            logoUrl = UploadPictureTool.setLogoImage(context.mcApp, card);
        }
        // Copied into a final local so the anonymous listener can read it.
        final boolean finalIsLocalPath = isLocalPath;
        ImageLoader.getInstance().displayImage(logoUrl,
                viewHolder.logoIV, homeUseOption, new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) { // 加载成功图片时
                        // Cached or remote logos are rotated by the negated stored angle, using
                        // piccutangle when picstatus is 2 and picangle otherwise; e.g. picstatus 1
                        // with picangle 90 gives -90, and an angle of 0 skips rotation.
                        if (!finalIsLocalPath) {
                            int angle = -(card.picstatus.intValue() != 2 ? card.picangle.intValue() : card.piccutangle.intValue());
                            if (angle != 0) {
                                loadedImage = UsefulUtility.rotateBitmapByDegree(loadedImage,
                                        angle);
                            }
                        } else {
                            // Generated local images that are taller than wide are turned -90
                            // degrees into landscape.
                            if (loadedImage.getWidth() < loadedImage.getHeight()) {
                                loadedImage = UsefulUtility.rotateBitmapByDegree(loadedImage, -90);
                            }
                        }
                        // Replaces what the loader displayed with the possibly rotated bitmap.
                        viewHolder.logoIV.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View arg1,
                                                FailReason arg2) { // 加载图片失败时
                        //重作一次
                        String logoUrl = UploadPictureTool.setLogoImage(context.mcApp, card);
                        // Retries once with the generated image and no listener, so the retry gets
                        // no rotation and a second failure is not retried.
                        ImageLoader.getInstance().displayImage(logoUrl,
                                viewHolder.logoIV,
                                homeUseOption);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                });
    }

    /**
     * Reads the show-logo flag on every bind, so a settings change shows up as rows rebind.
     */
    private void setLogoState(CardsViewHolder homeViewHolder) {
        boolean setLogo = context.mcApp.uidata.getShowLogo();
        if (setLogo) {
            homeViewHolder.logoIV.setVisibility(View.VISIBLE);
            // Text starts 12dp in beside a visible logo and 18dp in when the logo is hidden.
            homeViewHolder.allTextLayout.setPadding(
                    AppUtil.dip2px(context, 12), 0, 0, 0);
        } else {
            homeViewHolder.logoIV.setVisibility(View.GONE);
            homeViewHolder.allTextLayout.setPadding(
                    AppUtil.dip2px(context, 18), 0, 0, 0);
        }
    }
}
