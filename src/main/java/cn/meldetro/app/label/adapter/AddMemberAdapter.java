/*
 * Shows a sectioned, checkable list of member cards for AddMemberActivity: a group header row is
 * followed by that group's card rows, and tapping a row toggles a per-card checked flag. The flat
 * RecyclerView position is split into a (group, item) pair by getDoublePosition, where item -1
 * means the header. Both getItemViewType and onBindViewHolder rely on that split. The mCheckData
 * map is the shared selection state: onClick and mergeCheckData change it, the bind step reads it,
 * and getMember turns it into cards. After each change the activity's right button is enabled only
 * while at least one card is checked.
 */
package cn.meldetro.app.label.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.label.view.AddMemberActivity;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.interfaces.ListFase;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AddMemberAdapter extends RecyclerView.Adapter implements View.OnClickListener, ListFase {

    /**
     * Size limit in bytes (7 * 1024 = 7168) for a cached logo file; larger or missing files fall
     * back to the remote logo URL.
     */
    private final int MAX_FILESIZE = 7 * 1024;

    /**
     * Cards that are shown masked and cannot be toggled; null means no card is masked.
     */
    private List<ModCard> mGrayList;

    private AddMemberActivity mContext;

    private List<List<ModCard>> mCards;
    private List<String> mSections;
    /**
     * Maps each card cid to CHECKED (1) or UNCHECKED (0); every card from getMemberCards starts
     * unchecked.
     */
    public Map<String,Integer> mCheckData;

    private MCApplication mcApp;

    private static final int CHECKED = 1;
    private static final int UNCHECKED = 0;

    private DisplayImageOptions homeUseOption;

    /**
     * One entry per adapter row: a random UUID stands in for each group header so that
     * indexOf(cid) gives the card's flat row position, as long as each section has exactly one
     * card list.
     */
    private List<String> mCid;
    /**
     * Flat row positions of cards checked through mergeCheckData, used to pick the scroll target.
     */
    private List<Integer> mPosition = new ArrayList<>();

    public AddMemberAdapter(AddMemberActivity context){
        this.mContext = context;
        this.mcApp = context.mcApp;
        // Selects the tag looked up by this id and refreshes the tag data before the member arrays
        // and sections are read, so the lists below come from that selection.
        ModTag tag = mcApp.localDB.uiFindTagById(" all ");
        mcApp.uidata.setSelectedTag(tag);
        mcApp.uidata.updateTagData();
        this.mCards = mcApp.uidata.getMemberArrays();
        this.mSections = mcApp.uidata.getMemberSections();
        mCheckData = new HashMap<>();
        List<ModCard> cards = mcApp.uidata.getMemberCards();
        mCid = new ArrayList<>();
        for (ModCard card:cards){
            mCheckData.put(card.cid,UNCHECKED);
        }
        for (List<ModCard> list : mCards){
            mCid.add(UUID.randomUUID().toString());
            for (ModCard card : list) {
                mCid.add(card.cid);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // 10010 is the header type returned by getItemViewType; any other type is a card row.
        if (viewType == 10010) {
            view = LayoutInflater.from(mContext).inflate(R.layout.home_group_cardlist_company, parent, false);
            holder = new ViewHolder1(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_add_member_layout, parent, false);
            holder = new ViewHolder2(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DoublePosition pos = getDoublePosition(position);
        if(pos.item < 0) {
            ViewHolder1 holder1 = (ViewHolder1) holder;
            // Header rows have item -1; the title comes from the group index.
            holder1.companyTitleTV.setText(mcApp.uidata.lookMemberGroup(pos.group));
        } else {
            final ModCard card = mCards.get(pos.group).get(pos.item);
            ViewHolder2 holder1 = (ViewHolder2) holder;

            // Unboxes the stored flag, so the card's cid must already be a key in mCheckData,
            // which the constructor fills.
            boolean isChecked = mCheckData.get(card.cid) == 1;
            holder1.check.setChecked(isChecked);

            int state = card.getState();
            holder1.modCard = card;
            holder1.nameTV.setText(getName(card, state));
            // With no duty but a company name, the company moves up into the position line and the
            // company line is cleared.
            if (TextUtils.isEmpty(card.duty) && !TextUtils.isEmpty(card.coname)) {
                holder1.positionTV.setText(getCompany(card,state, mcApp.netTime.getNetTime()));
                holder1.companyTV.setText("");
            }else {
                holder1.positionTV.setText(getDuty(card, state, mcApp.netTime.getNetTime()));
                holder1.companyTV.setText(getCompany(card, state, mcApp.netTime.getNetTime()));
            }

            setLogoImage(card,holder1);

            // The same map is set on both the checkbox and the row, so onClick handles either view
            // and knows which cid to toggle and which row to refresh.
            Map<String,Object> map = new HashMap<>();
            map.put("cid",card.cid);
            map.put("position",position);
            holder1.check.setTag(map);
            holder1.view.setTag(map);

            //设置灰色遮罩层
            if(mGrayList != null && SearchMemberAdapter.modCardContains(mGrayList, card)){
                holder1.mGrayLay.setVisibility(View.VISIBLE);
                holder1.check.setEnabled(false);
                holder1.check.setOnClickListener(null);
                holder1.view.setOnClickListener(null);
            }else{
                holder1.mGrayLay.setVisibility(View.GONE);
                holder1.check.setEnabled(true);
                holder1.check.setOnClickListener(this);
                holder1.view.setOnClickListener(this);

                if(isChecked){
                    holder1.view.setBackgroundResource(R.color.grey_ecf6fa);
                }else {
                    holder1.view.setBackgroundResource(R.color.white);
                }
            }

        }
    }

    /**
     * Walks the groups, subtracting each group's size plus one header from the position. Example
     * with group sizes [2, 3]: position 0 gives group 0, item -1 (header); position 2 gives group
     * 0, item 1; position 3 gives group 1, item -1; position 5 gives group 1, item 1. If the
     * position is past every group, group stays at the group count.
     */
    private DoublePosition getDoublePosition(int position) {
        DoublePosition pos = new DoublePosition();
        int group = 0;
        int index = position;
        int groupCount = getGroupCount();
        pos.group = groupCount;
        for (int i = 0; i < groupCount; i++) {
            int c = getGroupItemCount(i);
            c++;
            if (index < c) {
                group = i;
                pos.group = group;
                break;
            }
            index -= c;
        }
        index -= 1;
        pos.item = index;
        return pos;
    }

    @Override
    public void onClick(View v) {
        Map<String,Object> map = (HashMap<String,Object>) v.getTag();
        String cid  = (String) map.get("cid");
        int position = (int)map.get("position");
        // Toggles the flag, then rebinds only this row so its checkbox and background follow the
        // new state.
        mCheckData.put(cid, mCheckData.get(cid) == CHECKED ? UNCHECKED : CHECKED);
        notifyItemChanged(position);

        // Integer 1 equals CHECKED, so this asks whether any card is still checked.
        if (mCheckData.containsValue(1)){
            mContext.setRightBtn(true);
        }else {
            mContext.setRightBtn(false);
        }

    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /**
     * Returns the checked cards looked up again by cid in the local database; order follows
     * HashMap iteration, not list order.
     */
    public List<ModCard> getMember(){
        List<ModCard> list = new ArrayList<>();
        for (String key : mCheckData.keySet()){
            if (mCheckData.get(key) == 1){
                list.add(mcApp.localDB.uiFindCardById(key));
            }
        }
        return list;
    }

    public List<List<ModCard>> getCards() {
        return mCards;
    }

    /**
     * Total rows: every card plus one header per section.
     */
    private int getCount() {
        int count = 0;
        for (List<ModCard> mCard : mCards) {
            count += mCard.size();
        }
        count += mSections.size();
        return count;
    }

    private int getGroupCount() {
        return mSections.size();
    }

    private int getGroupItemCount(int groupWhich) {
        return mCards.get(groupWhich).size();
    }

    @Override
    public int getItemViewType(int pos) {
        DoublePosition pos1 = getDoublePosition(pos);
        if (pos1.item < 0) {
            return 10010;
        }
        return 10011;
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder{

        private ModCard modCard;

        private RelativeLayout view;
        private CheckBox check;
        private ImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        private LinearLayout allTextLayout;
        private View line;
        private View mGrayLay;//灰色遮罩层

        public ModCard getModCard() {
            return modCard;
        }

        private ViewHolder2(View itemView) {
            super(itemView);
            view = (RelativeLayout) itemView.findViewById(R.id.add_member_item_view);
            check = (CheckBox) itemView.findViewById(R.id.add_member_label_check);
            logoIV = (ImageView) itemView.findViewById(R.id.add_member_item_logo_iv);
            nameTV = (TextView) itemView.findViewById(R.id.add_member_item_name);
            positionTV = (TextView) itemView.findViewById(R.id.add_member_item_position);
            companyTV = (TextView) itemView.findViewById(R.id.add_member_item_company);
            allTextLayout = (LinearLayout) itemView.findViewById(R.id.add_member_item_layout);
            mGrayLay = itemView.findViewById(R.id.section_cover_lay);
            line = itemView.findViewById(R.id.line);
        }
    }

    private class ViewHolder1 extends RecyclerView.ViewHolder{
        private TextView companyTitleTV;
        private ViewHolder1(View itemView) {
            super(itemView);
            companyTitleTV = (TextView) itemView.findViewById(R.id.home_group_item_company_title);
        }
    }

    /**
     * Picks the logo source in order: a cached file named by the MD5 of the logo URL if it is
     * under MAX_FILESIZE, otherwise ModCard.getLogoUrl.
     */
    private void setLogoImage(final ModCard modCard, final ViewHolder2 viewHolder){
        setLogoState(viewHolder);
        //加载图片
        String logoUrl = modCard.logopic;
        File file = null;
        if (!TextUtils.isEmpty(logoUrl)){
            file = FileApi.getFile(mContext, "image", MD5.encode(logoUrl));
        }
        String url = null;
        if(file != null && file.exists() && file.length() < MAX_FILESIZE) {
            url = "file:/" +file.getPath();
        } else {
            url = ModCard.getLogoUrl(modCard);
        }
        // Display options are created on the first bind and reused for all later rows.
        if(homeUseOption == null) homeUseOption = ImageLoaderUtil.getListOptions();
        boolean isLocalPath = false;
        // A URL shorter than 10 characters is treated as local: the image comes from
        // UploadPictureTool instead, and the loaded bitmap is later rotated by -90 degrees.
        if (url != null && url.length() < 10) {
            isLocalPath = true;
            url = UploadPictureTool.setLogoImage(mcApp, modCard);
        }
        final boolean finalIsLocalPath = isLocalPath;
        ImageLoader.getInstance().displayImage(url, viewHolder.logoIV,homeUseOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On any load failure the view retries once with the UploadPictureTool image,
                // without this listener.
                String replaceUrl = UploadPictureTool.setLogoImage(mcApp,modCard);
                ImageLoader.getInstance().displayImage(replaceUrl, viewHolder.logoIV, homeUseOption);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(finalIsLocalPath) {
                    loadedImage = UsefulUtility.rotateBitmapByDegree(loadedImage, -90);
                    viewHolder.logoIV.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    private void setLogoState(ViewHolder2 viewHolder) {
        // When logos are shown the text gets 12dp left padding; when hidden it gets 18dp to fill
        // the gap.
        boolean never4logo = mcApp.uidata.getShowLogo();
        if (never4logo){
            viewHolder.logoIV.setVisibility(View.VISIBLE);
            viewHolder.allTextLayout.setPadding(AppUtil.dip2px(mContext,12) , 0, 0, 0);
        }else{
            viewHolder.logoIV.setVisibility(View.GONE);
            viewHolder.allTextLayout.setPadding(AppUtil.dip2px(mContext,18) , 0, 0, 0);
        }
    }

    /**
     * States -1, 0, 1 and 4 replace the name with a status text; any other state shows the card's
     * own name.
     */
    private static String getName(ModCard modCard, int state) {
        switch (state) {
            case -1:
                return "上传失败";
            case 0:
                return "准备识别";
            case 1:
                return "正在识别";
            case 4:
                return "无法识别";
            default:
                return modCard.name;
        }
    }

    /**
     * Same state mapping as getDuty, except the default returns the company name.
     */
    private String getCompany(ModCard modCard, int state,long curTime) {
        switch (state) {
            case -1:
                return "网络连接后自动上传名片";
            case 0:
                return getUploadingCompany(modCard,curTime);
            case 1:
                return "";
            case 4:
                return "名片模糊或不是名片";
            default:
                return modCard.coname;
        }
    }

    private String getDuty(ModCard modCard, int state,long curTime) {
        switch (state) {
            case -1:
                return "网络连接后自动上传名片";
            case 0:
                return getUploadingCompany(modCard,curTime);
            case 1:
                return "";
            case 4:
                return "名片模糊或不是名片";
            default:
                return modCard.duty;
        }
    }

    private String getUploadingCompany(ModCard modCard,long curTime) {
        // Shows the waiting text once more than 20 units of the net clock have passed since the
        // card's update time; for example 100 - 70 = 30 shows it, 100 - 85 = 15 shows nothing.
        if (curTime - modCard.updatetime > 20){
            return "网络不稳定，请稍等...";
        }else {
            return "";
        }
    }

    /**
     * Takes effect on the next bind of each row.
     */
    public void setGrayList(List<ModCard> list){
        this.mGrayList = list;
    }

    public class DoublePosition {
        int group;
        int item;
    }

    /**
     * Builds the same list as getMember.
     */
    public List<ModCard> getDefaultList() {
        List<ModCard> list = new ArrayList<>();
        for (String key : mCheckData.keySet()){
            if (mCheckData.get(key) == 1){
                list.add(mcApp.localDB.uiFindCardById(key));
            }
        }
        return list;
    }

    /**
     * Toggles, rather than sets, each listed cid that the map already knows; unknown cids are
     * skipped. Each newly checked card's row position is added to mPosition and each newly
     * unchecked one is removed. If anything is checked afterwards, the list scrolls to the
     * smallest recorded position; for example, positions [7, 3] sort to [3, 7] and the activity
     * scrolls to 3.
     */
    public void mergeCheckData(List<String> list) {
        for (String cid:list){
            if (mCheckData.containsKey(cid)){
                int val = mCheckData.get(cid) == 1 ? 0 :1;
                mCheckData.put(cid,val);

                int position = mCid.indexOf(cid);
                // Looked up before the toggle is applied, so it holds the entry's index in
                // mPosition if the card was recorded earlier.
                int mpidex = mPosition.indexOf(position);
                if (position != -1){
                    if (val == 1){
                        mPosition.add(position);
                    }else {
                        if (mpidex != -1){
                            // Removes by index in mPosition, not by position value.
                            mPosition.remove(mpidex);
                        }
                    }
                }
            }
        }
        if (mCheckData.containsValue(1)){
            mContext.setRightBtn(true);
            if (mPosition.size() > 0){
                Collections.sort(mPosition);
                int position = mPosition.get(0);
                mContext.scrollTo(position);
            }
        }else {
            mContext.setRightBtn(false);
        }
    }

}
