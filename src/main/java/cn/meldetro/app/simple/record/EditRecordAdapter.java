/*
 * Drives a fixed five-row form for editing one ModRecord: row 0 is a company field with
 * suggestions, row 1 a duty field, rows 2 and 3 start and end month pickers, and row 4 a work-card
 * photo shown either as a take-photo button or as the loaded card image. getItemViewType and
 * onBindViewHolder both switch on position, and onCreateViewHolder builds the holder class that
 * the bind step later casts to, so all three must agree. Edits flow back into the shared mData
 * through text watchers, picker callbacks and the card dialog. The adapter is itself the click and
 * focus listener for the interactive views and tells them apart by class, id and view tags. An end
 * time of "1" stands for "so far" and is translated both when shown and when reopened in the
 * picker.
 */
package cn.meldetro.app.simple.record;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.carddetail.view.BottomDialog;
import cn.meldetro.app.companyassociate.CompanyAssociateAdapter;
import cn.meldetro.app.companyassociate.CompanyAssociateTool;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;
import cn.meldetro.module.widget.timeSeletor.YearMonthSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Views carry their context in tags: R.id.textView holds the row position, R.id.deleteView holds
 * the row's clear button, and each clear button's plain tag holds its text field. The listeners
 * below rely on these being set during binding.
 */
public class EditRecordAdapter extends RecyclerView.Adapter implements View.OnClickListener , View.OnFocusChangeListener{
    /**
     * getItemCount returns this, so positions run 0 through 4 and match ITEM_0 to ITEM_4.
     */
    private final int SIZE = 5;
    /**
     * ITEM, ITEM_ARROW, ITEM_COMPANY and the ITEM_CARD values are view types, while ITEM_0 to
     * ITEM_4 are positions. The view types must stay distinct from one another, even though
     * ITEM_COMPANY and ITEM_4 share the value 4 across the two groups.
     */
    private final int ITEM = 0;
    private final int ITEM_ARROW = 1;
    private final int ITEM_COMPANY = 4;
    private final int ITEM_0 = 0;
    private final int ITEM_1 = 1;
    private final int ITEM_2 = 2;
    private final int ITEM_3 = 3;
    private final int ITEM_4 = 4;
    /**
     * Limit checked with TextUtil.getTextSize in TextInputWatcher; longer input is cut with
     * TextUtil.subString.
     */
    private final int MaxNum = 60;

    /**
     * Shared record that every editor below writes into directly.
     */
    public ModRecord mData;
    private EditRecordActivity context;
    private BottomDialog bottomDialog;
    /**
     * Pickers are created on first use and reused afterwards, so they keep the callback and the
     * TextView captured when they were first built.
     */
    private YearMonthSelector chooseBeginTS;
    private YearMonthSelector chooseEndTS;
    /**
     * Both are set only when the company field is clicked; until then the text watcher skips
     * suggestion refreshes.
     */
    private CompanyAssociateAdapter companyAdapter;
    private CompanyAssociateTool companyAssociateTool;

    public EditRecordAdapter(EditRecordActivity context, ModRecord mod) {
        this.context = context;
        mData = mod;
    }

    /**
     * Only swaps the record and does not notify the RecyclerView, so the caller must trigger a
     * refresh for the rows to show the new values.
     */
    public void refreshView(ModRecord data){
        this.mData = data;
    }

