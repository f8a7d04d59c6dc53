/*
 * Backs the member list of the label editing screen. setData copies a label's tags and cards into
 * lists the adapter owns, and onBindViewHolder turns each card into name, position and company
 * text plus a logo. A card is removed through onItemLeftMove, reached either by a swipe or by the
 * delete button after the user confirms a dialog shown on the hosting MCBaseActivity. Each removed
 * card is marked with operation 2 and recorded in changeMap keyed by cid, which getChangeMember
 * and getChangeMap expose to the screen. The adapter casts its context to MCBaseActivity and
 * EditLabelActivity, so it has to be hosted by an EditLabelActivity.
 */
package cn.meldetro.app.label.adapter;

import android.content.Context;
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
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.presenter.LabelMoveListener;
import cn.meldetro.app.label.view.EditLabelActivity;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑标签recyclerview适配器
 */

public class EditLabelAdapter extends RecyclerView.Adapter implements View.OnClickListener, LabelMoveListener {

    /**
     * Upper bound in bytes for using a cached logo file: 7 * 1024 = 7168, so a 5000-byte cached
     * file is loaded from disk while an 8000-byte one falls back to the remote logo URL.
     */
    private final int MAX_FILESIZE = 7 * 1024;

    private Context mContext;

    private DisplayImageOptions homeUseOption;

    //标签列表
    private List<ModTag> mTags = new ArrayList<>();

    //成员列表:增加实体添加，（底部）
    private List<ModCard> mCards = new ArrayList<>();;

    private MCApplication mcApp;

    // 变化了的成员
    private List<ModCard> mChangeMember = new ArrayList<>();
    /**
     * Cards changed in this session, keyed by cid. onItemLeftMove adds a card on its first change
     * and drops it on a second change of the same cid, so the map holds at most one entry per
     * card.
     */
    private HashMap<String, ModCard> changeMap = new HashMap<>();

    public EditLabelAdapter(Context context){
        this.mContext = context;

        // The cast requires an MCBaseActivity. The application object taken from it supplies
        // network time, the logo display setting and logo lookup.
        MCBaseActivity activity = (MCBaseActivity)context;
        mcApp = activity.mcApp;
    }

    /**
     * 设置数据
     * @param tags
     * @param cards
     */
    public void setData(List<ModTag> tags, List<ModCard> cards){
        // Both lists are cleared and refilled rather than replaced, so the adapter keeps its own
        // lists and later changes to the caller's lists do not reach it.
        mCards.clear();
        mTags.clear();
        mTags.addAll(tags);
        mCards.addAll(cards);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_label, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        final ModCard card = mCards.get(position);
        int state = card.getState();

        viewHolder.nameTV.setText(getName(card, state));
        // When a card has a company but no duty, the company is shown on the position line and the
        // company line is emptied, instead of showing an empty duty.
        if(TextUtils.isEmpty(card.duty) && !TextUtils.isEmpty(card.coname)){
            viewHolder.positionTV.setText(getCompany(card, state, mcApp.netTime.getNetTime()));
            viewHolder.companyTV.setText("");
        }else {
            viewHolder.positionTV.setText(getDuty(card, state, mcApp.netTime.getNetTime()));
            viewHolder.companyTV.setText(getCompany(card, state, mcApp.netTime.getNetTime()));
        }
        setLogoImage(card, viewHolder);

        // The adapter position is stored on the delete view and onClick reads it back to find the
        // card, so these tags must be rebound after any removal.
        viewHolder.delete.setTag(position);
        viewHolder.delete.setOnClickListener(this);
    }

    // 删除标签人员
    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        final ModCard card = mCards.get(position);
        String message = String.format(mContext.getResources().getString(R.string.label_delete_tips), card.name);

