/*
 * Shows grouped cards in one RecyclerView list, where each group takes one header row followed by
 * its card rows. getDoublePosition turns a flat adapter position into a group index and an item
 * index (-1 for the header), and item count, view type, binding and the title lookups all rest on
 * it. The data is copied from mcApp.uidata at construction and can be replaced with setData. Card
 * rows pick their name, duty and company text from the card's picture state, load a logo through
 * ImageLoader with rotation, and report clicks and deletes through the registered listeners.
 */
package cn.meldetro.app.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.interfaces.ListFase;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.util.nodoubleclick.NoDoubleClickListener;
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
import java.util.HashMap;
import java.util.List;

public class AdapterHomeList extends RecyclerView.Adapter implements ListFase {

    /**
     * arrays and sections are parallel: arrays.get(i) holds the cards of group i and
     * sections.get(i) its header text, so arrays needs at least as many entries as sections or
     * getGroupItemCount goes out of range.
     */
    private List<List<ModCard>> arrays = new ArrayList<>();
    private List<String> sections = new ArrayList<>();
    private HashMap<String, ModCardRelation> allRelationCard = new HashMap<>();
    private MCApplication mcApp;
    private DisplayImageOptions homeUseOption;
    /**
     * 7 * 1024 = 7168 bytes; a cached logo file is used only if it is smaller than this.
     */
    private final int MAX_FILESIZE = 7 * 1024;

    private OnItemClickListener mListener;
    private OnItemDeleteListener mDeleteListener;
    private Context context;
    private int width;
    private SwipeMenuLayout.IOnMenuAction mSwipeIOnMenuAction;

    /**
     * The context must be an MCBaseActivity, or the cast throws ClassCastException; the lists are
     * copied so later changes to uidata do not reach the adapter.
     */
    public AdapterHomeList(Context context) {
        this.context = context;
        mcApp = ((MCBaseActivity) context).mcApp;
        arrays.addAll(mcApp.uidata.getArrays());
        sections.addAll(mcApp.uidata.getSections());
        allRelationCard.putAll(mcApp.uidata.getAllRelationCard());
    }

    /**
     * A null argument keeps the current contents of that collection. No notify method is called
     * here, so the caller must notify the adapter after a change.
     */
    public void setData(List<List<ModCard>> _arrays,
                        List<String> _sections,
                        HashMap<String, ModCardRelation> _allRelationCard) {
        if (_arrays != null) {
            arrays.clear();
            arrays.addAll(_arrays);
        }
        if (_sections != null) {
            sections.clear();
            sections.addAll(_sections);
        }
        if (_allRelationCard != null) {
            allRelationCard.clear();
            allRelationCard.putAll(_allRelationCard);
        }
    }


    /**
     * One row per card plus one header row per section; groups of 2 and 3 cards give 5 + 2 = 7
     * rows.
     */
    @Override
    public int getItemCount() {
        int section = 0;
        for (List<ModCard> data : arrays) {
            section += data.size();
        }
        return section + sections.size();
    }

    private int getGroupCount() {
        return sections.size();
    }