    /**
     * Each view type maps to one layout and holder class; a type not listed here leaves holder
     * null.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM:
                View vItem = LayoutInflater.from(context).inflate(R.layout.item_add_record, null);
                holder = new ItemHolder(vItem);
                break;
            case ITEM_ARROW:
                View vArrow = LayoutInflater.from(context).inflate(R.layout.item_add_record_arrow, null);
                holder = new ArrowHolder(vArrow);
                break;
            case ITEM_CARD.TAKE_PHOTO:
                View vNoCard = LayoutInflater.from(context).inflate(R.layout.item_add_record_no_card, null);
                holder = new NoCardHolder(vNoCard);
                break;
            case ITEM_CARD.USE:
                View vCard = LayoutInflater.from(context).inflate(R.layout.item_add_record_card, null);
                holder = new CardHolder(vCard);
                break;
            case ITEM_COMPANY:
                View vItemCompany = LayoutInflater.from(context).inflate(R.layout.item_add_record_company, null);
                holder =  new ItemCompanyHolder(vItemCompany);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView heardView = null;
        EditText contentView = null;
        ImageView delView = null;
        String heardText = "";
        String contentText = "";
        String cardurl = null;
        String hintText = "";

        // Binding is chosen by position rather than by view type, so each case casts holder to the
        // class that getItemViewType picked for that position.
        switch (position){
            case ITEM_0:
                ItemCompanyHolder itemCompanyHolder = (ItemCompanyHolder) holder;
                heardView = itemCompanyHolder.title;
                contentView = itemCompanyHolder.autoCompleteView;
                delView = itemCompanyHolder.delete;
                heardText = context.getString(R.string.company);
                contentText = mData.coname;
                hintText = context.getString(R.string.record_input_company_text);

                // The company field requests focus whenever it is bound.
                contentView.requestFocus();
                contentView.addTextChangedListener(new TextInputWatcher(contentView));
                // These tags must be in place before setText below, because setText fires
                // TextInputWatcher and afterTextChanged reads both tags to pick the mData field
                // and the clear button.
                contentView.setTag(R.id.textView,position);
                contentView.setTag(R.id.deleteView,delView);
                contentView.setOnFocusChangeListener(this);
                contentView.setOnClickListener(this);

                delView.setOnClickListener(this);
                delView.setTag(contentView);

                contentView.setText(contentText);
                contentView.setHint(hintText);

                // Clears any row-level click listener so only the inner views react to taps.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setTag(R.id.item,holder);
                // Puts the cursor after the trimmed text; for "ab " the length is 3 and the cursor
                // lands at 2.
                contentView.setSelection(contentView.getText().toString().trim().length());
                break;
            case ITEM_1:
                ItemHolder itemHolder = (ItemHolder) holder;
                heardView = itemHolder.title;
                contentView = itemHolder.content;
                delView = itemHolder.delete;
                heardText = context.getString(R.string.duty);
                contentText = mData.duty;
                hintText = context.getString(R.string.record_input_duty_text);

                // Same order as the company row: watcher and tags before setText, which writes the
                // trimmed duty back into mData.duty. This row gets no click listener, so a tap
                // only focuses the field.
                contentView.addTextChangedListener(new TextInputWatcher(contentView));
                contentView.setTag(R.id.textView,position);
                contentView.setTag(R.id.deleteView,delView);
                contentView.setOnFocusChangeListener(this);

                delView.setOnClickListener(this);
                delView.setTag(contentView);

                contentView.setText(contentText);
                contentView.setHint(hintText);

                holder.itemView.setOnClickListener(null);
                contentView.setSelection(contentView.getText().toString().trim().length());
                break;
            case ITEM_2:
                ArrowHolder startholder = (ArrowHolder) holder;
                heardView = startholder.title;
                TextView startContent = startholder.content;
                // The start row shows mData.starttime as stored, with no "so far" mapping.
                heardText = context.getString(R.string.record_start_time);
                contentText = mData.starttime;
                hintText = context.getString(R.string.record_input_start_time_text);

                startContent.setText(contentText);
                startContent.setHint(hintText);
                startContent.setOnClickListener(this);
                // onClick reads this position tag to choose between the start and end picker.
                startContent.setTag(R.id.textView,position);
                holder.itemView.setOnClickListener(null);
                break;
            case ITEM_3:
                ArrowHolder endHolder = (ArrowHolder) holder;
                heardView = endHolder.title;
                TextView endContent = endHolder.content;
                heardText = context.getString(R.string.record_end_time);
                // toTime turns the stored "1" into the till-today text; other values are shown
                // unchanged.
                contentText = toTime(mData.endtime);
                hintText = context.getString(R.string.record_input_end_time_text);

                endContent.setHint(hintText);
                endContent.setText(contentText);
                endContent.setOnClickListener(this);
                endContent.setTag(R.id.textView,position);
                holder.itemView.setOnClickListener(null);
                break;
            case ITEM_4:
                cardurl = mData.cardurl;
                // getItemViewType tested the same cardurl to choose the holder, so this branch
                // matches the holder class as long as cardurl has not changed since.
                if (TextUtils.isEmpty(cardurl)){
                    NoCardHolder noCardHolder = (NoCardHolder) holder;
                    ImageView photo = noCardHolder.takePhoto;
                    photo.setOnClickListener(this);
                    photo.setTag(R.id.item,position);
                }else {
                    CardHolder cardHolder = (CardHolder) holder;
                    ImageView icon = cardHolder.card;
                    // local paths are loaded as files, remote ones by url
                    Object image = cardurl;
                    if (!cardurl.startsWith("http")) {
                        image = new File(cardurl);
                    }
                    ImageLoaderHelper.getInstance().loadBigImage(context,image,icon,-90);
                    // A tap on the card image reaches onClick with id record_work_card_icon and
                    // opens the view/delete dialog.
                    icon.setOnClickListener(this);
                }
                break;
        }
        // Only rows 0 to 3 set heardView; the card row leaves its title untouched.
        if (heardView != null){
            heardView.setText(heardText);
        }
    }

    @Override public int getItemCount() {
        return SIZE;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 gets the company layout, rows 2 and 3 the arrow layout, row 4 depends on whether
        // cardurl is empty, and row 1 falls through to the plain item.
        switch (position){
            case ITEM_0:
                return ITEM_COMPANY;
            case ITEM_2:
            case ITEM_3:
                return ITEM_ARROW;
            case ITEM_4:
                if (TextUtils.isEmpty(mData.cardurl)){
                    return ITEM_CARD.TAKE_PHOTO;
                }else{
                    return ITEM_CARD.USE;
                }
            default:
                return ITEM;
        }
    }

    @Override
    public void onClick(View v) {
        // AutoCompleteTextView is itself a TextView, so it must be tested before the plain
        // TextView branch; the arrow rows' content views reach that last branch.
        if (v instanceof ImageView) {
            switch (v.getId()){
                // Clear buttons find their field through the tag; emptying the text fires the
                // field's watcher, which stores an empty value in mData and hides the button.
                case R.id.record_company_del_btn:
                    Object tag = v.getTag();
                    if (tag instanceof TextView){
                        ((AutoCompleteTextView) tag).setText("");
                    }
                    break;
                case R.id.record_content_del_btn:
                    Object tag1 = v.getTag();
                    if (tag1 instanceof TextView){
                        ((TextView) tag1).setText("");
                    }
                    break;
                case R.id.record_take_photo:
                    // Starts the camera screen with request code 10, passing CameraType 4,
                    // IntentType 3 and isFromRecord true as extras.
                    Intent callIntent = new Intent(context, ActivityCamera.class);
                    callIntent.putExtra("CameraType", 4);
                    callIntent.putExtra("IntentType", 3);
                    callIntent.putExtra("isFromRecord",true);
                    context.startActivityForResult(callIntent,10);
                    break;
                case R.id.record_work_card_icon:
                    AppUtil.hideSoftInputFromWindow(context);
                    // The dialog is built once and reused, but its option list and listener are
                    // set again on every tap.
                    if (bottomDialog == null){
                        bottomDialog = new BottomDialog(context);
                    }
                    List<String> items = new ArrayList<>();
                    items.add(context.getString(R.string.record_check_big_picture_text));
                    items.add(context.getString(R.string.delete));
                    // DialogClick matches the chosen label against these same two strings, so
                    // their wording must stay in step with it.
                    bottomDialog.setOnItemListener(new DialogClick());
                    bottomDialog.showPopupWindow(items);
                    break;
            }
        }else if (v instanceof AutoCompleteTextView){
            // Each click on the company field builds a new suggestion tool and adapter and
            // attaches the adapter; after that, afterTextChanged passes typed text to refreshData.
            companyAssociateTool = new CompanyAssociateTool(context);
            AutoCompleteTextView textView = (AutoCompleteTextView) v;
            // The suggestion dropdown spans the full screen width with a transparent background.
            textView.setDropDownWidth(context.getResources().getDisplayMetrics().widthPixels);
            textView.setDropDownBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
            companyAdapter = new CompanyAssociateAdapter(context.mcApp, R.layout.note_association_listitem,
                    78, 18);
            textView.setAdapter(companyAdapter);
        }else if (v instanceof TextView){
            AppUtil.hideSoftInputFromWindow(context);
            // The R.id.textView tag picks the picker; among views reaching this branch, only the
            // arrow rows' content views have a click listener.
            switch ((int)v.getTag(R.id.textView)){
                case ITEM_2:
                    if (chooseBeginTS==null) {
                        chooseBeginTS = initTimeSelector("START", (TextView) v);
                    }
                    chooseBeginTS.setTitleContent(context.getResources().getString(R.string.starting_time));
                    // getDate supplies the month the picker opens at, using a default when the
                    // field is empty.
                    String starttime = getDate(mData.starttime);
                    chooseBeginTS.showDate(starttime);
                    break;
                case ITEM_3:
                    if (chooseEndTS==null){
                        chooseEndTS = initTimeSelector("END", (TextView) v);
                    }
                    chooseEndTS.setTitleContent(context.getResources().getString(R.string.ending_time));
                    // A stored "1" opens the picker at its "so far" entry through getDate.
                    String toDate = getDate(mData.endtime);
                    chooseEndTS.showDate(toDate);
                    break;
            }
        }
    }

    /**
     * An empty value becomes YearMonthUtil.getCurrentYearOneMonth() formatted as yyyy/MM, the
     * marker "1" becomes YearMonthUtil.getSoFar(), and any other value is returned as is.
     */
    private String getDate(String time){
        if (TextUtils.isEmpty(time)){
            Date date = YearMonthUtil.getCurrentYearOneMonth();
            return DateUtils.format(date,"yyyy/MM");
        }else {
            if (time.equals("1")){
                return YearMonthUtil.getSoFar();
            }else {
                return time;
            }
        }
    }

