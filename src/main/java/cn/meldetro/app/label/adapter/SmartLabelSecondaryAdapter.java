/*
 * Shows cards from a list of groups as one flat RecyclerView list. setData stores the groups and
 * their section names, records every card id in mCardIds and refreshes; getItemCount adds up the
 * group sizes, and getDoublePosition turns a flat position back into a group and an index inside
 * it. Each bound row shows the name, the duty and company lines, and a logo fetched by the image
 * loader and rotated when loading completes; a tap opens the card detail screen with the full id
 * list. setData must run before the list is laid out, because the count and position methods read
 * arrays and sections directly.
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
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.label.view.SmartLabelSecondaryActivity;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuLayout;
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

public class SmartLabelSecondaryAdapter extends RecyclerView.Adapter {
    /**
     * Values returned by getItemViewType; onCreateViewHolder ignores the type and inflates the
     * same card row layout for both.
     */
    public static final int  TYPE_TITLE               = 0;
    public static final int  TYPE_ITEM                = 1;
    /**
     * Request code passed to the card detail screen when a row is tapped.
     */
    public static final int  REQUEST_CARD_DETAIL_EDIT = 1;
    private List<List<ModCard>> arrays;//存放名片的 ArrayList
    private List<String> sections;//存放分组名称
    private Context context;
    /**
     * Ids of every card in every group, in group order, rebuilt by each setData call and handed to
     * the detail screen.
     */
    private List<String> mCardIds = new ArrayList<>();
    private MCApplication mcApp;
    /**
     * Created on the first bind and then reused for every logo load, including the retry after a
     * failure.
     */
    private       DisplayImageOptions options;
    /**
     * 7 * 1024 = 7168 bytes; a cached logo file of this size or larger is ignored and the remote
     * address is used instead.
     */
    private final int                 MAX_FILESIZE = 7 * 1024;

    public SmartLabelSecondaryAdapter(Context context) {
        this.context = context;
        // The context must be an MCBaseActivity, or this cast throws.
        mcApp = ((MCBaseActivity) context).mcApp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_main_cardlist_item, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DoublePosition posInList = getDoublePosition(position);
        if (posInList.item >= 0) {
            final ModCard card = arrays.get(posInList.group).get(posInList.item);
            // Called for each bound card before its fields are read.
            card.getState();

            ViewHolder2 holder2 = (ViewHolder2) holder;
            holder2.modCard = card;
            holder2.nameTV.setText(card.name);
            // Swiping to reveal the delete menu is turned off for every row of this list.
            holder2.menuLayout.setSwipeEnable(false);//取消显示删除

            // When the duty is empty but a company exists, the company moves up into the position
            // line and the company line is cleared; otherwise both are shown as they are, even if
            // empty.
            if (TextUtils.isEmpty(card.duty) && !TextUtils.isEmpty(card.coname)) {
                holder2.positionTV.setText(card.coname);
                holder2.companyTV.setText("");
            } else {
                holder2.positionTV.setText(card.duty);
                holder2.companyTV.setText(card.coname);
            }
            if (options == null){
                options = ImageLoaderUtil.getListOptions();
            }
            setLogoImage(card,holder2);

            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The click handler needs the context to be a SmartLabelSecondaryActivity.
                    showDetail((SmartLabelSecondaryActivity)context, card);
                }
            });
        }
    }

    /**
     * Picks the logo source in order: a cached file named by the MD5 of card.logopic under
     * "image", used only if it exists and is under MAX_FILESIZE, otherwise ModCard.getLogoUrl.
     */
    private void setLogoImage(final ModCard card,final ViewHolder2 viewHolder) {
        setLogoState(viewHolder);
        //本地有logo,使用本地
        File file = null;
        String logourl = card.logopic;
        if(!TextUtils.isEmpty(logourl)){
            file = FileApi.getFile(context, "image", MD5.encode(logourl));
        }
        String logopic = null;
        if(file != null && file.exists() && (file.length() < MAX_FILESIZE)){
            // The "file:/" prefix turns the cached path into an address the image loader can read.
            logopic = "file:/" + file.getPath();
        }else{
            logopic = ModCard.getLogoUrl(card);
        }
        final boolean isLocalPath;
        // A non-null address shorter than 10 characters is replaced by the one from
        // UploadPictureTool.setLogoImage, and isLocalPath records this so the completion step
        // chooses the matching rotation; a null address is passed on unchanged.
        if (logopic != null && logopic.length() < 10){
            isLocalPath = true;
            logopic = UploadPictureTool.setLogoImage(mcApp, card);
        }else {
            isLocalPath = false;
        }
        ImageLoader.getInstance().displayImage(logopic, viewHolder.logoIV, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure the load is retried once with the UploadPictureTool address and no
                // listener, so the retry applies no rotation and does not retry again.
                String logopic = UploadPictureTool.setLogoImage(mcApp, card);
                ImageLoader.getInstance().displayImage(logopic, viewHolder.logoIV, options);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if(isLocalPath){
                    // For the replaced address a portrait bitmap (width smaller than height) is
                    // turned by -90 degrees; landscape bitmaps are left as loaded.
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
                    }
                }else{
                    // The stored angle is piccutangle when picstatus is 2 and picangle otherwise,
                    // and the bitmap is turned by its negative, so an angle of 90 becomes a -90
                    // degree rotation.
                    int picAngle = card.picstatus == 2 ? card.piccutangle: card.picangle;
                    bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -picAngle);
                }
                // Replaces the bitmap the loader displayed with the rotated one.
                viewHolder.logoIV.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void setLogoState(ViewHolder2 holder2) {
        // The left padding of the text block is 12dp when the logo is shown and 18dp when it is
        // hidden.
        if (mcApp.uidata.getShowLogo() == true) {
            holder2.logoIV.setVisibility(View.VISIBLE);
            holder2.allTextLayout.setPadding(AppUtil.dip2px(context, 12), 0, 0, 0);
        } else {
            holder2.logoIV.setVisibility(View.GONE);
            holder2.allTextLayout.setPadding(AppUtil.dip2px(context, 18), 0, 0, 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        DoublePosition posInList = getDoublePosition(position);
        // A negative index inside the group marks a title row.
        return posInList.item < 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {
        private ImageView    logoIV;
        private TextView     nameTV;
        private TextView     positionTV;
        private TextView     companyTV;
        private View         line;
        private LinearLayout allTextLayout;
        private ModCard      modCard;
        public ModCard getModCard() {
            return modCard;
        }

        private TextView        mSwipeMenuDelete;
        private SwipeMenuLayout menuLayout;

        private ViewHolder2(View view) {
            super(view);
            logoIV = (ImageView) view.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = (TextView) view.findViewById(R.id.home_group_item_name);
            positionTV = (TextView) view.findViewById(R.id.home_group_item_position);
            companyTV = (TextView) view.findViewById(R.id.home_group_item_company);
            line = view.findViewById(R.id.line);
            allTextLayout = (LinearLayout) view.findViewById(R.id.home_group_item_layout);
            mSwipeMenuDelete = (TextView) view.findViewById(R.id.item_delete);//菜单中的‘删除’TextView item_delete
            menuLayout = (SwipeMenuLayout) view.findViewById(R.id.home_main_list_item);
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<List<ModCard>> arrays, List<String> sections) {
        // Clearing first keeps ids from earlier data out of the list; a card that appears in two
        // groups is added twice.
        mCardIds.clear();
        this.arrays = arrays;
        this.sections = sections;
        for (List<ModCard> cards:arrays){
            for (ModCard card:cards){
                mCardIds.add(card.cid);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 查看名片详情
     */
    public void showDetail(SmartLabelSecondaryActivity activity, ModCard card) {
        // Sends the tapped card id, the ids of all cards in the list, the request code and -1 to
        // the detail screen.
        ActivityCardInfo.toCardDetail(activity, card.cid,mCardIds,REQUEST_CARD_DETAIL_EDIT,-1);
    }

    /**
     * 总共 有多少组
     */
    private int getGroupCount() {
        // The group count comes from sections, while item lookups index arrays, so sections must
        // not have more entries than arrays.
        return sections.size();
    }

    /**
     * 组中包含多少条数据
     */
    private int getGroupItemCount(int group) {
        return arrays.get(group).size();
    }

    /**
     * 解析获得真实数据的位置描述
     *
     * @param realPos
     * @return mixPos
     */
    private DoublePosition getDoublePosition(int realPos) {
        // Subtracts each group size until the position fits: with groups of sizes 3 and 2,
        // position 4 skips group 0 (4 - 3 = 1) and lands in group 1 at item 1.
        DoublePosition mixPos = new DoublePosition();
        // Starts at the group count, so a position past the last card leaves the group equal to
        // that count and the remainder as the item; position 6 with sizes 3 and 2 gives group 2,
        // item 1.
        mixPos.group = getGroupCount();//size
        int pos = realPos;//position
        for (int i = 0; i < mixPos.group; i++) {
            int count = getGroupItemCount(i) ;//
            if (pos < count) {
                mixPos.group = i;
                break;
            }
            pos -= count;//剩下来的数量，在对应的组中使用的角标
        }
        mixPos.item = pos;
        return mixPos;
    }

    /**
     * 模拟一个 位置描述，关联 true的界面 position, i,j 坐标
     */
    public class DoublePosition {
        /**
         * Index of the group in arrays and sections.
         */
        int group;
        /**
         * Index of the card inside that group.
         */
        int item;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Counts only cards, so no extra positions are reserved for section titles.
        for (List<ModCard> list : arrays) {
            count += list.size();
        }
        return count;
    }
}
