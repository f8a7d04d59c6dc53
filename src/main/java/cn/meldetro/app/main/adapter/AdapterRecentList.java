/*
 * Shows the recent cards as one flat RecyclerView list made of groups, each a title row followed
 * by that group's card rows, using group lists and titles taken from the app's uidata.
 * getDoublePosition turns a flat position into a group and an item index, with item -1 meaning a
 * title row; the item count, the view type and the binding all depend on that mapping. Card rows
 * can be swiped open to show a delete button, and taps and deletes go to listeners that the host
 * screen sets. On title rows whose text contains one fixed phrase, a clear button asks for
 * confirmation, deletes that group's cards on a background thread, then reloads and redraws
 * through mHandler. The context is cast to both MCBaseActivity and ActivityRecentPhoto, so it must
 * be an instance of both.
 */
package cn.meldetro.app.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import cn.meldetro.app.cardinfo.util.RecognitionTextUtil;
import cn.meldetro.app.main.ActivityRecentPhoto;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.interfaces.ListFase;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuLayout;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class AdapterRecentList extends RecyclerView.Adapter implements ListFase {

    private final int MAX_FILESIZE = 1024 * 7;
    private Context context;
    private MCApplication mcApp;
    /**
     * Card lists per group, index-aligned with sections: arrays.get(g) holds the cards shown under
     * the title sections.get(g).
     */
    public List<List<ModCard>> arrays;
    private List<String> sections;
    /**
     * Runs after the background delete: it closes the loading dialog, reloads the recent groups
     * (the " new " tag, as the screen's own refresh does) and redraws the whole list.
     * It assumes the context is an ActivityRecentPhoto.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((ActivityRecentPhoto)context).closeLoadingProgress();
            mcApp.uidata.setSelectedTag(mcApp.localDB.uiFindTagById(" new "));
            mcApp.uidata.updateData();
            notifyDataSetChanged();
            ((ActivityRecentPhoto)context).reshLayout();
        }
    };

    /**
     * Reads mcApp from the activity and fetches the group lists and titles once, so the context
     * must be an MCBaseActivity.
     */
    public AdapterRecentList(Context context) {
        this.context = context;
        mcApp = ((MCBaseActivity)context).mcApp;
        arrays = mcApp.uidata.getRecentArrays();
        sections = mcApp.uidata.getRecentSections();
    }

    /**
     * Counts every card plus one title row per section; for example, groups of 2 and 3 cards with
     * two titles give 2 + 3 + 2 = 7 rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < arrays.size(); i++) {
            count += arrays.get(i).size();
        }
        return count + sections.size();
    }

    /**
     * The group count comes from sections, not arrays, so both lists must have the same length or
     * getGroupItemCount will index out of range.
     */
    public int getGroupCount() {
        return sections.size();
    }

    private int getGroupItemCount(int groupPosition) {
        return arrays.get(groupPosition).size();
    }

    /**
     * i is the view type from getItemViewType: 10010 inflates a title row and any other value
     * inflates a card row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 10010) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_group_cardlist_company, viewGroup, false);
            return new ViewHolder1(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.home_main_cardlist_item, viewGroup, false);
            return new ViewHolder2(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder1, int position) {

        final DoublePosition doublePosition = getDoublePosition(position);
        // A negative item index marks a title row, which holds a ViewHolder1 because
        // getItemViewType returned 10010 for the same position.
        if (doublePosition.item < 0) {
            final ViewHolder1 viewHolder = (ViewHolder1) viewHolder1;
            viewHolder.companyTitleTV.setText(sections.get(doublePosition.group));
            // The button is shown or hidden on every bind because holders are recycled and may
            // keep the visibility left by another section.
            if (sections.get(doublePosition.group).contains("识别失败的名片")) {
                viewHolder.mClearnTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mClearnTv.setVisibility(View.GONE);
            }
            // The listener is set again on each bind so that it captures this row's current group
            // index.
            viewHolder.mClearnTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getVisibility() == View.VISIBLE) {
                        // The cards to delete come from uidata.lookRecent for this group, not from
                        // the arrays field.
                        List<ModCard> modCard = mcApp.uidata.lookRecent(doublePosition.group);
                        showAlertDialog(modCard);

                    }
                }
            });
        } else {
            final ModCard card = arrays.get(doublePosition.group).get(doublePosition.item);
            final ViewHolder2 viewHolder = (ViewHolder2) viewHolder1;
            // posCard holds the cid of the card whose swipe menu should stay open: that row
            // reopens its menu and is registered as the swiped view, while any other recycled row
            // that still has an open menu is closed.
            String poss = ((ActivityRecentPhoto) context).posCard;
            SwipeMenuLayout swipeLayout = (SwipeMenuLayout) viewHolder.itemView;
            if (poss.equals(card.cid)) {
                ((ActivityRecentPhoto) context).getContactRecyclerView().setmOldSwipedView(swipeLayout, position);
                swipeLayout.smoothOpenRightMenu(viewHolder.mSwipeMenuDelete.getWidth());
            } else {
                if (swipeLayout.isMenuOpen()) {
                    swipeLayout.smoothCloseMenu(0);
                }
            }

            // The state decides, through RecognitionTextUtil, what the name, duty and company
            // lines show.
            int resultState = card.getState();
            viewHolder.modCard = card;
            viewHolder.nameTV.setText(RecognitionTextUtil.getName(card, resultState));

            // 状态为4时只显示职位文本，隐藏公司
            if (resultState == 4) {
                viewHolder.positionTV.setVisibility(View.VISIBLE);
                viewHolder.positionTV.setText(RecognitionTextUtil.getDuty(card, resultState, mcApp.netTime.getNetTime()));
                viewHolder.companyTV.setVisibility(View.GONE);
            } else {
                // When there is no duty but there is a company name, the company text moves into
                // the position line and the company line is cleared.
                if (TextUtils.isEmpty(card.duty) && !TextUtils.isEmpty(card.coname)) {
                    viewHolder.companyTV.setText("");
                    viewHolder.positionTV.setText(RecognitionTextUtil.getCompany(card, resultState));
                } else {
                    viewHolder.positionTV.setVisibility(View.VISIBLE);
                    viewHolder.positionTV.setText(RecognitionTextUtil.getDuty(card, resultState, mcApp.netTime.getNetTime()));
                    viewHolder.companyTV.setVisibility(View.VISIBLE);
                    viewHolder.companyTV.setText(RecognitionTextUtil.getCompany(card, resultState));
                }
            }

            setLogoImage(card, viewHolder, position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Subtracting group + 1 removes every title row up to and including this
                        // group's, which leaves the index among card rows only; for example, with
                        // 2 cards in group 0, the first card of group 1 sits at flat position 4
                        // and gets 4 - 2 = 2.
                        int pos = viewHolder.getAdapterPosition() - (doublePosition.group + 1);
                        mListener.onItemClick(v, card, pos);
                    }
                }
            });

            // The tag holds the flat adapter position, with title rows included.
            viewHolder.itemView.setTag(position);
            viewHolder.mSwipeMenuDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete listener is called without a null check, so
                    // setOnItemDeleteListener must be called before any delete tap.
                    mDeleteListener.onItemDlete(view, card);
                }
            });

            if (mSwipeIOnMenuAction != null) {
                // The menu action is attached only when the delete button's grandparent is a
                // SwipeMenuLayout.
                ViewParent p = viewHolder.mSwipeMenuDelete.getParent().getParent();
                if (p instanceof SwipeMenuLayout) {
                    ((SwipeMenuLayout) p).setOnMenuAction(mSwipeIOnMenuAction);
                }
            }


        }
    }

    /**
     * Returns the title of the group that holds the position; a position past the last row maps to
     * group == groupCount and falls back to the first title, so sections must not be empty.
     */
    public String getTitle(int postion) {
        DoublePosition doublePosition = getDoublePosition(postion);
        String title;
        if (doublePosition.group < 0 || sections.size() <= doublePosition.group) {
            title = sections.get(0);
        } else {
            title = sections.get(doublePosition.group);
        }
        return title;
    }

    /**
     * 10010 marks a title row and 10011 a card row; onCreateViewHolder tests only for 10010.
     */
    @Override
    public int getItemViewType(int position) {
        final DoublePosition doublePosition = getDoublePosition(position);
        if (doublePosition.item < 0) {
            return 10010;
        } else {
            return 10011;
        }
    }

    // 设置名片logo
    private void setLogoImage(final ModCard card, final ViewHolder2 viewHolder, int position) {
        // Visibility and padding are set before any loading, so a hidden logo is still loaded, but
        // into an invisible view.
        setLogoState(viewHolder);
        // 获取logo地址：没有服务器logo时使用本地地址
        String logoUrl;
        final boolean isLocalPath;
        // With no server logo, a local path from UploadPictureTool is used; isLocalPath later
        // decides which rotation rule applies.
        if (TextUtils.isEmpty(card.logopic)) {
            isLocalPath = true;
            logoUrl = UploadPictureTool.setLogoImage(mcApp, card);
        } else {
            isLocalPath = false;
            logoUrl = ModCard.getLogoUrl(card);
        }

        // The display options are created on first use and shared by every row.
        if (homeUseOption == null) {
            homeUseOption = ImageLoaderUtil.getListOptions();
        }
        // The view is tagged with the URL it was last asked to show.
        viewHolder.logoIV.setTag(logoUrl);
        ImageLoader.getInstance().displayImage(logoUrl,
                viewHolder.logoIV, homeUseOption, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    // The fallback loads the local logo without a listener, so that image is shown
                    // without any rotation.
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // 显示本地logo
                        String logoUr = UploadPictureTool.setLogoImage(mcApp, card);
                        ImageLoader.getInstance().displayImage(logoUr,
                                viewHolder.logoIV, homeUseOption);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // 服务器logo按名片角度旋转
                        if (!isLocalPath) {
                            // A server logo is turned back by its card angle: piccutangle when
                            // picstatus is 2, picangle otherwise; for example, picangle 90 rotates
                            // it by -90.
                            int degree = card.picstatus == 2 ? card.piccutangle
                                    .intValue() : card.picangle.intValue();
                            degree = -degree;
                            if (degree != 0) {
                                loadedImage = UsefulUtility.rotateBitmapByDegree(
                                        loadedImage, degree);
                            }
                        } else {//显示本地不需要图片旋转角度
                            // A local image that is taller than it is wide, for example 300x500,
                            // is rotated by -90 so it shows in landscape.
                            if (loadedImage.getWidth() < loadedImage.getHeight()) {
                                loadedImage = UsefulUtility.rotateBitmapByDegree(
                                        loadedImage, -90);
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
     * With the logo shown, the text block gets 12dp of left padding; without it, 18dp, so the text
     * does not sit against the edge.
     */
    private void setLogoState(ViewHolder2 holder) {
        if (mcApp.uidata.getShowLogo()) {
            holder.logoIV.setVisibility(View.VISIBLE);
            holder.allTextLayout.setPadding(AppUtil.dip2px(context, 12), 0, 0, 0);
        } else {
            holder.logoIV.setVisibility(View.GONE);
            holder.allTextLayout.setPadding(AppUtil.dip2px(context, 18), 0, 0, 0);
        }
    }

    private DisplayImageOptions homeUseOption;


    /**
     * Holder for a group title row: the title text and the clear button.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {

        private TextView companyTitleTV;
        private TextView mClearnTv;

        private ViewHolder1(View itemView) {
            super(itemView);
            companyTitleTV = (TextView) itemView
                    .findViewById(R.id.home_group_item_company_title);
            mClearnTv = (TextView) itemView.findViewById(R.id.recent_float_clearn_tv);
        }

    }

    /**
     * Holder for a card row; its itemView is cast to SwipeMenuLayout when bound, so the row
     * layout's root must be one.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {
        /**
         * Set on every bind and read back through getModCard.
         */
        private ModCard modCard;
        private ImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;

        private View line;
        private View line2;
        private LinearLayout allTextLayout;
        private TextView mSwipeMenuDelete;

        private ViewHolder2(View itemView) {
            super(itemView);
            logoIV = (ImageView) itemView
                    .findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = (TextView) itemView.findViewById(R.id.home_group_item_name);
            positionTV = (TextView) itemView.findViewById(R.id.home_group_item_position);
            companyTV = (TextView) itemView.findViewById(R.id.home_group_item_company);

            line = itemView.findViewById(R.id.line);
            line2 = itemView.findViewById(R.id.line2);

            allTextLayout = (LinearLayout) itemView.findViewById(R.id.home_group_item_layout);
            mSwipeMenuDelete = (TextView) itemView.findViewById(R.id.item_delete);
        }

        public ModCard getModCard() {
            return modCard;
        }
        String poss = "";
        public void settag(String pos) {
            poss = pos;
        }
        public String gettag() {
            return poss;
        }
    }

    /**
     * Group index and item index within that group; item is -1 for the group's title row.
     */
    public class DoublePosition {
        public int group;
        public int item;
    }

    /**
     * Walks the groups, subtracting each section size (cards + 1), and stops at the first section
     * the remaining position falls within; with groups of 2 and 3 cards, position 4 becomes 1
     * after group 0 and lands in group 1 as item 0.
     */
    public DoublePosition getDoublePosition(int postion) {
        DoublePosition doublePosition = new DoublePosition();
        int groupCount = getGroupCount();
        // Stays at groupCount when the position lies past the last row; item then holds the
        // leftover minus one.
        doublePosition.group = groupCount;
        for (int group = 0; group < groupCount; group++) {
            // 每组包含一个标题行
            int sectionSize = getGroupItemCount(group) + 1;
            if (postion < sectionSize) {
                doublePosition.group = group;
                break;
            }
            postion -= sectionSize;
        }
        // 标题行对应的item为-1
        doublePosition.item = postion - 1;
        return doublePosition;
    }

    /**
     * 设置本类中item的监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mDeleteListener = listener;
    }

    private OnItemDeleteListener mDeleteListener;

    private OnItemClickListener mListener;
    private SwipeMenuLayout.IOnMenuAction mSwipeIOnMenuAction;

    //点击事件
    public interface OnItemClickListener {
        void onItemClick(View v, ModCard card, int position);
    }

    //删除事件
    public interface OnItemDeleteListener {
        void onItemDlete(View v, ModCard card);
    }

    //长按事件
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position, long id);
    }

    public void setSwipeIOnMenuAction(SwipeMenuLayout.IOnMenuAction mSwipeIOnMenuAction) {
        this.mSwipeIOnMenuAction = mSwipeIOnMenuAction;
    }

    /**
     * Deletes each given card from localDB on its own thread, which the constructor starts, then
     * posts an empty message to mHandler, whose handler reloads the data and redraws the list.
     */
    private class uiDeleteFailCard implements Runnable {
        List<ModCard> modCards;

        private uiDeleteFailCard(List<ModCard> modCard) {
            this.modCards = modCard;
            new Thread(this).start();
        }

        public void run() {
            for (int i = 0; i < modCards.size(); i++) {
                mcApp.localDB.uiDeleteCard(modCards.get(i));
            }
            Message msg = new Message();
            // Handler() binds to the looper of the thread that built the adapter, so the handler's
            // UI work runs there and not on the delete thread.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * After confirmation, shows the progress dialog, resets dragTime on the screen, and starts the
     * background delete of the given cards.
     */
    public void showAlertDialog(final List<ModCard> modCard) {
        ((MCBaseActivity) context).showDialog(null,
                R.string.clear_recent_allcard, "取消", "确定",
                new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        ((ActivityRecentPhoto) context).showLoadingProgressDialog("清空中...");
                        ((ActivityRecentPhoto) context).dragTime = 0;
                        new uiDeleteFailCard(modCard);

                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
    }

}