    /**
     * Handles the two card dialog options by comparing the chosen label to the localized strings.
     */
    private class DialogClick implements BottomDialog.OnItemClickListener{

        @Override public void onClick(String text) {
            if (text.equals(context.getString(R.string.record_check_big_picture_text))){
                Intent intent = new Intent(context,CheckPhotoActivity.class);
                // The viewer receives cardurl unchanged, which may be a local path or an http
                // address.
                intent.putExtra("url",mData.cardurl);
                context.startActivity(intent);
            }else if (text.equals(context.getString(R.string.delete))){
                // With cardurl empty, getItemViewType returns TAKE_PHOTO for row 4, so this
                // refresh rebuilds the row with the camera button.
                mData.cardurl = "";
                notifyItemChanged(4);
            }
        }
    }

    /**
     * type is "START" or "END", and only END offers the "so far" choice. Each picked month is
     * checked against the other end of the range before it is stored; a rejected pick shows a
     * toast and changes nothing.
     */
    private YearMonthSelector initTimeSelector(final String type, final TextView contentView) {
        //时间选择器
        YearMonthSelector timeSelector = new YearMonthSelector(context, new Date());
        if (type.equals("END")){
            timeSelector.setNeedSoFar(true);
        }
        timeSelector.setSelectTieme(new YearMonthSelector.SelectTime() {
            @Override
            public void select(String time) {
                if (type.equals("START")){
                    // The stored end passed here may be the "so far" marker "1".
                    if (YearMonthUtil.compareStartWithEnd(time,mData.endtime)){
                        mData.starttime = time;
                        mData.starttimestamp = YearMonthUtil.DateToTimestamp(time);
                        contentView.setText(time);
                    }else {
                        context.showShortToast(R.string.record_starttime_than_endtime_text);
                    }
                }else {
                    if (YearMonthUtil.compareEndWithStart(mData.starttime,time)){
                        // Choosing "so far" stores the marker "1" instead of its label, which
                        // toTime and getDate translate back; the timestamp is still derived from
                        // the picked text.
                        if (time.equals(YearMonthUtil.getSoFar())){
                            mData.endtime = "1";
                        }else {
                            mData.endtime = time;
                        }
                        mData.endtimestamp = YearMonthUtil.DateToTimestamp(time);
                        // Shows the picked text directly; the till-today wording from toTime only
                        // appears when the row is next bound.
                        contentView.setText(time);
                    }else {
                        context.showShortToast(R.string.record_endtime_not_pass_starttime_text);
                    }
                }
            }
        });
        return timeSelector;
    }