    private int getGroupItemCount(int group) {
        return arrays.get(group).size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View views;
        RecyclerView.ViewHolder viewHolder;
        // 10010: group title row
        if (viewType == 10010) {
            views = LayoutInflater.from(context).inflate(R.layout.new_home_group_cardlist_company, parent, false);
            viewHolder = new ViewHolder1(views);
        } else {
            // Any other view type, in practice 10011 from getItemViewType, gets the card row
            // layout.
            views = LayoutInflater.from(context).inflate(R.layout.home_main_cardlist_item, parent, false);
            viewHolder = new ViewHolder2(views);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final DoublePosition dp = getDoublePosition(position);

        // A negative item marks the group's header row, which only shows the section text.
        if (dp.item < 0) {
            final ViewHolder1 viewHolder = (ViewHolder1) holder;
            viewHolder.companyTitleTV.setText(sections.get(dp.group));
        } else {
            final ModCard card = this.arrays.get(dp.group).get(dp.item);
            final ViewHolder2 viewHolder = (ViewHolder2) holder;
            int picState = card.getState();
            viewHolder.modCard = card;
            // When duty is empty but a company exists, the company text moves into the first line
            // and the second line is cleared, so no blank line sits above it.
            if (TextUtils.isEmpty(card.duty) && !TextUtils.isEmpty(card.coname)) {
                viewHolder.positionTV.setText(getCompany(card, picState, mcApp.netTime.getNetTime()));
                viewHolder.companyTV.setText("");
            } else {
                viewHolder.positionTV.setText(getDuty(card, picState, mcApp.netTime.getNetTime()));
                viewHolder.companyTV.setText(getCompany(card, picState, mcApp.netTime.getNetTime()));
            }
            ModCardRelation relationCard = null;
            if (card != null) {
                relationCard = allRelationCard.get(card.cid);

                if (relationCard != null) {
                    // Status "05" shows the friend icon and narrows the name to 150dp to leave
                    // room for it; every other case, including no relation at all, hides the icon
                    // and allows 220dp. Both branches set width and visibility because recycled
                    // rows keep earlier values.
                    if (relationCard.status.equals("05")) {
                        viewHolder.friendHint.setVisibility(View.VISIBLE);
                        viewHolder.nameTV.setMaxWidth(AppUtil.dip2px(context, 150));
                    } else {
                        viewHolder.friendHint.setVisibility(View.GONE);
                        viewHolder.nameTV.setMaxWidth(AppUtil.dip2px(context, 220));
                    }
                } else {
                    viewHolder.friendHint.setVisibility(View.GONE);
                    viewHolder.nameTV.setMaxWidth(AppUtil.dip2px(context, 220));
                }
            }
            viewHolder.nameTV.setText(getName(card, picState));
            setLogoImage(card, viewHolder);
            viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mListener == null) return;
                    // Subtracting one header for each group up to and including this one gives the
                    // card's index across all groups. With groups of 2 and 3 cards, flat position
                    // 5 is group 1, item 1, and 5 - (1 + 1) = 3: two cards of group 0 plus index
                    // 1.
                    int pos = viewHolder.getAdapterPosition() - (1 + dp.group);
                    mListener.onItemClick(v, card, pos);
                }
            });
            // Captured for the delete callback; it stays null when the card has no relation entry.
            final ModCardRelation finalRelationCard = relationCard;
            viewHolder.mSwipeMenuDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteListener.onItemDlete(v, card, finalRelationCard);
                }
            });
            if (mSwipeIOnMenuAction != null) {
                // The swipe layout is looked up two levels above the delete button, and the menu
                // action is attached only when that ancestor is a SwipeMenuLayout.
                ViewParent mSwipeMenu = viewHolder.mSwipeMenuDelete.getParent().getParent();
                if (mSwipeMenu instanceof SwipeMenuLayout) {
                    ((SwipeMenuLayout) mSwipeMenu).setOnMenuAction(mSwipeIOnMenuAction);
                }
            }
        }
    }

    /**
     * Positions past the last row leave dp.group equal to the group count, so the first section is
     * returned instead; with no sections the result is "".
     */
    public String getTitle(int pos) {
        String title = "";
        DoublePosition dp = getDoublePosition(pos);
        if (sections.size() > 0) {
            if (dp.group >= 0 && sections.size() > dp.group) {
                title = sections.get(dp.group);
            } else {
                title = sections.get(0);
            }
        }
        return title;
    }

    /**
     * Returns the group index of the row; for a position past the end it returns the group count,
     * and with no groups it returns 0.
     */
    public int getTitlePos(int pos) {
        int positon = 0;
        DoublePosition dp = getDoublePosition(pos);
        if (dp.group >= 0) {
            positon = dp.group;
        }
        return positon;
    }

    @Override
    public int getItemViewType(int position) {
        DoublePosition dp = getDoublePosition(position);
        // 10011 marks a card row; onCreateViewHolder treats every type but 10010 this way.
        int type = 10011;
        if (dp.item < 0) {
            type = 10010;
        }
        return type;
    }

    /**
     * Picks the logo source, then rotates the loaded bitmap before showing it. A source from the
     * first branch uses the card's own rotation angle; a short or empty URL is swapped for the
     * UploadPictureTool image, which is rotated by shape instead.
     */
    private void setLogoImage(final ModCard card, final ViewHolder2 viewHolder) {
        setLogoState(viewHolder);

        String url = "";
        File file = null;
        String logocid = card.logopic;
        if (!TextUtils.isEmpty(logocid)) {
            // The cache file name is the MD5 of logopic under "image".
            file = FileApi.getFile(context, "image", MD5.encode(logocid));
        }
        // A cached file is used only when it exists and is under MAX_FILESIZE; otherwise the
        // card's logo URL is used.
        if (file != null && file.exists() && file.length() < MAX_FILESIZE) {
            url = "file:/" + file.getPath();
        } else {
            url = ModCard.getLogoUrl(card);
        }

        // The display options are built once and reused for every later row.
        if (homeUseOption == null) {
            homeUseOption = ImageLoaderUtil.getListOptions();
        }

        boolean isLocalPath = false;
        // Any URL shorter than 10 characters, including "", is treated as having no remote logo
        // and replaced with the UploadPictureTool image; a null URL skips this step.
        if (url != null && url.length() < 10) {
            isLocalPath = true;
            url = UploadPictureTool.setLogoImage(mcApp, card);
        }

        final boolean finalIsLocalPath = isLocalPath;
        ImageLoader.getInstance().displayImage(url,
                viewHolder.logoIV, homeUseOption, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the UploadPictureTool image is shown without a listener, so
                        // no rotation is applied to it.
                        String url = UploadPictureTool.setLogoImage(mcApp, card);
                        ImageLoader.getInstance().displayImage(url,
                                viewHolder.logoIV, homeUseOption);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        if (finalIsLocalPath) {
                            // A portrait image from the UploadPictureTool branch is turned -90
                            // degrees so it lies landscape; landscape images are shown as loaded.
                            if (loadedImage.getWidth() < loadedImage.getHeight()) {
                                 loadedImage = UsefulUtility.rotateBitmapByDegree(loadedImage, -90);
                            }
                        } else {
                            // piccutangle is used when picstatus is 2, picangle otherwise; an
                            // angle of 90 rotates the bitmap by -90, and 0 leaves it unrotated.
                            int angle = card.picstatus == 2 ? card.piccutangle : card.picangle;
                            if (-angle != 0) {
                                loadedImage = UsefulUtility.rotateBitmapByDegree(loadedImage, -angle);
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
     * Runs on every bind because a recycled row keeps the visibility and padding of its last card;
     * a hidden logo gets 18dp left padding instead of 12dp.
     */
    private void setLogoState(ViewHolder2 viewHolder) {
        if (mcApp.uidata.getShowLogo()) {
            viewHolder.logoIV.setVisibility(View.VISIBLE);
            viewHolder.allTextLayout.setPadding(AppUtil.dip2px(context, 12), 0, 0, 0);
        } else {
            viewHolder.logoIV.setVisibility(View.GONE);
            viewHolder.allTextLayout.setPadding(AppUtil.dip2px(context, 18), 0, 0, 0);
        }
    }

    /**
     * group is the section index; item is the index within that group, or -1 for the header row.
     */
    public class DoublePosition {

        int group;
        int item;

    }

    /**
     * Walks the groups, subtracting each group's size plus one header until the position falls
     * inside one. With groups of 2 and 3 cards, position 3: group 0 spans 3 rows, so 3 is not
     * below 3 and position becomes 0; group 1 spans 4, 0 < 4, so group = 1 and item = 0 - 1 = -1,
     * its header.
     */
    private DoublePosition getDoublePosition(int position) {
        DoublePosition doublePosition = new DoublePosition();
        int groupCount = getGroupCount();
        // Stays at the group count when the position lies beyond every group; item then holds the
        // leftover position minus one.
        doublePosition.group = groupCount;
        for (int i = 0; i < groupCount; i++) {
            // each group takes one title row plus its items
            int groupSize = getGroupItemCount(i) + 1;
            if (position < groupSize) {
                doublePosition.group = i;
                break;
            }
            position -= groupSize;
        }
        // the title row gets item -1
        doublePosition.item = position - 1;
        return doublePosition;
    }

    /**
     * Card row holder; the view lookups run once here so binding does not repeat them.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {
        private ImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        private View line;
        private View line2;
        private TextView mSwipeMenuDelete;
        private LinearLayout allTextLayout;
        private ImageView friendHint;

        public ModCard getModCard() {
            return modCard;
        }

        /**
         * Set on each bind so callers of getModCard get the card the row now shows.
         */
        private ModCard modCard;

        private ViewHolder2(View itemView) {
            super(itemView);
            logoIV = (ImageView) itemView.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = (TextView) itemView.findViewById(R.id.home_group_item_name);
            positionTV = (TextView) itemView.findViewById(R.id.home_group_item_position);
            companyTV = (TextView) itemView.findViewById(R.id.home_group_item_company);
            line = itemView.findViewById(R.id.line);
            line2 = itemView.findViewById(R.id.line2);

            allTextLayout = (LinearLayout) itemView.findViewById(R.id.home_group_item_layout);
            //"删除"选项
            mSwipeMenuDelete = (TextView) itemView.findViewById(R.id.item_delete);
            // 好友图标
            friendHint = (ImageView) itemView.findViewById(R.id.friend_hint);
        }

    }

    private class ViewHolder1 extends RecyclerView.ViewHolder {
        private TextView companyTitleTV;

        private ViewHolder1(View itemView) {
            super(itemView);
            companyTitleTV = (TextView) itemView.findViewById(R.id.home_group_item_company_title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ModCard data, int pos);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int pos, long id);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mDeleteListener = listener;
    }

    public interface OnItemDeleteListener {
        void onItemDlete(View v, ModCard data, ModCardRelation relationCard);
    }

    /**
     * Picture states -1, 0, 1 and 4 show a status text in place of the name; every other state
     * shows card.name.
     */
    private static String getName(ModCard card, int picstate) {
        switch (picstate) {
            case -1:/* 上传失败 */
                return "上传失败";
            case 0:/* 准备识别 */
                return "准备识别";
            case 1:/* 正在识别 */
                return "正在识别";
            case 4:/* 识别失败 */
                return "无法识别";
        }
        return card.name;
    }

    /**
     * Uses the same status texts as getDuty for states -1, 1 and 4; state 0 shows the waiting hint
     * from getUploadingCompany, and other states show the company name.
     */
    private String getCompany(ModCard card, int picstate, long nettime) {
        switch (picstate) {
            case -1:/* 上传失败 */
                return "网络连接后自动上传名片";
            case 0:/* 准备识别 */
                return (getUploadingCompany(card, nettime));
            case 1:/* 正在识别 */
                return "";
            case 4:/* 识别失败 */
                return "名片模糊或不是名片";
        }
        return card.coname;
    }

    private String getDuty(ModCard card, int picstate, long nettime) {
        switch (picstate) {
            case -1:/* 上传失败 */
                return "网络连接后自动上传名片";
            case 0:/* 准备识别 */
                return (getUploadingCompany(card, nettime));
            case 1:/* 正在识别 */
                return "";
            case 4:/* 识别失败 */
                return "名片模糊或不是名片";
        }
        return card.duty;
    }

    /**
     * The hint appears only when nettime exceeds updatetime by more than 20; with nettime 1000 and
     * updatetime 975 the gap is 25, so it is shown, while a gap of exactly 20 returns "".
     */
    private String getUploadingCompany(ModCard card, long nettime) {
        if (nettime - card.updatetime > 20) {
            return "网络不稳定，请稍等...";
        }
        return "";
    }

    /**
     * Only rows bound after this call receive the action, since it is attached during
     * onBindViewHolder.
     */
    public void setSwipeIOnMenuAction(SwipeMenuLayout.IOnMenuAction IOnMenuAction) {
        this.mSwipeIOnMenuAction = IOnMenuAction;
    }
}
