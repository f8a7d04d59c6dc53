/*
 * Builds the rows of a card detail screen from a list of DetailModel entries. Each entry's type
 * picks both the layout inflated in onCreateViewHolder and the branch that fills it in
 * onBindViewHolder. The rows are a header with logo, name, duty, company and optional company
 * counts; labels and a note; a related card; a time string; and text fields such as phones,
 * website, address and email. Taps and long presses are passed to one ClickListener that the host
 * sets. The context and application are taken from the first parent seen, and label and email rows
 * read the card stored by setData.
 */
package cn.meldetro.app.cardinfo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.ActivityCardDetailLabelView;
import cn.meldetro.app.carddetail.view.RelateBusinessCardView;
import cn.meldetro.app.cardinfo.inteface.CardDatailIf;
import cn.meldetro.app.cardinfo.model.DetailModel;
import cn.meldetro.app.cardinfo.model.InfoModel;
import cn.meldetro.app.cardinfo.model.LabelNoteModel;
import cn.meldetro.app.cardinfo.model.TextModel;
import cn.meldetro.app.cardinfo.util.RecognitionTextUtil;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.httpnew.model.company.ModCompanyInfo;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompanyStructureNumber;
import cn.meldetro.ctrl.util.PhoneNumberFormat;
import cn.meldetro.ctrl.util.nodoubleclick.NoDoubleClickListener;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The TYPE_* constants compared below come from the implemented interfaces, since none are
 * declared in this class or imported statically.
 */
public class CardDetailAdapter extends RecyclerView.Adapter implements CardDatailIf, DefineFace {

    /**
     * The adapter owns this list. setData copies entries into it rather than keeping the caller's
     * list, so later changes to that list have no effect until setData or partUpdate is called
     * again.
     */
    private List<DetailModel> data = new ArrayList<>();


    /**
     * Replaces every row and the shared card in one step. The card kept here is the one the label
     * view and the email action use, and it can differ from the card inside the header's
     * InfoModel.
     */
    public void setData(List<DetailModel> data, ModCard modCard) {
        this.data.clear();
        this.data.addAll(data);
        this.modCard = modCard;
        notifyDataSetChanged();
    }

    /**
     * Swaps a single row and redraws only that position. The position must already exist, because
     * List.set does not grow the list and throws IndexOutOfBoundsException for an index at or past
     * the end.
     */
    public void partUpdate(DetailModel data, int position) {
        this.data.set(position, data);
        notifyItemChanged(position);
    }

    /**
     * Set at the same time as context, on the first onCreateViewHolder call. It supplies network
     * time for the duty text and local logo paths.
     */
    private MCApplication mcApp;

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Context is captured only once, from the first parent. The cast needs that parent's
        // context to be an MCBaseActivity, or a ClassCastException is thrown.
        if (context == null) {
            context = parent.getContext();
            mcApp = ((MCBaseActivity) context).mcApp;
        }

