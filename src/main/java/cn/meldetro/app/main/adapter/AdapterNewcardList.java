/*
 * Binds a swipeable RecyclerView of saved cards in which each row holds only a card id, and each
 * bind fetches the ModCard from mcApp.localDB. Binding opens the swipe menu of the row whose cid
 * equals the host activity's posCard and closes it on other rows. It also fills the name, duty and
 * company text according to card state, and loads a logo through Universal Image Loader with a
 * local fallback and rotation. Taps, delete-button taps and swipe-menu actions are forwarded to
 * listeners set from outside. The context must be an ActivityNewCardList, because it is cast to
 * MCBaseActivity in the constructor and to ActivityNewCardList on each bind.
 */
package cn.meldetro.app.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.util.RecognitionTextUtil;
import cn.meldetro.app.main.ActivityNewCardList;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.interfaces.ListFase;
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

public class AdapterNewcardList extends RecyclerView.Adapter implements ListFase {
    private List<String> sections = new ArrayList<String>();
    private Context context;
    /**
     * Size limit in bytes for a cached logo file: 1024*7 = 7168. A cached file of 7168 bytes or
     * more is skipped, and the URL from ModCard.getLogoUrl is loaded instead.
     */
    private final int MAX_FILESIZE=1024*7;
    private OnItemClickListener mListener;
    private MCApplication mcApp;
    private OnItemDeleteListener mDeleteListener;
    private SwipeMenuLayout.IOnMenuAction mSwipeIOnMenuAction;