    /**
     * Holder for the duty row: title, editable content and its clear button.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private EditText content;
        private ImageView delete;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.record_title_text);
            content = (EditText) itemView.findViewById(R.id.record_content_text);
            delete = (ImageView) itemView.findViewById(R.id.record_content_del_btn);
        }
    }

    /**
     * Holder for the start and end rows, whose content is a tappable TextView rather than an
     * input.
     */
    private class ArrowHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;

        public ArrowHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.record_title_text);
            content = (TextView) itemView.findViewById(R.id.record_content_text);
        }
    }

    /**
     * Holder for the card row when cardurl is empty; binding uses only the camera button.
     */
    private class NoCardHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView takePhoto;

        public NoCardHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.record_title_text);
            takePhoto = (ImageView) view.findViewById(R.id.record_take_photo);
        }
    }

    /**
     * Holder for the card row when cardurl is set.
     */
    private class CardHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView card;

        public CardHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.record_title_text);
            card = (ImageView) view.findViewById(R.id.record_work_card_icon);
        }
    }

    /**
     * Holder for the company row; its AutoCompleteTextView gets a suggestion adapter once clicked.
     */
    private class ItemCompanyHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView delete;
        private AutoCompleteTextView autoCompleteView;

        public ItemCompanyHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.record_company_title_text);
            autoCompleteView = (AutoCompleteTextView) view.findViewById(R.id.record_company_text);
            delete = (ImageView) view.findViewById(R.id.record_company_del_btn);
        }
    }

    /**
     * One watcher is made per binding and keeps its EditText, whose tags tell it which mData field
     * and clear button to update.
     */
    private class TextInputWatcher implements TextWatcher{
        private EditText editText;
        private String trimmedText;

        public TextInputWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the trimmed text is over MaxNum by TextUtil.getTextSize, it is cut and written
            // back; that setText runs this watcher again on the shortened text before returning.
            if (TextUtil.getTextSize(s.toString().trim()) > MaxNum){
                trimmedText = TextUtil.subString(s.toString().trim(), MaxNum);
                editText.setText(trimmedText);
                // Keeps the cursor at the end of the cut text.
                editText.setSelection(trimmedText.length());
            }else {
                trimmedText = s.toString().trim();
            }
        }

        @Override public void afterTextChanged(Editable s) {
            // Both tags were set in onBindViewHolder before setText, so they are present whenever
            // this runs.
            int position = (int) editText.getTag(R.id.textView);
            ImageView mDelView = (ImageView) editText.getTag(R.id.deleteView);
            // trimmedText is set in onTextChanged, which always runs before afterTextChanged for the
            // same edit.
            if (editText.hasFocus() && trimmedText.length()>0) {
                mDelView.setVisibility(View.VISIBLE);
            } else {
                // Reached when the field is unfocused or its text is blank after trimming, for
                // example three spaces.
                mDelView.setVisibility(View.GONE);
            }
            // Only rows 0 and 1 have watchers; the trimmed text replaces the stored value on every
            // edit.
            switch (position){
                case ITEM_0:
                    mData.coname = trimmedText;
                    // Suggestions refresh only once the company field has been clicked and
                    // companyAssociateTool exists.
                    if (companyAssociateTool != null){
                        companyAssociateTool.refreshData(1,trimmedText,companyAdapter);
                    }
                    break;
                case ITEM_1:
                    mData.duty = trimmedText;
                    break;
            }
        }
    }

    /**
     * Only the company and duty fields carry an R.id.deleteView tag, so other views are ignored.
     * This check uses the untrimmed length, so a focused field holding only spaces shows its clear
     * button here, unlike in the watcher.
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        Object tag = v.getTag(R.id.deleteView);
        if (tag != null) {
            ImageView mDelView = (ImageView) tag;
            AutoCompleteTextView work_unitText = null;
            EditText work_unitEdit = null;
            if (v instanceof AutoCompleteTextView) {
                work_unitText = (AutoCompleteTextView) v;
            }
            if (v instanceof EditText) {
                work_unitEdit = (EditText) v;
            }
            // AutoCompleteTextView extends EditText, so for the company field both variables are
            // set and the two tests agree.
            if (hasFocus && (work_unitText != null && work_unitText.length() > 0 || work_unitEdit != null && work_unitEdit.length() > 0)) {
                mDelView.setVisibility(View.VISIBLE);
            } else {
                mDelView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * View types for the card row; their large values keep them apart from the 0, 1 and 4 used by
     * the other rows.
     */
    private interface ITEM_CARD{
        int TAKE_PHOTO = 12000;
        int USE = 12001;
    }

    /**
     * Maps the marker "1" to the till-today text for display; null and other values pass through
     * unchanged.
     */
    private String toTime(String time) {
        if ("1".equals(time))
            return context.getString(R.string.till_today_text);
        else
            return time;
    }
}