        if (viewType == TYPE_INFO) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_detail_info_layout, parent, false);
            viewHolder = new InfoHolder(view);
        } else if (viewType == TYPE_LABEL_NOTE) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_detail_label_note_layout, parent, false);
            viewHolder = new LabelNoteHolder(view);
        } else if (viewType == TYPE_HISTORY_CARD) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_detail_history_layout, parent, false);
            viewHolder = new HistoryCardHolder(view);
        } else if (viewType == TYPE_TIME) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_detail_time_layout, parent, false);
            viewHolder = new CreateTimeHolder(view);
        } else if (viewType == TYPE_TEXT) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_detail_text_layout, parent, false);
            viewHolder = new TextHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.home_main_cardlist_item, parent, false);
            viewHolder = new LabelNoteHolder(view);
        }

        return viewHolder;
    }

    private class InfoHolder extends RecyclerView.ViewHolder {
        private View mInfoLayout;
        private ImageView mCardIV;
        private TextView mNameTV;
        private TextView mDutyTV;
        private TextView mCompanyTV;
        private ImageView mRightIcon;

        private View mCompanyLayout;
        private TextView mPeopleTV;
        private TextView mHotDutyTV;
        private TextView mDepartmentTV;

        private InfoHolder(View view) {
            super(view);
            mInfoLayout = view.findViewById(R.id.info_head_bg);
            mCardIV = (ImageView) view.findViewById(R.id.card_detail_info_logo_iv);
            mNameTV = (TextView) view.findViewById(R.id.info_name);
            mDutyTV = (TextView) view.findViewById(R.id.info_duty);
            mCompanyTV = (TextView) view.findViewById(R.id.info_company);
            mRightIcon = (ImageView) view.findViewById(R.id.info_icon);

            mCompanyLayout = view.findViewById(R.id.info_company_layout_bg);
            mPeopleTV = (TextView) view.findViewById(R.id.info_find_people);
            mHotDutyTV = (TextView) view.findViewById(R.id.info_hot_duty);
            mDepartmentTV = (TextView) view.findViewById(R.id.info_find_department);
        }
    }

    private class LabelNoteHolder extends RecyclerView.ViewHolder {
        private ActivityCardDetailLabelView mLabelView;
        private View remarksLayout;
        private TextView remarkDetail;

        private LabelNoteHolder(View view) {
            super(view);
            mLabelView = (ActivityCardDetailLabelView) view.findViewById(R.id.card_detail_label);
            remarksLayout = view.findViewById(R.id.take_remarks);
            remarkDetail = (TextView) view.findViewById(R.id.remarks_detail);
        }
    }

    private class HistoryCardHolder extends RecyclerView.ViewHolder {
        private RelateBusinessCardView mHistoryView;

        private HistoryCardHolder(View view) {
            super(view);
            mHistoryView = (RelateBusinessCardView) view.findViewById(R.id.card_detail_history_card_view);
        }
    }

    private class CreateTimeHolder extends RecyclerView.ViewHolder {
        private TextView mTime;

        private CreateTimeHolder(View view) {
            super(view);
            mTime = (TextView) view.findViewById(R.id.card_detail_time);
        }
    }

    private class TextHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mContent;
        private ImageView mIcon;
        private View mShortLine;
        private View mLongLine;
        private View mSpace;

        private TextHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.card_detail_text_left_tv);
            mContent = (TextView) view.findViewById(R.id.card_detail_text_right_tv);
            mIcon = (ImageView) view.findViewById(R.id.card_detail_text_iv);

            mShortLine = view.findViewById(R.id.card_detail_short_line);
            mLongLine = view.findViewById(R.id.card_detail_long_line);
            mSpace = view.findViewById(R.id.card_detail_space);
        }
    }

    /**
     * Display options for logo loading. They are created lazily on the first setLogoImage call and
     * then reused for every later load.
     */
    private DisplayImageOptions listOptions;

    private ModCard modCard;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by comparing detailModel.type with the type constants. The holder
        // casts then depend on onCreateViewHolder having built the matching holder for the same
        // type.
        final DetailModel detailModel = data.get(position);

        if (detailModel.type.equals(TYPE_INFO)) {
            final InfoHolder viewHolder = (InfoHolder) holder;
            final InfoModel infoModel = (InfoModel) detailModel.data;
            final ModCard modCard = infoModel.modCard;

            final int state = modCard.getState();

            // In state 4 only the duty line is filled here. In other states the duty line is
            // hidden when the duty is empty but a company name exists, so the company line stands
            // alone.
            viewHolder.mNameTV.setText(RecognitionTextUtil.getName(modCard, state));
            if (state == 4) {
                viewHolder.mDutyTV.setText(RecognitionTextUtil.getDuty(modCard, state, mcApp.netTime.getNetTime()));
            } else {
                if (TextUtils.isEmpty(modCard.duty) && !TextUtils.isEmpty(modCard.coname)) {
                    viewHolder.mDutyTV.setVisibility(View.GONE);
                    viewHolder.mCompanyTV.setText(modCard.coname);
                } else {
                    viewHolder.mDutyTV.setVisibility(View.VISIBLE);
                    viewHolder.mDutyTV.setText(RecognitionTextUtil.getDuty(modCard, state, mcApp.netTime.getNetTime()));
                    viewHolder.mCompanyTV.setText(modCard.coname);
                }
            }

            setLogoImage(modCard, viewHolder);

            // Both comma lists are merged into one list, so a code in either list counts. Neither
            // string may be null, or split throws.
            List<String> fields = new ArrayList<>();
            Collections.addAll(fields, modCard.fields.split(","));
            Collections.addAll(fields, modCard.changeFields.split(","));

            // In state 2 the recognition icon is hidden only when codes 1, 7 and 8 are all
            // present. For example, fields "1,7" plus changeFields "8" hides it, while "1,7" alone
            // shows it.
            if (state == 2) {
                if (fields.contains("1") && fields.contains("7") && fields.contains("8")) {
                    viewHolder.mRightIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.mRightIcon.setVisibility(View.VISIBLE);
                    showImageWithBack(666, viewHolder.mRightIcon);
                    viewHolder.mRightIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.showRecognitionToast();
                            }
                        }
                    });
                }
            } else {
                viewHolder.mRightIcon.setVisibility(View.GONE);
            }

            ModCompanyStructureNumber numberStructure = infoModel.companyStructureNumber;
            ModCompanyInfo companyInfo = infoModel.companyHotDutyNumber;

            // The four branches cover every null combination of the two count sources. The header
            // background moves to the company block whenever that block is shown.
            if (numberStructure == null && companyInfo == null){
                viewHolder.mInfoLayout.setBackgroundResource(R.drawable.namecardbg_icon);
                viewHolder.mCompanyLayout.setVisibility(View.GONE);
            } else if (numberStructure != null && companyInfo != null){
                // Both counts must be numeric strings; an empty or null mgr_count counts as zero,
                // other non-numeric text or division_count throws NumberFormatException.
                int allCount = TextUtils.isEmpty(numberStructure.mgr_count) ? 0 : Integer.parseInt(numberStructure.mgr_count);
                int allDepartmentCount = Integer.parseInt(numberStructure.division_count);

                // An empty coid is written back as "0" on the model before parsing. Visibility is
                // decided by coid, but the figure displayed is jobnum. For example, mgr_count "0",
                // division_count "3" and coid "0" still shows the block, because 3 is greater than
                // 0.
                if(TextUtils.isEmpty(companyInfo.coid)){
                    companyInfo.coid = "0";
                }
                int hotJobCountNum = Integer.parseInt(companyInfo.coid);
                if (allCount <= 0 && allDepartmentCount <= 0 && hotJobCountNum <= 0){
                    goneCompanyLayout(viewHolder);
                } else {
                    setCompanyLayout(true, viewHolder, companyInfo.jobnum, numberStructure.mgr_count, numberStructure.division_count);
                }

            } else if (numberStructure != null){
                // With only the structure counts available, the hot job figure is shown as 0 and
                // the two counts are shown as their raw strings.
                int allCount = TextUtils.isEmpty(numberStructure.mgr_count) ? 0 : Integer.parseInt(numberStructure.mgr_count);
                int allDepartmentCount = Integer.parseInt(numberStructure.division_count);

                if (allCount <= 0 && allDepartmentCount <= 0){
                    goneCompanyLayout(viewHolder);
                } else {
                    setCompanyLayout(true, viewHolder, 0, numberStructure.mgr_count, numberStructure.division_count);
                }
            } else {
                // With only company info, an empty coid hides the block. A positive coid shows it
                // with jobnum, and "0" for both people and departments.
                if (TextUtils.isEmpty(companyInfo.coid)){
                    goneCompanyLayout(viewHolder);
                } else {
                    int hotJobCountNum = Integer.parseInt(companyInfo.coid);
                    if (hotJobCountNum > 0){
                        setCompanyLayout(true, viewHolder, companyInfo.jobnum, "0", "0");
                    } else {
                        goneCompanyLayout(viewHolder);
                    }
                }
            }

        } else if (detailModel.type.equals(TYPE_LABEL_NOTE)) {
            final LabelNoteHolder viewHolder = (LabelNoteHolder) holder;
            // The label view gets the card stored by setData, not the card in the header model.
            LabelNoteModel lnm = (LabelNoteModel) detailModel.data;
            viewHolder.mLabelView.setLabelValue(lnm.labels, modCard);
            viewHolder.mLabelView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClickLabel();
                    }
                }
            });

            viewHolder.remarksLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (clickListener != null){
                        clickListener.onClickNote();
                    }
                }
            });
            // Label and note listeners are set again on every bind, so a recycled holder always
            // calls back for its current row.
            viewHolder.remarkDetail.setText(lnm.note);
        } else if (detailModel.type.equals(TYPE_HISTORY_CARD)) {
            HistoryCardHolder viewHolder = (HistoryCardHolder) holder;
            viewHolder.mHistoryView.setCard((ModCard) detailModel.data);
        } else if (detailModel.type.equals(TYPE_TIME)) {
            CreateTimeHolder viewHolder = (CreateTimeHolder) holder;
            viewHolder.mTime.setText((String) detailModel.data);
        } else if (detailModel.type.equals(TYPE_TEXT)) {
            final TextModel textModel = (TextModel) detailModel.data;
            final TextHolder viewHolder = (TextHolder) holder;
            // Long click returns true so the event is consumed and no normal click follows the
            // copy dialog.
            onLongClick(textModel, viewHolder);
            viewHolder.mTitle.setText(textModel.title);

            // Types are matched against localized string resources, so textModel.type must hold
            // the same text as those resources in the current locale.
            if(textModel.type.equals(context.getString(R.string.telephone))) {
                viewHolder.mContent.setText(PhoneNumberFormat.formatPhoneNumber(textModel.content).replace("*", " " + context.getString(R.string.ext)));//电话号码中的*号改为ext。
            } else if(textModel.type.equals(context.getString(R.string.mobile))) {
                viewHolder.mContent.setText(PhoneNumberFormat.formatPhoneNumber(textModel.content));
            } else {
                viewHolder.mContent.setText(textModel.content);
            }

            // Click listeners are cleared first and then set only for matching types.
            viewHolder.mContent.setOnClickListener(null);
            // The branches test different types, so at most one of them attaches a listener. Any
            // other type leaves the content with no click action.
            if (textModel.type.equals(context.getString(R.string.telephone)) || textModel.type.equals(context.getString(R.string.mobile))) {
                viewHolder.mContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClickPhone(textModel.content);
                        }
                    }
                });
            }
            if (textModel.type.equals(context.getString(R.string.website))) {
                viewHolder.mContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.doWeb(textModel.content);
                        }
                    }
                });
            }
            if (textModel.type.equals(context.getString(R.string.address))) {
                viewHolder.mContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.OpenMap();
                        }
                    }
                });
            }
            if (textModel.type.equals(context.getString(R.string.email))) {
                viewHolder.mContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // The email action uses the name from the card given to setData.
                            clickListener.doSendEmail(textModel.content, modCard.name);
                        }
                    }
                });
            }

            // The same icon code decides both the image and the tap action. 666 shows the
            // recognition toast, while any other code sends SMS for mobile rows, opens the map for
            // address rows, and does nothing for other rows.
            showImageWithBack(textModel.icon, viewHolder.mIcon);

            if (textModel.icon == 666) {
                viewHolder.mIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.showRecognitionToast();
                        }
                    }
                });
            } else {
                viewHolder.mIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (textModel.type.equals(context.getString(R.string.mobile))) {
                            if (clickListener != null) {
                                clickListener.sendSMS(textModel.content);
                            }
                        } else if (textModel.type.equals(context.getString(R.string.address))) {
                            if (clickListener != null) {
                                clickListener.OpenMap();
                            }
                        }
                    }
                });
            }

            // Which separator to show comes from the model's lineType, applied last.
            showLine(textModel.lineType, viewHolder);
        }
    }

    /**
     * Hides the company block and puts the standard background back on the header. The counts
     * passed are placeholders that the hide branch never reads.
     */
    private void goneCompanyLayout(InfoHolder viewHolder) {
        setCompanyLayout(false, viewHolder, 0, "", "");
    }

    /**
     * Shows or hides the company block. When shown, the header background is switched to white and
     * the block takes the card background, so only one of the two carries it.
     */
    private void setCompanyLayout(boolean show, InfoHolder viewHolder, int hotJobCount, String peopleCount, String departmentCount){
        if (show){
            viewHolder.mInfoLayout.setBackgroundResource(R.color.white);
            viewHolder.mCompanyLayout.setBackgroundResource(R.drawable.namecardbg_icon);
            viewHolder.mCompanyLayout.setVisibility(View.VISIBLE);
            viewHolder.mCompanyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClickCompanyStructure();
                    }
                }
            });
            // The count strings are displayed exactly as received; only hotJobCount is converted
            // from an int.
            viewHolder.mHotDutyTV.setText("" + hotJobCount);
            viewHolder.mPeopleTV.setText(peopleCount);
            viewHolder.mDepartmentTV.setText(departmentCount);

        } else {
            viewHolder.mInfoLayout.setBackgroundResource(R.drawable.namecardbg_icon);
            viewHolder.mCompanyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the copy-on-long-press action to the content text, sending it the row's raw content
     * rather than the formatted text on screen.
     */
    private void onLongClick(final TextModel textModel, TextHolder viewHolder) {
        viewHolder.mContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onTextLongClick(textModel.content);
                }
                return true;
            }
        });
    }

    // -555 hides the icon, 666 shows the animated recognition icon, anything else is a drawable id
    private void showImageWithBack(final int resType, final ImageView mIcon) {
        // Only the value -555 hides the icon. Every other value is loaded, so a recycled holder
        // that was hidden earlier becomes visible again.
        if (resType == -555) {
            mIcon.setVisibility(View.GONE);
        } else {
            int resId = resType;
            if (resId == 666) {
                resId = R.drawable.shibie;
            }
            mIcon.setVisibility(View.VISIBLE);

            // Glide decodes the drawable into a bitmap without disk caching, and the result
            // arrives later on the callback. Until then the icon keeps its earlier size and image.
            Glide.with(context)
                    .asBitmap()
                    .load(resId)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();

                            // The icon is resized to the bitmap's pixel width and height. The cast
                            // requires the icon's parent to be a LinearLayout, or a
                            // ClassCastException is thrown.
                            ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();
                            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
                            layoutParams1.width = width;
                            layoutParams1.height = height;
                            mIcon.setLayoutParams(layoutParams1);

                            // For 666, the decoded bitmap is used only to size the view, and the
                            // animated image is then drawn by the GIF loader.
                            if (resType == 666){
                                ImageLoaderHelper.getInstance().loadGifImage(context, mIcon, R.drawable.shibie);
                            } else {
                                mIcon.setImageBitmap(resource);
                            }
                        }
                    });
        }
    }

    /**
     * lineType is unboxed, so a null value throws. A value other than 444, 333 or 222 changes
     * nothing, and the holder keeps the separators of the row it showed before.
     */
    private void showLine(Integer lineType, TextHolder holder) {
        switch (lineType) {
            case 444: {
                holder.mLongLine.setVisibility(View.GONE);
                holder.mShortLine.setVisibility(View.GONE);
                holder.mSpace.setVisibility(View.VISIBLE);
                break;
            }
            case 333: {
                holder.mLongLine.setVisibility(View.GONE);
                holder.mShortLine.setVisibility(View.VISIBLE);
                holder.mSpace.setVisibility(View.GONE);
                break;
            }
            case 222: {
                holder.mLongLine.setVisibility(View.VISIBLE);
                holder.mShortLine.setVisibility(View.GONE);
                holder.mSpace.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * A card with no logo path is drawn from a local path built from the card. Otherwise the
     * card's logo URL is used, and the isLocalPath flag chooses the rotation rule when loading
     * completes.
     */
    private void setLogoImage(final ModCard card, final InfoHolder viewHolder) {
        String imagePath = card.logopic;
        final boolean isLocalPath;

        if (TextUtils.isEmpty(imagePath)) {
            isLocalPath = true;
            imagePath = UploadPictureTool.setLogoImage(mcApp, card);
        } else {
            isLocalPath = false;
            imagePath = ModCard.getLogoUrl(card);
        }

        if (listOptions == null) {
            listOptions = ImageLoaderUtil.getListOptions();
        }

        ImageLoader.getInstance().displayImage(imagePath, viewHolder.mCardIV, listOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the local path is loaded with no listener, so that fallback image is
                // shown without any rotation.
                String imagePath = UploadPictureTool.setLogoImage(mcApp, card);
                ImageLoader.getInstance().displayImage(imagePath, viewHolder.mCardIV, listOptions);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (isLocalPath) {
                    // A local image taller than it is wide is turned 90 degrees counter-clockwise
                    // so that it lies landscape. For example, 600x1000 becomes 1000x600.
                    if (loadedImage.getWidth() < loadedImage.getHeight()) { //原图是竖向的
                        loadedImage = UsefulUtility.rotateBitmapByDegree(loadedImage, -90);
                    }
                } else {
                    int carDRes;
                    // A remote image is turned back by the negated stored angle. piccutangle is
                    // used when picstatus is 2, otherwise picangle; for example, a picangle of 90
                    // rotates by -90. An angle of 0 skips the rotation.
                    if (card.picstatus == 2) {
                        carDRes = -card.piccutangle;//crop 逆向旋转回来
                    } else {
                        carDRes = -card.picangle;//需要逆向旋转回来
                    }
                    if (carDRes != 0){
                        loadedImage = UsefulUtility.rotateBitmapByDegree(loadedImage, carDRes);
                    }
                }
                viewHolder.mCardIV.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type is returned as the view type, so it must equal one of the constants that
        // onCreateViewHolder checks to get a matching holder.
        return data.get(position).type;
    }

    /**
     * Callbacks for every user action in the rows. Each call site checks for null first, so until
     * a listener is set, taps and long presses do nothing.
     */
    public interface ClickListener {
        void OpenMap();

        void doSendEmail(String content, String name);

        void sendSMS(String content);

        void showRecognitionToast();

        void onClickPhone(String content);

        void doWeb(String content);

        void onClickNote();

        void onClickLabel();

        void onClickCompanyStructure();

        void onTextLongClick(String content);
    }

    private ClickListener clickListener;

    /**
     * Stores the single listener for all rows and replaces any earlier one. This is the adapter's
     * own setter, not View.setOnClickListener.
     */
    public void setOnClickListener(ClickListener listener) {
        this.clickListener = listener;
    }
}