    /**
     * Replaces the ids without notifying RecyclerView, so the caller has to trigger a refresh
     * afterwards for the rows to change.
     */
    public void setSections(List<String> sections) {
        this.sections.clear();
        this.sections.addAll(sections);
    }
    public AdapterNewcardList(Context context, ArrayList<String> sections){
        this.context = context;
        this.mcApp = ((MCBaseActivity) context).mcApp;

        this.sections.clear();
        this.sections.addAll(sections);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_main_cardlist_item, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ModCard card = mcApp.localDB.uiFindCardById(sections.get(position));

        final ViewHolder2 viewHolder = (ViewHolder2) holder;

        String posCard = ((ActivityNewCardList) context).posCard;

        SwipeMenuLayout swipeMenuLayout=(SwipeMenuLayout) viewHolder.itemView;
        Log.i("OpenRightMenu","posCard="+posCard+ "       card.cid="+card.cid);



        // Only the card matching posCard gets its menu opened and is registered with the list as
        // the currently swiped view. Any other recycled row that was left open is closed.
        if(posCard.equals(card.cid)) {
            ((ActivityNewCardList) context).getContactRecyclerView().setmOldSwipedView(swipeMenuLayout,position);
            swipeMenuLayout.smoothOpenRightMenu(viewHolder.mSwipeMenuDelete.getWidth());
        }else {
            if(swipeMenuLayout.isMenuOpen()) {
                swipeMenuLayout.smoothCloseMenu(0);
            }
        }


        int state = card.getState();

        viewHolder.modCard = card;

        viewHolder.nameTV.setText(RecognitionTextUtil.getName(card, state));

        // State 4 shows only the duty line and hides the company. Otherwise, when a duty exists or
        // there is no company name, both lines are shown. When only a company name exists, it
        // moves up into the position line and the company line is emptied.
        if (state == 4) {
            viewHolder.positionTV.setVisibility(View.VISIBLE);
            viewHolder.positionTV.setText(RecognitionTextUtil.getDuty(card, state, mcApp.netTime.getNetTime()));
            viewHolder.companyTV.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(card.duty) || TextUtils.isEmpty(card.coname)) {
            viewHolder.positionTV.setVisibility(View.VISIBLE);
            viewHolder.positionTV.setText(RecognitionTextUtil.getDuty(card, state, mcApp.netTime.getNetTime()));
            viewHolder.companyTV.setVisibility(View.VISIBLE);
            viewHolder.companyTV.setText(RecognitionTextUtil.getCompany(card, state));
        } else {
            viewHolder.companyTV.setText("");
            viewHolder.positionTV.setVisibility(View.VISIBLE);
            viewHolder.positionTV.setText(RecognitionTextUtil.getCompany(card, state));
        }


        setLogoImage(card, viewHolder);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads the position at click time, so the listener gets the row's current
                    // index even if items above it were inserted or removed after binding.
                    int postion = viewHolder.getAdapterPosition();
                    mListener.onItemClick(v, card, postion);
                }
            }
        });
        viewHolder.itemView.setTag(position);

        viewHolder.mSwipeMenuDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnItemDeleteListener has to be called before
                // a delete button can be tapped.
                mDeleteListener.onItemDlete(v,card);
            }
        });
        // Without a menu action the method stops here, which skips only the wiring below.
        if(mSwipeIOnMenuAction==null){
            return;
        }
        // Climbs two levels up from the delete button to reach the row's SwipeMenuLayout. The
        // instanceof check skips the wiring if the layout nests differently.
        ViewParent parent = viewHolder.mSwipeMenuDelete.getParent().getParent();
        if(parent instanceof SwipeMenuLayout){
            ((SwipeMenuLayout)parent).setOnMenuAction(mSwipeIOnMenuAction);
        }

    }

    /**
     * Picks the logo source in order. It uses the cached file named by the MD5 of logopic when
     * that file exists and is under MAX_FILESIZE, and otherwise ModCard.getLogoUrl. A URL shorter
     * than 10 characters is replaced by UploadPictureTool.setLogoImage. finalIsLocalPath records
     * that last case because it changes how the loaded bitmap is rotated.
     */
    private void setLogoImage(final ModCard c, final ViewHolder2 viewHolder) {
        setLogoState(viewHolder);
        final String logopic = c.logopic;

        File logoFile = null;
        if (!TextUtils.isEmpty(logopic)) {
            logoFile = FileApi.getFile(context, "image", MD5.encode(logopic));
        }

        String url;
        if (logoFile != null && logoFile.exists() && (logoFile.length() < MAX_FILESIZE)) {
            url = "file:/" + logoFile.getPath();
        } else {
            url = ModCard.getLogoUrl(c);
        }
        // Display options are built once and then shared by every row's load.
        if (homeUseOption == null){
            homeUseOption = ImageLoaderUtil.getListOptions();
        }

        // A too-short URL is treated as unusable; use the locally generated logo instead
        final boolean finalIsLocalPath;
        if (url != null && url.length() < 10) {
            finalIsLocalPath = true;
            url = UploadPictureTool.setLogoImage(mcApp, c);
        } else {
            finalIsLocalPath = false;
        }

        ImageLoader.getInstance().displayImage(url, viewHolder.logoIV, homeUseOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure the generated logo is shown without a listener, so no rotation is
                // applied to it.
                String localUrl = UploadPictureTool.setLogoImage(mcApp, c);
                ImageLoader.getInstance().displayImage(localUrl, viewHolder.logoIV, homeUseOption);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A generated logo that comes out taller than it is wide is turned -90 degrees to
                // lie landscape. A card image is rotated by the negated stored angle: piccutangle
                // when picstatus is 2, picangle otherwise. For example, a picangle of 90 gives a
                // -90 degree turn, and an angle of 0 skips rotation.
                if (finalIsLocalPath) {
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
                    }
                } else {
                    int angle = c.picstatus.intValue() != 2 ? c.picangle.intValue() : c.piccutangle.intValue();
                    angle = -angle;
                    if (angle != 0) {
                        bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, angle);
                    }
                }
                viewHolder.logoIV.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }
    private DisplayImageOptions homeUseOption;
    /**
     * Shows or hides the logo according to the uidata setting. The text's left padding is 12dp
     * when the logo is shown and 18dp when it is hidden.
     */
    private void setLogoState(final ViewHolder2 holder) {
        if (mcApp.uidata.getShowLogo()) {
            holder.logoIV.setVisibility(View.VISIBLE);
            holder.allTextLayout.setPadding(AppUtil.dip2px(context, 12), 0, 0, 0);
        } else {
            holder.logoIV.setVisibility(View.GONE);
            holder.allTextLayout.setPadding(AppUtil.dip2px(context, 18), 0,0, 0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
    public interface  OnItemClickListener {
        void onItemClick(View view, ModCard data, int position);
    }
    public void setOnItemDeleteListener(OnItemDeleteListener NewmDeleteListener){
        mDeleteListener=NewmDeleteListener;
    }
    public interface OnItemDeleteListener{
        void onItemDlete(View view,ModCard data);
    }

    public void setSwipeIOnMenuAction(SwipeMenuLayout.IOnMenuAction swipeIOnMenuAction) {
        mSwipeIOnMenuAction = swipeIOnMenuAction;
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant type means every row shares one holder layout.
        return 10011;
    }
    public class ViewHolder2 extends RecyclerView.ViewHolder {
        private ImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        private LinearLayout allTextLayout;
        private TextView mSwipeMenuDelete;
        String poss="";
        /**
         * The card last bound to this holder, exposed through getModCard so code holding the
         * holder can reach its card.
         */
        private ModCard modCard;


        private ViewHolder2(View itemView) {
            super(itemView);
            logoIV = (ImageView) itemView.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = (TextView) itemView.findViewById(R.id.home_group_item_name);
            positionTV = (TextView) itemView.findViewById(R.id.home_group_item_position);
            companyTV = (TextView) itemView.findViewById(R.id.home_group_item_company);
            allTextLayout = (LinearLayout) itemView.findViewById(R.id.home_group_item_layout);

            mSwipeMenuDelete =itemView.findViewById(R.id.item_delete);
        }
        public ModCard getModCard() {
            return modCard;
        }
        public void settag(String poss){
            this.poss=poss;
        }
        public String gettag(){
           return poss;
        }

    }

}
