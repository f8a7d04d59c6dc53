/*
 * Binds a list of ModCard rows for batch selection in BatchCardsActivity. Each row shows the
 * card's name or recognition status, its position and company text, and a logo image. Selection
 * state lives in three shared structures: mSearchCheckData maps a card id to 1 (checked) or 0,
 * mCheckIds holds the checked ids, and mCancelCheckIds holds ids unchecked since the last
 * initCheckedData call. Callers load rows with setData and selection with initCheckedData; each
 * row click then updates all three structures, reports the checked ids to the
 * OnSearchCheckedChangeListener and rebinds the whole list. Cards given through setmAllNoInfoIDs
 * are greyed out and only show a notice when tapped.
 */
package cn.meldetro.app.main.batchcards.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.main.batchcards.BatchCardsActivity;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdapterBatchSearch extends RecyclerView.Adapter{
    private BatchCardsActivity context;
    private MCApplication mcApp;

    /**
     * Takes mcApp from the activity; it is read later for the logo visibility setting and for the
     * fallback logo.
     */
    public AdapterBatchSearch(BatchCardsActivity context) {
        this.context = context;
        mcApp = context.mcApp;
    }

    private List<ModCard> mContents = new ArrayList<>();
    private OnItemClickListener mListener;

    /**
     * Copies the given cards into the adapter's own list, so later changes to the caller's list do
     * not reach the rows until the next call.
     */
    public void setData(List<ModCard> contents) {
        mContents.clear();
        mContents.addAll(contents);
        notifyDataSetChanged();
    }

    /**
     * Only card ids present in this map react to row clicks; a value of 1 means checked, and 0 or
     * a missing entry means unchecked.
     */
    private Map<String, Integer> mSearchCheckData = new HashMap<String, Integer>();
    /**
     * Public and changed in place on every toggle, so any code holding this set sees the current
     * checked ids.
     */
    public Set<String> mCheckIds = new HashSet<String>();
    public Set<String> mCancelCheckIds=new HashSet<String>();
    /**
     * Ids of cards that cannot be selected for the current batch type; contains on this list scans
     * it linearly for every bound row.
     */
    private List<String> mAllNoInfoIDs=new ArrayList<String>();
    /**
     * Per-card notice text, looked up by card id, shown when a greyed card is tapped under batch
     * type "7".
     */
    private HashMap<String,String> mAddFriendNoInfo=new HashMap<>();

    /**
     * Replaces the whole greyed-out id list with a copy of the given set; rows change only on the
     * next bind.
     */
    public void setmAllNoInfoIDs(Set<String> ids){
        mAllNoInfoIDs.clear();
        mAllNoInfoIDs.addAll(ids);
    }

    public void setmAddFriendNoInfo(HashMap<String,String> data){
        mAddFriendNoInfo.clear();
        mAddFriendNoInfo.putAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.batch_item_content, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ModCard card=mContents.get(position);
        final ViewHolder viewHolder=(ViewHolder)holder;

        if(mAllNoInfoIDs.contains(card.cid)){
            viewHolder.mGrayLay.setVisibility(View.VISIBLE);
            viewHolder.check.setEnabled(false);
            viewHolder.allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a greyed card, batch type "5" shows the no-phone notice, "4" the
                    // no-email notice, and "7" the per-card text; any other type shows nothing.
                    if(context.mBatchType.equals("5")){
                        context.showShortToast(context.getResources().getString(R.string.batch_no_phone_notice));
                    }else if(context.mBatchType.equals("4")){
                        context.showShortToast(context.getResources().getString(R.string.batch_no_email_notice));
                    }else if(context.mBatchType.equals("7")){
                        String str=mAddFriendNoInfo.get(card.cid);
                        context.showShortToast(str);
                    }
                }
            });
        }else{
            viewHolder.mGrayLay.setVisibility(View.GONE);
            viewHolder.check.setEnabled(true);
            // The box is checked only when the map value is exactly 1, so a missing entry and 0
            // both show as unchecked.
            boolean isChecked = false;
            if(mSearchCheckData.get(card.cid) != null) {
                if(mSearchCheckData.get(card.cid).intValue() == 1) {
                    isChecked = true;
                }
            }
            viewHolder.check.setChecked(isChecked);
            viewHolder.allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cid = card.cid;
                    // A card with no entry in mSearchCheckData ignores clicks, even though it is
                    // not greyed out.
                    if(mSearchCheckData.get(cid) != null) {
                        // Reads the checkbox rather than the map; the two agree because binding
                        // sets the box from the map value.
                        if(viewHolder.check.isChecked()) {
                            viewHolder.check.setChecked(false);
                            mSearchCheckData.put(cid, 0);
                            if(mCheckIds.contains(cid)) {
                                mCheckIds.remove(cid);
                            }
                            mCancelCheckIds.add(cid);
                        } else {
                            // Checking is allowed only when the activity's checkMaxNum accepts one
                            // more on top of the current count. If it refuses, the box stays
                            // unchecked, but the id is still removed from mCancelCheckIds below.
                            if(context.checkMaxNum(1, mCheckIds.size())) {
                                viewHolder.check.setChecked(true);
                                mSearchCheckData.put(cid, 1);
                                mCheckIds.add(cid);
                            }
                            if(mCancelCheckIds.contains(cid)){
                                mCancelCheckIds.remove(cid);
                            }
                        }
                        if(mCheckedListener != null) {
                            // The listener gets a new list copied from mCheckIds, not the set
                            // itself.
                            mCheckedListener.onSearchCheckedChange(new ArrayList<String>(mCheckIds));
                        }
                        // Rebinds every row so the background colour and checkbox follow the
                        // updated map.
                        notifyDataSetChanged();
                    }
                }
            });
            if(isChecked) {
                viewHolder.allLayout.setBackgroundResource(R.color.grey_ecf6fa);
            } else {
                viewHolder.allLayout.setBackgroundResource(R.color.white);
            }
        }

        // The state decides whether the name line shows a fixed status label or the card's name.
        int state=card.getState();
        viewHolder.modCard=card;
        viewHolder.nameTV.setText(getName(card,state));

        // Picks the two text lines from duty, _search.coname and coname. Example: empty duty and a
        // _search.coname of "Acme " puts "Acme" in the position line and leaves the company line
        // blank. When both duty and _search.coname are empty, a plain coname moves up into the
        // position line.
        if (TextUtils.isEmpty(card.duty) && TextUtils.isEmpty(card._search.coname)) {
            if(TextUtils.isEmpty(card.coname)){
                viewHolder.companyTV.setText("");
                viewHolder.positionTV.setText("");
            }else {
                viewHolder.positionTV.setText(card.coname.trim());
                viewHolder.companyTV.setText("");
            }

        } else if (TextUtils.isEmpty(card.duty) && !TextUtils.isEmpty(card._search.coname)) {
            viewHolder.positionTV.setText(card._search.coname.trim());
            viewHolder.companyTV.setText("");

        } else if (!TextUtils.isEmpty(card.duty) && TextUtils.isEmpty(card._search.coname)) {
            viewHolder.positionTV.setText(card.duty.trim());
            if(TextUtils.isEmpty(card.coname)){
                viewHolder.companyTV.setText("");
            }else {
                viewHolder.companyTV.setText(card.coname.trim());
            }
        } else {
            viewHolder.positionTV.setText(card.duty.trim());
            viewHolder.companyTV.setText(card._search.coname.trim());
        }
        setLogoImage(card, viewHolder);
    }

    @Override
    public int getItemCount() {
        return mContents.size();
    }

    /**
     * Holds the row's views; modCard is set on each bind so callers can read the bound card
     * through getModCard.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ModCard modCard;
        public ModCard getModCard(){
            return modCard;
        }
        private ImageView logoIV;
        private TextView nameTV,positionTV, companyTV;
        private View line;
        private LinearLayout allTextLayout;
        private CheckBox check;
        private View allLayout;
        private View mGrayLay;
        private ViewHolder(View convertView) {
            super(convertView);
            logoIV = (ImageView) convertView.findViewById(R.id.batch_right_contact_item_logo_iv);
            nameTV = (TextView) convertView.findViewById(R.id.batch_group_item_name);
            positionTV=(TextView) convertView.findViewById(R.id.batch_group_item_position);
            companyTV=(TextView) convertView.findViewById(R.id.batch_group_item_company);
            line=convertView.findViewById(R.id.line);
            allTextLayout=(LinearLayout)convertView.findViewById(R.id.batch_group_item_layout);
            check = (CheckBox) convertView.findViewById(R.id.content_check);
            allLayout = convertView.findViewById(R.id.main_layout);
            mGrayLay=convertView.findViewById(R.id.section_cover_lay);
        }
    }

    /**
     * Built lazily on first use and then shared by every row.
     */
    private DisplayImageOptions homeUseOption;
    /**
     * 7 * 1024 = 7168 bytes; a cached logo file of that size or larger is ignored and the card's
     * remote logo URL is used.
     */
    private final int MAX_FILESIZE = 7 * 1024; // bytes (7 KB)
    private void setLogoImage(final ModCard card, final ViewHolder viewHolder){
        setLogoState(viewHolder);
        String purl = card.logopic;
        File file = null;
        if (!TextUtils.isEmpty(purl))
        {
            // Cached logos are stored under the "image" folder, keyed by the MD5 of the logo URL.
            file = FileApi.getFile(context, "image", MD5.encode(purl));
        }
        String url = "";
        if (file != null && file.exists() && file.length() < MAX_FILESIZE * 1)
        {
            url = "file:/" + file.getPath();
        }
        else
        {
            url = ModCard.getLogoUrl(card);
        }
        if (homeUseOption == null)
        {
            homeUseOption = ImageLoaderUtil.getListOptions();
        }
        boolean isLocalPath = false;
        if (url != null && url.length() < 10) // 路径过短视为无效，改用本地logo
        {
            isLocalPath = true;
            url = UploadPictureTool.setLogoImage(mcApp, card);

        }
        // Captured as a final copy so the loading listener can tell whether the fallback logo was
        // used.
        final boolean finalIsLocalPath = isLocalPath;
        ImageLoader.getInstance().displayImage(url, viewHolder.logoIV, homeUseOption,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the fallback logo is shown with no listener, so no rotation
                        // is applied to it.
                        String uriStr = UploadPictureTool.setLogoImage(mcApp, card);
                        ImageLoader.getInstance().displayImage(uriStr, viewHolder.logoIV, homeUseOption);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A fallback logo that is taller than it is wide is turned -90 degrees to
                        // show in landscape.
                        if (finalIsLocalPath) {
                            if(loadedImage.getWidth() < loadedImage.getHeight()){
                                loadedImage = UsefulUtility.rotateBitmapByDegree(loadedImage,-90);
                            }
                        } else {
                            // Uses piccutangle when picstatus is 2, otherwise picangle, negated.
                            // Example: picstatus 2 with piccutangle 90 rotates by -90; an angle of
                            // 0 leaves the bitmap as loaded.
                            int picangle = -(card.picstatus == 2 ? card.piccutangle : card.picangle);
                            if (picangle != 0) {
                                loadedImage = UsefulUtility.rotateBitmapByDegree(loadedImage, picangle);
                            }
                        }
                        viewHolder.logoIV.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    /**
     * Shows or hides the logo from the app setting and moves the text block to match: 12dp of left
     * padding beside a logo, 18dp without one.
     */
    private void setLogoState(ViewHolder holder) {
        if(mcApp.uidata.getShowLogo()) {
            holder.logoIV.setVisibility(View.VISIBLE);
            holder.allTextLayout.setPadding(AppUtil.dip2px(context,12),0,0,0);
        } else {
            holder.logoIV.setVisibility(View.GONE);
            holder.allTextLayout.setPadding(AppUtil.dip2px(context,18),0,0,0);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ModCard card);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Called after each toggle with the full current list of checked ids.
     */
    public interface OnSearchCheckedChangeListener {
        public void onSearchCheckedChange(List<String> checks);
    }
    private OnSearchCheckedChangeListener mCheckedListener;
    public void setOnSearchCheckedChangeListener(OnSearchCheckedChangeListener listener) {
        mCheckedListener = listener;
    }

    /**
     * Replaces the selection with the given map, rebuilds mCheckIds from the entries whose value
     * is 1, and empties mCancelCheckIds, so cancellations are counted from this call.
     */
    public void initCheckedData(Map<String, Integer> data) {
        mSearchCheckData.clear();
        mSearchCheckData.putAll(data);
        mCheckIds.clear();
        mCancelCheckIds.clear();
        for(Map.Entry<String, Integer> entry : mSearchCheckData.entrySet()) {
            if(entry.getValue() == 1) {
                mCheckIds.add(entry.getKey());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * States 4, 0, 1 and -1 map to fixed status labels; any other state shows the card's own name.
     */
    private static String getName(ModCard card, int state)
    {
        switch (state)
        {
            case 4:
                return "无法识别";
            case 0:
                return "准备识别";
            case 1:
                return "正在识别";
            case -1:
                return "上传失败";
            default:
                return card.name;
        }
    }

    /**
     * Returns a wait message when nowtime is more than 20 past card.updatetime, in whatever unit
     * both values share; otherwise returns an empty string.
     */
    private String getUploadingCompany(ModCard card, long nowtime)
    {
        if (nowtime - card.updatetime > 20) return "网络不稳定，请稍等...";
        else return "";
    }
}
