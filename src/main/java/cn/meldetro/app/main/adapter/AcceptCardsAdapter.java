/*
 * Shows a list of card-exchange records in a RecyclerView and sends row actions back to the screen
 * through three optional listeners. setDatas replaces the adapter's own list and redraws it.
 * onBindViewHolder fills a row with the name, the duty/company lines and the logo, then uses
 * friendstatus and _roletype to choose between a status hint and an accept button and to pick the
 * page key for row clicks. Each callback receives the record converted with
 * ModCardFriend.exchangeToModCard at click time. The logo comes from a small cached file when one
 * exists, otherwise from the remote URL, with a local picture file as the fallback; after loading,
 * the bitmap may be rotated.
 */
package cn.meldetro.app.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardFriend;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class AcceptCardsAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Created once and never reassigned, so it is never null; setDatas copies into it instead of
     * keeping the caller's list.
     */
    private ArrayList<ModCardFriend> cards = new ArrayList<>();
    private MCApplication mcApp;
    private DisplayImageOptions homeUseOption;

    public AcceptCardsAdapter(Context context){
        this.context = context;
        // The context must be an MCBaseActivity, or this cast throws ClassCastException as soon as
        // the adapter is created.
        mcApp = ((MCBaseActivity) context).mcApp;
    }

    /**
     * Clears first and then copies, so later changes to the caller's list do not reach the
     * adapter; passing null makes ArrayList.addAll throw NullPointerException.
     */
    public void setDatas(ArrayList<ModCardFriend> acceptCards){
        cards.clear();
        cards.addAll(acceptCards);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_addman_contact_listview, parent, false);
        return new AcceptCardsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (cards != null && cards.size() > 0){
            final ModCardFriend card = cards.get(position);
            if (card != null){
                AcceptCardsViewHolder viewHolder = (AcceptCardsViewHolder) holder;
                // Stays empty when no branch below matches, for example friendstatus "01" with a
                // _roletype other than "01" or "02"; the empty key is still passed to the click
                // listener.
                String gotoPage = "";
                viewHolder.modCard = card;
                viewHolder.nameTV.setText(card.name);
                // 根据职位还是只有公司显示
                if (TextUtils.isEmpty(card.duty) && !TextUtils.isEmpty(card.coname)) {
                    viewHolder.positionTV.setText(card.coname);
                    viewHolder.companyTV.setText("");
                } else {
                    viewHolder.positionTV.setText(card.duty);
                    viewHolder.companyTV.setText(card.coname);
                }
                setLogoImage(card, viewHolder);
                // equals is called on friendstatus and on _roletype, so both must be non-null for
                // every bound record.
                if (card.friendstatus.equals("01")){
                    //已发出或待接受
                    if (card._roletype.equals("01")){
                        //已发出
                        viewHolder.acceptCardsHint.setVisibility(View.VISIBLE);
                        viewHolder.acceptCardsBtn.setVisibility(View.GONE);
                        viewHolder.acceptCardsHint.setText("已递出");
                        gotoPage = "carddetail";
                    }else if (card._roletype.equals("02")){
                        //待接受
                        viewHolder.acceptCardsHint.setVisibility(View.GONE);
                        viewHolder.acceptCardsBtn.setVisibility(View.VISIBLE);
                        viewHolder.acceptCardsBtn.setText("接受");
                        gotoPage = "acceptcarddetail";
                    }
                } else if(card.friendstatus.equals("05")){
                    viewHolder.acceptCardsHint.setVisibility(View.VISIBLE);
                    viewHolder.acceptCardsBtn.setVisibility(View.GONE);
                    viewHolder.acceptCardsHint.setText("已交换");
                    gotoPage = "carddetail";
                }else if (card.friendstatus.equals("03")){
                    //已拒绝
                    viewHolder.acceptCardsHint.setVisibility(View.VISIBLE);
                    viewHolder.acceptCardsBtn.setVisibility(View.GONE);
                    viewHolder.acceptCardsHint.setText("已拒绝");
                    gotoPage = "carddetail";
                }
                // The listeners are set again on every bind so that a recycled holder reports the
                // record now shown in it, not the one bound earlier.
                viewHolder.mSwipeMenuDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDeleteListener != null) {
                            mDeleteListener.onItemDlete(v,ModCardFriend.exchangeToModCard(card));
                        }
                    }
                });

                // The anonymous listener can only capture a final local, and gotoPage is
                // reassigned in the branches above.
                final String finalGotoPage = gotoPage;
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The receiver gets the converted card, the record's userid and the
                            // page key chosen above.
                            mListener.onItemClick(v,ModCardFriend.exchangeToModCard(card),card.userid, finalGotoPage);
                        }
                    }
                });
                viewHolder.acceptCardsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAcceptListener != null){
                            mAcceptListener.onAccept(v,ModCardFriend.exchangeToModCard(card));
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * 显示LOGO图片
     *
     * @param gcard 名片数据
     */
    private final int MAX_FILESIZE = 7 * 1024;
    /**
     * The cached copy is found by the MD5 of the logo URL and is used only if it is smaller than
     * MAX_FILESIZE, 7 * 1024 = 7168 bytes. Otherwise the remote URL is used, and "&errpic=0" is
     * appended to gcard.logopic itself. The contains check keeps repeated binds from appending it
     * twice. Example: an empty logopic becomes "&errpic=0", which is nine characters, so the
     * length test below switches to the local picture file.
     */
    private void setLogoImage(final ModCardFriend gcard, final AcceptCardsViewHolder viewHolder) {

        setLogoState(viewHolder);

        String url = gcard.logopic;
        File file = null;
        if (!TextUtils.isEmpty(url)) {
            file = FileApi.getFile(context, "image", MD5.encode(url));
        }
        if (file != null && file.exists() && file.length() < MAX_FILESIZE) {
            // Prefixes the cache path so that ImageLoader gets a file URI instead of a bare path.
            url = "file:/" + file.getPath();
        } else {
            if (!gcard.logopic.contains("errpic")) {
                gcard.logopic = gcard.logopic + "&errpic=0";
            }
            url = gcard.logopic;
        }

        // The display options are built lazily once and then shared by every row.
        if (homeUseOption == null) {
            homeUseOption = ImageLoaderUtil.getListOptions();
        }
        // Any URL shorter than ten characters counts as having no usable remote address. The flag
        // is final because the load listener below reads it to decide how to rotate the bitmap.
        final boolean finalIsLocalPath = url.length() < 10;
        if (finalIsLocalPath) {
            url = setLogoImage(mcApp, gcard);
        }
        ImageLoader.getInstance().displayImage(url, viewHolder.logoIV, homeUseOption,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // On failure the row falls back to the local picture file. This second
                        // call has no listener, so the fallback image is neither rotated nor
                        // retried.
                        String path = setLogoImage(mcApp, gcard);
                        ImageLoader.getInstance().displayImage(path, viewHolder.logoIV, homeUseOption);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        int degree = 0;
                        if (finalIsLocalPath) {
                            // A local picture loaded in portrait orientation, with width smaller
                            // than height, is turned by -90 degrees so that it shows in landscape.
                            if (bitmap.getWidth() < bitmap.getHeight()) {
                                bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
                            }
                        } else {

                            // When picstatus is 2 the cut angle is used, otherwise the picture
                            // angle. Either way it is negated, so a stored angle of 90 rotates the
                            // bitmap by -90.
                            if (gcard.picstatus != 2)
                                degree = - gcard.picangle;
                            else
                                degree = - gcard.piccutangle;
                            if (degree != 0) {
                                bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, degree);
                            }
                        }
                        // Sets the bitmap again because it may have been replaced by the rotated
                        // copy.
                        viewHolder.logoIV.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                }

        );
    }

    /**
     * Builds a "file:/" URI for the local picture stored under the record's cid plus "_a", looked
     * up through UploadPictureTool. The path stays null when the record is null or the file does
     * not exist.
     */
    public static String setLogoImage(MCApplication mcApplication, ModCardFriend mModCard) {
        String path = null;
        File file = null;
        if (mModCard != null) {
            file = UploadPictureTool.getPicFile(mcApplication, mModCard.cid + "_a", true, false);
        }
        if (file != null && file.exists()) {
            path = file.getAbsolutePath();
        }
        return "file:/" + path;
    }

    /**
     * The uidata logo setting decides whether the logo is shown. The text block is padded 12dp
     * from the left when the logo is shown and 18dp when it is hidden.
     */
    private void setLogoState(final AcceptCardsViewHolder viewHolder) {
        if (mcApp.uidata.getShowLogo()) {
            viewHolder.logoIV.setVisibility(View.VISIBLE);
            viewHolder.allTextLayout.setPadding(AppUtil.dip2px(context, 12), 0, 0, 0);
        } else {
            viewHolder.logoIV.setVisibility(View.GONE);
            viewHolder.allTextLayout.setPadding(AppUtil.dip2px(context, 18), 0, 0, 0);
        }
    }

    //点击删除按钮事件
    public interface OnItemDeleteListener {
        /**
         * Fired only by the swipe-menu delete view, with the record converted to a ModCard.
         */
        public void onItemDlete(View v, ModCard modCard);
    }

    private OnItemDeleteListener mDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        this.mDeleteListener = deleteListener;
    }

    //点击items
    public interface OnItemClickListener {
        /**
         * gotoPage is "carddetail", "acceptcarddetail" or empty, as chosen in onBindViewHolder.
         */
        public void onItemClick(View v, ModCard modCard, String userID, String gotoPage);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    //点击接受名片按钮
    public interface OnAcceptListener{
        /**
         * The accept button is made visible only for status "01" with role "02", so this fires
         * only from those rows.
         */
        public void onAccept(View v, ModCard modCard);
    }
    private OnAcceptListener mAcceptListener;

    public void setOnAcceptListener(OnAcceptListener acceptListener){
        this.mAcceptListener  = acceptListener;
    }
    /**
     * Holds the views of one row. modCard is refreshed on every bind and exposed through
     * getModCard, so code holding a holder can get the record it currently shows.
     */
    public class AcceptCardsViewHolder extends RecyclerView.ViewHolder{
        private ImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        private View line;
        private LinearLayout allTextLayout;
        private TextView mSwipeMenuDelete;
        private Button acceptCardsBtn;
        private TextView acceptCardsHint;
        private ModCardFriend modCard;

        public ModCardFriend getModCard() {
            return modCard;
        }

        /**
         * Private, so only the adapter creates holders; the ids belong to the
         * activity_addman_contact_listview layout inflated in onCreateViewHolder.
         */
        private AcceptCardsViewHolder(View mView) {
            super(mView);
            logoIV = (ImageView) mView.findViewById(R.id.main_right_contact_item_logo_iv);
            nameTV = (TextView) mView.findViewById(R.id.home_group_item_name);
            positionTV = (TextView) mView.findViewById(R.id.home_group_item_position);
            companyTV = (TextView) mView.findViewById(R.id.home_group_item_company);
            line = mView.findViewById(R.id.line);
            allTextLayout = (LinearLayout) mView.findViewById(R.id.home_group_item_layout);
            mSwipeMenuDelete = (TextView) mView.findViewById(R.id.item_delete);
            acceptCardsBtn = (Button) mView.findViewById(R.id.accept_cards);
            acceptCardsHint = (TextView) mView.findViewById(R.id.accept_cards_hint);
        }

    }

}