        ((MCBaseActivity)mContext).showDialog(R.string.common_dialog_title_text, message, R.string.cancel, R.string.common_text_sure, new CommonAlertDialog.OnDoubleButtonClickListener() {
            @Override
            public void onPositive(CommonAlertDialog dialog) {
                // Removes the card and then rebinds every remaining row so that each delete
                // button's stored position matches its new index. For example, after index 1 of 4
                // is removed, the former index 3 is rebound with tag 2.
                onItemLeftMove(position);
                // 当前标签卡片个数
                notifyItemRangeChanged(0, mCards.size());
            }

            @Override
            public void onNegative(CommonAlertDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    /**
     * Closes the open swipe menu and marks the card with operation 2. It then toggles the card in
     * changeMap, removes it from mCards and updates the member count text on EditLabelActivity.
     */
    @Override
    public void onItemLeftMove(int position) {

        ((EditLabelActivity)mContext).mListView.closeMenu();

        ModCard card = mCards.get(position);
        card.operation = 2;
        // A cid already in the map is removed rather than re-added, so two changes of the same
        // card cancel out.
        if (!changeMap.containsKey(card.cid)){
            changeMap.put(card.cid, card);
        }else {
            changeMap.remove(card.cid);
        }

        mCards.remove(position);
        notifyItemRemoved(position);

        ((EditLabelActivity) mContext).mLabelNum.setText(String.format(mContext.getResources().getString(R.string.label_manage_have_member), String.valueOf(mCards.size())));
    }

    /**
     * Chooses a logo source in this order: a cached file under "image" named by the MD5 of
     * logopic, then ModCard.getLogoUrl, then, for a URL shorter than 10 characters, the
     * UploadPictureTool address. The UploadPictureTool address is also the fallback when loading
     * fails.
     */
    private void setLogoImage(final ModCard card, final ViewHolder viewHolder) {
        setLogoState(viewHolder);

        File file = null;
        String fullUrl = card.logopic;
        if (!TextUtils.isEmpty(fullUrl)) {
            file = FileApi.getFile(mContext, "image", MD5.encode(fullUrl));
        }

        String url;
        boolean isLocalPath = false;
        // The cached file is used only when it exists and is smaller than MAX_FILESIZE; otherwise
        // the URL comes from ModCard.getLogoUrl.
        if (file != null && file.exists() && file.length() < MAX_FILESIZE) {
            url = "file:/" + file.getPath();
        } else {
            url = ModCard.getLogoUrl(card);
        }

        if (homeUseOption == null)
            homeUseOption = ImageLoaderUtil.getListOptions();

        // A non-null URL shorter than 10 characters is replaced with the UploadPictureTool address
        // and flagged, so the loaded bitmap is rotated afterwards.
        if (url != null && url.length() < 10){
            isLocalPath = true;
            url = UploadPictureTool.setLogoImage(mcApp, card);
        }
        final boolean finalIsLocalPath = isLocalPath;
        ImageLoader.getInstance().displayImage(url, viewHolder.logoIV, homeUseOption, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            // On failure the UploadPictureTool address is loaded without a listener, so no
            // rotation is applied to this fallback image.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                String url = UploadPictureTool.setLogoImage(mcApp, card);
                ImageLoader.getInstance().displayImage(url,viewHolder.logoIV, homeUseOption);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // Only flagged images are rotated, by -90 degrees, and the rotated copy replaces
                // the bitmap the loader displayed.
                if (finalIsLocalPath){
                    Bitmap newbitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
                    viewHolder.logoIV.setImageBitmap(newbitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //左侧 logo
        private ImageView logoIV;

        // 居左部分
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        private LinearLayout allTextLayout;

        // 居右部分
        private TextView delete;
        // 底部横线
        public View line;

        private ViewHolder(View view){
            super(view);
            logoIV = (ImageView) view.findViewById(R.id.edit_label_item_logo_iv);
            nameTV = (TextView) view.findViewById(R.id.edit_label_item_name);
            positionTV = (TextView) view.findViewById(R.id.edit_label_item_position);
            companyTV = (TextView) view.findViewById(R.id.edit_label_item_company);
            allTextLayout = (LinearLayout) view.findViewById(R.id.edit_label_item_layout);
            delete = (TextView) itemView.findViewById(R.id.item_delete);
            line = view.findViewById(R.id.line);
        }
    }

    /**
     * Shows or hides the logo according to the app UI setting. The text block's left padding is
     * 12dp when the logo is shown and 18dp when it is hidden.
     */
    private void setLogoState(ViewHolder viewHolder) {
        boolean showlogo = mcApp.uidata.getShowLogo();
        if (showlogo) {
            viewHolder.logoIV.setVisibility(View.VISIBLE);
            viewHolder.allTextLayout.setPadding(AppUtil.dip2px(mContext,12),0,0,0);
        } else {
            viewHolder.logoIV.setVisibility(View.GONE);
            viewHolder.allTextLayout.setPadding(AppUtil.dip2px(mContext,18),0,0,0);
        }
    }

    public List<ModTag> getTags(){
        return mTags;
    }

    public List<ModCard> getCards(){
        return mCards;
    }

    /**
     * Builds a new list from changeMap on each call, so its order follows HashMap iteration and a
     * list already returned does not reflect later changes.
     */
    public List<ModCard> getChangeMember(){

        mChangeMember = new ArrayList<>(changeMap.values());

        return mChangeMember;
    }

    // 名片状态：-1 上传失败，0 准备识别，1 正在识别，4 无法识别
    private static String getName(ModCard model, int state) {
        // Any state other than the four listed shows the card's stored name.
        switch (state) {
            case 1:
                return "正在识别";
            case 0:
                return "准备识别";
            case 4:
                return "无法识别";
            case -1:
                return "上传失败";
        }
        return model.name;
    }

    /**
     * Works like getDuty. State 1 gives empty text, state 0 gives the delayed-upload hint, states
     * 4 and -1 give fixed messages, and any other state gives the stored company name.
     */
    private String getCompany(ModCard model, int state, long netTime) {
        switch (state) {
            case 1:
                return "";
            case 0:
                return getUploadingCompany(model, netTime);
            case 4:
                return "名片模糊或不是名片";
            case -1:
                return "网络连接后自动上传名片";
        }
        return model.coname;
    }

    private String getDuty(ModCard model, int state, long netTime) {
        switch (state) {
            case 1:
                return "";
            case 0:
                return getUploadingCompany(model, netTime);
            case 4:
                return "名片模糊或不是名片";
            case -1:
                return "网络连接后自动上传名片";
        }
        return model.duty;
    }


    /**
     * 上传提示语
     */
    private String getUploadingCompany(ModCard model, long netTime) {
        long now = netTime;
        long updateTime = model.updatetime;
        // The hint appears only when netTime is more than 20 past the card's updatetime. For
        // example, netTime 1030 with updatetime 1000 gives 30 and shows the hint, while a
        // difference of exactly 20 gives empty text.
        if (now - updateTime > 20) {
            return "网络不稳定，请稍等...";
        }
        return "";
    }

    /**
     * Returns the live card list, the same object as getCards, so changes made through it alter
     * what the adapter shows.
     */
    public List<ModCard> getData(){
        return mCards;
    }

    /**
     * Returns the live change map; unlike getChangeMember, it is not copied.
     */
    public HashMap<String, ModCard> getChangeMap(){
        return changeMap;
    }
}
